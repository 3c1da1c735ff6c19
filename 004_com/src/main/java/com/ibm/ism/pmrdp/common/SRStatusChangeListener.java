/*
 * Reacts to Maximo SR status-change events through one process-wide instance that init() registers
 * and destroy() releases. For each event that carries an SR, it first asks an interactive user to
 * confirm the change when the SR is not reached through an owning record. Landscape work orders of
 * the SR raise yes/no/cancel warnings. A yes answer writes a work log entry, and a no aborts the
 * change. It then maps the last segment of the event name through the SRSTATUS synonym domain to
 * an internal value. When that value is SRSTATUS|FAILED, it sends the PMRDPSRFAIL communication
 * for the SR. Remote and Maximo errors from this second step are logged, not rethrown.
 */
package com.ibm.ism.pmrdp.common;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Listener for status change of SR
 */
public class SRStatusChangeListener implements EventListener {
	/**
	 * Template id looked up in COMMTEMPLATE when an SR reaches the internal failed status.
	 */
	private static final String TEMPLATE_ID = "PMRDPSRFAIL";
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
    private static final Class CLASS = SRStatusChangeListener.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Holds the registered instance; init creates it lazily and destroy clears it, so a later init
     * registers again.
     */
    private static SRStatusChangeListener singleton = null;
    /**
     * The wildcard topic lets one registration catch every SR status change; the event name's
     * final dot-separated segment is read as the target status.
     */
    private final String EVENTS[] = new String[] {
        "maximo.sr.statuschange.*" };
    /**
     * Handles returned by the topic tree, index-aligned with EVENTS, which destroy needs to
     * unregister.
     */
    private int registrations[] = new int[EVENTS.length];

    /**
     * Dialog key used both to read the user's earlier answer and to raise the confirmation dialog.
     */
    private static final String PMZHBSR_STATUS_CHANGE = "PMZHBSRStatusChange";

    /**
     * Registers this instance for each topic in EVENTS and stores each handle at the matching
     * index.
     */
    private SRStatusChangeListener() throws RemoteException, MXException {
        singleton = this;
        int numEvents = EVENTS.length;
        for (int i = 0; i < numEvents; i++) {
            this.registrations[i] = MXServer.getEventTopicTree().register(
                EVENTS[i], this);
        }
    }

    /**
     * Returns the existing instance if there is one, so repeated calls do not register the
     * listener twice.
     */
    public static SRStatusChangeListener init() throws RemoteException,
            MXException {
        if (singleton == null) {
            singleton = new SRStatusChangeListener();
        }
        return singleton;
    }

    /**
     * Unregisters the listener from all its events.
     */
    public static void destroy() {
    	final String METHOD = "destroy";
    	LogHelper.debugEntry (LOGGER, CLASS, METHOD, "");
        // A failed unregister is logged and the loop continues, so the remaining topics are still
        // released before the instance is cleared.
        if (singleton != null) {
            int numEvents = singleton.registrations.length;
            for (int i = 0; i < numEvents; i++) {
                try {
                    MXServer.getEventTopicTree().unregister(
                        singleton.EVENTS[i], singleton.registrations[i]);
                } catch (MXException e) {
                    LogHelper.errorNote (LOGGER, CLASS, METHOD, "EventListenerDestroy"
                    		+ e.getMessage());
                }
            }
            singleton = null;
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    @Override
	public void eventAction(EventMessage em) throws MXException {
    	final String METHOD = "eventAction";
        // Gets the object that has been modified by the triggered event.
        Object obj = em.getEventObject();
        // Gets the name of the event that just triggered this listener.
        String eventName = em.getEventName();

        // Events whose object is not an SR are ignored.
        if (obj instanceof SRRemote) {
            SRRemote sr = (SRRemote) obj;
            // Runs before the status mapping; the dialog or rejection exceptions it lets through
            // leave eventAction before any communication is sent.
            validateAndPromptForYesNoCancelDialog(sr, eventName);
            try {
            	String internalWorkorderState = getInternalWorkorderStateFromEvent(sr, eventName);
				// Compares the internal value id, so any external SRSTATUS synonym mapped to
				// SRSTATUS|FAILED triggers the message.
				if(internalWorkorderState.equals("SRSTATUS|FAILED"))
				{
					sendCommunication(sr);
				}
				
			} catch (RemoteException re) {
				logRemoteException (re);
			} catch (MXException re) {
				logRemoteException (re);
			}
        }
    }
    /**
     * Logs only the exception's message as an error; used for both RemoteException and
     * MXException.
     */
    private void logRemoteException(Exception re)
    {
    	final String METHOD = "logRemoteException";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
                LogHelper.errorNote (LOGGER, CLASS, METHOD, 
                		"Remote Exception" + re.getMessage());
           LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

	
	/**
	 * Filters COMMTEMPLATE by QBE on TEMPLATEID and sends the first match for the SR. A missing
	 * template throws MXApplicationException CTJZH5005E, which eventAction catches and logs as an
	 * MXException.
	 */
	private void sendCommunication(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "sendCommunication";
		
		MboSetRemote commTemplateSet = MboHelper.getMboSetFromMXServer("COMMTEMPLATE", sr);
		commTemplateSet.setQbe("TEMPLATEID", TEMPLATE_ID);
		// reset re-runs the query so the QBE filter applies before moveFirst.
		commTemplateSet.reset();
		CommTemplateRemote commTemplate = (CommTemplateRemote) commTemplateSet.moveFirst();

		if (commTemplate == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"could not find communication template object (TEMPLATEID=" + TEMPLATE_ID + ")");

			throw new MXApplicationException("ctjzh", "CTJZH5005E_COMMTEMPLATE_NOT_FOUND",
					new String[] { TEMPLATE_ID, "" });
		
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"found communication template object (TEMPLATEID=" + TEMPLATE_ID + ")");
		}

		commTemplate.sendMessage(sr);
	}

	/**
	 * Upper-cases the event name's last dot-separated segment and returns the VALUEID of the
	 * SRSTATUS synonym row whose value matches it. Example: "maximo.sr.statuschange.resolved"
	 * gives "RESOLVED", and the method returns the internal value of that synonym. The
	 * relationship name embeds the domain and state, so each state gets its own named set.
	 */
	private String getInternalWorkorderStateFromEvent(SRRemote serviceRequest, String eventName) throws MXException, RemoteException {
        final String METHOD = "getInternalWorkorderStateFromEvent";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        String[] eventNameParts = eventName.split("\\.");
        String externalState = eventNameParts[eventNameParts.length - 1].toUpperCase();

        String domain = "SRSTATUS";
        MboSetRemote synonyms = serviceRequest.getMboSet("$$PMZHB$" + domain + "$" + externalState, "SYNONYMDOMAIN", "domainid = '" + domain + "' and value = '" + externalState + "'");
        String valueid = synonyms.getMbo(0).getString("VALUEID");

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "internalWorkorderState:" + valueid);
        return valueid;
	}

    /**
     * Same parsing without the synonym lookup; its result is the target status written to the work
     * log on a yes answer.
     */
    private String getExternalWorkorderStateFromEvent(String eventName) throws MXException, RemoteException {
        final String METHOD = "getInternalWorkorderStateFromEvent";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        String[] eventNameParts = eventName.split("\\.");
        String externalState = eventNameParts[eventNameParts.length - 1].toUpperCase();

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "externalWorkorderState:" + externalState);
        return externalState;
    }
    
	/**
	 * Always accepts, so eventAction runs for every matching event.
	 */
	@Override
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	@Override
	public void postCommitEventAction(EventMessage em) throws MXException {
	}

	@Override
	public void preSaveEventAction(EventMessage em) throws MXException {
	}

    /**
     * Acts only for an interactive user and an SR with no owner. getUserInput returns NULL on the
     * first pass, before any dialog has been answered, and the user's choice once the dialog under
     * this key is replied to.
     */
    private void validateAndPromptForYesNoCancelDialog(SRRemote serviceRequest,
            String eventName) throws MXException {
        final String METHOD = "validateAndPromptForYesNoCancelDialog";

        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        try {
            UserInfo userInfo = serviceRequest.getUserInfo();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "is interactive="
                    + userInfo.isInteractive());

            if (userInfo.isInteractive()
                    && serviceRequest.getOwner() == null) {
                int userInput = MXApplicationYesNoCancelException
                        .getUserInput(PMZHBSR_STATUS_CHANGE,
                                MXServer.getMXServer(), userInfo);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "userInput="
                        + userInput);

                switch (userInput) {
                    case MXApplicationYesNoCancelException.NULL:
                        // no answer from the user yet - check the landscape
                        // work orders of the SR
                        LogHelper
                                .debugNote(LOGGER, CLASS, METHOD,
                                        "case MXApplicationYesNoCancelException.NULL");

                        String ticketId = serviceRequest
                                .getString("TICKETID");

                        // External value of the SR ticket class, matched against the stored
                        // SRTICKETCLASS.
                        String srClass = MXServer.getMXServer().getMaximoDD().getTranslator()
    					.toExternalDefaultValue("TKCLASS", "SR", serviceRequest);
                        
                        // The "1=1" where clause is replaced by setWhere below before the set is
                        // counted.
                        MboSetRemote lswoset = serviceRequest
                                .getMboSet(
                                        "PMZHBWLSWO",
                                        "PMZHBWLSWO",
                                        "1=1");

                        // Ticket id and class are bound as typed parameters through SqlFormat
                        // rather than concatenated into the clause.
                        SqlFormat sqlFormat = new SqlFormat("SRTICKETID = :1 and SRTICKETCLASS = :2");
                        sqlFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.SRTICKETID.toString(),ticketId);
                        sqlFormat.setObject(2, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString(),srClass);
                        String where = sqlFormat.format();
                        LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" +
                                where);
                        lswoset.setWhere(where);

                        int count = lswoset.count();
                        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                                "num lswoset=" + count);
                        for (int i = 0; i < count; i++) {
                            MboRemote lswo = lswoset.getMbo(i);
                            String lswonum = lswo
                                    .getString(WASMBO.A_PMZHBWLSWO.WONUM
                                            .toString());
                            String lswostatus = lswo
                                    .getString(WASMBO.A_PMZHBWLSWO.STATUS
                                            .toString());
                            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                                    "lswo num=" + lswonum + ", lswo status="
                                            + lswostatus);
                            // Completed status in its external form for this work order, compared
                            // with its stored status.
                            String lswoCompStatus = WorkorderHelper
                                    .getValueFromValueID(
                                            "WOSTATUS",
                                            "WOSTATUS|COMP",
                                            lswo);
                            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                                    "lswo comp status=" + lswoCompStatus);

                            // The first work order not in completed status raises CTJZH8324W
                            // naming it, ending the loop.
                            if (lswostatus.compareTo(lswoCompStatus) != 0) {
                                String[] msgParms = { ticketId, lswonum };
                                throw new MXApplicationYesNoCancelException(
                                        PMZHBSR_STATUS_CHANGE,
                                        "ctjzh",
                                        "CTJZH8324W",
                                        msgParms);
                            }
                        }

                        // Reached only when every landscape work order is complete; the user is
                        // still asked once with CTJZH8325W.
                        if (count > 0) {
                            String[] msgParms = { ticketId };
                            throw new MXApplicationYesNoCancelException(
                                    PMZHBSR_STATUS_CHANGE,
                                    "ctjzh",
                                    "CTJZH8325W",
                                    msgParms);
                        }

                        // Reached only when the query returned no landscape work orders, so no
                        // dialog is raised.
                        lswoset.close();
                        break;

                    // Confirmed: the target status goes into the SR work log and the status change
                    // proceeds.
                    case MXApplicationYesNoCancelException.YES:
                        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                                "case MXApplicationYesNoCancelException.YES");
                        WorkorderHelper
                                .addMessagesToServiceRequestWorkLogDontClose(
                                        "CTJZH8327W",
                                        new Object[] { getExternalWorkorderStateFromEvent(eventName) },
                                        serviceRequest);
                        break;

                    case MXApplicationYesNoCancelException.NO:
                        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                                "case MXApplicationYesNoCancelException.NO");
                        // Rethrown by the catch below, rejecting the status change.
                        throw new PmZhbApplicationException("ctjzh", "CTJZH8326I");

                    // Any other answer does nothing here.
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Remote Exception=" +
                    t.getMessage());
            // The catch-all swallows every failure except the yes/no/cancel dialog and the
            // CTJZH8326I rejection, which must propagate to show the prompt or stop the change.
            if (t instanceof MXApplicationYesNoCancelException ||
                ((t instanceof PmZhbApplicationException) &&
                 "CTJZH8326I".equalsIgnoreCase(((PmZhbApplicationException)t).
                                             getErrorKey())
                )
               )
                throw (MXApplicationException) t;
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}

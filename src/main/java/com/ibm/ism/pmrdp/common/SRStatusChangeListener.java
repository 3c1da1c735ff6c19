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
 * Whenever the status of an SR changes, we want to see if this SR is currently associated
 * with one or more landscape workorders, and, if so, if the state of the original
 * workorder differs from the state of the landscape workorder we prompt the user with a
 * dialog box of type YesNoCancel, so that they can get back to the SR Dialog and change the
 * status of the SR, or they can change the status to what it was prior the modification.
 * 
 *
 * @see psdi.server.event.EventListener
 */
public class SRStatusChangeListener implements EventListener {
		private static final String TEMPLATE_ID = "PMRDPSRFAIL";
	
	static final String IBM_COPYRIGHT =
		  "Licensed Materials - Property of Example Vendor Inc.\n"
		+ "5724-W78\n"
		+ "(C) Copyright Example Vendor Inc. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	//Debug logging related
	private static final Class CLASS = SRStatusChangeListener.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	/**
	 * Holds the one registered instance; init and destroy create and clear it, and neither is
	 * synchronized.
	 */
	private static SRStatusChangeListener singleton = null;
	

	/**
	 * The wildcard subscribes to every SR status change event, one registration per pattern.
	 */
	private final String[] EVENTS = {
			"maximo.sr.statuschange.*"		};
	/**
	 * Registration handles are stored by the same index as EVENTS so destroy can unregister each
	 * pattern with its own handle.
	 */
	private int[] registrations = new int[EVENTS.length];
		
	
	private static final String PMZHBSR_STATUS_CHANGE = "PMZHBSRStatusChange";
	
	/**
	 * Constructor (registers this listener on the event topic tree for each event).
	 */
	private SRStatusChangeListener() throws RemoteException, MXException 
	{
		// Set before registering, so the field already points to this instance even if a later
		// register call throws.
		singleton = this;
		int numEvents = EVENTS.length;
		for(int i=0; i < numEvents; i++) {
			registrations[i] =MXServer.getEventTopicTree().register(EVENTS[i], this);
		}
	}
	
	/**
	 * Creates the listener on first use and returns the single instance.
	 * @return the listener instance
	 */
	public static SRStatusChangeListener init() 
	throws RemoteException, MXException 
	{
		// Calling init again returns the existing instance and does not register the events a
		// second time.
		if(singleton == null)	singleton = new SRStatusChangeListener();
		return singleton;
	}
	

	/**
	 * Method required to deactivate this listener on server stop.
	 */
	public static void destroy() 
	{
		final String METHOD = "destroy";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (singleton != null) 
		{
		
			int numEvents = singleton.registrations.length;
			for(int i=0; i < numEvents; i++) 
			{
				try 
				{
					// A failure to unregister one pattern is logged and the loop continues, so the
					// remaining patterns are still released.
					MXServer.getEventTopicTree().unregister(
					singleton.EVENTS[i], singleton.registrations[i]);
				} 
				catch (MXException e) 
				{
					LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"EventListenerDestroy" + e.getMessage());
				}
			}
			// Cleared only after unregistering, allowing a later init to register afresh.
			singleton = null;
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.server.event.EventListener#eventValidate(psdi.server.event.EventMessage)
	 */
	public boolean eventValidate(EventMessage em) throws MXException 
	{
			//No validation required - return true
			return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.server.event.EventListener#eventAction(psdi.server.event.EventMessage)
	 */
	public void eventAction(EventMessage em) 
	throws MXException 
	{
		final String METHOD = "eventAction";
		
		Object obj = em.getEventObject();
		String eventName = em.getEventName();
		//Instanceof works fine for extension mbo's and existing non-null mbo's,
		//i.e. is not restricted to stock mbo objects only.  So if we want an
		//extension mbo interface to be recognised it's important to declare it
		//as being extended from a stock physical mbo interface.
		//
		//In this case, for the event we wish to perform custom logic for, we are 
		//interested on actions on SR type objects.
		
		if(obj instanceof SRRemote) {
			SRRemote sr = (SRRemote)obj;
			// The prompt runs before the failure notification; if it throws a YesNoCancel prompt
			// or the rejection, no communication is sent for this event.
			validateAndPromptForYesNoCancelDialog(sr, eventName);
			try {
				String internalWorkorderState = getInternalWorkorderStateFromEvent(sr, eventName);
				// Only a status whose internal SRSTATUS value is FAILED sends the template
				// message.
				if(internalWorkorderState.equals("SRSTATUS|FAILED")) {
					sendCommunication(sr);
				}
			} catch(RemoteException re) {
				logRemoteException(re);
			} catch(MXException re) {
				logRemoteException(re);
			}
		}
	}
	
	private void logRemoteException(Exception re) {
		final String METHOD = "logRemoteException";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.errorNote(LOGGER, CLASS, METHOD, "Remote Exception" + re.getMessage());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	private void sendCommunication(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "sendCommunication";
		
        MboSetRemote commTemplateSet = MboHelper.getMboSetFromMXServer("COMMTEMPLATE",sr);
        commTemplateSet.setQbe("TEMPLATEID", TEMPLATE_ID);
        commTemplateSet.reset();
        // The QBE on TEMPLATEID plus reset narrows the set to that template; moveFirst gives null
        // when no such template exists.
        CommTemplateRemote commTemplate = (CommTemplateRemote)commTemplateSet.moveFirst();
        if (commTemplate == null) {
            //something has gone wrong - throw an exception
        	LogHelper.errorNote(LOGGER, CLASS,METHOD, "could not find communication template object (TEMPLATEID="+TEMPLATE_ID+")");
            throw new MXApplicationException("ctjzh", "CTJZH5005E_COMMTEMPLATE_NOT_FOUND", new String[] {
                    TEMPLATE_ID, ""});
        } else {
        	LogHelper.debugNote(LOGGER, CLASS,METHOD, "found communication template object (TEMPLATEID="+TEMPLATE_ID+")");
        }

        commTemplate.sendMessage(sr);
	}
	
	/**
	 * Retrieves the external state from the event name and then looks up 
	 * its internal value in the SRSTATUS synonym domain. 
	 * 
	 * @return the internal state value
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String getInternalWorkorderStateFromEvent(SRRemote serviceRequest, String eventName) 
	throws MXException, RemoteException
	{
		final String METHOD = "getInternalWorkorderStateFromEvent";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The external status is the last dot-separated segment of the event name, upper-cased;
		// for "maximo.sr.statuschange.failed" it is "FAILED".
		String[] eventNameParts = eventName.split("\\.");
		String externalState = eventNameParts[eventNameParts.length - 1]
				.toUpperCase();
		final String domain = "SRSTATUS";
		// The external status is concatenated into the where clause, so a value containing a quote
		// changes the query text.
		MboSetRemote synonyms = serviceRequest.getMboSet(
				"$$PMZHB$" + domain + "$" + externalState,
				"SYNONYMDOMAIN", "domainid = '" + domain
						+ "' and value = '" + externalState + "'");
		// Assumes a synonym row exists; with none, getMbo(0) returns null and getString throws.
		String valueid = synonyms.getMbo(0).getString(
				"VALUEID");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "internalWorkorderState:"
				+ valueid);
		return valueid;
	}
	

	/**
	 * Retrieves the external workorder state from the event description.
	 * 
	 * @return the external state
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String getExternalWorkorderStateFromEvent(String eventName) 
	throws MXException, RemoteException {
		final String METHOD = "getInternalWorkorderStateFromEvent";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		String[] eventNameParts = eventName.split("\\.");
		String externalState = eventNameParts[eventNameParts.length - 1].toUpperCase();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "externalWorkorderState:" + externalState);
		return externalState;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.server.event.EventListener#preSaveEventAction(psdi.server.event.EventMessage)
	 */
	public void preSaveEventAction(EventMessage em) 
	throws MXException 
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.server.event.EventListener#postCommitEventAction(psdi.server.event.EventMessage)
	 */
	public void postCommitEventAction(EventMessage em) throws MXException 
	{
	}
	
	
	/**
	 * Validate that no landscape workorders currently refer to the SR whose state 
	 * is undergoing change.  In this scenario, if the state of the landscape workorder
	 * differs from the state of the original workorder we prompt the user with a 
	 * dialog box of type YesNoCancel, so that they can get back to the SR Dialog and 
	 * change the status of the SR, or they can change the status to what it was prior 
	 * the modification.
	 * 
	 * @param serviceRequest
	 * @param eventName
	 * @throws MXException
	 */
	private void validateAndPromptForYesNoCancelDialog(SRRemote serviceRequest, String eventName) 
	throws MXException 
	{
		final String METHOD = "validateAndPromptForYesNoCancelDialog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		try {
			UserInfo userInfo = serviceRequest.getUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "is interactive=" + userInfo.isInteractive());
			// The dialog is shown only to an interactive user acting on a top-level SR, not one
			// loaded under another owner.
			if (userInfo.isInteractive() && serviceRequest.getOwner()==null) {
				// getUserInput returns NULL on the first pass, when no answer has been given yet,
				// which is why that case runs the checks and throws the prompt.
				int userInput = MXApplicationYesNoCancelException.getUserInput(
						PMZHBSR_STATUS_CHANGE, MXServer.getMXServer(), userInfo);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "userInput=" + userInput);
				switch (userInput) {
				// YES lets the status change go on, recording the target status in the SR work
				// log.
				case MXApplicationYesNoCancelException.YES:
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"case MXApplicationYesNoCancelException.YES");
					// Add a worklog entry to the SR recording the state
					// it is being changed to
					WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
							"CTJZH8327W",
							new Object[] { getExternalWorkorderStateFromEvent(eventName) },
							serviceRequest);
					break;
				case MXApplicationYesNoCancelException.NO:
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"case MXApplicationYesNoCancelException.NO");
					// Reject the SR status change
					throw new PmZhbApplicationException("ctjzh", "CTJZH8326I");
				case MXApplicationYesNoCancelException.NULL:
					LogHelper
							.debugNote(LOGGER, CLASS, METHOD,
									"case MXApplicationYesNoCancelException.NULL");
					// The class is converted to its external TKCLASS value so it matches what
					// PMZHBWLSWO stores in SRTICKETCLASS.
					String ticketId = serviceRequest.getString("TICKETID");
					String srClass = MXServer
							.getMXServer()
							.getMaximoDD()
							.getTranslator()
							.toExternalDefaultValue(
									"TKCLASS", "SR",
									serviceRequest);
					// The "1=1" where is replaced by setWhere below before the set is counted.
					MboSetRemote lswoset = serviceRequest.getMboSet(
							"PMZHBWLSWO",
							"PMZHBWLSWO", "1=1");
					SqlFormat sqlFormat = new SqlFormat(
							"SRTICKETID = :1 and SRTICKETCLASS = :2");
					sqlFormat.setObject(1,
							WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
							WASMBO.A_PMZHBWLSWO.SRTICKETID.toString(), ticketId);
					sqlFormat.setObject(2,
							WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
							WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString(),
							srClass);

					String where = sqlFormat.format();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);
					lswoset.setWhere(where);
					int count = lswoset.count();
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"num lswoset=" + count);
					for (int i = 0; i < count; i++) {
						MboRemote lswo = lswoset.getMbo(i);
						String lswonum = lswo
								.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
						String lswostatus = lswo
								.getString(WASMBO.A_PMZHBWLSWO.STATUS
										.toString());
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"lswo num=" + lswonum + ", lswo status="
										+ lswostatus);
						String lswoCompStatus = WorkorderHelper
								.getValueFromValueID("WOSTATUS",
										"WOSTATUS|COMP", lswo);
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"lswo comp status=" + lswoCompStatus);
						// The first landscape workorder not in the complete status raises the
						// per-workorder prompt, naming that workorder.
						if (lswostatus.compareTo(lswoCompStatus) != 0) {
							String[] msgParms = { ticketId, lswonum };
							throw new MXApplicationYesNoCancelException(
									PMZHBSR_STATUS_CHANGE, "ctjzh",
									"CTJZH8324W", msgParms);
						}
					}
					// Reached only when every linked workorder is complete; any link still prompts
					// with the general message, and the set is closed only when there are none.
					if (count > 0) {
						String[] msgParms = { ticketId };
						throw new MXApplicationYesNoCancelException(
								PMZHBSR_STATUS_CHANGE, "ctjzh", "CTJZH8325W",
								msgParms);
					}
					lswoset.close();
					break;
				}
			}

		} catch (Throwable t) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Remote Exception="
					+ t.getMessage());
			// Only the YesNoCancel prompt and the CTJZH8326I rejection are
			// passed on to the caller; any other exception is logged and
			// suppressed.
			if (t instanceof MXApplicationYesNoCancelException
					|| t instanceof PmZhbApplicationException
					&& "CTJZH8326I"
							.equalsIgnoreCase(((PmZhbApplicationException) t)
									.getErrorKey()))
				throw (MXApplicationException) t;
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}

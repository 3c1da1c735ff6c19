/*
 * Drives the self-service page that creates or reopens a service request. When an SR was just
 * created, initialize repositions on it. Otherwise it inserts a new SR, optionally applies a
 * ticket template, and fills in defaults. The template id comes from the event value or is kept
 * from an earlier call. Any invalid template removes the new row, shows a message and closes the
 * dialog. The later actions work on the current SR: srmsaverecord saves it and may start workflow.
 * addtofav and deletefav maintain FAVORITE rows for its template and then re-run initialize, and
 * cancelSR cancels it through a helper.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.app.ticket.PmtcoFldTkBBoardMsg;
import com.ibm.tsd.favorite.SRMFavoriteRemote;
import com.ibm.tsd.favorite.SRMFavoriteSetRemote;
import com.ibm.tsd.pmcom.webclient.beans.util.SrmSRBeanHelper;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CreateSRDataBean extends AppBean {
	private static final Class CLASSNAME = CreateSRDataBean.class;
	TsdLogHelper myLog = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
 
	/**
	 * This is the app-map key that keeps the template id between calls. A later initialize with an
	 * empty event value therefore reuses the last template.
	 */
	private final String TKTEMPLATEID = "tktemplateid";

	/**
	 * This app-map key holds a Long unique id. When present, initialize moves to that SR instead
	 * of creating one.
	 */
	public static String SR_CREATED = "SRMSSSolutionDataBean.createNewSR";

	@Override
	public void initialize() throws MXException, RemoteException {
		String METHOD = "initialize";
		hasTableData = true;

		super.initialize();

		// The key is removed after the move. The next initialize then goes down the create path
		// again.
		if (clientSession.getCurrentApp().containsKey(SR_CREATED)) {
			long srId = ((Long) clientSession.getCurrentApp().get(SR_CREATED))
					.longValue();
			moveToUniqueId(srId);
			clientSession.getCurrentApp().remove(SR_CREATED);
		} else {

			String value = (String) this.clientSession.getCurrentEvent()
					.getValue();

			/* If the event value is not empty then it is the new ticket template id */
			if (value != null && value.length() > 0) {
				// A non-empty event value replaces any template id already kept, so the newest one
				// always wins.
				clientSession.getCurrentApp().put(TKTEMPLATEID, value);
			}
			/*
			 * if the caller did not provide a new template but one exists in
			 * the client session then treat that as the one to use
			 */
			else if (clientSession.getCurrentApp().containsKey(TKTEMPLATEID)) {
				value = (String) clientSession.getCurrentApp().get(TKTEMPLATEID);
			}

			/* If non-empty then the value must be an integer otherwise warn */
			if (value != null && value.length() > 0
					&& value.toUpperCase().indexOf("SR") < 0) {
				/* check of illegal value - in which case bail */
				try {
					// The value is trimmed before parsing, so " 42 " passes. Something like "4x"
					// fails and ends initialize before any row is inserted.
					Long.parseLong(value.trim());
				} catch (NumberFormatException e) {
					/* illegal value ..say it and log it */
					myLog.debugNote(CLASSNAME, METHOD,
							"Invalid ticket template id sent from the client value="
									+ value);
					String eventType = this.clientSession.getCurrentEvent()
							.getType();
					clientSession
							.showMessageBox(
									this.clientSession.getCurrentEvent(),
									"srmss",
									"srmssInvalidTicketTemplateValue",
									new String[] { eventType,
											value });
					// This closes the current page after the message. The return that follows
					// stops initialize, so nothing is inserted.
					WebClientRuntime.sendEvent(new WebClientEvent(
							"dialogclose", this.app.getCurrentPageId(), null,
							this.clientSession));
					return;
				}
			}
			/* proceed with opening the page ... */
			insert(); /* always make a new sr..its like pressing new button on list tab */
			if (value != null && value.length() > 0
					&& value.toUpperCase().indexOf("SR") < 0) {
				/* validate that the template exists against the object */
				SR mbo = (SR) this.getMbo();

				MboSetRemote tmpltSet = mbo.getMboSet("$TKTEMPLATE",
						"TKTEMPLATE", "tktemplateid = "
								+ Integer.parseInt(value));

				// Exactly one matching template is required. With none, the row just inserted is
				// deleted, so no empty SR stays in the set.
				if (tmpltSet == null || tmpltSet.count() != 1) {
					deleteAndRemove();
					/* illegal value ..say it and log it */
					myLog.debugNote(CLASSNAME, METHOD,
							"unknown ticket template id sent from the client value="
									+ value);
					String eventType = this.clientSession.getCurrentEvent()
							.getType();
					clientSession.showMessageBox(this.clientSession.getCurrentEvent(),
						    "srmss", "srmssInvalidTicketTemplateValue", new String[]{eventType, value});
					WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",this.app.getCurrentPageId(),null,this.clientSession));
					return;
				}

				MboRemote tktt = tmpltSet.getMbo(0);
				// Status and class are turned into internal values, so a synonym of ACTIVE or SR
				// also passes the test below.
				String tktStatus = MXServer.getMXServer()
						.getMaximoDD().getTranslator().toInternalString(
								"TEMPLATESTATUS", tktt.getString("status"));
				String tktClass = MXServer.getMXServer()
						.getMaximoDD().getTranslator().toInternalString(
								"TKCLASS", tktt.getString("class"));
				// A null SELFSERVACCESS is refused just like false. The template must also be
				// active and of class SR.
				if (tktt.isNull("SELFSERVACCESS")
						|| !tktt.getBoolean("SELFSERVACCESS")
						|| !tktStatus.equalsIgnoreCase("active")
						|| !tktClass.equalsIgnoreCase("SR")) {
					deleteAndRemove();
					myLog
							.debugNote(CLASSNAME, METHOD,
									"Ticket template not self service, not active or SR class, value="
											+ value);
					clientSession.showMessageBox(clientSession.getCurrentEvent(),
						    "srmss", "srmssTicketTemplateNotActive", new String[]{value});
					WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",this.app.getCurrentPageId(),null,this.clientSession));
					return;
				}

				/* now apply the template */
				mbo.applyTemplate(tktt);
				
				//Clear the warning if there is only one warning.
				if(this.getMboSet().hasWarnings() && this.getMboSet().getWarnings().length == 1)
				{
					MXServer.getMXServer().clearWarnings(this.getMboSet().getUserInfo().getConnectionKey());
				}
			}

			// The reporter defaults to the person id of the logged-in user.
			setValue("reportedby",
					getMbo().getUserInfo().getPersonId());
			MXServer mxServer = MXServer.getMXServer();
			MaximoDD maximoDD = mxServer.getMaximoDD();
			Translate translator = maximoDD.getTranslator();
			/* 11L: no validation, no access check, no action */
			this.setValue("externalsystem", translator.toExternalDefaultValue("TSDTKTSOURCE", "SELFSERVICE", this.getMbo()), 11L);

			// Properties are removed once they are read. A later initialize does not apply the
			// same asset or classification again.
			String assetnum = app.getProperty("assetnum");
			if(assetnum!= null && !assetnum.equals("")){
				app.removeProperty("assetnum");
				setValue("assetnum",assetnum);		
			}
		
			
			String cl = app.getProperty("classstructureid");
			if(cl!=null && !cl.equals("")) {	
				app.removeProperty("classstructureid");
				setValue("classstructureid", cl);
			}
			
			
		}

	}

	/**
	 * For an existing row, this saves it without access checks and starts workflow. For a new row,
	 * it saves, finds the row again by unique id, and then starts workflow. In both paths, when
	 * the app value "wfinitiated" is the string "false", the dialog closes and the srsubmit dialog
	 * opens. RemoteException is handed to handleRemoteException.
	 */
	public synchronized void srmsaverecord() throws MXException {
		if (mboSetRemote == null)
			return;
		try {
			MboRemote newMbo = null;
			if (!this.isNewRow()) {
				mboSetRemote.save(MboConstants.NOACCESSCHECK);
				autoInitiateWorkflow();
				if (app.get("wfinitiated") != null && app.get("wfinitiated").equals("false")) {
					this.fireStructureChangedEvent();
					WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
					RequestHandler.showDialog(this.sessionContext, "srsubmit");
				}
				return;
			}
			try {
				// The unique id is read before the save so that the same record can be found again
				// after the set is saved.
				long uniqueId = getUniqueIdValue();
				mboSetRemote.save(MboConstants.NOACCESSCHECK);
				newMbo = getMboForUniqueId(uniqueId);
			} catch (NullPointerException e) {
				/* newMbo stays null */
			}
			if (newMbo == null) {
				// When the saved row cannot be found, the cached row data and position are
				// cleared, with currentRow at -1. Workflow is not started in that case.
				currentRecordData = null;
				currentRow = -1;
			} else {
				currentRecordData = newMbo.getMboData(getAttributes());
				autoInitiateWorkflow();
			}
			// Only the exact string "false" triggers the switch to srsubmit. A null or any other
			// value leaves the page open.
			if (app.get("wfinitiated") != null && app.get("wfinitiated").equals("false")) {
				this.fireStructureChangedEvent();
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
				RequestHandler.showDialog(this.sessionContext, "srsubmit");
			}
		} catch (RemoteException remoteException) {
			handleRemoteException(remoteException);
		}
	}

	/**
	 * This adds a FAVORITE row that links the current person to the SR's template id, then saves
	 * and closes that set. It then shows a message with the SR description and calls reset and
	 * initialize, which runs the create-or-reopen logic again.
	 */
	public void addtofav() throws MXException, RemoteException {

		MboRemote currentMbo = getMbo();

		String templateId = currentMbo.getString("templateid");
		// getString on a null field may give an empty string, not null, so both cases count as
		// a missing template.
		if (templateId == null || templateId.length() == 0)
			throw new IllegalStateException(
					"The current SR dont have a templateId set !!");

		UserInfo userInfo = clientSession.getUserInfo();
		String personID = userInfo.getPersonId();

		// The FAVORITE set comes straight from the session and not from this bean. It is closed
		// right after the save.
		MboSetRemote m = getMXSession().getMboSet("FAVORITE");
		SRMFavoriteSetRemote favorites = (SRMFavoriteSetRemote) m;
		SRMFavoriteRemote favorite = (SRMFavoriteRemote) favorites.add();

		favorite.setValue("PERSONID", personID);
		favorite.setValue("FAVOBJID", templateId);

		favorites.save();

		favorites.close();

		WebClientEvent event = clientSession.getCurrentEvent();
		if (BidiUtils.isBidiEnabled()) {
			String[] desc = { currentMbo.getString("description") };
			// With bidirectional text enabled, the description is wrapped for the user's language
			// before it goes into the message.
			desc[0] = BidiUtils.buildAndPush(currentMbo.getName(), "description", desc[0], userInfo.getLangCode());
			clientSession.showMessageBox(event, "ticket", "favoriteTemplateAdded", desc);
		} else {
			clientSession.showMessageBox(event, "ticket", "favoriteTemplateAdded", new String[] { currentMbo.getString(
					"description") });
		}
		
		reset();
		initialize();

	}

	/**
	 * This deletes every FAVORITE row for the current person and the SR's template id, so
	 * duplicates go too. It then shows a message and re-runs initialize, as addtofav does.
	 */
	public void deletefav() throws MXException, RemoteException {

		MboRemote currentMbo = getMbo();

		String templateId = currentMbo.getString("templateid");
		if (templateId == null)
			throw new IllegalStateException(
					"The current SR dont have a templateId set !!");

		UserInfo userInfo = clientSession.getUserInfo();
		String personID = userInfo.getPersonId();

		MboSetRemote m = getMXSession().getMboSet("FAVORITE");
		SRMFavoriteSetRemote favorites = (SRMFavoriteSetRemote) m;

		// Both values are bound through SqlFormat and are not joined into the SQL text.
		SqlFormat sqf = new SqlFormat("PERSONID = :1 AND FAVOBJID = :2");
		sqf.setObject(1, "FAVORITE", "PERSONID", personID);
		sqf.setObject(2, "FAVORITE", "FAVOBJID", templateId);
		String sql = sqf.format();

		favorites.setWhere(sql);
		favorites.deleteAll();

		favorites.save();
		favorites.close();

		WebClientEvent event = clientSession.getCurrentEvent();
		if (BidiUtils.isBidiEnabled()) {
			String[] desc = { currentMbo.getString("description") };
			desc[0] = BidiUtils.buildAndPush(currentMbo.getName(), "description", desc[0], userInfo.getLangCode());
			clientSession.showMessageBox(event, "ticket", "favoriteTemplateDeleted", desc);
		} else {
			clientSession.showMessageBox(event, "ticket", "favoriteTemplateDeleted", new String[] { currentMbo.getString(
					"description") });
		}
		
		reset();
		initialize();

	}
	
	
	
	public void cancelSR() throws MXException, RemoteException
	{
		String METHOD = "cancelSR";												myLog.debugEntry(CLASSNAME, "cancelSR");
		
		SRRemote sr =  (SRRemote) getMbo();
		// The cancellation itself is left to SrmSRBeanHelper. This bean only closes the dialog
		// afterwards.
		SrmSRBeanHelper.cancelSR(sr, getMXSession());
		
																				myLog.debugExit(CLASSNAME, "cancelSR");

		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(),null,clientSession)); 
	}
	
	/**
	 * This chooses the record the tooltip describes, based on the data attribute of the component
	 * that raised the event. reportedby uses the first requestedby record, and changeby looks up
	 * PERSON by the field's value. affectedperson and pmscaffectedperson both use the first
	 * PMSCAFFECTEDPERSON record. Any other attribute describes the bean's current record. On an
	 * exception the stack trace is printed and the definition comes back without content.
	 */
	public JSONObject getExtendedToolTip(JSONObject definition)
	{
	    definition.put("store", true);
	    definition.put("closeX", false);
	    BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession.getCurrentEvent().getSourceComponentInstance();
            String attribute = boundComponent.getProperty("dataattribute");
            MboSetRemote personSet = null;
            try
            {
		MboRemote mbo = boundComponent.getDataBean().getMbo();
		if (attribute.toLowerCase().equals("reportedby"))
		{
			mbo = mbo.getMboSet("requestedby").getMbo(0);									
		}
		else if (attribute.toLowerCase().equals("changeby"))
		{
			// get person from mxserver not from context
			personSet = MXServer.getMXServer().getMboSet("PERSON", clientSession.getUserInfo());
			SqlFormat sqf = new SqlFormat("personid = :1");
			sqf.setObject(1, "PERSON", "PERSONID", mbo.getString(attribute));
			personSet.setWhere(sqf.format());
			// reset runs the query again, now with the new where clause, before row 0 is read.
			personSet.reset();
			mbo = personSet.getMbo(0);			
		}
		else if (attribute.toLowerCase().equals("affectedperson"))
		{
			mbo = mbo.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
		}
		else if(attribute.toLowerCase().equals("pmscaffectedperson"))
		{
			mbo = mbo.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
		}
		definition.put("content", ToolTipGenerator.getToolTip(clientSession, mbo, attribute));			
		// Only the changeby path opens a PERSON set, so only that path closes one here.
		if (personSet != null)
			personSet.close();
            }
            catch (RemoteException e)
            {
		e.printStackTrace();
            }
            catch (MXException e)
            {
		e.printStackTrace();
            }
	return definition;
	}
	
	
	@Override
	protected void afterSetValue(String attribute) throws RemoteException, MXException
	{
		String METHOD = "afterSetValue";										myLog.debugEntry(CLASSNAME, "afterSetValue", attribute);
		
		if (attribute != null)
		{
			// The related classification description is compared without regard to case.
			String changedAttribute = "CLASSSTRUCTURE.description_class";
			if(attribute.equalsIgnoreCase(changedAttribute))
			{
				MboRemote ticketMbo = getMbo();
				
				// The notices list is refreshed only when an SR's classification description has
				// just been cleared. Setting a value does not refresh it.
				if (ticketMbo != null && ticketMbo instanceof SRRemote && ticketMbo.isNull(changedAttribute))
				{
					myLog.debugNote(CLASSNAME, "afterSetValue", "call refreshServiceNoticesList() when classstructure.description_class value is cleared");
					PmtcoFldTkBBoardMsg.refreshServiceNoticesList(null, ticketMbo, true);
				}
			}
		}
		// The parent handling runs after the refresh for every attribute, whether or not it
		// matched.
		super.afterSetValue(attribute);															myLog.debugExit(CLASSNAME, "afterSetValue");
	}
}

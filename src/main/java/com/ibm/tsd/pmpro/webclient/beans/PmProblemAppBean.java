/*
 * Handles the Problem application's toolbar and dialog actions by reading the ticket record from
 * the application's data bean and then opening dialogs, starting other applications, or opening a
 * launch URL. Meter reading and downtime first run a check on the problem record and only then
 * open their dialog. Process requests, workflow start and the TRC launch all save the ticket
 * before acting on it. The TRC launch follows the ticket's asset link, or else its CI link, to a
 * network device address, splits it into host and port, and opens a JSP URL. The session stored by
 * setupBean is used later to open that URL.
 */
package com.ibm.tsd.pmpro.webclient.beans;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmpro.app.PmProblemRemote;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.webclient.beans.common.PlusPTicketAppBean;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/* Application bean for the Problem application: meter readings, downtime,
process requests, catalog requests and TRC launch
*/

public class PmProblemAppBean extends PlusPTicketAppBean{

	/**
	 * Writes to the problem logger; every handler here logs through this shared instance.
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.PROBLEM_LOGGER);
	private static final Class CLASS = PmProblemAppBean.class;

	/**
	 * Set in setupBean and read by RDLAUNCH to reach the current application when it opens the
	 * launch URL.
	 */
	private WebClientSession webClientSession;


/* Handler for taking meter readings on the asset of the current ticket */

	public int ticketmeterread() throws MXException, RemoteException
	{
		comLogger.debugNote(PmProblemAppBean.class,"ticketmeterread","\n Calling PmProblemAppBean.TICKETMETERREAD()---- 1 ");
		DataBean db = Utility.getDataSource(sessionContext, app.getAppHandler());

		comLogger.debugNote(PmProblemAppBean.class,"ticketmeterread","\n Calling PmProblemAppBean.TICKETMETERREAD()---- mbo = " + db.getMbo());
		PmProblemRemote ticketMbo = (PmProblemRemote) db.getMbo();
   		comLogger.debugNote(PmProblemAppBean.class,"ticketmeterread","\n Calling PmProblemAppBean.TICKETMETERREAD()----  "+ ticketMbo.getName());

  		// The check runs before any value is set or the dialog opens, so an exception it throws
  		// leaves the bean unchanged and shows no dialog.
  		ticketMbo.canEnterMeterReadings();
		
		comLogger.debugNote(PmProblemAppBean.class,"ticketmeterread","\n Calling PmProblemAppBean.TICKETMETERREAD()---- assetsiteid = "+ ticketMbo.getString("assetsiteid") );
  		// Copies the asset's site into the bean's siteid, which can differ from the ticket's own
  		// site, before the meter reading dialog opens.
  		this.setValue("siteid", ticketMbo.getString("assetsiteid"));
  		
		RequestHandler.showDialog(this.sessionContext,"tsdmeterread");
		return 1;
	}
	
/***********************************************************************************************************/
	// Saves the currently displayed problem and creates a new process request from it
	public int PMPROCRWF() throws MXException , RemoteException
	{
		// The event is captured before the save so the success message is tied to the request that
		// started this action.
		WebClientEvent event = sessionContext.getCurrentEvent();
		DataBean incidentBean = Utility.getDataSource(sessionContext, this.app.getAppHandler());
		MboRemote currentProblem = this.getMbo();
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		// Saving first makes the process request work from the stored ticket rather than unsaved
		// edits; it is built with the system user's credentials, not the session user's.
		incidentBean.save();
		
		PmUtility pmUtility = new PmUtility();
		String comreqticketid = pmUtility.createProcessRequest(currentProblem, mxServer, userInfo);
		// The single message parameter is the id returned for the new request, shown in the
		// success box.
		String[]msgparams = {comreqticketid};
		Utility.showMessageBox(event, "ticket", "CreateProcessRequestSuccess", msgparams);	
		return 1;
	}
	
	
/***********************************************************************************************************/
	// Opens the service catalog application for the current ticket

		public int PMSCPRBWF() throws MXException, RemoteException
		{
			comLogger.debugExit(CLASS, "PMSCPRBWF", "Entering create catalog request" );
			// Closes the dialog that raised this action before the application switch is sent.
			Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
			// Need to retrieve the current ticket ID
			DataBean incidentDB  = Utility.getDataSource(sessionContext, app.getAppHandler());
			String incidentName = incidentDB.getMbo().getName();
			long incidentId = incidentDB.getMbo().getLong("ticketuid");
			
			comLogger.debugExit(CLASS, "PMSCPRBWF", "Exiting create catalog request" );
			//send event to start application
			WebClientEvent we = new WebClientEvent("gotoapp", app.getId(),
					"pmscoffcat",clientSession);
			
			// The target application gets the ticket's object name and uid joined by a slash, for
			// example "PROBLEM/1234".
			we.addParameter("additionalevent",incidentName +"/"+incidentId);			
			
			// The gotoapp event is wrapped in an execevent addressed to the current application,
			// so that application dispatches the switch.
			WebClientEvent genevent = new WebClientEvent("execevent",
					clientSession.getCurrentAppId(), we, clientSession);
						
			// Stores a flag on the application instance under the key "returninputR/O" before
			// leaving it.
			app.put("returninputR/O", "true");
			WebClientRuntime.sendEvent(genevent);
			return 1;
		}


	/**
	 * Auto-initiation is held back during SAVE so the save itself does not start a process; it is
	 * re-enabled before the named process is started on the current record, and the director's
	 * resulting directions are then handled.
	 */
	protected void startWorkFlow(String processname) throws MXException, RemoteException
	{
		comLogger.debugNote(CLASS, "startWorkFlow", "Starting the WF" );
		WorkflowDirector wfDirector = clientSession.getWorkflowDirector();
		wfDirector.preventAutoInit();
		SAVE();
		wfDirector.allowAutoInit();
		wfDirector.setProcessName(processname);
		wfDirector.startInput(clientSession.getCurrentApp().getId(), getMbo(), DirectorInput.workflow);
		getWorkflowDirections(wfDirector);
		comLogger.debugNote(CLASS, "stoppingWorkFlow", "Stopping the WF" );
	}



	/***********************************************************************************************************/
	// control file handler for the Report Downtime button
	public int ticketrepdown() throws MXException, RemoteException
	{
		comLogger.debugNote(PmProblemAppBean.class,"ticketrepdown","\n Calling PmProblemAppBean.ticketrepdown()---- 1 ticketid = " + getString("ticketid") );
		DataBean db = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
		comLogger.debugNote(PmProblemAppBean.class,"ticketrepdown","\n Calling PmProblemAppBean.ticketrepdown()---- 2 assetnum = "+ this.getString("assetnum"));
   		PmProblemRemote ticketMbo = (PmProblemRemote) db.getMbo();
   		comLogger.debugNote(PmProblemAppBean.class,"ticketrepdown","\n Calling PmProblemAppBean.ticketrepdown()---- 3--pmProblemRemote.getName()= "+ ticketMbo.getName());
  		// As with meter readings, the check runs before the dialog opens, so an exception stops
  		// the dialog from appearing.
  		ticketMbo.canReportDowntime();
		RequestHandler.showDialog(this.sessionContext,"tsdrepdown");
		comLogger.debugNote(PmProblemAppBean.class,"ticketrepdown","\n Calling PmProblemAppBean.ticketrepdown()---- 4 ");
		return 1;
	}

		/***********************************************************************************************************/
	// checks if the PMCHGE maximo extension has been installed; throws if it is not

	private boolean changeNotInstalled() throws MXException , RemoteException
	{
		MboRemote chgRemote = null;

		// Reads the first row of the result list, or the current record when the list is empty.
		chgRemote = app.getResultsBean().getMbo(0);
		if (chgRemote == null)
			chgRemote = getMbo();

		// Any row in this relationship counts as the extension being present; a null set or an
		// empty set raises the install error.
		MboSetRemote maxvarSet = chgRemote.getMboSet("PMCHGEMAXVARS");
		if (  ( maxvarSet == null ) || ( maxvarSet.getMbo(0) == null) )
		{
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00034E_ChgPmpInstall);
		}
		// The method either returns false or throws, so checkpmp goes on to load the dialog only
		// when the variable row exists.
		return false;
	}

		// control file handler for the ChangeImpact Launch
		public int checkpmp()throws MXException , RemoteException
		{
			if (changeNotInstalled())
			{ return 1; }

			// control reaches here means the extension is installed
			clientSession.loadDialog("TSDBISIMPCI");	// Load up the change impact analysis GUI
			return 1;
		}

/***********************************************************************************************************/
	// checks if the service catalog extension has been installed; throws if it is not

	private boolean servcalogNotInstalled() throws MXException , RemoteException
	{
		MboRemote chgRemote = null;

		// Unlike changeNotInstalled this reads only the first result row, with no fallback to the
		// current record.
		chgRemote = app.getResultsBean().getMbo(0);

		MboSetRemote serCatvarSet = chgRemote.getMboSet("PMSERVICECATLOGMAXVARS");
		if (  ( serCatvarSet == null ) || ( serCatvarSet.getMbo(0) == null) )
		{
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00035E_SCPmpInstall);
		}
		return false;
	}
	
	@Override
	public void setupBean(WebClientSession ses) {
		super.setupBean(ses);
		// Keeps the session after the superclass setup so RDLAUNCH can reach the current
		// application.
		this.webClientSession = ses;
	}

	/**
	 * Both launch entry points share one implementation.
	 */
	public int jsplaunch() throws MXException, RemoteException {
		return (RDLAUNCH());
	}



	// Launch the Remote Support TRC component for the network address of the ticket's asset or CI
	public int RDLAUNCH() throws MXException, RemoteException 
	{			
		try 
		{  
			String associatedSrID = "";
			String affectedGroupId = "";
			String ticketuid = "" ;
			String trcHost = "";
			String trcPort = "";
			DataBean incidentDB = null ;
			MboSetRemote incidentSet = null;
			MboRemote incidentMbo = null ;
			MXServer mxServer = null ;
			
			// With no application bean there is no ticket, so the action ends quietly without
			// opening anything.
			incidentDB = this.clientSession.getCurrentApp().getAppBean();
			if (null == incidentDB)
				return 1;
			incidentSet = incidentDB.getMboSet();
			incidentMbo = incidentDB.getMbo();
			// The save happens before the relationships are read, so link lookups see stored data.
			save();	//save to commit the added mbo 
			if( null != incidentMbo)
			{
				ticketuid 	= incidentMbo.getString("TICKETUID");
				affectedGroupId = incidentMbo.getString("CLASS");

				// The asset link is tried first; only when it yields no row is the CI relationship
				// fetched, and the first row found is used.
				MboSetRemote rLinkSet = incidentMbo.getMboSet("RECONLINK");
				if( null != rLinkSet ) 
				{
					rLinkSet.reset();
					MboRemote rLink = rLinkSet.fetchNext();

					if( null  == rLink ) //No asset link found, try the CI link
					{
						rLinkSet = incidentMbo.getMboSet("RECONLINKCI");
						if( null != rLinkSet ) 
						{
							rLinkSet.reset();
							rLink = rLinkSet.fetchNext();
						}
					}				
					if ( null != rLink ) 
					{
						// The first network device of the link supplies the address; if there is
						// none the address stays empty.
						MboSetRemote rLinkNtNetworkDeviceSet = rLink.getMboSet("RECONLINK_NETDEVICE");
						if( null != rLinkNtNetworkDeviceSet) 
						{
							rLinkNtNetworkDeviceSet.reset();
							MboRemote rLinkNtNetworkDevice = rLinkNtNetworkDeviceSet.fetchNext();
							if ( null != rLinkNtNetworkDevice )
							{
								associatedSrID = rLinkNtNetworkDevice.getString("networkaddress");
							}
						}			
					}
				}
			}
			//determine the trc host and port
			
			if ((null == associatedSrID) || ("".equals(associatedSrID)))					
			{
				// With no address the URL still opens, with host "unknown" and the default port
				// "888".
				trcHost = "unknown";
				trcPort = "888";
			}
			else
			{
				int atIndx = associatedSrID.indexOf(':');
				if (atIndx != -1) 
				{
					trcHost = associatedSrID.substring(0,atIndx);
					trcPort = associatedSrID.substring(atIndx+1);
				}
				else 
				{
					trcHost = associatedSrID;
					trcPort = "888";
				}
			}
			// The ticket class is translated to its internal value only when host and port are
			// both non-blank; for ":9000" the host is "", so ticketType keeps the stored class
			// value.
			if (trcHost != null && !"".equals(trcHost.trim()) && trcPort != null && !"".equals(trcPort.trim()))
			{
				mxServer = MXServer.getMXServer();
				//now find the internal value for the given synonym
				affectedGroupId = mxServer.getMaximoDD().getTranslator().toInternalString("TKCLASS",affectedGroupId);
			}
			// The parameters are concatenated into the query string as they are, with the context
			// root as prefix.
			String url = this.clientSession.getContextPath() //Retrieve the context root
			+ "/webclient/jws/trc.jsp?TRCHost=" + trcHost + "&TRCPort=" + trcPort + "&ticketID=" + ticketuid + "&ticketType=" + affectedGroupId;
			AppInstance pp = webClientSession.getCurrentApp();
			pp.openURL(url, true);
		}			 
		catch ( Exception exp ) 
		{
			exp.printStackTrace();
			// Every failure, including MXException, reaches the caller as a RemoteException
			// carrying only the message.
			throw new RemoteException(exp.getMessage());
		}		
		return 1;
	}
	
	public int pmClearClassification() throws RemoteException, MXException {
	    MboRemote ticket = getMbo();
	    // Clearing both the classification structure and its id keeps the two fields consistent;
	    // the data change event then redraws the controls.
	    ticket.setValueNull("classstructureid", 18L); 
	    ticket.setValueNull("classificationid", 18L); 
	    fireDataChangedEvent();
	    return 1;
    }
	
	
     @Override
     public int SAVE() throws MXException, RemoteException
	    {
	        // The superclass save runs first, so self-service solution access is applied to the
	        // record after it is stored, and then the screen is refreshed.
	        super.SAVE();
	        TicketRemote ticketRemote = (TicketRemote)getMbo();
	        ticketRemote.allowSelfServiceSolutionAccess();
	        fireDataChangedEvent();
		    return 1;
	    }
	
	// Builds the extended tooltip content for the person fields of the ticket
    public JSONObject getExtendedToolTip(JSONObject definition)
    {
    	// These tooltip options are set even when the lookup below fails and no content is added.
    	definition.put("store", true);
    	definition.put("closeX", false);
        BoundComponentInstance currentControl = (BoundComponentInstance)clientSession.getCurrentEvent().getSourceComponentInstance();
        String dataatt = currentControl.getProperty("dataattribute");
        MboSetRemote mbos = null;
        try {
        	MboRemote mbo = currentControl.getDataBean().getMbo();
        	// The control's bound attribute selects which person record describes the field; for
        	// any other attribute the tooltip describes the ticket itself.
        	if (dataatt.equals("reportedbyid")) {
        		mbo = mbo.getMboSet("person").getMbo(0);
        	}
        	else if (dataatt.equals("affectedpersonid")) {
        		mbo = mbo.getMboSet("affectedperson").getMbo(0);
        	}
        	else if (dataatt.equals("owner")) {
        		mbo = mbo.getMboSet("OWNERPERSON").getMbo(0);
        	}
        	else if (dataatt.equals("createdby")) {
        		// createdby holds a user id with no relationship here, so a separate person set is
        		// opened and filtered with a bound personid parameter.
        		mbos = MXServer.getMXServer().getMboSet("person", mbo.getUserInfo());
        		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "personid=:1");
        		sqf.setObject(1, "PERSON", "PERSONID", mbo.getString("createdby"));
        		mbos.setWhere(sqf.format());
        		mbos.reset();
        		mbo = mbos.getMbo(0);
        	}
        	definition.put("content", ToolTipGenerator.getToolTip(clientSession, mbo, dataatt));
        } catch (RemoteException e) {
        } catch (MXException e) {
        } finally {
        	// Only the separately opened person set is closed here; the relationship sets belong
        	// to the ticket record.
        	if (mbos != null) {
        		try {
        			mbos.close();
        		} catch (RemoteException e) {
        		} catch (MXException e) {
        		}
        	}
        }
        clientSession.getControlInstance(clientSession.getCurrentEvent().getTargetId());
        return definition;
    }

	
}

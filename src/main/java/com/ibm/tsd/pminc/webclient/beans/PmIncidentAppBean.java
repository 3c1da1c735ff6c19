/*
 * Web client bean behind the incident application that handles its buttons and menu actions:
 * creating solutions and process requests, opening the catalog, CI topology and log views, showing
 * meter reading, downtime and response plan dialogs, and opening a remote tool page by URL.
 * INSERT, saveSimpleIncident and cancelSimpleIncident form one flow. INSERT opens a creation
 * dialog over a new row and records the record shown before it in oldMbo and oldMboModified. The
 * dialog's save or cancel handler then finishes or undoes the new row. SAVE is overridden, and
 * startWorkFlow and saveSimpleIncident go through it. afterSetValue keeps the two classification
 * fields consistent through checkSyncAndRefreshClassification.
 */
package com.ibm.tsd.pminc.webclient.beans;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.app.ticket.PmtcoFldTkBBoardMsg;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pminc.app.PmIncident;
import com.ibm.tsd.pminc.app.PmIncidentRemote;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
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

public class PmIncidentAppBean extends PlusPTicketAppBean 
{
  	/**
  	 * Record that was current when INSERT opened the simple creation dialog, or null if there was
  	 * none; cancelSimpleIncident makes it current again after the temporary row is deleted.
  	 */
  	private MboRemote oldMbo = null;
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
 
	private static final Class CLASS = PmIncidentAppBean.class;
	
	/**
	 * Pending-change flag of oldMbo as read by toBeSaved in INSERT; cancelSimpleIncident writes it
	 * back, so deleting and saving the temporary row leaves the earlier record's change state as
	 * it was.
	 */
	boolean oldMboModified = false;
	/**
	 * Session passed to setupBean; RDLAUNCH opens its URL through this session's current app, so
	 * setupBean must have run first.
	 */
	private WebClientSession webClientSession;
    public PmIncidentAppBean()
    {
    }
    
    @Override
    public int CREATESOL() throws MXException, RemoteException
    {
        // The event is read before any save so the success message goes to the event that
        // triggered the action.
        WebClientEvent event = sessionContext.getCurrentEvent();
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
        try {
        	comLogger.debugNote(PmIncidentAppBean.class, "CREATESOL", "am in pmincidentappbean createsol method" );
        	comLogger.debugNote(PmIncidentAppBean.class, "CREATESOL", appBean.getClass().getName() );
            // The incident is saved first so createSolution works from stored values, and saved
            // again afterwards so the link to the new solution is stored too.
            appBean.save();
            MboRemote solutionRemote = ((PmIncidentRemote)appBean.getMbo()).createSolution();
            String[] parms = new String[1];
            // The new solution's "solution" value is the single parameter of the SolutionCreated
            // message.
            parms[0] = solutionRemote.getString("solution");
            appBean.save();
            Utility.showMessageBox(event, "ticket", "SolutionCreated", parms);
            sessionContext.queueRefreshEvent();
        }
        catch(MXException mxe) {
            // Framework errors are shown to the user instead of propagating, and 1 is returned in
            // both cases.
            Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
        }
        return 1;
    }
    
    /**
     * Saves the current incident, asks PmUtility to create a process request from this bean's
     * record under the system user, and shows the returned ticket id; errors propagate to the
     * caller, as no catch is present.
     */
    public int PMINCCRWF() throws MXException, RemoteException {

        WebClientEvent event = sessionContext.getCurrentEvent();
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote mbo = this.getMbo();
		
		MXServer mxserver = MXServer.getMXServer();
	    UserInfo userinfo = mxserver.getSystemUserInfo();						    

        appBean.save();
        PmUtility util = new PmUtility();
        String comreqticketid =  util.createProcessRequest(mbo, mxserver, userinfo);
        String[] msgparams = new String[1];
        msgparams[0] = comreqticketid;
        Utility.showMessageBox(event, "ticket", "CreateProcessRequestSuccess", msgparams);//a notification msg displays the ticketid.
                        	
    	return 1;
    }
    
    public int PMSCINCWF() throws MXException, RemoteException {

    	// Reads the current record's object name and ticketuid, then sends a gotoapp event for the
    	// pmscoffcat application carrying them as its additional event.
    	comLogger.debugExit(CLASS, "PMSCINCWF", "Entering create catalog request");
    	
    	//close any dialog that might be opened.
		WebClientEvent dialogCloseEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext);
		// The close event is sent before navigation so no dialog stays open over the page being
		// left.
		Utility.sendEvent(dialogCloseEvent);
    	
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
    	String mboName = appBean.getMbo().getName();
    	long uid = appBean.getMbo().getLong("ticketuid");
        comLogger.debugExit(CLASS, "PMSCINCWF", "Exiting create catalog request");
        
        // pass the mboName and the uid to the target/destination page
        //go to the pmscoffcat app and set additional event to incident mbo name and the value to the uid
		WebClientEvent e = new WebClientEvent("gotoapp", this.app.getId(), "pmscoffcat", this.clientSession);
		// The value has the form name/uid, e.g. an object named INCIDENT with ticketuid 1042 gives
		// "INCIDENT/1042", which the target application reads.
		e.addParameter("additionalevent", mboName + "/" + uid);
		// The gotoapp event is wrapped in an execevent addressed to the current application, and
		// the read-only return marker is put into the app before sending.
		WebClientEvent se = new WebClientEvent("execevent", clientSession.getCurrentAppId(), e, clientSession);
		this.app.put("returninputR/O", "true");
		WebClientRuntime.sendEvent(se);
        return 1;
    }
    
	protected void startWorkFlow(String workFlowName) throws MXException, RemoteException
	{
		// Auto-initiation is blocked only around SAVE, so saving cannot start a workflow by
		// itself; the named process is then started explicitly on the saved record and
		// getWorkflowDirections handles the director's next step.
		comLogger.debugNote(CLASS, "startWorkFlow", "Starting the WF");
		WorkflowDirector director = clientSession.getWorkflowDirector();
		director.preventAutoInit();
		SAVE();
		director.allowAutoInit();
		director.setProcessName(workFlowName);
		director.startInput(clientSession.getCurrentApp().getId(), this.getMbo(), DirectorInput.workflow);
		getWorkflowDirections(director);
		comLogger.debugNote(CLASS, "startWorkFlow", "Stopping the WF");

	}
    /**
     * Runs the canEnterMeterReadings check before the dialog, so if the check throws the dialog
     * never opens; siteid is set from the ticket's assetsiteid for use by the meter reading
     * dialog.
     */
    public int ticketmeterread() throws MXException, RemoteException {
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());		
		PmIncidentRemote pmIncidentRemote = (PmIncidentRemote)appBean.getMbo();
		pmIncidentRemote.canEnterMeterReadings();	
		setValue("siteid", pmIncidentRemote.getString("assetsiteid"));
		RequestHandler.showDialog(sessionContext, "tsdmeterread");
    	return 1;
    }
   
    /**
     * Same pattern as ticketmeterread: canReportDowntime runs first, and the tsdrepdown dialog
     * opens only if it returns without throwing.
     */
    public int ticketrepdown() throws MXException, RemoteException {
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());		
		PmIncidentRemote pmIncidentRemote = (PmIncidentRemote)appBean.getMbo();	
		pmIncidentRemote.canReportDowntime();
		RequestHandler.showDialog(sessionContext, "tsdrepdown");
        return 1;
    }
    
    /**
     * Returns false when the PMCHGEMAXVARS relation of the chosen record has a first row, and
     * throws the CTGRD00034E application error when the relation is null or empty.
     */
    private boolean changeNotInstalled() throws MXException, RemoteException { 
        
        MboRemote chgRemote = null;
        // The first row of the results bean is checked, or the current record when the list is empty.
        chgRemote = app.getResultsBean().getMbo(0);//get from the results bean
        if (chgRemote == null)
            chgRemote = getMbo();
        MboSetRemote maxVarSet = chgRemote.getMboSet("PMCHGEMAXVARS");
        if( (maxVarSet == null) || (maxVarSet.getMbo(0) == null)) {
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00034E_ChgPmpInstall);
        }
        return false;
    }

    /**
     * The TSDBISIMPCI dialog loads only when changeNotInstalled returns without throwing; its
     * error reaches the user instead.
     */
    public int checkpmp() throws MXException, RemoteException {
		if(this.changeNotInstalled()){
			return 1;
		}	
		clientSession.loadDialog("TSDBISIMPCI");
		return 1;
    }   
    
    /**
     * Same check as changeNotInstalled against PMSERVICECATLOGMAXVARS, throwing CTGRD00035E, but
     * it reads only the first row of the results bean with no fallback to the current record.
     */
    private boolean servcalogNotInstalled() throws MXException, RemoteException { 
        
        MboRemote chgRemote = null;
        chgRemote = app.getResultsBean().getMbo(0);//get from the results bean
        MboSetRemote maxVarSet = chgRemote.getMboSet("PMSERVICECATLOGMAXVARS");
        if( (maxVarSet == null) || (maxVarSet.getMbo(0) == null)) {
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00035E_SCPmpInstall);
        }
        return false;
    }
    
    @Override
    public void setupBean(WebClientSession wcs) {
		super.setupBean(wcs);
		this.webClientSession = wcs;
	}
	
    /**
     * @return int : 1 automatically refresh the display
     * @throws RemoteException
     * @throws MXException
     */
    public int VIEWRPH() throws MXException, RemoteException {
  	
  	    // Any exception from opening the pluspshowrphist dialog is printed and rethrown as a
  	    // RemoteException carrying only its message.
  	    comLogger.debugNote(CLASS, "VIEWRPH", "Entering method view response plan history");
    	    
        try {
    	   RequestHandler.showDialog(this.sessionContext, "pluspshowrphist");
   	   }
       catch(Exception ex) {
   		   ex.printStackTrace();
   		   throw new RemoteException(ex.getMessage());
   	    }
        comLogger.debugNote(CLASS, "VIEWRPH", "Leaving method view response plan history");
    	return 1;
   }
    /**
     * Alias event for RDLAUNCH that returns its result unchanged.
     */
    public int jsplaunch() throws MXException, RemoteException {
    	
    	return RDLAUNCH();
    }
    
    /**
     * Saves the current record, looks up a network address for it, and opens trc.jsp in a new
     * window with host, port, ticket uid and ticket class as query parameters; any exception is
     * printed and rethrown as a RemoteException.
     */
    public int RDLAUNCH() throws  MXException, RemoteException {
    	try {
    		String networkAddress = "";
    		String ticketID = "";
        	String ticketType = "";
    		String host = "";
        	String port = "";
        
        	// With no app bean nothing is saved or opened and 1 is returned.
        	DataBean appBean =  this.clientSession.getCurrentApp().getAppBean();
        	if(appBean == null)
        		return 1;
        	MboSetRemote ticketSet = appBean.getMboSet();
        
        	MboRemote ticketRow = appBean.getMbo();
        	this.save();
        
        	if(ticketRow != null) {
        		ticketID = ticketRow.getString("TICKETUID");
        		ticketType = ticketRow.getString("CLASS");
        		MboSetRemote maset = null;
        		MboRemote currentRow = null;
        		// The first RECONLINK row is used; only when that relation has no row is
        		// RECONLINKCI tried, and the address comes from the first RECONLINK_NETDEVICE row
        		// of whichever link row was found.
        		MboSetRemote reconLinkSet = ticketRow.getMboSet("RECONLINK");
        		if(reconLinkSet != null) {
        			reconLinkSet.reset();
        			MboRemote reconLinkRow = reconLinkSet.fetchNext();
        			if(reconLinkRow == null) {
        				reconLinkSet = ticketRow.getMboSet("RECONLINKCI");
        				if(reconLinkSet != null) {
        					reconLinkSet.reset();
        					reconLinkRow = reconLinkSet.fetchNext();
        				}
        			}
            		if(reconLinkRow != null) {
            			MboSetRemote reconLinkNetDeviceSet = reconLinkRow.getMboSet("RECONLINK_NETDEVICE");
            			if(reconLinkNetDeviceSet != null) {
            		    	reconLinkNetDeviceSet.reset();
                			MboRemote reconLinkNetDeviceRow = reconLinkNetDeviceSet.fetchNext();
                			if(reconLinkNetDeviceRow != null) {
                				networkAddress = reconLinkNetDeviceRow.getString("networkaddress");
                			}
            			}
            		}
                }

        	}
        	// Splits at the first colon: "hostA:5993" gives host hostA and port 5993, "hostA"
        	// gives port 888, and a missing or empty address gives host "unknown" with port 888.
        	if(networkAddress != null && !"".equals(networkAddress))   {
        		int index = networkAddress.indexOf(":");
        		if(index != -1) {
        			host = networkAddress.substring(0, index);
        			port = networkAddress.substring(index + 1);
        		}
    			else {
        			host = networkAddress;
        			port = "888";
        		}
        	}
        	else {
        		host = "unknown";
        		port = "888";
        	}
        
        	if( host != null && !"".equals(host.trim()) && port != null && !"".equals(port.trim())) {
        		// The class is turned into its internal TKCLASS value only when host and port are
        		// both non-blank; a value like ":5993" leaves the host empty, so the class is sent
        		// as read.
        		ticketType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TKCLASS", ticketType);
        	}
        	String cmd = this.clientSession.getContextPath() + "/webclient/jws/trc.jsp?TRCHost=" + host  + "&TRCPort=" + port + "&ticketID=" + ticketID + "&ticketType=" + ticketType;
        	AppInstance app = webClientSession.getCurrentApp();
        	// Uses the session saved by setupBean, and openURL is called with true.
        	app.openURL(cmd, true);
    	}
        catch(Exception e) {
        	e.printStackTrace();
        	throw new RemoteException(e.getMessage());
        }
    	return 1;
    	}
    	
    /**
     * Clears classstructureid and classificationid on the current record, passing the same
     * modifier 18L to both, then fires a data changed event so the screen shows the cleared
     * fields.
     */
    public int pmClearClassification() throws RemoteException, MXException{
    	MboRemote ticket = this.getMbo();
        ticket.setValueNull("classstructureid", 18L);
        ticket.setValueNull("classificationid", 18L);
        fireDataChangedEvent();
    	return 1;
    }   
    
    public int PMINCSHWTOPO() throws MXException, RemoteException{
    	// Opens the CI application on the cci_citopology tab for the first VIEWACTCI row; returns
    	// 1 without navigating when there is no current record or that set is empty.
    	long uniqueid = -1;
    	String linkedAppId = "CI";
    	String linkedAppTabId = "cci_citopology";
    	MboRemote mbo = getMbo();
    	if(mbo == null)
    		return 1;
    	MboSetRemote ciMbos = mbo.getMboSet("VIEWACTCI");
    	if(ciMbos.isEmpty())
        {
    		return 1;
        }
   	    MboRemote ciMbo = ciMbos.getMbo(0);
   	    uniqueid = ciMbo.getUniqueIDValue();
   	    
    	// This bean is registered as the app link bean and the read-only return flag is set before
    	// leaving, so the CI application can return here.
    	clientSession.getCurrentApp().setAppLinkBean(this);
        clientSession.getCurrentApp().put("returninputR/O", "true");
        
    	// With unique id 77 the URL ends
    	// "?event=gotoapp&value=CI&uniqueid=77&changetab=cci_citopology"; the uniqueid part is
    	// left out when the id is -1 or lower.
    	StringBuffer newUrl = new StringBuffer(clientSession.getMaximoRequestURI());

        newUrl.append("?event=gotoapp&value=");
        newUrl.append(linkedAppId);

        if (uniqueid > -1)
        {
            newUrl.append("&uniqueid="); //$NON-NLS-1$ //$NON-NLS-2$
            newUrl.append(uniqueid);
        }

        newUrl.append("&changetab="); //$NON-NLS-1$
        newUrl.append(linkedAppTabId);
        clientSession.gotoApplink(newUrl.toString());

        return 1;
    	
    	
    }
    
    /**
     * Opens the simple incident creation dialog unless the property
     * pminc.incident.usecreatedialog is set to a value other than 1 or the
     * application is launched from a URL; otherwise runs the super class INSERT.
     */
    @Override
    public int INSERT() throws MXException, RemoteException {

    	String METHOD = "INSERT";
		
		 comLogger.debugEntry(CLASS, "INSERT", "");
		 
		 String flag = MXServer.getMXServer().getConfig().getProperty("pminc.incident.usecreatedialog");
		 // A missing, empty or "1" property selects the dialog; any other value, such as "0",
		 // sends INSERT to the parent class.
		 boolean useDialogToCreate = (flag == null || flag.length() == 0 || flag.equals("1"));
		 comLogger.debugNote(CLASS, METHOD, "useDialogToCreate=" + useDialogToCreate);
		
		 WebClientEvent event = clientSession.getCurrentEvent();
		 // An additional event on the current event marks a launch from a URL, which also skips
		 // the dialog.
		 boolean launchingFromURL= true;
		 if (event.getAdditionalEvent() == null){
			 launchingFromURL = false;
		 }
		
		 if (useDialogToCreate && !launchingFromURL ){
	
			oldMbo = this.app.getDataBean().getMbo();
			// When nothing is current but the set has rows, the results bean is cleared and
			// reloaded so the list shows the stored rows.
			if(oldMbo == null && this.mboSetRemote.count() > 0) {	
				this.app.getResultsBean().clearBean();
				this.app.getResultsBean().reloadTable();
				this.app.getResultsBean().refreshTable();
			}
			 if(oldMbo != null){
				oldMboModified = oldMbo.toBeSaved();
			 }
		
			 // When this bean backs a table, the dialog path only logs an error and creates no
			 // row.
			 if(!hasTableData)
			 {
				 // The dialog and the new row are only created if the save prompt for pending
				 // changes allows it to continue.
				 if (saveYesNoInteractionCheck()) {
					 // Launch a new incident dialog
					 clientSession.loadDialog("CRINSEX_create_simple_incident");
					 
					 //Set any value from application level to dialog
					 setAppDefaults();
					 // The row inserted here is the temporary record that saveSimpleIncident keeps
					 // or cancelSimpleIncident deletes.
					 this.insert();
					 resetRemote = false;//Do not use REFWHERE anymore.
				 }
			}
		    else {
				comLogger.errorNote(CLASS, METHOD,"App bean is being used in this table , Expected addRow() to be called ");
			 }
			 comLogger.debugExit(CLASS, METHOD, "");		
			 return 1;
		 }
		 else {
		     int result = super.INSERT();
		     comLogger.debugExit(CLASS, METHOD, "result="+result);
		     return result;
		 }
	}

    /**
     * cancelSimpleIncident : 
     * 	This function executes when user clicks cancel button on CRINSEX_create_simple_incident dialogue.
     *  It deletes the temp record.
     * 
     */
   public int cancelSimpleIncident() throws MXException, RemoteException {

    	// Undoes INSERT's dialog path: closes the dialog without a refresh, deletes and saves away
    	// the temporary row, then makes oldMbo current again with its earlier pending-change flag.
    	comLogger.debugNote(CLASS, "cancelSimpleIncident", "Entering in method cancelSimpleIncident()");
    	
    	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), "NOREFRESH", this.clientSession));
    	
    	 this.getMbo().delete();//deletes a temp record
    	
        // The save stores the deletion, so the temporary row does not stay in the set.
        this.app.getDataBean().save();
    	   	
    	if (this.oldMbo != null)
    	{
    		this.setCurrentRecordData(this.oldMbo);
            this.oldMbo.setModified(oldMboModified);
    	}
    	
    	comLogger.debugNote(CLASS, "cancelSimpleIncident", "Exiting from method cancelSimpleIncident()");
    	return 1;
    }
    


    /**
     * saveSimpleIncident : 
     * This function executes when save button clicks on CRINSEX_create_simple_incident dialog
     * 
     * 1. Sets default values as per requirments
     * 2. Saves the temp record
     * 3. Refreshes internal result bean 
     * 4. Go to the insert tab of Incident app.
     * 5. Selects newly created record.
     * 6. Closes dialog 
     * 
     */
    public int saveSimpleIncident() throws MXException, RemoteException {
    	
    	comLogger.debugNote(CLASS, "saveSimpleIncident", "Entering in method saveSimpleIncident()");

        // Finishes INSERT's dialog path: fills defaults, saves through the overridden SAVE,
        // refreshes the results list, moves to the insert tab, selects the saved record and closes
        // the dialog.
        MboRemote newIncidentMbo = this.getMbo();
        
        //As per requirements set default value to some attributes if user does not enter these values
        if(newIncidentMbo.isNull("AFFECTEDPERSONID"))//as per reqs."Affected By Reported By if Affected By is not entered"
        {
        	newIncidentMbo.setValue("AFFECTEDPERSONID", newIncidentMbo.getString("REPORTEDBYID"));
        }
        //If template ID is set, copy it to template id
        String templateIdEx = this.app.getDataBean().getString("TEMPLATEIDEX");
        if(templateIdEx != null && templateIdEx.trim().length() > 0){
        	newIncidentMbo.setValue("templateid", templateIdEx);
        }
        String desc = this.app.getDataBean().getString("description");
        if(desc != null && !desc.isEmpty()){
        	newIncidentMbo.setValue("description", desc);
        }
        String longDesc = this.app.getDataBean().getString("description_longdescription");
        if(longDesc != null && !longDesc.isEmpty()){
        	newIncidentMbo.setValue("description_longdescription", longDesc);
        }
        String reportPriority = this.app.getDataBean().getString("reportedpriority");
        if(reportPriority != null && !reportPriority.isEmpty()){
        	newIncidentMbo.setValue("reportedpriority", reportPriority);
        }
        
        String targetTab  = "insert";
        // Goes through the overridden SAVE, so self-service solution access is allowed on the new
        // ticket too.
        this.SAVE();
        
    	// flush the incident's SingleRecordList table so when users return back to the SingleRecord List tab, it will go back to the new incident.
    	this.app.getResultsBean().reloadTable(); 
		// The results list is reloaded after the save so it contains the new incident.
		this.app.getResultsBean().refreshTable();
        
	    // go to target/destination page
	    this.gotoTab(this.clientSession, targetTab);

        // The uid comes from the same Mbo that SAVE just committed, so it is the key of the new
        // record; the value is read with getLong.
        long uid = newIncidentMbo.getLong("ticketuid");
        //Select newly created record
		this.getMboForUniqueId(uid);
		//Copy all the values to dialogue and data source
		this.setCurrentRecordData(newIncidentMbo);
		
        // The dialog is closed last, after the new record has been selected and its data copied.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), "NOREFRESH", this.clientSession));
        
    	comLogger.debugNote(CLASS, "saveSimpleIncident", "exiting from method saveSimpleIncident()");
    	return 1;
    }
    
    @Override
    public int SAVE() throws MXException, RemoteException {
    	super.SAVE();
        TicketRemote tick=(TicketRemote) this.getMbo();
        tick.allowSelfServiceSolutionAccess();
         fireDataChangedEvent();
    	return 1;
    }
    
    public int VIEWAUTOLOGS() throws MXException, RemoteException {
    	// The tab change to "log" is queued rather than sent, so it runs after the current event
    	// finishes.
    	WebClientEvent event = new WebClientEvent("changetab", clientSession.getCurrentAppId() , "log", clientSession);
		clientSession.queueEvent(event);
		return 1;

    }
    
	@Override
	protected void afterSetValue(String attribute) throws RemoteException, MXException {
		String METHOD="afterSetValue";
		// Refreshes extra beans after a field change and then calls the parent; only the
		// attributes below change anything.
		comLogger.debugEntry(CLASS, "afterSetValue", "attribute=" + attribute);
		if(attribute != null) {
        	// Both tried-solution tables are refreshed, each only if the app has a bean with that
        	// id.
        	if(attribute.equalsIgnoreCase("pmcosolstatus")) {
        	    DataBean triedTable =this.app.getDataBean("tsd_triedSolution_table");
            	if(triedTable != null)
            		this.app.getDataBean("tsd_triedSolution_table").refreshTable();  
        	    DataBean lite_triedTable =this.app.getDataBean("lite_tsd_triedSolution_table");
            	if(lite_triedTable != null)
            		this.app.getDataBean("lite_tsd_triedSolution_table").refreshTable();  

              }
        	// The class description and classificationid changes sync and refresh notices, while a
        	// hierarchy path change syncs only; the changed and updated attributes are swapped
        	// between the first and third case.
        	if(attribute.equalsIgnoreCase("CLASSSTRUCTURE.description_class")) {  
	        	checkSyncAndRefreshClassification(getMbo(), "classstructureid", "classificationid", true, true);
        	}else if(attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH")) {
	        	checkSyncAndRefreshClassification(getMbo(), "classstructureid", "classificationid", true, false);
        	}else if(attribute.equalsIgnoreCase("classificationid")) {  
	        	checkSyncAndRefreshClassification(getMbo(), "classificationid", "classstructureid", true, true);
        	}
        }
		super.afterSetValue(attribute);
		comLogger.debugExit(CLASS, "afterSetValue");
	}
	
	/**
	 * Acts only when the two attributes are classstructureid and classificationid in either order
	 * and the record is a PmIncident; otherwise it just logs.
	 */
	public void checkSyncAndRefreshClassification(MboRemote incidentMbo, String changedAttribute, String updateAttribute, boolean toSync, boolean toRefresh) throws RemoteException, MXException{
		String METHOD = "checkSyncAndRefreshClassification";
		comLogger.debugEntry(CLASS, "checkSyncAndRefreshClassification", "changedAttribute=" + changedAttribute + 
						"; updateAttribute=" + updateAttribute + "; toSync=" + toSync + "; toRefresh=" + toRefresh);
		
		if(("classstructureid".equalsIgnoreCase(changedAttribute) || "classstructureid".equalsIgnoreCase(updateAttribute))
    			&& ("classificationid".equalsIgnoreCase(changedAttribute) || "classificationid".equalsIgnoreCase(updateAttribute))){
			if(incidentMbo != null && incidentMbo instanceof PmIncident){
				boolean isChangedAttributeNull = incidentMbo.isNull(changedAttribute);
				boolean isUpdateAttributeNull = incidentMbo.isNull(updateAttribute);
				comLogger.debugNote(CLASS, "checkSyncAndRefreshClassification", "isChangedAttributeNull=" + isChangedAttributeNull + " isUpdateAttributeNull=" + isUpdateAttributeNull);
				// Only a value the user cleared in this session counts, meaning null and modified:
				// e.g. clearing classificationid with toSync true also nulls classstructureid
				// (modifier 11L) if set, and toRefresh reloads the service notices list.
				if(isChangedAttributeNull){
					if(incidentMbo.isModified(changedAttribute)){
						if(toSync){
							if(!isUpdateAttributeNull){
								incidentMbo.setValueNull(updateAttribute, 11L);
							}
						}
						if(toRefresh){
							comLogger.debugNote(CLASS, "checkSyncAndRefreshClassification", "call refreshServiceNoticesList() when classificationid or classstructureid value are cleared");
					    	PmtcoFldTkBBoardMsg.refreshServiceNoticesList(null, incidentMbo, true);
						}
					}
				}
			}
		}else{
			comLogger.debugNote(CLASS, "checkSyncAndRefreshClassification", "method only handle attributes: classstructureid and classificationid.");
		}
		comLogger.debugExit(CLASS, "checkSyncAndRefreshClassification");
	}
	
    	/**
	 * Builds the extended tooltip content for the field that raised the event,
	 * using the related person record for person fields.
	 * 
	 * @return JSONObject with the tooltip definition
	 */
	public JSONObject getExtendedToolTip(JSONObject definition) {
		// The tooltip is set to be kept and shown without a close button.
		definition.put("store", true);
		definition.put("closeX", false);
		// the Source Component is the control that generated the event
		BoundComponentInstance boundComponent = (BoundComponentInstance) this.clientSession.getCurrentEvent().getSourceComponentInstance();
		// The bound control's dataattribute picks the record: reportedbyid, affectedpersonid and
		// owner use the first row of their related person set, and any other attribute uses the
		// bound bean's current record.
		String attribute = boundComponent.getProperty("dataattribute");

		try {
			MboRemote	mbo = boundComponent.getDataBean().getMbo();
			//try and get the correct mbo
			if (attribute.equals("reportedbyid")){
				mbo = mbo.getMboSet("person").getMbo(0);
			}
			else if (attribute.equals("affectedpersonid")){
				mbo = mbo.getMboSet("affectedperson").getMbo(0);
			}
			else if (attribute.equals("owner")){
				mbo = mbo.getMboSet("OWNERPERSON").getMbo(0);
			}
			
			// If a remote or framework error occurs, it is caught and the definition is returned
			// without content.
			definition.put("content", ToolTipGenerator.getToolTip(this.clientSession, mbo, attribute)); 
			}catch (RemoteException e) {
				
			} catch (MXException e) {
				
			}
		

        this.clientSession.getControlInstance(this.clientSession.getCurrentEvent().getTargetId());        
		
		return definition;
}
  }

package com.ibm.tsd.pmsrv.webclient.beans;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.ism.pmsc.webclient.beans.offering.PmScOfferingDialogHelper;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.app.ticket.PmtcoFldTkBBoardMsg;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsrv.app.PmSrvReq;
import com.ibm.tsd.pmsrv.app.PmSrvReqRemote;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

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

public class PmSrvReqAppBean extends PlusPTicketAppBean 
{
   TsdLogHelper comLogger      = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
  private final static Class CLASS = PmSrvReqAppBean.class;
	boolean oldMboModified = false;
	/**
	 * Constructor
	 */
  public PmSrvReqAppBean() 
  {    
  }
  private WebClientSession webClientSession;
  /**
   * Show offering dialog.
   */
	public int OFDIALOG() throws RemoteException, MXException {
		return PmScOfferingDialogHelper.showOfferingDialog(clientSession, getMbo());		
	}
  /**
   * method for creating common request workflow when Process Request label
   * is selected.
   * @return int
   * @throws MXException, RemoteException
   */
  public int  PMSRCRWF() throws MXException, RemoteException
  {
    comLogger.debugEntry(CLASS, "PMSRCRWF", "Entering createCommonReqWF PMSRCRWF");
    WebClientEvent  event     = sessionContext.getCurrentEvent();
    DataBean appBean    = Utility.getDataSource(sessionContext,app.getAppHandler());
    MboRemote   mbo         = getMbo(); 
    String comreqticketid   = "";
    MXServer    mxserver    = MXServer.getMXServer();
    UserInfo    userinfo    = mxserver.getSystemUserInfo();
    appBean.save();
    PmUtility util          = new PmUtility();
    comreqticketid = util.createProcessRequest(mbo, mxserver, userinfo);  
    String[] params =
    {
      comreqticketid
    };
    Utility.showMessageBox(event,"ticket", "CreateProcessRequestSuccess", params);
    comLogger.debugExit(CLASS, " PMSRVCRWF", "Exiting createCommonReqWF PMSRCRWF");
    return 1;
  }
  /**
   * Method to create catalog request
   * @return - Integer
   */
  public int PMSCSRVWF() throws MXException, RemoteException
  {
    comLogger.debugExit(CLASS, "PMSCSRVWF", "Entering create catalog request");
  	//close the dialog
    Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(),
                                                   null, sessionContext));          
    DataBean appBean    = Utility.getDataSource(sessionContext,app.getAppHandler());
    String mboName = appBean.getMbo().getName();
    long mboId = appBean.getMbo().getLong("ticketuid");
    comLogger.debugExit(CLASS, "PMSCSRVWF", "Exiting create catalog request");
    //Gotoapp event
    WebClientEvent e = new WebClientEvent("gotoapp",app.getId(),"pmscoffcat",clientSession);
    e.addParameter("additionalevent",mboName+"/"+mboId); 
    WebClientEvent se = new WebClientEvent("execevent",clientSession.getCurrentAppId(), e, clientSession);
    app.put("returninputR/O", "true");
    WebClientRuntime.sendEvent(se);
    return 1;
  }
 /**
  * @param workFlowName String
	* @throws MXException, RemoteException
 	*/
  protected void startWorkFlow(String workFlowName)
        throws MXException, RemoteException
  {
    comLogger.debugNote(CLASS, "startWorkFlow", "Starting the WF");
    WorkflowDirector director = clientSession.getWorkflowDirector();
    // Auto-init is held off during SAVE so saving does not start a workflow by itself; only the
    // named process is started after it.
    director.preventAutoInit();
    SAVE();
    director.allowAutoInit();    
    director.setProcessName(workFlowName);
    director.startInput(clientSession.getCurrentApp().getId(), getMbo(),
                                                             DirectorInput.workflow);
    getWorkflowDirections(director);
    comLogger.debugNote(CLASS, "stoppingWorkFlow", "Stopping the WF");
  }

  /**
	 * Method to Take Meter Readings
	 * 
	 * @return -Integer
	 * @exception MXException RemoteException 
	 */
	public int ticketmeterread() throws MXException, RemoteException
	{
	    comLogger.debugNote(PmSrvReqAppBean.class,
	      "ticketmeterread",
	      "\n ** Calling PmSrvReqAppBean.TICKETMETERREAD()");
	
	    comLogger.debugNote(PmSrvReqAppBean.class,
	      "ticketmeterread",
	      "\n Calling PmSrvReqAppBean.TICKETMETERREAD()---- 1 ");
	
	    DataBean appBean = Utility.getDataSource(sessionContext,app.getAppHandler());
	
	    PmSrvReqRemote pmSrvReqRemote = (PmSrvReqRemote) appBean.getMbo();
	
	    comLogger.debugNote(PmSrvReqAppBean.class,
	      "ticketmeterread",
	      pmSrvReqRemote.getName());
	
	    //return if meter writings cannot be done
	    pmSrvReqRemote.canEnterMeterReadings();
	
	    comLogger.debugNote(PmSrvReqAppBean.class,
	      "ticketmeterread",
	      pmSrvReqRemote.getString("assetsiteid"));
	
	    //set assetsiteid to siteid as assetsiteid can be empty
	    setValue("siteid", pmSrvReqRemote.getString("assetsiteid"));
	
	    RequestHandler.showDialog(sessionContext, "tsdmeterread");
	
	    return 1;
	}
 
	/**
	 * Method to Report Down time
	 * 
	 * @return -Integer
	 * @exception MXException RemoteException 
	 */
	public int ticketrepdown() throws MXException, RemoteException
	{
	  comLogger.debugNote(PmSrvReqAppBean.class, "ticketrepdown", getString("ticketid"));
	
	  DataBean appBean = Utility.getDataSource(sessionContext,app.getAppHandler());
	  
	  comLogger.debugNote(PmSrvReqAppBean.class, "ticketrepdown", getString("assetnum"));
	  PmSrvReqRemote pmSrvReqRemote = (PmSrvReqRemote) appBean.getMbo();
	  comLogger.debugNote(PmSrvReqAppBean.class, "ticketrepdown", pmSrvReqRemote.getName());
	
	  // Throws when downtime cannot be reported, so the dialog is never shown in that case.
	  pmSrvReqRemote.canReportDowntime();
	
	  RequestHandler.showDialog(sessionContext, "tsdrepdown");
	  comLogger.debugNote(PmSrvReqAppBean.class, "ticketrepdown", "\n Calling PmSrvReqAppBean.ticketrepdown()---- 4 ");
	
	  return 1;
	}
	
	/**
	 * Method to check if the PMP change system is installed or not.
	 * Returns false when it is installed, otherwise throws.
	 */
	private boolean changeNotInstalled() throws MXException, RemoteException
	{
	  MboRemote chgRemote = null;
	  // Checks the first row of the results bean, or the current record when the list has no rows.
	  chgRemote = app.getResultsBean().getMbo(0);
	  if (chgRemote == null)
	  {
	    chgRemote = getMbo();
	  }
	
	  MboSetRemote maxVarSet = chgRemote.getMboSet("PMCHGEMAXVARS");
	
	  // Returns false when PMCHGEMAXVARS has a row and throws otherwise, so a true result never
	  // reaches the caller.
	  if (maxVarSet != null && maxVarSet.getMbo(0) != null)
	  {
	    return false;
	  }
	
	  throw new TSDApplicationException(TSDCommonMessage.CTGRD00034E_ChgPmpInstall);
	}
	
	/**
	 * Method to check if the PMP change system is installed.
	 * If installed then the bisimproc dialog should be shown, else a message should be shown 
	 * @return - Integer
	 * @throws MXException, RemoteException 
	 */
	public int checkpmp() throws MXException, RemoteException
	{
	    // Because the check throws rather than returning true, the message shows as an error and
	    // the dialog never loads.
	    if (changeNotInstalled())
	    {
	      return 1;
	    }
	    clientSession.loadDialog("TSDBISIMPCI");
	    return 1;
	}
	  
	/**
	 * Method to check if the servicecatlog system is installed or not.
	 * Returns false when it is installed, otherwise throws.
	 */
	private boolean servcalogNotInstalled() throws MXException, RemoteException
	{
	  MboRemote chgRemote = null;
	  chgRemote = app.getResultsBean().getMbo(0);
	
	  // Same check as changeNotInstalled, run against the service catalog variables.
	  MboSetRemote maxVarSet = chgRemote.getMboSet("PMSERVICECATLOGMAXVARS");
	
	  if (maxVarSet != null && maxVarSet.getMbo(0) != null)
	  {
	    return false;
	  }
	
	  throw new TSDApplicationException(TSDCommonMessage.CTGRD00035E_SCPmpInstall);
	}	  	
	/**
	 * @param wcs WebClientSession
	 * Keeps the session for later use.
	 */
  @Override
  public void setupBean(WebClientSession wcs) {
    super.setupBean(wcs);
     webClientSession = wcs;         
  }
  
  /**
   * To show View Response Plan History dialog
   * @return int
   * @throws MXException, RemoteException
   */
  public int VIEWRPH() throws MXException, RemoteException
  {
    comLogger.debugNote(CLASS, "VIEWRPH", "Entering method view response plan history");
    try {
      RequestHandler.showDialog(sessionContext,"pluspshowrphist");
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new RemoteException(ex.getMessage());
  }
    comLogger.debugNote(CLASS, "VIEWRPH", "Leaving method view response plan history");
    return 1;
  }
  
  /**
   * To show view offering estimated price dialog
   * @return int
   * @throws MXException, RemoteException
   */
  public int VIEWEOP() throws MXException, RemoteException
  {
    comLogger.debugNote(CLASS, "VIEWEOP", "Entering method view offering estimated price");
    try {
      RequestHandler.showDialog(sessionContext,"viewofferingprice");
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new RemoteException(ex.getMessage());
    }
    comLogger.debugNote(CLASS, "VIEWEOP", "Leaving method view offering estimated price");
    return 1;
  }

  public int jsplaunch() throws MXException, RemoteException 
  {
    return RDLAUNCH();
  }
  /**
   * Launches the TRC for Remote Desktop Connection using a JSP.
   * @return int
   * @throws MXException, RemoteException
   */
   public int RDLAUNCH() throws MXException, RemoteException
   {
     try {
       String networkAddress="";
       String ticketID = "";
       String ticketType = "";
       String host = "";
       String port = "";

       DataBean appBean = this.clientSession.getCurrentApp().getAppBean();
       if (appBean == null) return 1;
       MboSetRemote ticketSet = appBean.getMboSet();
       MboRemote ticketRow = appBean.getMbo();
       // Saves before the URL is built, so the ticket row read above is the one the launched page
       // sees.
       this.save();
       if (ticketRow != null) {
         ticketID = ticketRow.getString("TICKETUID"); 
         ticketType = ticketRow.getString("CLASS");
         
         // Get reconciliation links for this ticket.
         MboSetRemote reconLinkSet = ticketRow.getMboSet("RECONLINK");
         if (reconLinkSet != null) {
           reconLinkSet.reset();
           MboRemote reconLinkRow = reconLinkSet.fetchNext();
           if (reconLinkRow == null)
           {
             // Falls back to the RECONLINKCI relationship only when RECONLINK gives no row.
             reconLinkSet = ticketRow.getMboSet("RECONLINKCI");
             if (reconLinkSet != null) {
               reconLinkSet.reset();    
               reconLinkRow = reconLinkSet.fetchNext();
             }
           }
           if (reconLinkRow != null) {
           MboSetRemote reconLinkNetDeviceSet = reconLinkRow.getMboSet("RECONLINK_NETDEVICE");
             if (reconLinkNetDeviceSet != null) {
                reconLinkNetDeviceSet.reset();
               MboRemote reconLinkNetDeviceRow = reconLinkNetDeviceSet.fetchNext();
               if (reconLinkNetDeviceRow != null) {
                 networkAddress = reconLinkNetDeviceRow.getString("networkaddress");
               }
             }
           }
         }  
       }
       
       //check sanity of networkAddress information to be returned to TRC
       if (networkAddress == null || "".equals(networkAddress)) {
          // With no network address found, the launch URL still goes out, with host "unknown" and
          // port 888.
          host="unknown";
          port="888";
       } else {
        //if not null, then check port information
        int index = networkAddress.indexOf(":", 0);
        if (index != -1)
        {
          host = networkAddress.substring(0, index);
          port = networkAddress.substring(index+1);
        } else {//no port info, set default 888
          host=networkAddress;
            port="888";
        }
       }
       //if host and port are present, translate to internal values
       if (host != null && !"".equals(host.trim()) && port != null && !"".equals(port.trim())) {
         // Translates the ticket class only when both host and port are non-blank, so a trailing
         // colon leaves ticketType in its stored form.
         ticketType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TKCLASS", ticketType);
       }
       
       // Host, port and ticket values go into the query string without URL encoding.
       String cmd =  this.clientSession.getContextPath() +
       "/webclient/jws/trc.jsp?TRCHost="+host+"&TRCPort="+port+"&ticketID="+ticketID+"&ticketType="+ticketType ;
       
       AppInstance app = webClientSession.getCurrentApp();
       app.openURL(cmd, true);
       return 1;
     } catch (Exception e) {
      e.printStackTrace();
       throw new RemoteException(e.getMessage());
    }
   }
  
  /**
   * Clears the classification field of the ticket.
   */
  public int pmClearClassification() throws RemoteException, MXException
  {
    MboRemote ticket = this.getMbo();
    ticket.setValueNull("classstructureid", 18);
    ticket.setValueNull("classificationid", 18);

    // Update the data forms..
    this.fireDataChangedEvent();
    return 1;
  }
  
   /**
    * Method for INSERT menu.
    */
	@Override
	public int INSERT() throws MXException, RemoteException 
	{
	  String METHOD = "INSERT";
    comLogger.debugEntry(CLASS, METHOD, "");
    String flag = MXServer.getMXServer().getConfig().getProperty("pmsrv.servicerequest.usecreatedialog");
    // A missing, empty or "1" property turns the create dialog on; any other value falls back to
    // the standard insert.
    boolean useDialogToCreate = (flag == null || flag.length() == 0 || flag.equals("1")) ? true : false;
    comLogger.debugNote(CLASS, METHOD, "useDialogToCreate=" + useDialogToCreate);
    WebClientEvent event = this.clientSession.getCurrentEvent();
    boolean launchingFromURL=true;
    // An additional event on the current event marks a launch from a URL, which always uses the
    // standard insert even when the dialog is enabled.
    if (event.getAdditionalEvent()==null)   launchingFromURL=false;
    if (useDialogToCreate && !launchingFromURL) 
	  {
      oldMbo = (MboRemote) app.getDataBean().getMbo();
      //When there is some data in the list tab and
      //the user chooses to create SR, app.getDataBean().getMbo() returns null, 
      //so as a workaround, the results bean is cleared and reloaded
      if (oldMbo == null && mboSetRemote.count() > 0) {
		this.app.getResultsBean().clearBean();
		this.app.getResultsBean().reloadTable();
        this.app.getResultsBean().refreshTable();
      }

		 // Stores the old record's pending-save state so cancelSimpleSR can put it back after the
		 // discarded insert.
		 if (oldMbo != null) oldMboModified = oldMbo.toBeSaved();
		 if (!this.hasTableData)
	 	 {
	 	   if (this.saveYesNoInteractionCheck())
	 	   {
		       clientSession.loadDialog("CRSREX_create_simple_sr");
		       // set default values
		       this.setAppDefaults();
		       // call the application code
		       this.insert();
		       // clear so we do not fetch a new MBOSET, (as we have a new MBO)
	 	       resetRemote = false;
	 	    } 
	 	  }else {
          comLogger.errorNote(CLASS, METHOD, "App bean is being used in this table , Expected addRow() to be called ");
        }
	    comLogger.debugExit(CLASS, METHOD, "");
	    return 1;
    }
    else 
	  {
      int result = super.INSERT();
      comLogger.debugExit(CLASS, METHOD, "result=" + result);
      return result;
    }
  }
  
  /**
   * Method for CANCEL menu on dialog 'create a simple service request'.
   */
  public int cancelSimpleSR() throws MXException, RemoteException
  {
    comLogger.debugNote(CLASS, "cancelSimpleSR", "Entering in method cancelSimpleSR()");

    // Close the dialog and discard the new record
    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(),
        "NOREFRESH", this.clientSession));

    // Deletes the unsaved new record and saves, so nothing is left behind; the earlier record then
    // becomes current again with its modified flag as it was.
    getMbo().delete();
    app.getDataBean().save();
    if (oldMbo != null)
    {
      setCurrentRecordData(oldMbo);
      oldMbo.setModified(oldMboModified);
    }
    
    comLogger.debugNote(CLASS, "cancelSimpleSR", "Exiting from method cancelSimpleSR()");
    return 1;
  }
  
  /**
   * Action to SAVE new SR
   */
  public int saveSimpleSR() throws MXException, RemoteException
  {
    comLogger.debugNote(CLASS, "saveSimpleSR", "Entering in method saveSimpleSR()");
    // Affected person field has been blanked out in dialog page - copy default
    // from reportedby
    MboRemote newSrMbo = getMbo();
    // A blank affected person is copied from reportedby before saving.
    if (newSrMbo.isNull("AFFECTEDPERSONID"))
      newSrMbo.setValue("AFFECTEDPERSONID", newSrMbo.getString("REPORTEDBYID"));
    // Re-apply template id filter
    // Also applies to description, description_longdescription and reportedpriority
    String templateIdEx = app.getDataBean().getString("TEMPLATEIDEX");
    if (templateIdEx != null && templateIdEx.trim().length() > 0)
    {
      newSrMbo.setValue("templateid", templateIdEx);
    }
     String desc = app.getDataBean().getString("description");
    if (desc != null && !desc.isEmpty()) newSrMbo.setValue("description", desc);
    String longDesc = app.getDataBean().getString("description_longdescription");
    if (longDesc != null && !longDesc.isEmpty()) newSrMbo.setValue("description_longdescription", longDesc);
    String reportPriority = app.getDataBean().getString("reportedpriority");
    if (reportPriority != null && !reportPriority.isEmpty()) newSrMbo.setValue("reportedpriority", reportPriority);

    SAVE();
    app.getResultsBean().reloadTable();
    app.getResultsBean().refreshTable();
    gotoTab(clientSession, "insert");

    // Reads the uid of the saved record so it can be found again after the table reload and made
    // current.
    long uid = newSrMbo.getLong("ticketuid");
    getMboForUniqueId(uid);
    setCurrentRecordData(newSrMbo);//enable save actions

    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(),
        null, this.clientSession));
    comLogger.debugNote(CLASS, "saveSimpleSR", "exiting from method saveSimpleSR()");
    return 1;
  }
   // record that was current before the simple SR dialog was opened
   private MboRemote oldMbo = null;
   /**
  	 *@param attribute String
     * @throws MXException, RemoteException  
     */
  @Override
  protected void afterSetValue(String attribute) 
      throws RemoteException, MXException
  {
		String METHOD = "afterSetValue";
		comLogger.debugEntry(CLASS, METHOD);
	
	   //keep incident classification in sync
	    if (attribute != null){
	      if (attribute.equalsIgnoreCase("CLASSSTRUCTURE.description_class"))
	      {
	  		//attribute is CLASSSTRUCTURE.description_class
	        checkSyncAndRefreshClassification(this.getMbo(), "classstructureid", "classificationid", true, true);	        
	      }
	      else if (attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))	      {
	      	//attribute is CLASSSTRUCTURE.HIERARCHYPATH
	      	checkSyncAndRefreshClassification(this.getMbo(), "classstructureid", "classificationid", true, false);	      	
	      }
		  else if (attribute.equalsIgnoreCase("classificationid"))
		  {
		    //attribute is classificationid
		    checkSyncAndRefreshClassification(this.getMbo(), "classificationid", "classstructureid", true, true);
		  }

			if (attribute.equalsIgnoreCase("pmcosolstatus") || attribute.equalsIgnoreCase("solution"))
			{
				DataBean triedTable = app.getDataBean("tsd_triedSolution_table");
				// Both tried-solution tables are refreshed only when they exist on the current
				// page.
				if (triedTable != null)  app.getDataBean("tsd_triedSolution_table").refreshTable();
				DataBean lite_triedTable = app.getDataBean("lite_tsd_triedSolution_table");
				if (lite_triedTable != null)  app.getDataBean("lite_tsd_triedSolution_table").refreshTable();
			}
    }
    super.afterSetValue(attribute);
    comLogger.debugExit(CLASS, METHOD);
  }
  
  /**
   * @param incidentMbo MboRemote
   * @param changedAttribute String
   * @param updateAttribute String
   * @param toSync boolean
   * @param toRefresh boolean
	 *@throws RemoteException, MXException
   */
  public void checkSyncAndRefreshClassification(MboRemote incidentMbo, String changedAttribute,
                                         String updateAttribute, boolean toSync, boolean toRefresh) 
  throws RemoteException, MXException
  {
		String METHOD = "checkSyncAndRefreshClassification";
		comLogger.debugEntry(CLASS, METHOD, "changedAttribute=" + changedAttribute + "; updateAttribute=" + updateAttribute 
									+ "; toSync=" + toSync + "; toRefresh=" + toRefresh);
	
		// Returns early unless the pair is exactly classstructureid and classificationid, in
		// either order.
		if (!("classstructureid".equalsIgnoreCase(changedAttribute) || "classstructureid".equalsIgnoreCase(updateAttribute)) 
					|| (!"classificationid".equalsIgnoreCase(changedAttribute) && !"classificationid".equalsIgnoreCase(updateAttribute))) {
			//Other attributes should not use this method
			comLogger.debugNote(CLASS, METHOD, "method only handle attributes: classstructureid and classificationid.");
			return;
		}
    if (incidentMbo != null && (incidentMbo instanceof PmSrvReq))
    {
    	boolean isChangedAttributeNull = incidentMbo.isNull(changedAttribute);
      boolean isUpdateAttributeNull = incidentMbo.isNull(updateAttribute);
      comLogger.debugNote(CLASS, METHOD, "isChangedAttributeNull=" + isChangedAttributeNull + 
      " isUpdateAttributeNull=" + isUpdateAttributeNull);
      // Acts only when the user has just cleared the field; a field that was already null and left
      // untouched changes nothing.
      if (isChangedAttributeNull && incidentMbo.isModified(changedAttribute))
      {
        // need to sync the other classification attribute if the user blanked
        // out this field
      	if (toSync && !isUpdateAttributeNull)
      	{
          // clear the other classification attribute
          incidentMbo.setValueNull(updateAttribute, 11);
      	}
      	
        if (toRefresh)
        {
        	//Parameter inputPlaceholdingInfo is set to true 
        	//to clear the old record messages.
        	comLogger.debugNote(CLASS, METHOD, "call refreshServiceNoticesList() when classificationid or classstructureid value are cleared");
          // Passing true also clears the old notice messages.
          PmtcoFldTkBBoardMsg.refreshServiceNoticesList(null, incidentMbo, true);
        }
      }
    }
    comLogger.debugExit(CLASS, METHOD);
  }
  
  /**
   * returns data for person tooltips
   */
  public JSONObject getExtendedToolTip(JSONObject definition)
  {
    definition.put("store", true);
    definition.put("closeX",  false);  // Make sure the ToolTip is always opened on mouse-over
    BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession.getCurrentEvent().getSourceComponentInstance();
    String attribute = boundComponent.getProperty("dataattribute");
    try  
    {
      MboRemote mbo = boundComponent.getDataBean().getMbo();
      if (attribute.equals("reportedbyid")) {
        mbo = mbo.getMboSet("person").getMbo(0);
      } else if (attribute.equals("affectedpersonid")) {
        mbo = mbo.getMboSet("affectedperson").getMbo(0);
      } else if (attribute.equals("owner")) {
        mbo = mbo.getMboSet("OWNERPERSON").getMbo(0);
      } else if (attribute.equals("createdby")) {
        MboSetRemote mbos = mbo.getMboSet("person");
        // Doubles single quotes so a createdby value with an apostrophe cannot break the where
        // clause.
        mbos.setWhere("personid='" + mbo.getString("createdby").replace("'", "''") + "'");
        mbos.reset();
        mbo = mbos.getMbo(0);
      }
      definition.put("content", ToolTipGenerator.getToolTip(clientSession, mbo, attribute));
    }
    catch (java.rmi.RemoteException e) {}
    catch (psdi.util.MXException e) {}
    clientSession.getControlInstance(clientSession.getCurrentEvent().getTargetId());
    return definition;
  }
}

/*
 * Static helpers that check, create and fill in the service requests that deploy an update package
 * on the Maximo server. The checks either throw a PmZhbApplicationException (checkWorkflow,
 * checkAdminMode) or show a message box and return false (isUpdatePackageApproved), so callers run
 * them before creating anything. Creation takes two steps. First createServiceRequest or
 * createServiceRequestForUpgrade adds, classifies and queues a service request. Then
 * setServiceRequestSpecAttributes or setUpgradeServiceRequestSpecAttributes writes values into the
 * spec rows that classification gave it. validateAndPromptForYesNoCancelDialog decides whether the
 * upgrade path is offered and reads the user's answer across the yes/no dialog round trip.
 */
package com.ibm.ism.pmzhb.su.databeans;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageItemMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Extends DataBean but keeps no instance state. Every method shown is static and receives the
 * beans, sessions or MBOs it works on as parameters. Implementing MboConstants brings the MBO
 * access flags into scope.
 */
public class UpdatePackageHelper
  extends DataBean
  implements MboConstants
{
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Class token passed to every LogHelper call, so log entries name this helper.
   */
  private static final Class CLASS = UpdatePackageHelper.class;
  /**
   * Logger category shared by all log calls here; changing it moves these messages under a
   * different logging configuration.
   */
  private static final String LOGGER = "maximo.application.pmzhb";
  
  /**
   * Returns normally only when a WFPROCESS row matches workflowName and the WORKFLOW service
   * reports that process active for the PMZHBWLSWO object. Otherwise it throws CTJZH0056E for no
   * match or CTJZH1005E for inactive.
   */
  public static void checkWorkflow(String workflowName, MboRemote contextMbo)
    throws MXException, RemoteException
  {
    String METHOD = "checkWorkflow";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer( );
    MboSetRemote wfSet = MboHelper.getMboSetFromMXServer("WFPROCESS", contextMbo);
    // The name is bound as a parameter of a LIKE condition, so SQL wildcard characters in
    // workflowName can match several processes. Any count above zero passes the existence check.
    SqlFormat wfFormat = new SqlFormat("PROCESSNAME like :1");
    wfFormat.setObject(1, "WFPROCESS", "PROCESSNAME", workflowName);
    wfSet.setWhere(wfFormat.format());
    // reset() runs the query again with the new where clause; count() would otherwise describe the
    // set as it was first fetched.
    wfSet.reset();
    if (wfSet.count() == 0) {
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "workflow with name " + workflowName + " does not exist");
      throw new PmZhbApplicationException("ctjzh", "CTJZH0056E_NO_WORKFLOW_FOUND", new Object[] {workflowName});
    }
    // Activity is checked by the server's WORKFLOW service, looked up by name, for the process
    // name, the object name taken from the generated constant, and the caller's UserInfo.
    WorkFlowServiceRemote wfs = (WorkFlowServiceRemote)mxServer.lookup("WORKFLOW");
    if (!wfs.isActiveProcess(workflowName, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString() , contextMbo.getUserInfo())) {
      LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + workflowName + " is not active");
      throw new PmZhbApplicationException("ctjzh", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new Object[] {workflowName});
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
  }
  
  public static void checkAdminMode()
    throws MXException, RemoteException
  {
    // Throws CTJZH0057E when the server reports admin mode on, so deployment work is refused while
    // admin mode is set.
    String METHOD = "checkAdminMode";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer( );
    boolean isAdminModeSet = mxServer.isAdminModeOn( false );
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAdminModeSet=" + isAdminModeSet);
    if (isAdminModeSet) {
      LogHelper.errorNote(LOGGER, CLASS, METHOD, "Admin mode is set");
      throw new PmZhbApplicationException("ctjzh", "CTJZH0057E_ADMINMODE_SET");
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
  }
  
  /**
   * Refresh Maximo UI component.
   * @param app
   * @param tableName
   * @throws MXException
   */
  public static void refreshUITable(AppInstance app, String tableName)
    throws MXException
  {
    String METHOD = "refreshUITable"; 
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "" ); 
   
    // The bean is looked up by id within the given app. A missing bean is only logged at debug
    // level, so callers get no error for a wrong id.
    DataBean table = app.getDataBean( tableName );
       
    if( table != null ) { 
      // reset() drops the bean's current data, refreshTable() reloads the rows, and the
      // structure-changed event then notifies the bean's listeners; all three run only when the
      // bean was found.
      table.reset();
      table.refreshTable();
      table.fireStructureChangedEvent( );
       
    }
    else {
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "table element " + tableName + " not found for app pmzhbupmgr...");
    }

    LogHelper.debugExit( LOGGER, CLASS, METHOD, null );
  }
  /**
   * Compares an internal status value with "APPROVED". Calling compareTo on the literal means a
   * null argument throws NullPointerException instead of returning false.
   */
  private static boolean isUpdatePackageApproved(String currentStateOfUpdatePackage) {
    return "APPROVED".compareTo(currentStateOfUpdatePackage) == 0;  
  }
  
  /**
   * Checks, if relevant update package is approved.
   *
   * @param mainrecord
   * @param clientSession
   * @param updatePackage
   * @return true, if update package is approved
   * @throws MXException
   * @throws RemoteException
   */
  public static boolean isUpdatePackageApproved(DataBean mainrecord, WebClientSession clientSession, UpdatePackageMboRemote updatePackage)
    throws MXException, RemoteException
  {
    // Returns true when the package status translates to internal APPROVED. Otherwise it shows
    // CTJZH2130E with the description of the approved status and returns false without throwing,
    // leaving the stop decision to the caller.
    String METHOD = "isUpdatePackageApproved";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer();
    Translate translator = mxServer.getMaximoDD().getTranslator();
    
    String currentStateOfUpdatePackageAsExternalValue = updatePackage.getString(SUMBO.A_PMZHBUPKG.STATUS.toString());
    // STATUS holds the external value, which may be a site synonym. Translating it through the
    // PMZHBUPKGSTATUS domain means any synonym mapped to internal APPROVED also counts as
    // approved.
    String currentStateOfUpdatePackage = translator.toInternalString("PMZHBUPKGSTATUS", currentStateOfUpdatePackageAsExternalValue);
    boolean isApproved = isUpdatePackageApproved(currentStateOfUpdatePackage);
    
    if (!isApproved) {
      // display corresponding error message      
      String expectedStateOfUpdatePackageAsExternalValue = translator.toExternalDefaultValue(updatePackage.getStatusListName(), "APPROVED", updatePackage);
      MboSetRemote synSet = mainrecord.getMXSession().getMboSet("SYNONYMDOMAIN");
      SqlFormat sqlFormat = new SqlFormat( "DOMAINID=:1 and VALUE=:2" );
      sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", updatePackage.getStatusListName());
      sqlFormat.setObject(2, "SYNONYMDOMAIN", "VALUE", expectedStateOfUpdatePackageAsExternalValue);
      String where = sqlFormat.format();
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);
      synSet.setWhere(where);
      synSet.reset();
      // The first row matching the domain id and value supplies DESCRIPTION. The set was opened
      // from the session only for this lookup and is closed right after it.
      MboRemote syn = synSet.getMbo(0);
      String statusDescription = syn.getString("DESCRIPTION");
      synSet.close();
      String[] msgParms = new String[] { statusDescription };
      clientSession.showMessageBox("ctjzh", "CTJZH2130E", msgParms);
    }
    
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "isApproved=" + isApproved);
    return isApproved;    
  }
  
  /**
   * Creates relevant service request.
   * 
   * @param serviceRequestSet
   * @param serviceDefinition
   * @param serviceInstance
   * @param updatePackage
   * @return the new service request
   * @throws MXException
   * @throws RemoteException
   */
  public static SRRemote createServiceRequest(MboSetRemote serviceRequestSet, MboRemote serviceDefinition, MboRemote serviceInstance, MboRemote updatePackage)
    throws MXException, RemoteException
  {
    // Adds one service request to the caller's set, classifies it, fills its texts, reporter,
    // dates and commodity, and moves it to QUEUED. Either serviceDefinition or serviceInstance
    // must be non-null, because the description reads from whichever one chose the classification.
    String METHOD = "createServiceRequest";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer();
    Translate translator = mxServer.getMaximoDD().getTranslator();
    
    // The new request belongs to serviceRequestSet, so it is saved or discarded together with that
    // set. TICKETID is read here only for logging.
    SRRemote serviceRequest = (SRRemote) serviceRequestSet.add();
    String newServiceRequestTicketId = serviceRequest.getString("TICKETID");
    // One server date is reused for TARGETSTART and as the date of the status change, so both
    // carry the same time.
    Date deploymentDate = mxServer.getDate();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request Ticket Id=" + newServiceRequestTicketId);
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request deployment date=" + deploymentDate);
    // The classification is chosen by which target is given. A non-null serviceDefinition selects
    // PMZHBUSUPDCSD; a null one selects PMZHBUSUPDCSI, and serviceInstance is then used for the
    // description.
    String classificationId = (serviceDefinition != null) ? SUCLASSIFICATION.PMZHBUSUPDCSD.PMZHBUSUPDCSD.toString() : SUCLASSIFICATION.PMZHBUSUPDCSI.PMZHBUSUPDCSI.toString();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "use classification id=" + classificationId);
    // The CLASSSTRUCTURE set is reached from the request with where "1=1" and then narrowed to the
    // chosen classification id. The first match's classstructureid is copied onto the request
    // together with the classification id.
    ClassStructureSetRemote csSet = (ClassStructureSetRemote) serviceRequest.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1"); 
    csSet.setWhere("classificationid = '" + classificationId + "'");
    ClassStructure cs = (ClassStructure) csSet.getMbo(0);
    String classstructureId = cs.getString("classstructureid");
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "corresponding classstructure id=" + classstructureId);
    serviceRequest.setValue("CLASSSTRUCTUREID", classstructureId);
    serviceRequest.setValue("CLASSIFICATIONID", classificationId);
    String desc = null;
    // Example: a definition with SDNUM "SD7" and revision 2 gives "Service Update Package
    // Deployment for Service Definition SD7 with Revision 2". Without a definition, the instance's
    // unique id ends the text.
    if (serviceDefinition != null) {
        desc = "Service Update Package Deployment for Service Definition ";  
        desc += serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
        desc += " with Revision " + serviceDefinition.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
    }
    else {
        desc = "Service Update Package Deployment for Service Deployment Instance with ID " + serviceInstance.getUniqueIDValue();
    }    
    // Flag 3L is the bitwise OR of MboConstants flags 1 and 2 from the implemented interface.
    // These are the same flags as NOACCESSCHECK on the changeStatus call below, plus flag 1.
    serviceRequest.setValue("DESCRIPTION", desc, 3L); 
    serviceRequest.setValue("DESCRIPTION_LONGDESCRIPTION", desc, 3L);
    // The reporter is the user name taken from the update package MBO, so the request is reported
    // by the user working on that package.
    serviceRequest.setValue("REPORTEDBYID", updatePackage.getUserName());
    serviceRequest.setValue("TARGETSTART", deploymentDate);
    serviceRequest.setValue("COMMODITY", "SRVUPDAT");
    serviceRequest.setValue("COMMODITYGROUP", "SRVAUTOM");
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + newServiceRequestTicketId + " to SRSTATUS=QUEUED");
    // The status is passed as the external default of internal QUEUED in SRSTATUS, so a site that
    // renamed the value still gets the right one. NOACCESSCHECK makes the change regardless of the
    // user's access, and the memo is empty.
    serviceRequest.changeStatus(translator.toExternalDefaultValue("SRSTATUS", "QUEUED", serviceRequest), deploymentDate, "", MboConstants.NOACCESSCHECK);
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request=" + newServiceRequestTicketId + " is SRSTATUS=" + serviceRequest.getString("STATUS"));
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return serviceRequest;
  }

    /**
     * Same steps as createServiceRequest for an upgrade plan, but the classification is always
     * PMRDP_SR_RESSCHED and the commodity is VSERVER. The description is built from the plan
     * number and the classification's own description.
     */
    public static SRRemote createServiceRequestForUpgrade(MboSetRemote serviceRequestSet, String upgradeMgmtPlanNum, MboRemote updatePackage)
    throws MXException, RemoteException
  {
    // Logs under the name createServiceRequest, so its entries look like those of the non-upgrade
    // method.
    String METHOD = "createServiceRequest";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer();
    Translate translator = mxServer.getMaximoDD().getTranslator();
    
    SRRemote serviceRequest = (SRRemote) serviceRequestSet.add();
    String newServiceRequestTicketId = serviceRequest.getString("TICKETID");
    Date deploymentDate = mxServer.getDate();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request Ticket Id=" + newServiceRequestTicketId);
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request deployment date=" + deploymentDate);
    String classificationId = "PMRDP_SR_RESSCHED";
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "use classification id=" + classificationId);
    ClassStructureSetRemote csSet = (ClassStructureSetRemote) serviceRequest.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1"); 
    csSet.setWhere("classificationid = '" + classificationId + "'");
    ClassStructure cs = (ClassStructure) csSet.getMbo(0);
    String classstructureId = cs.getString("classstructureid");
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "corresponding classstructure id=" + classstructureId);
    serviceRequest.setValue("CLASSSTRUCTUREID", classstructureId);
    serviceRequest.setValue("CLASSIFICATIONID", classificationId);
    // The full text goes to the long description, while DESCRIPTION is cut when it reaches 100
    // characters. Example: "MP1" plus ": " plus a 120-character classification description makes
    // 125 characters; DESCRIPTION gets the first 99, and the long description keeps all 125.
    String desc = upgradeMgmtPlanNum + ": " + cs.getString("classificationdesc");  
    String ldesc = desc;
    if (desc.length() >= 100) {
        desc = desc.substring(0,99);
    }
    serviceRequest.setValue("DESCRIPTION", desc, 3L); 
    serviceRequest.setValue("DESCRIPTION_LONGDESCRIPTION", ldesc, 3L);
    serviceRequest.setValue("REPORTEDBYID", updatePackage.getUserName());
    serviceRequest.setValue("TARGETSTART", deploymentDate);
    serviceRequest.setValue("COMMODITY", "VSERVER");
    serviceRequest.setValue("COMMODITYGROUP", "SRVAUTOM");
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + newServiceRequestTicketId + " to SRSTATUS=QUEUED");
    serviceRequest.changeStatus(translator.toExternalDefaultValue("SRSTATUS", "QUEUED", serviceRequest), deploymentDate, "", MboConstants.NOACCESSCHECK);
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request=" + newServiceRequestTicketId + " is SRSTATUS=" + serviceRequest.getString("STATUS"));
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return serviceRequest;
  }

  

  /**
   * Updates only spec rows already present under SRSPECCLASS and adds none, so the request must be
   * classified first, as createServiceRequest does. Rows whose ASSETATTRID matches none of the
   * four known ids are left unchanged. Definition rows need serviceDefinition and the instance row
   * needs serviceInstance.
   */
  public static void setServiceRequestSpecAttributes(SRRemote serviceRequest, long updatePackageId, long updatePackageDeployId, MboRemote serviceDefinition, MboRemote serviceInstance)
    throws MXException, RemoteException
  {
    String METHOD = "setServiceRequestSpecAttributes";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer();
    
    String newServiceRequestTicketId = serviceRequest.getString("TICKETID");
    Date deploymentDate = mxServer.getDate();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request Ticket Id=" + newServiceRequestTicketId);
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request deployment date=" + deploymentDate);
    MboSetRemote serviceRequestSpecSet = serviceRequest.getMboSet("SRSPECCLASS");
    // count() fixes the loop bound once, and rows are then fetched by index from the same set.
    int numOfSpecAttrs = serviceRequestSpecSet.count();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "numOfSpecAttrs=" + numOfSpecAttrs);        
    // search relevant asset attribute
    for (int j = 0; j < numOfSpecAttrs; j++) {    
      MboRemote serviceRequestSpec = serviceRequestSpecSet.getMbo(j);
      String assetAttrId = serviceRequestSpec.getString("ASSETATTRID");
      // The current ALN and numeric values are read only for the debug log and are not used in the
      // decisions below.
      String alnValue = serviceRequestSpec.getString("ALNVALUE"); 
      Double numValue = serviceRequestSpec.getDouble("NUMVALUE"); 
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID=" + assetAttrId);
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "ALNVALUE=" + alnValue);
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "NUMVALUE=" + numValue);
      // Each branch is an exact, case-sensitive match of the generated attribute id against
      // ASSETATTRID. At most one branch runs per row.
      if (SUCLASSIFICATION.A_PMZHBUSUPDC.PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID.toString().compareTo(assetAttrId) == 0) {
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + SUCLASSIFICATION.A_PMZHBUSUPDC.PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID.toString() + " to num value=" + updatePackageDeployId);
        // The deployment record id is stored as the numeric spec value.
        serviceRequestSpec.setValue("NUMVALUE", updatePackageDeployId);
      }
      else if (SUCLASSIFICATION.A_PMZHBUSUPDCSD.PMZHBUSUPDC_SERVICEDEFINITIONNUM.toString().compareTo(assetAttrId) == 0) {
    	// The definition number goes into the text value, while the revision in the next branch
    	// goes into the numeric value.
    	String serviceDefinitionNum =serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + SUCLASSIFICATION.A_PMZHBUSUPDCSD.PMZHBUSUPDC_SERVICEDEFINITIONNUM.toString() + " to aln value=" + serviceDefinitionNum);
        serviceRequestSpec.setValue("ALNVALUE", String.valueOf(serviceDefinitionNum));
      }
      else if (SUCLASSIFICATION.A_PMZHBUSUPDCSD.PMZHBUSUPDC_SERVICEDEFINITIONREVISION.toString().compareTo(assetAttrId) == 0) {
    	int serviceDefinitionRev =serviceDefinition.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + SUCLASSIFICATION.A_PMZHBUSUPDCSD.PMZHBUSUPDC_SERVICEDEFINITIONREVISION.toString() + " to num value=" + serviceDefinitionRev);
        serviceRequestSpec.setValue("NUMVALUE", serviceDefinitionRev);
      }
      else if (SUCLASSIFICATION.A_PMZHBUSUPDCSI.PMZHBUSUPDC_SERVICEINSTANCEID.toString().compareTo(assetAttrId) == 0) {
        // The instance is identified by its MBO unique id, stored as a number.
        long serviceInstanceId =serviceInstance.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + SUCLASSIFICATION.A_PMZHBUSUPDCSI.PMZHBUSUPDC_SERVICEINSTANCEID.toString() + " to num value=" + serviceInstanceId);
        serviceRequestSpec.setValue("NUMVALUE", serviceInstanceId);
      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");        
   
  }

  /**
   * Upgrade counterpart of setServiceRequestSpecAttributes. It fills rows whose ASSETATTRID equals
   * one of three fixed ids with the instance id, the instance name or the plan number, and leaves
   * all other rows alone.
   */
  public static void setUpgradeServiceRequestSpecAttributes(SRRemote serviceRequest, String upgradeMgmtPlanNum, MboRemote serviceInstance)
    throws MXException, RemoteException
  {
    // Logs under the name setServiceRequestSpecAttributes, so its entries look like those of the
    // non-upgrade method.
    String METHOD = "setServiceRequestSpecAttributes";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    MXServer mxServer = MXServer.getMXServer();
    
    String newServiceRequestTicketId = serviceRequest.getString("TICKETID");
    Date deploymentDate = mxServer.getDate();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request Ticket Id=" + newServiceRequestTicketId);
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "New Service Request deployment date=" + deploymentDate);
    MboSetRemote serviceRequestSpecSet = serviceRequest.getMboSet("SRSPECCLASS");
    int numOfSpecAttrs = serviceRequestSpecSet.count();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "numOfSpecAttrs=" + numOfSpecAttrs);        
    // search relevant asset attribute
    for (int j = 0; j < numOfSpecAttrs; j++) {    
      MboRemote serviceRequestSpec = serviceRequestSpecSet.getMbo(j);
      String assetAttrId = serviceRequestSpec.getString("ASSETATTRID");
      String alnValue = serviceRequestSpec.getString("ALNVALUE"); 
      Double numValue = serviceRequestSpec.getDouble("NUMVALUE"); 
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID=" + assetAttrId);
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "ALNVALUE=" + alnValue);
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "NUMVALUE=" + numValue);
      if ("PMRDPCLCPR_SERVICEINSTANCEID".compareTo(assetAttrId) == 0) {
        long serviceInstanceId =serviceInstance.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + "PMRDPCLCPR_SERVICEINSTANCEID" + " to num value=" + serviceInstanceId);
        serviceRequestSpec.setValue("NUMVALUE", serviceInstanceId);
      } else if ("PMRDPCLCPR_PROJECTNAME".toString().compareTo(assetAttrId) == 0) {
        String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + "PMRDPCLCPR_PROJECTNAME" + " to aln value=" + serviceInstanceName);
        serviceRequestSpec.setValue("ALNVALUE", serviceInstanceName);
      } else if ("PMRDPCLVSRV_MPNUM".compareTo(assetAttrId) == 0) {
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=" + "PMRDPCLVSRV_MPNUM" + " to aln value=" + upgradeMgmtPlanNum);
        serviceRequestSpec.setValue("ALNVALUE", upgradeMgmtPlanNum);
      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");        
   
  }


  /**
   * Displays dialog for execution of management plans if update package is an
   * upgrade and that user has to decide over this dialog. User input is retrieved. 
   *  
   * @param dialogTransactionId
   * @param updatePackage
   * @return true, if user wants to have an upgrade initiated
   * @throws MXException
   */
  public static boolean validateAndPromptForYesNoCancelDialog(String dialogTransactionId, UpdatePackageMboRemote updatePackage)  
    throws MXException
  {
    // Runs on each pass of the dialog round trip. The first pass, with no answer yet, may throw
    // the question; the next pass, after the user answers, returns true only for YES.
    String METHOD = "validateAndPromptForYesNoCancelDialog";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    // Default result: non-interactive sessions, a NO answer, and a first pass that raises no
    // question all return false.
    boolean performUpgrade = false;
    try {     
      UserInfo userInfo = updatePackage.getUserInfo();
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "is interactive=" + userInfo.isInteractive());
      // Non-interactive sessions are never prompted and get false.
      if(userInfo.isInteractive()) {
        // Returns the answer stored for this dialog id, or NULL when the question has not been
        // asked yet in this round trip.
        int userInput = MXApplicationYesNoCancelException.getUserInput(dialogTransactionId, MXServer.getMXServer( ), userInfo );
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "userInput=" + userInput);
        switch (userInput) {
          case MXApplicationYesNoCancelException.YES:
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "case MXApplicationYesNoCancelException.YES");
            performUpgrade = true;
            break;
          case MXApplicationYesNoCancelException.NO:
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "case MXApplicationYesNoCancelException.NO");
            break;
          // First pass: decide whether to ask. Throwing MXApplicationYesNoCancelException shows
          // the question; the answer arrives when the method is called again with the same
          // dialogTransactionId.
          case MXApplicationYesNoCancelException.NULL:
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "case MXApplicationYesNoCancelException.NULL");
            // check, if update package is an upgrade update package
            // determine management plan base id
            MboSetRemote managementPlanItems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
            int managementPlanItemsCount = managementPlanItems.count();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "management plan items count=" + managementPlanItemsCount);
            boolean isupgrade = false;
            String mpid = null;
            String mpnum = null;
            // The loop stops at the first upgrade plan, so mpnum and mpid in the message belong to
            // that plan. When none is an upgrade they keep the last plan's values but are not
            // used.
            for (int i = 0; i < managementPlanItemsCount; i++) {
              UpdatePackageItemMboRemote managementPlanItem = (UpdatePackageItemMboRemote) managementPlanItems.getMbo(i); 
              // getMbo(0) returns null when an item has no linked plan, and the next call would
              // then fail. That failure is passed on to the caller by the catch below.
              ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanItem.getMboSet(SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0);
              // update package is upgrade, if any management plan is upgrade mp
              isupgrade = managementPlan.getBoolean(SCMBO.A_PMZHBSMPLN.IS_UPGRADE.toString());
              mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
              mpid = managementPlan.getString(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString());
              LogHelper.debugNote(LOGGER, CLASS, METHOD, "management plan id=" + mpid);
              LogHelper.debugNote(LOGGER, CLASS, METHOD, "management plan is upgrade=" + isupgrade);
              if (isupgrade) {                
                break;
              }
            }            
            // The question is offered only if the PMRDP_SR_RESSCHED classification exists, the one
            // createServiceRequestForUpgrade needs to classify its request.
            if (isupgrade) {
              // check, if a rdp classstructure can be found
              String classificationId = "PMRDP_SR_RESSCHED";
              // A relationship named "$$CLASSSTRUCTURE" with where "1=1" is defined on the package
              // only to reach CLASSSTRUCTURE; its where clause is then replaced by the
              // classification filter.
              ClassStructureSetRemote csSet = (ClassStructureSetRemote) updatePackage.getMboSet("$$CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1");
              csSet.setWhere("classificationid = '" + classificationId + "'");
              ClassStructure cs = (ClassStructure) csSet.getMbo(0);            
              if (cs == null) {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "rdp classstructure cannot be found, don't offer user to execute upgrade plans afterwards ...");                
              }
              else {  
                String[] msgParms = new String[] { mpnum, mpid };
                // The exception carries dialogTransactionId and the plan number and id for
                // CTJZH2142I. As an MXException it passes through the catch below unchanged.
                throw new MXApplicationYesNoCancelException(dialogTransactionId, "ctjzh", "CTJZH2142I", msgParms );               
              }  
            }              
            break;
        }
      }
    }
    catch( Throwable t ) {
      // Every failure is logged. MXException, runtime exceptions and errors are rethrown as they
      // are, and RemoteException is wrapped in MXSystemException because only MXException is
      // declared. Any other Throwable is swallowed, and the method returns the current
      // performUpgrade.
      LogHelper.errorNote(LOGGER, CLASS, METHOD, "Remote Exception=" + t.getMessage());
      if( t instanceof MXException )
        throw( MXException )t;
      if( t instanceof RemoteException )
        throw new MXSystemException( "system", "remoteexception", t );
      if( t instanceof RuntimeException )
        throw( RuntimeException )t;
      if( t instanceof Error )
        throw( Error )t;
    }    
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "perform upgrade=" + performUpgrade);
    return performUpgrade;
  }

  
   
}

/*
 * Creates the reconciliation setup for a configuration work order's parent. applyCustomAction
 * passes straight to processAction, which acts only when the object is a WO. It reads the parent
 * WO, then creates a RECONTASK with a link rule, a filter copied from a template and a comparison
 * rule. It stores that task on the parent WO, calls createCronTaskInstance and sends the PMCFGCRON
 * message. Every new record comes from a set fetched with the system user's UserInfo, and each set
 * is saved before a later step reads or points to what it wrote.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmCfgCrtReconTaskAction implements ActionCustomClass, MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    /**
     * Passed to every PmCfgLogHelper call so entry, exit and note lines are tagged with this
     * class.
     */
    private static final Class<PmCfgCrtReconTaskAction> CLASS = PmCfgCrtReconTaskAction.class;

    public PmCfgCrtReconTaskAction()
    {
    }

    /**
     * Entry point of the action; params is handed on, but processAction never reads it.
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)
        throws MXException, RemoteException
    {
    	processAction(mbo, params);
    }
    
    private void processAction(MboRemote mbo, Object[] params) throws MXException,
	RemoteException
    {
    	String methodName =
    		"processAction(mbo,params)";
    	PmCfgLogHelper.debugEntry(CLASS,methodName,"");
    	MXServer mxserver = MXServer.getMXServer();
	    UserInfo userinfo = mxserver.getSystemUserInfo();
    	// The prefix and suffix build the task and filter names; the three template values are
    	// fixed record names that the new rows refer to or are copied from.
    	String prefix = "_WO_";
    	String suffix = "_RQ_";
    	String linkRuleTemplate = "PMCFGAULINKRULE";
    	String taskFilterTemplate = "PMCFGAUTASKFILTER";
    	String comparisonRuleTemplate = "PMCFGAUCOMPRULE";
    	if (mbo instanceof WO)
    	{
	    	//populate new recon tasks fields and save to mbo
    		String parent = ((WO)mbo).getString("PARENT");
	    	// The parent is looked up through $PMCFGWO with WONUM bound to this WO's PARENT, and
	    	// the first row returned is used as the parent WO.
	    	SqlFormat query = new SqlFormat(mbo, " WONUM=:1 ");
     		query.setObject(1,"PMCFGWO", "WONUM", parent);
     		MboRemote parentWO=mbo.getMboSet("$PMCFGWO","PMCFGWO",query.format()).getMbo(0);
     		String request = parentWO.getString("ORIGRECORDID");
		  	String customer = parentWO.getString("PLUSPCUSTOMER");
	    	// Both names join the parent WO number and its ORIGRECORDID; for parent 1001 and
	    	// request SR42 the task is REC_WO_1001_RQ_SR42 and the filter is FTR_WO_1001_RQ_SR42.
	    	String reconTaskName = "REC" + prefix + parent + suffix + request;
	    	String reconTaskFilterName = "FTR" + prefix + parent + suffix + request;
	    	//create recon task 
	   	    MboSetRemote reconTaskSet = mxserver.getMboSet("RECONTASK", userinfo);
	   	    MboRemote reconTask = reconTaskSet.add();
	   	    // RECONTASKID is read right after add and before any save, so the same id can later be
	   	    // written onto the parent WO.
	   	    String reconTaskID = reconTask.getString("RECONTASKID");
	   	    reconTask.setValue("TASKNAME", reconTaskName, 11L);
	   	    reconTask.setValue("PLUSPCUSTOMER", customer, 11L);
	   	    // The translator turns the internal values Failed, ACTUAL CI and CI into this system's
	   	    // external values for the RECONRSLTOPTION and RECONTYPE domains, so the stored values
	   	    // follow whatever synonyms are configured.
	   	    String extFailed = ((WO) mbo).getTranslator().toExternalDefaultValue("RECONRSLTOPTION", "Failed", mbo);
	   	    reconTask.setValue("RESULTOPTION", extFailed, 11L);
	   	    String extACTUAL_CI = ((WO) mbo).getTranslator().toExternalDefaultValue("RECONTYPE", "ACTUAL CI", mbo);
	   	    reconTask.setValue("COMPSET", extACTUAL_CI, 11L);
	   	    String extCI = ((WO) mbo).getTranslator().toExternalDefaultValue("RECONTYPE", "CI", mbo);
	   	    reconTask.setValue("RECONTYPE", extCI, 11L);
	   	    String reconTaskDescription = mbo.getMessage("PMCFG", "ReconTaskDescription", parent);
	   	    reconTask.setValue("DESCRIPTION", reconTaskDescription, 11L);
	   	    PmCfgLogHelper.debugNote(CLASS, methodName, "New Reconciliation Task is created. Name = " + reconTaskName);
	   	    	    
	   	    //create recon link
	   	    MboSetRemote reconTaskLinkSet = mxserver.getMboSet("RECONTASKLINK", userinfo);
	   	    MboRemote reconTaskLink = reconTaskLinkSet.add(11L);
	   	    reconTaskLink.setValue("TASKNAME", reconTaskName, 11L);
	   	    reconTaskLink.setValue("LINKRULENAME", linkRuleTemplate, 11L);
	   	    reconTaskLink.setValue("CASCADEPOSITION", 10, 11L);
	   	    reconTaskLinkSet.setOwner(reconTask);
	   	    reconTaskLinkSet.save();
	   	    PmCfgLogHelper.debugNote(CLASS, methodName, "New Reconciliation Task Link is created.");

	   	    //create recon task filter and filter values
	   	    //find filter from template
	   	    SqlFormat sql = new SqlFormat(mbo, " FILTERNAME=:1 ");
			sql.setObject(1,"RECONTASKFILTER", "FILTERNAME", taskFilterTemplate);
			MboRemote filterTemplate = mbo.getMboSet("$RECONTASKFILTER", "RECONTASKFILTER", sql.format()).getMbo(0);
	   		// Only the duplicate is renamed and given the customer; the template row found by
	   		// PMCFGAUTASKFILTER is not edited, and the copy's set is saved before its values are
	   		// queried.
	   		MboRemote copiedFilter = filterTemplate.duplicate();
	   		copiedFilter.setValue("filtername", reconTaskFilterName, MboConstants.NOACCESSCHECK);
	   		copiedFilter.setValue("PLUSPCUSTOMER", customer, 11L);
	   		copiedFilter.getThisMboSet().save();
	   		SqlFormat sql2 = new SqlFormat(mbo, " FILTERNAME=:1");
	   		// This query finds rows by the new filter name, so it has to run after the copy is
	   		// saved; the first row found gets the parent WO number as its value and is saved with
	   		// the copied filter as owner.
	   		sql2.setObject(1,"RECONTASKFLTRVAL", "FILTERNAME", reconTaskFilterName);
    		MboRemote reconTaskFilterVal = mbo.getMboSet("$RECONTASKFLTRVAL", "RECONTASKFLTRVAL", sql2.format()).getMbo(0);
    		reconTaskFilterVal.setValue("filtervalue", parent, 11L);
    		reconTaskFilterVal.getThisMboSet().setOwner(copiedFilter);
    		reconTaskFilterVal.getThisMboSet().save();
	   		PmCfgLogHelper.debugNote(CLASS, methodName, "New Reconciliation Task filter is copied from the template.");

	   		//associate recon task with filter
	   		reconTask.setValue("FILTERNAME", reconTaskFilterName, 11L);
	   		reconTaskSet.save();
	
	   		//assign comparison rule
	   		MboSetRemote reconTaskCompSet = mxserver.getMboSet("RECONTASKCOMP", userinfo);
	   		reconTaskCompSet.setOwner(reconTask);
	   		MboRemote reconTaskComp = reconTaskCompSet.add(11L);
	   		reconTaskComp.setValue("TASKNAME", reconTaskName, 11L);
	   		reconTaskComp.setValue("COMPRULENAME", comparisonRuleTemplate, 11L);	
	   		reconTaskCompSet.save();
	   		PmCfgLogHelper.debugNote(CLASS, methodName, "Reconciliation Task comparison rule is assigned.");
	   		
	   		//associate parent WO with recon task
  			parentWO.setValue("TASKNAME", reconTaskName, 11L);
  			parentWO.setValue("RECONTASKID",reconTaskID,11L);
  			parentWO.getThisMboSet().save();
  			PmCfgLogHelper.debugNote(CLASS, methodName, "Parent WO(" + parent + ") is assigned with the new recon task");
	    	//create cron task and send email about it
  			createCronTaskInstance(mbo, parentWO, reconTaskName);
	    	PmCfgLogHelper.debugNote(CLASS, methodName, "A cron task is created for WO(" + parent);
	    	PmCfgUtil.sendMessage("PMCFGCRON", mbo);
	    	PmCfgLogHelper.debugNote(CLASS, methodName, "Email is send to inform that the reconciliation and cron tasks are created");
    	}
    	PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }
    
	
	/**
	 * Adds an instance of the ReconciliationCronTask definition named CRON_ plus the WO number,
	 * for example CRON_1001. It gives the instance's first PARAMETER row RECONTASKNAME with
	 * reconTaskName as its value, then records the definition and the instance on the WO.
	 */
	private void createCronTaskInstance(MboRemote mbo, MboRemote wo, String reconTaskName) throws MXException, 
	RemoteException
	{
		String crontTaskDefName = "ReconciliationCronTask";
		String cronInstanceName = "CRON_" +wo.getString("wonum");

		MXServer mxserver = MXServer.getMXServer();
	    UserInfo userinfo = mxserver.getSystemUserInfo();
	    SqlFormat sql = new SqlFormat(mbo, " CRONTASKNAME=:1 ");
		sql.setObject(1,"CRONTASKDEF", "CRONTASKNAME", crontTaskDefName);
		// The definition is found by name through $CRONTASKDEF and becomes the owner of the new
		// instance set; its crontaskdefid is later copied onto the WO.
		MboRemote cronTaskDef = mbo.getMboSet("$CRONTASKDEF", "CRONTASKDEF", sql.format()).getMbo(0);
	    MboSetRemote crontaskinstanceSet = mxserver.getMboSet("CRONTASKINSTANCE", userinfo);
		crontaskinstanceSet.setOwner(cronTaskDef);
		MboRemote crontaskinstance = crontaskinstanceSet.add(11L);
		crontaskinstance.setValue("CRONTASKNAME", crontTaskDefName,11L);
		crontaskinstance.setValue("INSTANCENAME",cronInstanceName,11L);
		// The schedule string is stored exactly as given, and ACTIVE is false, so the new instance
		// is saved as inactive.
		crontaskinstance.setValue("SCHEDULE", "30m,*,*,*,*,*,*,*,*,*",11L);
		crontaskinstance.setValue("ACTIVE", false,11L);
		String cronTaskDescription = mbo.getMessage("PMCFG", "CronTaskDescription", wo.getString("wonum"));
		crontaskinstance.setValue("DESCRIPTION", cronTaskDescription,11L);
		// The instance set is saved before its PARAMETER relation is read, and the first parameter
		// row found there is then filled in and saved.
		crontaskinstanceSet.save();
		MboRemote cronParam = crontaskinstance.getMboSet("PARAMETER").getMbo(0);
		cronParam.setValue("CRONTASKNAME", crontTaskDefName,11L);
		cronParam.setValue("INSTANCENAME", cronInstanceName,11L);
		cronParam.setValue("PARAMETER", "RECONTASKNAME",11L);
		cronParam.setValue("VALUE", reconTaskName,11L);
		cronParam.getThisMboSet().save();
		
		//link the parent wo to the new cron task instance
		String id = Long.valueOf(crontaskinstance.getUniqueIDValue()).toString();
		//look up the wo again in its own set
		MboRemote liveWO = wo.getThisMboSet().getMboForUniqueId(wo.getUniqueIDValue());

		liveWO.setValue("crontaskdefid", cronTaskDef.getString("crontaskdefid"),11L);
		liveWO.setValue("crontaskname", crontTaskDefName,11L);
		liveWO.setValue("crontaskinstanceid", id,11L);
		liveWO.setValue("crontaskinstancename",cronInstanceName,11L);
		liveWO.getThisMboSet().save();
	}
}

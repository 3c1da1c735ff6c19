/*
 * Links a software distribution to a task work order through its task number field, and rebuilds
 * dependent data when the task changes. The constructor defines the WOACTIVITY lookup, narrows its
 * list to approved, waiting-approval or in-progress activity tasks, and maps the chosen task's
 * site and number back into the record. validate runs before action and warns when existing
 * targets or a software CI are present. action then copies the task's site, parent process and
 * RFC. For deployment types other than TPMOPERATIONS, it also rebuilds the target CI rows and may
 * replace the software CI from the task. setProcessInformationFromTask is private and is called
 * only from action.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTaskWonum extends MAXTableDomain implements PmRelSwDistConstants
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldTaskWonum.class;

  /**
   * Constructor
   */
  public FldTaskWonum (MboValue mbv) throws MXException
  {
    super(mbv);
    String thisAttr = getMboValue().getAttributeName();
    // The relationship matches both number and site, so taskwositeid must hold the task's site for
    // the lookup to resolve, and the same number at another site is not picked up.
    String wc1 = "wonum = :" + thisAttr + " and siteid=:taskwositeid";
    setRelationship("WOACTIVITY", wc1);
    Mbo mbo = getMboValue().getMbo();
    // For a zombie owner the list criteria are not set, so the lookup keeps the base domain's
    // default list.
    if(mbo.isZombie() == false)
    {
      // Offers only WOCLASS synonyms of ACTIVITY with istask=1 whose status maps through maxvalue
      // to APPR, WAPPR or INPRG, so custom status synonyms of those three states also appear.
      wc1 = "woclass in (select value from  synonymdomain where domainid='WOCLASS'and maxvalue='ACTIVITY') and istask=1 and " +
    	"(status in (select value from synonymdomain where maxvalue in ('APPR','WAPPR','INPRG') and domainid='WOSTATUS'))";
      setListCriteria(wc1);
    }
    

    // Pairs by position: the selected task's siteid fills taskwositeid and its wonum fills
    // taskwonum. Both arrays must keep the same length and order.
    String[] target = {"taskwositeid","taskwonum"};
    String[] source = {"siteid","wonum"};
    setLookupKeyMapInOrder(target, source);
    
  }
  
  
  @Override
  public void action() throws MXException, RemoteException
  {
    String METHOD = "action";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    Mbo mbo = getMboValue("TASKWONUM").getMbo();
     
    // The first record of the domain's related set is taken as the chosen task. The code treats
    // null as no matching task and then skips the site and process copy.
    MboRemote selectedTask = this.getMboSet().getMbo(0);
    if(selectedTask != null){
    	String siteid = selectedTask.getString("siteid");
    	PmRelLogHelper.debugNote(
                CLASS, METHOD, "SiteId of the selected mbo=" + siteid);
    	// Keeps the record's task site in step with the chosen task, which the WOACTIVITY
    	// relationship also relies on.
    	mbo.setValue("taskwositeid", siteid,NOACCESSCHECK);
    	
    	this.setProcessInformationFromTask(mbo,selectedTask);
        
    }
    else
    {
    	PmRelLogHelper.debugNote(
                CLASS, METHOD, "selectedTask is null");
    	
    }
    
    // Read after the process copy, so TPMOPERATIONS deployments still get site, process and RFC
    // but keep their existing targets and software CI.
    String deplType =
            MXServer.getMXServer()
              .getMaximoDD()
              .getTranslator()
              .toInternalString("PMRELDEPLTYPE", mbo.getString("DEPLTYPE"));
    if (deplType.equalsIgnoreCase("TPMOPERATIONS")) {
    	PmRelLogHelper.debugNote(
                CLASS, METHOD, "Deployment of TPM Operations");
    	return;// no target ci
    }
    
    //clean target cis
    MboSetRemote swdstCiSet = this.getMboValue().getMbo().getMboSet("PMRELSWDSTCIREL");
    // All existing target rows are removed before the rebuild, so targets of a previously chosen
    // task do not remain. A task with no CIs leaves the set empty.
    swdstCiSet.deleteAll();
    // get Software pkg ci num of task and load into SW Dist header table
    MboSetRemote extattrsSet = mbo.getMboSet("PMRELTASKWOSPEC");
    // Only SWPKG rows with a non-blank TABLEVALUE change SOFTWARECI. If there are none, the
    // previous software CI stays on the record, and if there are several, the last non-blank one
    // wins.
    if (extattrsSet.count() == 0) 
    {
      PmRelLogHelper.debugNote(
        CLASS
                               , METHOD
                               , "Extended Attributes for the task are null");
    }
    else
    {
      int extattrsSetCount = extattrsSet.count();
      for (int i = 0; i < extattrsSetCount; i++) 
      {
        PmRelLogHelper.debugNote(
          CLASS
                                 , METHOD
                                 , "Extended Attributes for the task are "
                                     + "NOT null");
        MboRemote attr = extattrsSet.getMbo(i);
        String assrtId = attr.getString("ASSETATTRID");
        PmRelLogHelper.debugNote(
          CLASS
                               , METHOD
                               , "Extended Attributes ASSETATTRID=" + assrtId);
        if (assrtId.equals("SWPKG")) 
        {
          PmRelLogHelper.debugNote(CLASS, METHOD, "Is a Software Package");
          String tableValue = attr.getString("TABLEVALUE");
          PmRelLogHelper.debugNote(
            CLASS
                                 , METHOD
                                 , "Extended Attributes ALNVALUE=" + tableValue);
          if (tableValue != null && !tableValue.trim().equals("")) 
          {
            // Software CI
            mbo.setValue("SOFTWARECI", tableValue);
            
          }
        }
      }
    }
    // need to refresh distribution targets
    MboSetRemote targetCI = mbo.getMboSet("MULTIASSETSTSK");
    // The distribution's own key, written as text into each new target row to tie it to this
    // record.
    long uid = mbo.getLong("PMRELSWDSTID");
    
    if (targetCI.count() == 0) 
    {
      PmRelLogHelper.debugNote(
        CLASS
                             , METHOD
                             , "Targets for the task are null");
    }
    else
    {
      int targetCICount = targetCI.count();
      for (int i = 0; i < targetCICount; i++) 
      {
        MboRemote target = targetCI.getMbo(i);
        String ciAttr = target.getString("CINUM");
        // Null check
        if (ciAttr != null && !ciAttr.equals("")) 
        {
          // One row is added per non-blank CINUM. A CI listed twice on the task produces two rows,
          // and rows with a blank CINUM are only logged.
          MboRemote swdstCiMbo = swdstCiSet.add();
          swdstCiMbo.setValue("TARGETCI", ciAttr, NOACCESSCHECK);
          // TASKWONUM is taken from this field's current value, which is the task just chosen.
          swdstCiMbo.setValue("TASKWONUM"
                            , (String) this.getMboValue("TASKWONUM").getString()
                            , NOACCESSCHECK);
          swdstCiMbo.setValue(
            "PMRELSWDSTID", String.valueOf(uid), NOACCESSCHECK);
          // New target rows start with owner notification set to 0.
          swdstCiMbo.setValue("NOTIFYCIOWNER", "0", 11L);
          PmRelLogHelper.debugNote(CLASS, METHOD, "CI Id=" + ciAttr + "<--");
          PmRelLogHelper.debugNote(
            CLASS, METHOD, "Software Dist Id=" + String.valueOf(uid));
        }
        else
        {
          PmRelLogHelper.debugNote(
            CLASS
                               , METHOD
                               , "CI Attribute is NULL -->" + ciAttr + "<--");
        }
      }
    }
  }

  /**
   * Copies the parent process and, when it can be determined, the related
   * RFC of the selected task into the distribution.
   */
  private void setProcessInformationFromTask(Mbo swDistMbo, MboRemote selectedTask) throws MXException, RemoteException{
  
	  final String	METHOD  = "setProcessInformationFromTask()";
	  
	  // Only the first PARENTPROCESS record is used.
	  MboSetRemote parentProcessSet = selectedTask.getMboSet("PARENTPROCESS");
	  MboRemote parentProcess = parentProcessSet.getMbo(0);
	  
	  // All three fields are cleared first. A task with no parent, or a parent whose RFC cannot be
	  // resolved, therefore leaves them blank instead of keeping the previous task's values.
	  swDistMbo.setValue("PMCOMSRID", "");
	  swDistMbo.setValue("PROCESSWONUM", "");
	  swDistMbo.setValue("PROCESSSITEID", "");
	  if(parentProcess !=null ){
		  MboSetRemote comSRSet = null;
		  swDistMbo.setValue("PROCESSWONUM", parentProcess.getString("WONUM"), NOACCESSCHECK);
		  swDistMbo.setValue("PROCESSSITEID", parentProcess.getString("SITEID"), NOACCESSCHECK);
		  
		  // The parent's WOCLASS is translated to its internal value, so synonyms of RELEASE and
		  // CHANGE are recognised. Any other class sets only the process fields.
		  String workorderClass = MXServer.getMXServer()
		           .getMaximoDD()
		           .getTranslator()
		           .toInternalString("WOCLASS", parentProcess.getString("WOCLASS"));
		  
		  if(workorderClass.equalsIgnoreCase("RELEASE")){
			  // An ad-hoc relationship named $WORELEASE reads the parent as a WORELEASE record
			  // with the same wonum and siteid.
			  MboSetRemote parentReleaseSet = parentProcess.getMboSet("$WORELEASE", "WORELEASE",
		        "wonum=:wonum and siteid=:siteid");
			  MboRemote parentRelease = parentReleaseSet.getMbo(0);
			  PmRelLogHelper.debugNote(CLASS, METHOD, "parent is Release: "+parentRelease);
			  
			  if(parentRelease !=null){
				  MboSetRemote chgsIncludedInRelease =parentRelease.getMboSet("PMRELINCLUDEDCHGS");
				  if(chgsIncludedInRelease != null){
					  PmRelLogHelper.debugNote(CLASS, METHOD, "countOfChanges: "+chgsIncludedInRelease.count());
					  // The RFC is taken from a release only when it includes exactly one change.
					  // With zero or, say, three changes, comSRSet stays null and PMCOMSRID
					  // remains blank.
					  if(chgsIncludedInRelease.count() == 1){
						  
						  MboRemote chgIncludedInRelease =chgsIncludedInRelease.getMbo(0);
						  comSRSet = chgIncludedInRelease.getMboSet("ORIGTICKET");
					  }
				  }
			  }
			  
		  }else if(workorderClass.equalsIgnoreCase("CHANGE")){
			 
			  comSRSet = parentProcess.getMboSet("ORIGTICKET");
		  }
		  
		  if(comSRSet !=null){
			  PmRelLogHelper.debugNote(CLASS, METHOD, "countOfRFCs: "+comSRSet.count());
			  
			  // Likewise, a ticket is copied only when exactly one originating ticket exists. Two
			  // or more leave PMCOMSRID blank.
			  if(comSRSet.count() ==1){
				  MboRemote comSR = comSRSet.getMbo(0);
				  if(comSR != null)
					swDistMbo.setValue("PMCOMSRID", comSR.getString("TICKETID"));
				  
			  }
			  
		  }
		  
	  }
	  
  }
  
  @Override
  public void validate()
  throws MXException, RemoteException
  {

    final String METHOD = "validate";
    // If the base validation throws, no warning is added.
    super.validate();
    String deplType =
            MXServer.getMXServer()
              .getMaximoDD()
              .getTranslator()
              .toInternalString("PMRELDEPLTYPE", this.getMboValue().getMbo().getString("DEPLTYPE"));
    // TPMOPERATIONS deployments skip the warning, because action leaves their targets and software
    // CI untouched.
    if (!deplType.equalsIgnoreCase("TPMOPERATIONS")) {
    	PmRelLogHelper.debugNote(
                CLASS, METHOD, "Not a TPMOPERATION");
    } else {
    	return;
    }
    //grab target cis
    MboSetRemote swdstCiSet = this.getMboValue().getMbo().getMboSet("PMRELSWDSTCIREL");
    String sourceCI = this.getMboValue().getMbo().getString("SOFTWARECI");
    // validate runs before action, so this still sees the old targets that action deletes and the
    // software CI it may overwrite. addWarning reports this without rejecting the new value.
    if(swdstCiSet.count() !=0 || !sourceCI.equals("")){
    	PmRelLogHelper.debugNote(
                CLASS, METHOD, "Either the source or a target has some values ");
    	//add a warning
    	((MboSet)this.getMboValue().getMbo().getThisMboSet()).addWarning(new MXApplicationException("pmrelrel",
        "taskWOnumTagertsAsscoWarnMssge"));
    	
    }
    
  }
}

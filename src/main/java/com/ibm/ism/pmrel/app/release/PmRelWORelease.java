/*
 * Release work order that extends the base release. It can create a follow-up service request,
 * duplicates extra related data and keeps a progress history. createRFC adds a PMCOMSR record
 * linked back to this work order, saves both sets and restores the cursor. duplicate keeps
 * PMCHGPROGRESS out of the copy and carries over technical and business assessments plus source
 * CIs. save appends a PMCHGWOPROGRESS row when the progress text differs from the newest one, and
 * the job plan field's read-only flag follows isPmrelJpEditable.
 */
package com.ibm.ism.pmrel.app.release;

import com.ibm.ism.pmchg.util.PmChgRelMboUtil;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.workorder.PlusPWORelease;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelWORelease extends PlusPWORelease implements PmRelWOReleaseRemote {

  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

  private static final Class CLASS = PmRelWORelease.class;
  
  /**
   * Relationship names through which duplicate copies technical and business assessments to the
   * new record.
   */
  private static final String techAssessmentRelationship = "PMCHGIATECHASSESMENT";
  private static final String busAssessmentRelationship = "PMCHGIABUSASSESMENT";

  private static final long serialVersionUID = 2260786424908099574L;
  
  /**
   * @param ms
   * @throws MXException
   * @throws RemoteException
   */
  public PmRelWORelease(MboSet ms) throws MXException, RemoteException 
  {
    super(ms);

  }

  
  /**
   * Creates a service request that originates from this work order and records the work order as
   * its ORIGINATOR related record. It saves the request and this set, adds an SRCreated warning
   * carrying the request's ticket id, and returns the request.
   */
  public MboRemote createRFC() throws MXException, RemoteException
  {
    final String METHOD="createRFC";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    String woclass = getString("woclass");
    MboSet srSet = (MboSet) getMboServer().getMboSet("PMCOMSR", getUserInfo());
    MboRemote srMbo = srSet.add();
    srMbo.setValue("siteid", getString("siteid"), 11L);
    srMbo.setValue("origrecordid", getString("wonum"), 11L);
    srMbo.setValue("origrecordclass", woclass, 11L);
    srMbo.setValue("assetsiteid", getString("siteid"), MboConstants.NOACCESSCHECK);
    srMbo.setValue("origwoid", getString("wonum"), MboConstants.NOACCESSCHECK);
    // This flag on the work order is persisted by the msr.save() further down.
    setValue("hasfollowupwork", true, MboConstants.NOACCESSCHECK);
 
    MboSetRemote relatedrecset = srMbo.getMboSet("RELATEDRECORD");
    MboRemote relatedrec = relatedrecset.add();
    relatedrec.setValue("relatedreckey",getString("wonum"),11L);
    relatedrec.setValue("relatedrecclass",woclass, 11L);
    relatedrec.setValue("relatedrecsiteid",getString("siteid"),11L);
    relatedrec.setValue("relatedrecorgid",getString("orgid"),11L);
    relatedrec.setValue("relatetype",getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR",relatedrec),11L);
  
    // The request set is saved before this work order's set. Reset drops the loaded rows, and
    // moveTo returns the cursor to the row that was current before the save.
    srSet.save();
    MboSetRemote msr = getThisMboSet();
    int row = msr.getCurrentPosition();
    msr.save();
    msr.reset();      
    msr.moveTo(row);
    String[] parms = new String[1];
    parms[0] = srMbo.getString("ticketid");
    // With bidirectional text enabled, the ticket id is prepared for display in the user's
    // language before it goes into the warning.
    if (BidiUtils.isBidiEnabled()){
        parms[0] = BidiUtils.buildAndPush(srMbo.getName(), "ticketid", parms[0], srMbo.getUserInfo().getLangCode());
    }
    ((MboSet)getThisMboSet()).addWarning(new MXApplicationException("workorder", "SRCreated", parms));
    PmRelLogHelper.debugExit(CLASS, METHOD, "");
    return srMbo;       
  }

  
  
  /**
   * Static, so once any instance loads the skip list, later duplicate calls in the same JVM do not
   * load it again.
   */
  private static boolean loadedSkipCopyFields = false;

  /**
   * Adds PMCHGPROGRESS to the inherited skipFieldCopy set and marks the load as done. duplicate
   * calls this before super.duplicate() so the entry is present in time.
   */
  public void loadMySkipFieldCopyHashSet() throws MXException, RemoteException{
  	loadedSkipCopyFields =true;
  	skipFieldCopy.add("PMCHGPROGRESS");
  }
  /**
   * @see psdi.plusp.app.workorder.PlusPWORelease#duplicate()
   */
  public MboRemote duplicate() throws MXException, RemoteException 
  {
  	if (!loadedSkipCopyFields){
  		loadMySkipFieldCopyHashSet();
  	}
    MboRemote mbo = super.duplicate();
    
    // Assessments under each relationship are copied from this record into the same relationship
    // on the new record.
    final MboSetRemote thisTechAssessments = getMboSet(techAssessmentRelationship);
    thisTechAssessments.copy(mbo.getMboSet(techAssessmentRelationship));

    final MboSetRemote thisBusAssessments = getMboSet(busAssessmentRelationship);
    thisBusAssessments.copy(mbo.getMboSet(busAssessmentRelationship));
    // Source CIs are copied through PmChgRelMboUtil under the PMCHGWOSWIMGRLN name.
    PmChgRelMboUtil.copySourceCis(this, mbo, "PMCHGWOSWIMGRLN");
    return mbo;
  }

  // Adds a progress history entry when the progress value differs from the latest recorded one
  protected void save() throws MXException, RemoteException
  { 
      final String methodName = "save";
      PmRelLogHelper.debugEntry(CLASS, methodName, "");
      // The base save runs before any progress history row is added.
      super.save();

      String progressValue = getString("PMCHGPROGRESS");
      // Null, empty or whitespace-only progress adds no history.
      if (progressValue != null && progressValue.trim().length() > 0){
      	PmRelLogHelper.debugNote(CLASS, methodName, "progress value is not null");
      	// Selects the rows with the latest CHANGEDATE for this work order and site. Several rows
      	// can share that date, and only the first is compared below.
      	String dateQueryString = "wonum=:wonum and siteid=:siteid and CHANGEDATE=(select max(CHANGEDATE) from pmchgwoprogress where wonum=:wonum and siteid=:siteid)";
      	MboSetRemote ownerSet = getMboSet("$$DATEPMCHGPROGRESS","PMCHGWOPROGRESS",dateQueryString);
      	
      	String queryString = "wonum=:wonum and siteid=:siteid";
      	// New history rows are added to this broader set of all entries for the same wonum and
      	// siteid.
      	MboSetRemote allOwnerSet = getMboSet("MYPMCHGPROGRESS","PMCHGWOPROGRESS",queryString);
      	
      	MboRemote newProgressMbo = null;
      	// With no history yet, an entry is always added. Otherwise one is added only on an exact,
      	// case-sensitive difference: a latest entry of Design with current Build adds a row, while
      	// Build again adds none.
      	if (ownerSet.isEmpty()){
      		newProgressMbo = allOwnerSet.add();
      	}
      	else{
      		MboRemote latest = ownerSet.getMbo(0);
      		if (!getString("PMCHGPROGRESS").equals(latest.getString("PROGRESS"))){
      			newProgressMbo = allOwnerSet.add();
      		}
      	}
      	if (newProgressMbo!=null){
      		PmRelLogHelper.debugNote(CLASS, methodName, "newProgressValue="+progressValue);
      		Date date = MXServer.getMXServer().getDate();
      		String changeBy = this.getUserInfo().getPersonId();
      		String siteid = getString("SITEID");
      		String orgid = getString("ORGID");
      		String wonum = getString("WONUM");
      		// The entry holds the progress text, the server date, the current person id, and this
      		// record's org, site and work order number.
      		newProgressMbo.setValue("progress",progressValue,11L);
      		newProgressMbo.setValue("CHANGEDATE",date,11L);
      		newProgressMbo.setValue("CHANGEBY",changeBy,11L);
      		newProgressMbo.setValue("ORGID",orgid,11L);
      		newProgressMbo.setValue("SITEID",siteid,11L);
      		newProgressMbo.setValue("WONUM",wonum,11L);
      	}
      }
      PmRelLogHelper.debugExit(CLASS, methodName, "");
  }
  
  @Override
  public void setJobPlanFieldFlag() throws MXException, RemoteException
  {
    final String METHOD="setJobPlanFieldFlag";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    // When no jpnum value object has been instantiated, no flag is set.
    MboValue jpExists = getInstanciatedMboValue("jpnum");
    if (jpExists == null)
    {
    	PmRelLogHelper.debugExit(CLASS, METHOD, "");
      return ;
    }
    // READONLY is set when the job plan is not editable, and cleared when it is.
    jpExists.setFlag(MboConstants.READONLY, !isPmrelJpEditable());
    PmRelLogHelper.debugExit(CLASS, METHOD, "");
  }
  /**
   * Returns whether the job plan may be edited: never in quick reporting mode,
   * always for new records, otherwise only when the status is WAPPR and the
   * labor, item, children and task sets are all empty.
   * @return true if the job plan field is editable
   * @throws MXException
   * @throws RemoteException
   */

  protected boolean isPmrelJpEditable() throws MXException, RemoteException
  {
    final String METHOD="isPmrelJpEditable";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    boolean result=true;
    if (isQuickReportingMode())
    {
      result=false;
    }
    else if(toBeAdded())
    {
    	result=true;
    }
    else if (!getInternalStatus().equals("WAPPR"))
    {
      result=false;
    }
    else if(!getMboSet("WPLABOR").isEmpty() || !getMboSet("WPITEM").isEmpty() || !getMboSet("SHOWCHILDREN").isEmpty() || !getMboSet("SHOWTASKS").isEmpty()) {
      result = false; 
    }
    PmRelLogHelper.debugExit(CLASS, METHOD, "result="+result);
    return result;
  }
}

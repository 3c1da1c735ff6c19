/*
 * Extends the job plan business object with change-related rules. When field flags are set up, it
 * checks the revision status and, if edits are not allowed, makes a fixed list of change fields
 * and the three child record sets read-only. duplicate copies the technical assessment, business
 * assessment and other-approver rows onto the new job plan. delete removes the other-approver and
 * assessment rows after the parent delete. Both private helpers are reached only through
 * initFieldFlagsOnMbo.
 */
package com.ibm.ism.pmchg.app.jobplan;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlan;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
* Implements the Remote Interface PmChgJobPlanRemote.
*/
public class PmChgJobPlan extends JobPlan implements PmChgJobPlanRemote {

	private static final long serialVersionUID = -104775265108680606L;
	
	/**
	 * Passed to every PmChgLogHelper call as the class that entry, exit and debug messages come
	 * from.
	 */
	public static final Class CLASS = PmChgJobPlan.class;

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";	
	
	//Relationship names
	private static final String busAssessmentRelationship = "PMCHGJPIABUSASSESSMENT";
	/**
	 * These names are used with getMboSet in jpsetReadOnlyFields, while duplicate and delete
	 * repeat the same names as literals, so renaming a relationship means changing both places.
	 */
	private static final String techAssessmentRelationship = "PMCHGJPIATECHASSESSMENT";
	private static final String otherApproversRelationship = "PMCHGJPOTHERAPPROVERS";
	
	public PmChgJobPlan(MboSet ms) throws MXException, RemoteException 
	{
		super(ms);	
	}
	
	public void initFieldFlagsOnMbo(String attrName) throws MXException
	{		
		final String METHOD = "initFieldFlagsOnMbo";
		
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
		
		// The base job plan flags are set first, and the change-specific read-only flags are
		// layered on top of them.
		super.initFieldFlagsOnMbo(attrName);
		
		try
		{
			if (jpisRevisionStatusNotAllowed()) 
			{
				jpsetReadOnlyFields();
			};
			
			PmChgLogHelper.debugNote(CLASS, METHOD, "Set PMChange related readonly fields and objects for jobplan.");
		}
		catch (RemoteException remoteException) {			
			// The RemoteException is wrapped because this override may only declare MXException.
			throw new MXApplicationException(remoteException.getMessage(), remoteException.toString());
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	private boolean jpisRevisionStatusNotAllowed() throws RemoteException, MXException {
		
		// A record that is still being added is never locked, whatever its status field holds.
		if(toBeAdded())
		{
			return false;
		}
		else
		{
			// The status is turned into its internal value before comparing, so a site synonym of
			// ACTIVE still compares equal to "ACTIVE".
			String status = getTranslator().toInternalString("JOBPLANSTATUS",getString ("status"),this);
			
			// With revisions enabled, ACTIVE, REVISED or INACTIVE locks the record. Without
			// revisions, PNDREV or REVISED locks it. Any other status returns false.
			if (isRevEnabled() && (status.equals("ACTIVE")|| status.equals("REVISED")|| status.equals("INACTIVE")))
				return true;
			else
			if (!isRevEnabled() && (status.equals("PNDREV")|| status.equals("REVISED")))
				return true;
			else
				return false;
		}			
    }	
	
	/**
	 * Set Read Only fields and MboSets
	 */

	private void  jpsetReadOnlyFields() throws MXException, RemoteException {		
		
		final String[] readOnlyFields = { 
										"PMCHGTYPE",
										"PMCHGPROBABILITYFAILURE",
										"PMCHGREASONFORCHG",
										"PMCHGVERIFICATION",
										"PMCHGBACKOUTPLAN",
										"PMCHGFULLYAUTOMATED",
										"PMCHGCONCERN"
										};
		
		// All seven change attributes are flagged READONLY in one call.
		setFieldFlag(readOnlyFields, MboConstants.READONLY, true);

		String [] mboSetNames = new String[]{busAssessmentRelationship,techAssessmentRelationship,otherApproversRelationship};
		
		// Its up to us to determine whether the entire set of MBO children should be read-only or not
	 	// E.g. if not read-only, allow addition of new MBOs (new assessments)
		for(int i=0;i<mboSetNames.length;i++){
			MboSetRemote mboSet = getMboSet(mboSetNames[i]);
			// The flag goes on the whole set rather than on single rows, so new child rows can't
			// be added either, not just existing ones edited.
			mboSet.setFlag(MboConstants.READONLY,true);
		}
	}
	
	/*
	 * Override duplicate() so that all the subrecords of the master record are
	 * copied to the new master record.
	 *  
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		final String METHOD = "duplicate";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
		
		// The base copy must exist first, because each child set below is copied into the matching
		// relationship of this new object.
		MboRemote newMbo = super.duplicate();
		
				
		MboSetRemote thisTechAssessments = this.getMboSet("PMCHGJPIATECHASSESSMENT");
		// Assessment and approver rows skip the job plan key fields (JOBPLANID, JPNUM, SITEID,
		// ORGID, PLUSCREVNUM) during copy through their skipCopyField overrides.
		thisTechAssessments.copy(newMbo.getMboSet("PMCHGJPIATECHASSESSMENT"));
		
		MboSetRemote thisBusAssessments = this.getMboSet("PMCHGJPIABUSASSESSMENT");
		thisBusAssessments.copy(newMbo.getMboSet("PMCHGJPIABUSASSESSMENT"));
		
		MboSetRemote thisOtherApprovers = this.getMboSet("PMCHGJPOTHERAPPROVERS");
		thisOtherApprovers.copy(newMbo.getMboSet("PMCHGJPOTHERAPPROVERS"));
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return newMbo;
	}
	
	/**
	 * Delete the sub-records along with the job plan during delete.
	 */
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "access: " + accessModifier);
		
		// The parent is marked for deletion first, and its child rows are then deleted through the
		// relationships.
		super.delete(accessModifier);
		
		MboSetRemote otherApprovers = this.getMboSet("PMCHGJPOTHERAPPROVERS");
		// deleteAll is called only when the relationship returned a set that has rows.
		if (otherApprovers != null && !otherApprovers.isEmpty()) {
			PmChgLogHelper.debugNote(CLASS,METHOD,"deleting other approvers");
			// NOACCESSCHECK skips the set's access checks, such as the read-only flag
			// jpsetReadOnlyFields may have put on it, so the rows can still be removed.
			otherApprovers.deleteAll(MboConstants.NOACCESSCHECK);
		}		
		
		MboSetRemote assessments = this.getMboSet("PMCHGJPIAASSESSMENT");
		if (assessments != null && !assessments.isEmpty()) {
			PmChgLogHelper.debugNote(CLASS,METHOD,"deleting assessments");
			assessments.deleteAll(MboConstants.NOACCESSCHECK);
		}		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}

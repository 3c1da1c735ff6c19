package com.ibm.ism.pmchg.app.activity;

import com.ibm.ism.pmchg.app.conflict.PmChgConflictDetectionRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.workorder.PlusPWOActivity;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgWOActivity extends PlusPWOActivity implements PmChgWOActivityRemote
{
	private static final Class<PmChgWOActivity> CLASS = PmChgWOActivity.class; 
	
	private static final String ACTIVITY_WOCLASS = "(select value from synonymdomain where domainid='WOCLASS' and maxvalue='ACTIVITY')"; //$NON-NLS-1$
	private static final String ACTIVITY_ACTIVE = "(select value from synonymdomain where domainid='WOSTATUS' and maxvalue<>'COMP' and maxvalue<>'CAN' and maxvalue<>'CLOSE')"; //$NON-NLS-1$

	
	public PmChgWOActivity(MboSet ms) throws MXException, RemoteException 
	{
		super(ms);	
	}
	
	/**
	 * The outage value is copied from a parent work order before super.add(), so defaults set by
	 * the base class run after it. The 66L modifier is used when writing it.
	 */
	public void add() throws MXException, RemoteException 
	{
		final String METHOD = "add"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		
		MboRemote parent = this.getOwner();
		if (parent != null)
		{
			if (parent.isBasedOn("WORKORDER")) //$NON-NLS-1$
			{
				// Copy change outage from parent -> child, but the setting can be changed here without affecting parent WO	
				this.setValue("pmchgoutage", parent.getString("pmchgoutage"), 66L);		
			}
		}
		
		super.add();
				
		// The outage field is only editable when a CI, asset or location is set
		
		try 
		{
			// Read-only is decided once, when the row is added; later changes to CI, asset or
			// location do not change it here.
			if (this.isNull("CINUM") && this.isNull("ASSETNUM") && this.isNull("LOCATION"))
			{
			  	// No CI, asset or location: make the outage field read-only
			  	PmChgLogHelper.debugNote(CLASS, METHOD, "Set Outage field to readonly true");  //$NON-NLS-1$
			  	this.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, true); //$NON-NLS-1$
			}
			else
			{
				// A CI, asset or location is set: make the outage field editable
				PmChgLogHelper.debugNote(CLASS, METHOD, "Outage field set readonly false"); //$NON-NLS-1$
				this.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, false); //$NON-NLS-1$
			}

		} 
		catch (RemoteException re) 
		{
			// A RemoteException while setting the field flag is logged and swallowed, so add()
			// still finishes and leaves the flag as it was.
			re.printStackTrace();
			PmChgLogHelper.debugNote(CLASS, METHOD, "RemoteException: " + re.getMessage()); //$NON-NLS-1$
		}
		

		PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
	}
	
	/**
	 * Adds a primary linear-related record that mirrors this activity's asset, location, CI, site,
	 * org and outage. Each call adds another row; nothing checks for an existing one.
	 */
	public void addmultiassetlocci() throws MXException, RemoteException 
	{
		final String METHOD = "addmultiassetlocci"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		

		MboSetRemote assetSet = this.getMboSet("LINEARRELATED");
	    MboRemote asset = assetSet.add();
	    asset.setValue("assetnum", this.getString("assetnum"), 66L);
	    asset.setValue("location", this.getString("location"), 66L);
	    asset.setValue("cinum", this.getString("cinum"), 66L);
	    asset.setValue("siteid", this.getString("siteid"), 66L);
	    asset.setValue("orgid", this.getString("orgid"), 66L);
	    asset.setValue("isprimary", true, 66L); 
	    asset.setValue("pmchgoutage", this.getString("pmchgoutage"), 66L); 

		PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
	}
	
	/**
	 * Outage is copied after the base copy, so it replaces any value the base method set; it is
	 * written with the 11L modifier.
	 */
	public void copyWOFieldsToMultiAsset(MultiAssetLocCIRemote multiAssetMbo) throws MXException, RemoteException 
	{
		super.copyWOFieldsToMultiAsset(multiAssetMbo);
		
		// Carry this activity's outage setting over to the multiassetlocci record
		multiAssetMbo.setValue("pmchgoutage", this.getString("pmchgoutage"), 11L); 
	}
	
	/**
	 * delete() - Override of base implementation to delete conflict detection tables
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		final String METHOD = "delete"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		
		super.delete(accessModifier);
		
		// Delete any change window conflicts that reference this MBO
		MboSetRemote changeWindowConflicts = this.getMboSet("PMCHGCDCW"); //$NON-NLS-1$
		if (changeWindowConflicts != null)
		{
		    if (!changeWindowConflicts.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "deleting change window conflicts"); //$NON-NLS-1$
			    changeWindowConflicts.deleteAll(MboConstants.NOACCESSCHECK);
		    }
		}
		
		// Delete any blackout period conflicts that reference this MBO
		MboSetRemote blackoutConflicts = this.getMboSet("PMCHGCDBLKOUT"); //$NON-NLS-1$
		if (blackoutConflicts != null)
		{
		    if (!blackoutConflicts.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "deleting blackout period conflicts"); //$NON-NLS-1$
			    blackoutConflicts.deleteAll(MboConstants.NOACCESSCHECK);
		    }
		}
		
		// Delete any CI/task conflicts that reference this MBO
		MboSetRemote taskConflicts = this.getMboSet("PMCHGCDCITSK"); //$NON-NLS-1$
		if (taskConflicts != null)
		{
		    if (!taskConflicts.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "deleting CI task conflicts"); //$NON-NLS-1$
			    taskConflicts.deleteAll(MboConstants.NOACCESSCHECK);
		    }
		}
		
		// Delete any single CI impacts that reference this MBO
		MboSetRemote impactedCIs = this.getMboSet("PMCHGSINGIMPACTED"); //$NON-NLS-1$
		if (impactedCIs != null)
		{
		    if (!impactedCIs.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "deleting impacted CIs"); //$NON-NLS-1$
			    impactedCIs.deleteAll(MboConstants.NOACCESSCHECK);
		    }
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
	}
	
	/**
	 * undelete() - Override of base implementation to undelete conflict detection tables
	 */
	public void undelete() throws MXException, RemoteException
	{
		final String METHOD = "undelete"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		
		super.undelete();
		
		// Undelete any change window conflicts that reference this MBO
		MboSetRemote changeWindowConflicts = this.getMboSet("PMCHGCDCW"); //$NON-NLS-1$
		if (changeWindowConflicts != null)
		{
		    if (!changeWindowConflicts.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "undeleting change window conflicts"); //$NON-NLS-1$
			    changeWindowConflicts.undeleteAll();
		    }
		}
		
		// Undelete any blackout period conflicts that reference this MBO
		MboSetRemote blackoutConflicts = this.getMboSet("PMCHGCDBLKOUT"); //$NON-NLS-1$
		if (blackoutConflicts != null)
		{
		    if (!blackoutConflicts.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "undeleting blackout period conflicts"); //$NON-NLS-1$
			    blackoutConflicts.undeleteAll();
		    }
		}
		
		// Undelete any CI/task conflicts that reference this MBO
		MboSetRemote taskConflicts = this.getMboSet("PMCHGCDCITSK"); //$NON-NLS-1$
		if (taskConflicts != null)
		{
		    if (!taskConflicts.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "undeleting CI task conflicts"); //$NON-NLS-1$
			    taskConflicts.undeleteAll();
		    }
		}
		
		// Undelete any single CI impacts that reference this MBO
		MboSetRemote impactedCIs = this.getMboSet("PMCHGSINGIMPACTED"); //$NON-NLS-1$
		if (impactedCIs != null)
		{
		    if (!impactedCIs.isEmpty())
		    {
			    PmChgLogHelper.debugNote(CLASS, METHOD, "undeleting impacted CIs"); //$NON-NLS-1$
			    impactedCIs.undeleteAll();
		    }
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
	}
    
	/**
	 * copy() - Override of base implementation to copy any single-CI impacted records that are owned by this MBO
	 */
    @Override
    public MboRemote copy(MboSetRemote mboset, long access) throws MXException, RemoteException
    {
		final String METHOD = "copy"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        
        // Copy as normal
        MboRemote mbo = super.copy(mboset, access);      
        
        // Copy any single-CI impacts owned by this MBO
        MboSetRemote thisImpacts = this.getMboSet("PMCHGSINGIMPACTED"); //$NON-NLS-1$
        thisImpacts.copy(mbo.getMboSet("PMCHGSINGIMPACTED")); //$NON-NLS-1$
        
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        
        return mbo;
    }
	
    /**
     * detectConflicts()
     * @throws RemoteException 
     * @throws MXException
     */
	public boolean detectConflicts() throws MXException, RemoteException
	{
		final String METHOD = "detectConflicts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "Activity " + this.getString("wonum") + //$NON-NLS-1$ //$NON-NLS-2$
				", site " + this.getString("siteid"));  //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		boolean conflictDetected = false;		
				

		// Get the change window, CI/Task, and blackout period conflict records we've made for this MBO
		MboSetRemote cftChgWinTable = this.getMboSet("PMCHGCDCW"); //$NON-NLS-1$
		MboSetRemote cftCiTskTable = this.getMboSet("PMCHGCDCITSK"); //$NON-NLS-1$
		MboSetRemote cftBlackOutTable = this.getMboSet("PMCHGCDBLKOUT"); //$NON-NLS-1$
				
		// Generate decision records (i.e., status, status by, status date) for all conflict records
		// we've created for this MBO. When we're done with the decision records, we'll be able to
		// delete all the old conflict detection records safely without losing the status information
		// we've stored.
		HashMap<String, DecisionRecord> chgWinDecisionRecords = getChangeWindowDecisionRecords(cftChgWinTable);
		HashMap<String, DecisionRecord> ciTskDecisionRecords = getCITaskDecisionRecords(cftCiTskTable);
		HashMap<String, DecisionRecord> blackOutDecisionRecords = getBlackoutPeriodDecisionRecords(cftBlackOutTable);
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "chgWinDecisionRecords.size() = " + chgWinDecisionRecords.size());  //$NON-NLS-1$
			PmChgLogHelper.debugNote(CLASS, METHOD, "ciTskDecisionRecords.size() = " + ciTskDecisionRecords.size()); //$NON-NLS-1$
			PmChgLogHelper.debugNote(CLASS, METHOD, "blackOutDecisionRecords.size() = " + blackOutDecisionRecords.size()); //$NON-NLS-1$
		}
		
		// Delete all the old conflict detection records
		cftChgWinTable.deleteAll(MboConstants.NOACCESSCHECK);
		cftCiTskTable.deleteAll(MboConstants.NOACCESSCHECK);
		cftBlackOutTable.deleteAll(MboConstants.NOACCESSCHECK);
		
		// Start fresh and only do conflict detection on WO activities that are implementation tasks
		if (this.getBoolean("istask") && this.getBoolean("pmchgisimptask")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			// Handle schedule times that aren't yet set
			if ((!this.isNull("schedstart")) && (!this.isNull("schedfinish"))) //$NON-NLS-1$ //$NON-NLS-2$
			{
				String wostatus = this.getInternalStatus(); 	    		
				boolean doConflicts = doesStatusAllowConflict(wostatus);
	    		
				if (doConflicts)
				{
					conflictDetected = detectConflicts(
	    					cftChgWinTable, chgWinDecisionRecords, 
	    					cftCiTskTable, ciTskDecisionRecords,
	    					cftBlackOutTable, blackOutDecisionRecords);
				}
				else
				{
					if (PmChgLogHelper.isDebugEnabled())
					{
						PmChgLogHelper.debugNote(CLASS, METHOD, "Implementation task status is " + wostatus + " - do not detect conflicts");
					}
				}
			}
			else
			{
				if (PmChgLogHelper.isDebugEnabled())
				{
					PmChgLogHelper.debugNote(CLASS, METHOD, "Implementation task does not have a schedule time set - do not detect conflicts");
				}
			}
		}
		else
		{
			if (PmChgLogHelper.isDebugEnabled())
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "Activity is not an implementation task - do not detect conflicts");
			}
		}			
		
		if (conflictDetected)
		{
    		if (PmChgLogHelper.isDebugEnabled())
    		{
    			PmChgLogHelper.debugNote(CLASS, METHOD, "Setting conflict flag and conflict date on woactivity MBO");
    		}    		
			setValue("pmchghasconflicts", true, MboConstants.NOACCESSCHECK); //$NON-NLS-1$
			// The conflict date is set again to the current server date on every run that finds a
			// conflict, not only the first time one is found.
			setValue("pmchgconflictdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK); //$NON-NLS-1$
		}
		else
		{
    		if (PmChgLogHelper.isDebugEnabled())
    		{
    			PmChgLogHelper.debugNote(CLASS, METHOD, "Clearing conflict flag on woactivity MBO");
    		}    		
			// No problems - make sure we set all conflict-related fields to false
			setValue("pmchghasconflicts", false, MboConstants.NOACCESSCHECK);		 //$NON-NLS-1$
			if (!isNull("pmchgconflictdate")) //$NON-NLS-1$
			{
				if (PmChgLogHelper.isDebugEnabled())
				{
					PmChgLogHelper.debugNote(CLASS, METHOD, "Clearing conflict date on woactivity MBO");
				}    		
				setValueNull("pmchgconflictdate", MboConstants.NOACCESSCHECK); //$NON-NLS-1$
			}
		}
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, "");
		}
		
		return conflictDetected;
	}
	
	/**
	 * Only WAPPR, WMATL, WSCH, APPR and INPRG allow detection; any other internal status,
	 * including an empty one, returns false. A null status would throw NullPointerException.
	 */
	private boolean doesStatusAllowConflict(String status)
	{
		boolean allowed = false;
		
		if (status.equals("WAPPR")) //$NON-NLS-1$
		{
			allowed = true;
		}
		else if (status.equals("WMATL")) //$NON-NLS-1$
		{
			allowed = true;			
		}
		else if (status.equals("WSCH")) //$NON-NLS-1$
		{
			allowed = true;		
		}
		else if (status.equals("APPR")) //$NON-NLS-1$
		{
			allowed = true;
		}
		else if (status.equals("INPRG")) //$NON-NLS-1$
		{
			allowed = true;
		}

		return allowed;
	}

	/**
	 * All three checks always run, so every conflict row gets rebuilt even after the first
	 * unresolved one has been found.
	 */
	private boolean detectConflicts(
			MboSetRemote cftChgWinTable,
			HashMap<String, DecisionRecord> chgWinDecisionRecords,
			MboSetRemote cftCiTskTable,
			HashMap<String, DecisionRecord> ciTskDecisionRecords,
			MboSetRemote cftBlackOutTable,
			HashMap<String, DecisionRecord> blackOutDecisionRecords) throws MXException, RemoteException
	{
		final String METHOD = "detectConflicts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		int conflictCount = 0;
		
		// Do conflict detection based on change window settings
		int chgWinConflictCount = detectChangeWindowConflicts(cftChgWinTable, chgWinDecisionRecords);
		conflictCount += chgWinConflictCount;

		// Do conflict detection based on CI/Task compatibility
		int ciTaskConflictCount = detectCiTaskConflicts(cftCiTskTable, ciTskDecisionRecords);
		conflictCount += ciTaskConflictCount;
		
		// Do conflict detection based on any defined blackout periods
		int blkoutConflictCount = detectBlackoutPeriodConflicts(cftBlackOutTable, blackOutDecisionRecords);
		conflictCount += blkoutConflictCount;
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
		}

		return conflictCount > 0;
	}
	
	/**
	 * For each target or impacted CI, a conflict row is written when no change window of that CI
	 * fully contains the schedule. Target and impacted rows differ only in isimpacted, which is
	 * part of the decision key, so the same CI in both sets gives two independent rows.
	 */
	private int detectChangeWindowConflicts(
			MboSetRemote cftChgWinTable,
			HashMap<String, DecisionRecord> decisionRecords) throws MXException, RemoteException
	{
		final String METHOD = "detectChangeWindowConflicts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		int conflictsDetected = 0;
		
		// For each target CI, there has to be a change window that contains the activity's
		// schedule date/time. If there isn't, this is a conflict that the user needs to be told about.
		MboSetRemote targetCis = this.getMboSet("PMCHGCDTRGCWCIS"); //$NON-NLS-1$
		int count = targetCis.count();
		for (int i = 0; i < count; i++)
		{
			MboRemote ci = targetCis.getMbo(i);
			String ciNum = ci.getString("cinum"); //$NON-NLS-1$
			
			MboSetRemote containingCWs = getContainingChangeWindows(this.getUserInfo(), this.getDate("schedstart"), 
					this.getDate("schedfinish"), ciNum); //$NON-NLS-1$ //$NON-NLS-2$

			int containingCWCount = containingCWs.count();
			if (PmChgLogHelper.isDebugEnabled())
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "target containingCWCount=" + containingCWCount);				 //$NON-NLS-1$
			}
			containingCWs.close();
			
			if (containingCWCount == 0)
			{
				// No containing change windows found for this target CI => a conflict needs to be maintained
	    		MboRemote mbo = cftChgWinTable.add();
	    		mbo.setValue("wonum", this.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("siteid", this.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("cinum", ciNum); //$NON-NLS-1$
	    		mbo.setValue("isimpacted", false); //$NON-NLS-1$
	    		// Calendar and org come from the CI's own change window settings, so a CI with no
	    		// change window configured still gets a row, with empty calnum and orgid.
	    		mbo.setValue("calnum", ci.getString("pmchgcwnum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("orgid", ci.getString("pmchgcworg")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("workorderid", this.getString("workorderid")); //$NON-NLS-1$
	    		
	    		boolean complied = processDecisionRecord(mbo, decisionRecords.get(generateChgWinConflictTableID(mbo)));
	    		
	    		if (!complied) 
	    		{
	    			conflictsDetected += 1;
	    		}
			}
		}

		// The same check is done for each impacted CI
		MboSetRemote impactedCis = this.getMboSet("PMCHGCDIMPCWCIS"); //$NON-NLS-1$
		count = impactedCis.count();
		for (int i = 0; i < count; i++)
		{
			MboRemote ci = impactedCis.getMbo(i);
			String ciNum = ci.getString("cinum"); //$NON-NLS-1$
			MboSetRemote containingCWs = getContainingChangeWindows(this.getUserInfo(), this.getDate("schedstart"), 
					this.getDate("schedfinish"), ciNum); //$NON-NLS-1$ //$NON-NLS-2$
			
			int containingCWCount = containingCWs.count();
			if (PmChgLogHelper.isDebugEnabled())
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "impact containingCWCount=" + containingCWCount);				 //$NON-NLS-1$
			}
			containingCWs.close();
			
			if (containingCWCount == 0)
			{
				//No containing change windows found for this impacted CI => a conflict needs to be maintained
	    		MboRemote mbo = cftChgWinTable.add();
	    		mbo.setValue("wonum", this.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("siteid", this.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("cinum", ciNum); //$NON-NLS-1$
	    		mbo.setValue("isimpacted", true); //$NON-NLS-1$
	    		mbo.setValue("calnum", ci.getString("pmchgcwnum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("orgid", ci.getString("pmchgcworg")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("workorderid", this.getString("workorderid")); //$NON-NLS-1$
	    		
	    		boolean complied = processDecisionRecord(mbo, decisionRecords.get(generateChgWinConflictTableID(mbo)));
	    		
	    		if (!complied) 
	    		{
	    			conflictsDetected += 1;
	    		}
			}
		}
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, "conflictsDetected=" + conflictsDetected); //$NON-NLS-1$
		}
		
		return conflictsDetected;
	}

	/**
	 * A task that refers to the CI through both multiassetlocci and pmchgimpacted is still
	 * returned only once, since both are OR-ed in one query on woactivity.
	 */
	private int detectCiTaskConflicts(
		MboSetRemote cftCiTskTable,
		HashMap<String, DecisionRecord> decisionRecords) throws MXException, RemoteException
	{
		final String METHOD = "detectCiTaskConflicts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		int conflictsDetected = 0;

		// Look for other active tasks overlapping this activity's schedule time that share
		// one of this activity's target CIs
		MboSetRemote targetCis = this.getMboSet("PMCHGCDTRGCIS"); //$NON-NLS-1$
		int targetCiCount = targetCis.count();
		for (int i = 0; i < targetCiCount; i++)
		{
			MboRemote ciMbo = targetCis.getMbo(i);
			
			MboSetRemote conflictingTasks = getConflictingTasks(
					this.getUserInfo(), 
					this.getString("wonum"),  //$NON-NLS-1$
					this.getString("siteid"),  //$NON-NLS-1$
					this.getDate("schedstart"),  //$NON-NLS-1$
					this.getDate("schedfinish"),  //$NON-NLS-1$
					ciMbo.getString("cinum"));  //$NON-NLS-1$
			
			int conflictingTaskCount = conflictingTasks.count();
			
			if (PmChgLogHelper.isDebugEnabled())
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "conflictingTaskCount=" + conflictingTaskCount); //$NON-NLS-1$
			}
			
			for (int j = 0; j < conflictingTaskCount; j++)
			{
				MboRemote conflictingTaskMbo = conflictingTasks.getMbo(j);
				
	    		MboRemote mbo = cftCiTskTable.add();
	    		mbo.setValue("wonum", this.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("siteid", this.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("cinum", ciMbo.getString("cinum")); //$NON-NLS-1$ //$NON-NLS-2$ 
	    		mbo.setValue("cftwonum", conflictingTaskMbo.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("cftsiteid", conflictingTaskMbo.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("workorderid", this.getString("workorderid")); //$NON-NLS-1$
	    		
	    		boolean complied = processDecisionRecord(mbo, decisionRecords.get(generateCiTskConflictTableID(mbo)));
	    		
	    		if (!complied) 
	    		{
	    			conflictsDetected += 1;
	    		}
			}
			conflictingTasks.close();
		}

		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, "conflictsDetected=" + conflictsDetected); //$NON-NLS-1$
		}
		
		return conflictsDetected;
	}

	/**
	 * Global blackouts are checked once, with no CI. CI blackouts are checked once per target CI
	 * and once per impacted CI, and are limited to isglobal=0, so a global blackout is never
	 * counted twice through a CI.
	 */
	private int detectBlackoutPeriodConflicts(
			MboSetRemote cftBlackOutTable,
			HashMap<String, DecisionRecord> decisionRecords) throws MXException, RemoteException
	{
		final String METHOD = "detectBlackoutPeriodConflicts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		int conflictsDetected = 0;

		
		// Do global blackouts first
		MboSetRemote conflictingBlackouts = getConflictingBlackouts(this.getUserInfo(), this.getDate("schedstart"), this.getDate("schedfinish")); //$NON-NLS-1$ //$NON-NLS-2$
		int conflictingBlackoutCount = conflictingBlackouts.count();
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "global conflictingBlackoutCount=" + conflictingBlackoutCount); //$NON-NLS-1$
		}
		
		for (int i = 0; i < conflictingBlackoutCount; i++)
		{
			MboRemote boMbo = conflictingBlackouts.getMbo(i);
			
    		MboRemote mbo = cftBlackOutTable.add();
    		mbo.setValue("wonum", this.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
    		mbo.setValue("siteid", this.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
    		mbo.setValue("isimpacted", false); //$NON-NLS-1$ //$NON-NLS-2$ 
    		mbo.setValue("blackoutnum", boMbo.getString("blackoutnum")); //$NON-NLS-1$ //$NON-NLS-2$
    		mbo.setValue("workorderid", this.getString("workorderid")); //$NON-NLS-1$
    		
    		boolean complied = processDecisionRecord(mbo, decisionRecords.get(generateBlackOutConflictTableID(mbo)));
    		
    		if (!complied) 
    		{
    			conflictsDetected += 1;
    		}
		}

		conflictingBlackouts.close();
		
		// Look for blackouts that contain the target activity's schedule time that contain one of the target CIs
		MboSetRemote targetCis = this.getMboSet("PMCHGCDTRGCIS"); //$NON-NLS-1$
		int targetCiCount = targetCis.count();
		for (int i = 0; i < targetCiCount; i++)
		{
			MboRemote ciMbo = targetCis.getMbo(i);
			String ciNum = ciMbo.getString("cinum"); //$NON-NLS-1$
			
			conflictingBlackouts = getConflictingBlackouts(this.getUserInfo(), this.getDate("schedstart"), this.getDate("schedfinish"), ciNum); //$NON-NLS-1$ //$NON-NLS-2$
			conflictingBlackoutCount = conflictingBlackouts.count();

			if (PmChgLogHelper.isDebugEnabled())
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "target CI conflictingBlackoutCount=" + conflictingBlackoutCount); //$NON-NLS-1$
			}
			
			for (int j = 0; j < conflictingBlackoutCount; j++)
			{
				MboRemote boMbo = conflictingBlackouts.getMbo(j);
				
	    		MboRemote mbo = cftBlackOutTable.add();
	    		mbo.setValue("wonum", this.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("siteid", this.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("cinum", ciNum); //$NON-NLS-1$ //$NON-NLS-2$ 
	    		mbo.setValue("isimpacted", false); //$NON-NLS-1$ //$NON-NLS-2$  
	    		mbo.setValue("blackoutnum", boMbo.getString("blackoutnum")); //$NON-NLS-1$ //$NON-NLS-2$ 
	    		mbo.setValue("workorderid", this.getString("workorderid")); //$NON-NLS-1$
	    		
	    		boolean complied = processDecisionRecord(mbo, decisionRecords.get(generateBlackOutConflictTableID(mbo)));
	    		
	    		if (!complied) 
	    		{
	    			conflictsDetected += 1;
	    		}
			}
			conflictingBlackouts.close();
		}

		// Look for blackouts that contain the target activity's schedule time that contain one of the impacted CIs
		MboSetRemote impactCis = this.getMboSet("PMCHGCDIMPCIS"); //$NON-NLS-1$
		int impactCiCount = impactCis.count();
		for (int i = 0; i < impactCiCount; i++)
		{
			MboRemote ciMbo = impactCis.getMbo(i);
			String ciNum = ciMbo.getString("cinum"); //$NON-NLS-1$
			
			conflictingBlackouts = getConflictingBlackouts(this.getUserInfo(), this.getDate("schedstart"), this.getDate("schedfinish"), ciNum); //$NON-NLS-1$ //$NON-NLS-2$
			conflictingBlackoutCount = conflictingBlackouts.count();

			if (PmChgLogHelper.isDebugEnabled())
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "impacted CI conflictingBlackoutCount=" + conflictingBlackoutCount); //$NON-NLS-1$
			}
			
			for (int j = 0; j < conflictingBlackoutCount; j++)
			{
				MboRemote boMbo = conflictingBlackouts.getMbo(j);
				
	    		MboRemote mbo = cftBlackOutTable.add();
	    		mbo.setValue("wonum", this.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("siteid", this.getString("siteid")); //$NON-NLS-1$ //$NON-NLS-2$
	    		mbo.setValue("cinum", ciNum); //$NON-NLS-1$ //$NON-NLS-2$ 
	    		mbo.setValue("isimpacted", true); //$NON-NLS-1$ //$NON-NLS-2$  
	    		mbo.setValue("blackoutnum", boMbo.getString("blackoutnum")); //$NON-NLS-1$ //$NON-NLS-2$ 
	    		mbo.setValue("workorderid", this.getString("workorderid")); //$NON-NLS-1$
	    		
	    		boolean complied = processDecisionRecord(mbo, decisionRecords.get(generateBlackOutConflictTableID(mbo)));
	    		
	    		if (!complied) 
	    		{
	    			conflictsDetected += 1;
	    		}
			}
			conflictingBlackouts.close();
		}
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, "conflictsDetected=" + conflictsDetected); //$NON-NLS-1$
		}
		
		return conflictsDetected;
	}
	
	/**
	 * Containment test: the window must start at or before schedstart and end at or after
	 * schedfinish. A window from 08:00 to 12:00 contains a 09:00–11:00 task but not one from 07:30
	 * to 11:00. Touching the boundaries counts as contained. The returned set is not fetched yet,
	 * so count() runs the query.
	 */
	private MboSetRemote getContainingChangeWindows(UserInfo userinfo,
			Date schedstart, Date schedfinish, String cinum)
			throws MXException, RemoteException
	{
		final String METHOD = "getContainingChangeWindows"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, "schedstart=" +  //$NON-NLS-1$
					schedstart + 
					", schedfinish=" + schedfinish +  //$NON-NLS-1$
					", cinum=" + cinum);  //$NON-NLS-1$ //$NON-NLS-2$
		}
				
		SqlFormat sqf = new SqlFormat(userinfo,
				"calnum in "  //$NON-NLS-1$
						+ "(select pmchgcwnum from ci where cinum=:3) "  //$NON-NLS-1$
						+ "and orgid in (select pmchgcworg from ci where cinum=:3) "  //$NON-NLS-1$
						+ "and (starttime<=:1 and endtime>=:2)");   //$NON-NLS-1$
		sqf.setTimestamp(1, schedstart);
		sqf.setTimestamp(2, schedfinish);
		sqf.setObject(3, "CI", "CINUM", cinum); //$NON-NLS-1$ //$NON-NLS-2$
		String whereClause = sqf.format();
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause); //$NON-NLS-1$
		}
		
		MboSetRemote cwMboSet = MXServer.getMXServer()
						.getMboSet("pmchgccw", userinfo); //$NON-NLS-1$
		cwMboSet.setWhere(whereClause);
		

		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		return cwMboSet;
	}
	
	/**
	 * Overlap uses strict comparisons, so a task ending at 10:00 does not conflict with one
	 * starting at 10:00. The recordkey<>:1 filters keep this activity from matching itself, and
	 * only tasks whose status is not COMP, CAN or CLOSE are considered.
	 */
	private MboSetRemote getConflictingTasks(UserInfo userinfo, String wonum,
			String siteid, Date schedstart, Date schedfinish, String cinum) throws MXException, RemoteException
	{
		final String METHOD = "getConflictingTasks"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, "wonum=" + wonum + //$NON-NLS-1$
					", siteid=" + siteid +  //$NON-NLS-1$
					", schedstart=" + schedstart +  //$NON-NLS-1$
					", schedfinish=" + schedfinish +  //$NON-NLS-1$
					", cinum=" + cinum); //$NON-NLS-1$
		}
		
		// Looks for other active implementation tasks at the same site whose schedule overlaps the given
		// time and that reference the given CI, either as a linear asset related CI or as an impacted CI.
		SqlFormat sqf = new SqlFormat(userinfo,
				"schedstart<:4 and schedfinish>:3 and siteid=:2 and istask=1 and pmchgisimptask=1 "  //$NON-NLS-1$
						+ "and status in " + ACTIVITY_ACTIVE   //$NON-NLS-1$
						+ " and ("  //$NON-NLS-1$
						+ "wonum in "   //$NON-NLS-1$
						+ "(select recordkey from multiassetlocci where cinum=:5 "   //$NON-NLS-1$
						+ "and recordkey<>:1 "   //$NON-NLS-1$
						+ "and recordclass in " + ACTIVITY_WOCLASS  //$NON-NLS-1$ 
						+ " and worksiteid=:2) "   //$NON-NLS-1$
						+ "or wonum in "   //$NON-NLS-1$
						+ "(select recordkey from pmchgimpacted where cinum=:5 "   //$NON-NLS-1$
						+ "and recordkey<>:1 "   //$NON-NLS-1$
						+ "and recordclass in " + ACTIVITY_WOCLASS  //$NON-NLS-1$
						+ " and siteid=:2" + ")" + ")");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sqf.setObject(1, "WOACTIVITY", "WONUM", wonum); //$NON-NLS-1$ //$NON-NLS-2$
		sqf.setObject(2, "WOACTIVITY","SITEID", siteid); //$NON-NLS-1$
		sqf.setTimestamp(3, schedstart);
		sqf.setTimestamp(4, schedfinish);
		sqf.setObject(5, "CI", "CINUM", cinum); //$NON-NLS-1$ //$NON-NLS-2$
		String whereClause = sqf.format();
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause); //$NON-NLS-1$
		}
		
		MboSetRemote taskMboSet = MXServer.getMXServer()
						.getMboSet("woactivity", userinfo); //$NON-NLS-1$
		taskMboSet.setWhere(whereClause);

		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		return taskMboSet;
	}
	
	/**
	 * Overlap test with strict bounds: a blackout ending exactly at schedstart does not conflict.
	 * Only blackouts whose status maps to ACTIVE are returned.
	 */
	private MboSetRemote getConflictingBlackouts(UserInfo userinfo, Date schedstart, Date schedfinish) throws MXException, RemoteException
	{
		final String METHOD = "getConflictingBlackouts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, "schedstart=" + schedstart + ", schedfinish=" + schedfinish); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		SqlFormat sqf = new SqlFormat(userinfo,
				"status in (select value from synonymdomain where domainid='PMCHGBOSTATUS' and maxvalue= 'ACTIVE') " + //$NON-NLS-1$
						"and starttime<:2 and endtime>:1 and isglobal=1"); //$NON-NLS-1$
		sqf.setTimestamp(1, schedstart);
		sqf.setTimestamp(2, schedfinish);
		String whereClause = sqf.format();
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		MboSetRemote boMboSet = MXServer.getMXServer()
						.getMboSet("pmchgblackout", userinfo); //$NON-NLS-1$
		boMboSet.setWhere(whereClause);

		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		return boMboSet;
	}
	
	private MboSetRemote getConflictingBlackouts(UserInfo userinfo, Date schedstart, Date schedfinish, String ciNum) throws MXException, RemoteException
	{
		final String METHOD = "getConflictingBlackouts"; //$NON-NLS-1$
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugEntry(CLASS, METHOD, "schedstart=" + schedstart + ", schedfinish=" + schedfinish + ", cinum=" + ciNum); //$NON-NLS-1$ //$NON-NLS-2$ 
		}
		
		SqlFormat sqf = new SqlFormat(userinfo,
				"blackoutnum in " + //$NON-NLS-1$
						"(select blackoutnum from pmchgboci where cinum=:3) " +  //$NON-NLS-1$
						"and status in (select value from synonymdomain where domainid='PMCHGBOSTATUS' and maxvalue= 'ACTIVE') " + //$NON-NLS-1$
						"and starttime<:2 and endtime>:1 and isglobal=0"); //$NON-NLS-1$
		sqf.setTimestamp(1, schedstart);
		sqf.setTimestamp(2, schedfinish);
		sqf.setObject(3, "CI", "CINUM", ciNum); //$NON-NLS-1$ //$NON-NLS-2$
		String whereClause = sqf.format();
		
		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause); //$NON-NLS-1$
		}
		
		MboSetRemote boMboSet = MXServer.getMXServer()
						.getMboSet("pmchgblackout", userinfo); //$NON-NLS-1$
		boMboSet.setWhere(whereClause);

		if (PmChgLogHelper.isDebugEnabled())
		{
			PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
		}
		
		return boMboSet;
	}
	
	/**
	 * Maps each existing change window conflict row to its decision, keyed by
	 * generateChgWinConflictTableID. If two rows give the same key, the later one replaces the
	 * earlier in the map.
	 */
	private HashMap<String, DecisionRecord> getChangeWindowDecisionRecords(MboSetRemote cftChgWinTable) throws MXException, RemoteException
	{
		HashMap<String, DecisionRecord> map = new HashMap<String, DecisionRecord>();
		
		int count = cftChgWinTable.count();
		for (int i = 0; i < count; i++)
		{
			MboRemote mbo = cftChgWinTable.getMbo(i);
			DecisionRecord r = generateDecisionRecord(mbo);
			if (r != null)
			{
				map.put(generateChgWinConflictTableID(mbo), r);
			}
		}
		
		return map;
	}
	
	private HashMap<String, DecisionRecord> getBlackoutPeriodDecisionRecords(MboSetRemote cftBlackOutTable) throws MXException, RemoteException
	{
		HashMap<String, DecisionRecord> map = new HashMap<String, DecisionRecord>();
		
		int count = cftBlackOutTable.count();
		for (int i = 0; i < count; i++)
		{
			MboRemote mbo = cftBlackOutTable.getMbo(i);
			DecisionRecord r = generateDecisionRecord(mbo);
			if (r != null)
			{
				map.put(generateBlackOutConflictTableID(mbo), r);
			}
		}
		
		return map;
	}
	
	private HashMap<String, DecisionRecord> getCITaskDecisionRecords(MboSetRemote cftCiTskTable) throws MXException, RemoteException
	{
		HashMap<String, DecisionRecord> map = new HashMap<String, DecisionRecord>();
		
		int count = cftCiTskTable.count();
		for (int i = 0; i < count; i++)
		{
			MboRemote mbo = cftCiTskTable.getMbo(i);
			DecisionRecord r = generateDecisionRecord(mbo);
			if (r != null)
			{
				map.put(generateCiTskConflictTableID(mbo), r);
			}
		}
		
		return map;
	}
	
	/**
	 * Copies a saved decision onto a newly built conflict row and returns whether that row is
	 * permitted. With no saved decision it returns false, so every new conflict counts as
	 * unresolved until someone decides it. Empty status and status by fields and a null date are
	 * left unset on the row, not blanked.
	 */
	private boolean processDecisionRecord(MboRemote mbo, DecisionRecord record) throws MXException, RemoteException
	{
		boolean isApproved = false;
		
		if (record != null)
		{
			if (record.status.length() > 0)
			{
				// NOVALIDATION_AND_NOACTION is passed only for status, so the saved value can be
				// restored on a fresh row; status by and status date use normal access.
				mbo.setValue("status", record.status, MboConstants.NOVALIDATION_AND_NOACTION); //$NON-NLS-1$
			}
			
			if (record.statusBy.length() > 0)
			{
				mbo.setValue("statusby", record.statusBy); //$NON-NLS-1$
			}
			
			if (record.statusDate != null)
			{
				mbo.setValue("statusdate", record.statusDate); //$NON-NLS-1$
			}
			
			// The cast assumes every conflict row type implements PmChgConflictDetectionRemote; a
			// row set whose Mbo does not will throw ClassCastException here.
			isApproved = ((PmChgConflictDetectionRemote) mbo).isPermitted();
		}
		
		return isApproved;
	}
	
	// wonum, siteid, cinum, is impacted, calnum, orgid
	private String generateChgWinConflictTableID(MboRemote mbo) throws MXException, RemoteException
	{
		return 	mbo.getString("wonum") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("siteid") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("cinum") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getInt("isimpacted") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("calnum") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("orgid"); //$NON-NLS-1$
	}
	
	// wonum, siteid, cinum, is impacted, blackout number
	private String generateBlackOutConflictTableID(MboRemote mbo) throws MXException, RemoteException
	{
		return 	mbo.getString("wonum") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("siteid") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("cinum") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getInt("isimpacted") + "." +   //$NON-NLS-1$ //$NON-NLS-2$
				mbo.getString("blackoutnum"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	// wonum, siteid, cinum, cftwonum, cftsiteid
	private String generateCiTskConflictTableID(MboRemote mbo) throws MXException, RemoteException
	{
		return 	mbo.getString("wonum") + "." +  //$NON-NLS-1$ //$NON-NLS-2$ 
				mbo.getString("siteid") + "." +  //$NON-NLS-1$ //$NON-NLS-2$ 
				mbo.getString("cinum") + "." +  //$NON-NLS-1$ //$NON-NLS-2$ 
				mbo.getString("cftwonum") + "." +  //$NON-NLS-1$ //$NON-NLS-2$ 
				mbo.getString("cftsiteid"); //$NON-NLS-1$
	}
	
	// Store status, status by, and status date
	private DecisionRecord generateDecisionRecord(MboRemote mbo) throws MXException, RemoteException
	{
		DecisionRecord record = null;
		
		String status = mbo.getString("status"); //$NON-NLS-1$
		String statusBy = mbo.getString("statusby"); //$NON-NLS-1$
		Date statusDate = mbo.getDate("statusdate"); //$NON-NLS-1$
		
		if (status.length() > 0 || statusBy.length() > 0 || statusDate != null)
		{
			record = new DecisionRecord();
			record.status = status;
			record.statusBy = statusBy;
			record.statusDate = statusDate;
		}
		
		return record;
	}
	
	/**
	 * Snapshot of the user's decision on one conflict row (status, status by, status date), kept
	 * in memory so it survives the delete-and-rebuild of the conflict rows in detectConflicts.
	 * Empty strings and a null date mean "not set".
	 */
	static class DecisionRecord
	{
		public String status = ""; //$NON-NLS-1$
		public String statusBy = ""; //$NON-NLS-1$
		public Date statusDate = null;
	}
}

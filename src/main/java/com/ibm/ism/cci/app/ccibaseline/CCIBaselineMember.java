/*
 * Business object for one member of a configuration baseline, tying a baseline number and version
 * to a CI. init, add and modify fill in key, date and audit fields. The owning baseline comes from
 * getOwningBaseline, which init, isBaselineActive and canDelete all rely on. activate stamps
 * ACTIVEDATE on the member, writes CISPECHIS history rows for the CI's specifications, then stamps
 * baselinedate on the relationships of the linked actual CI. The remaining helpers follow the CI
 * and ACTUALCI relationships, or run fresh CI and ACTCI queries under the member's user info, and
 * treat an empty result as missing, hidden or unauthorized.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXRowUpdateException;
import psdi.util.MXSystemException;

/**
 * Implementing CCIBaselineConstants lets DECEMBER_31_9999_IN_MILLIS be used unqualified in this
 * class.
 */
public class CCIBaselineMember extends Mbo implements CCIBaselineMemberRemote, CCIBaselineConstants
{		
	private static final long serialVersionUID = 5641995979345071846L;

	/**
	 * Passed as the class key to every PmCciLogHelper call so that log lines name this class.
	 */
	private static final Class CLASS = CCIBaselineMember.class;
	 
	/**
	  * The constructor
	  */

	public CCIBaselineMember(MboSet ms) throws RemoteException
	{
		super(ms);
				
	}

	/**
	 * Init; a new member gets an as-of date far in the future, an existing
	 * member takes its active date and as-of date from the owning baseline.
	 * @throws MXException
	 */
	public void init() throws MXException
	{
		String METHOD = "init";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.init();
		try
		{
			// A new row gets the far-future ASOFDATE with access checks still applied, while the
			// existing-row branch below passes NOACCESSCHECK.
			if (toBeAdded())
			{
				//set to date far in future is we are a baseline member;
				this.setValue("ASOFDATE", new Date(DECEMBER_31_9999_IN_MILLIS));
				PmCciLogHelper.debugNote(CLASS, METHOD, "Setting asofdate for new Member to date far in the future.");
			}
			else
	        {
	            // An existing member takes its dates from the baseline found through the owner or
	            // the CCIBASELINE relationship; when neither yields one, both dates keep their
	            // stored values.
	            final MboRemote parent = getOwningBaseline();
	            if(parent != null)
	            {
	                // The parent's ACTIVEDATE is copied before it is tested for null, so the
	                // member always mirrors the baseline's value.
	                this.setValue("ACTIVEDATE", parent.getDate("ACTIVEDATE"), NOACCESSCHECK);
	                
	                // An activated baseline pins the member's ASOFDATE to the activation date;
	                // otherwise ASOFDATE stays far in the future.
	                if (!parent.isNull("ACTIVEDATE"))
	                {      
	                    PmCciLogHelper.debugNote(CLASS, METHOD, "Member " + this.getLabel() + " setting asofdate from parent: " + this.getDate("ACTIVEDATE"));
	                    this.setValue("ASOFDATE", this.getDate("ACTIVEDATE"), NOACCESSCHECK);
	                }
	                else
	                {      
	                    PmCciLogHelper.debugNote(CLASS, METHOD, "Member " + this.getLabel() + " setting asofdate to date far in the future.");
	                    this.setValue("ASOFDATE", new Date(DECEMBER_31_9999_IN_MILLIS), NOACCESSCHECK);
	                    //if activedate is null set to 9999, update baseline and industry template history from the CI
	                    createCISpecHisOnDemand();
	                }
	            }
	            
	            // These fields stay read-only after the first save, which keeps the member's key
	            // and CI fixed and keeps the cached label in getLabel consistent.
	            setFieldFlag("BASELINENUM", READONLY, true);
	            setFieldFlag("VERSION", READONLY, true);
	            setFieldFlag("CINUM", READONLY, true);
	        }
			PmCciLogHelper.debugNote(CLASS, METHOD, "Member " + this.getLabel() + " activedate is: " + this.getString("ACTIVEDATE"));
			PmCciLogHelper.debugNote(CLASS, METHOD, "Member asofdate is: " + this.getString("ASOFDATE"));
			
		}
		catch (java.rmi.RemoteException re)
		{
			// Any RemoteException raised while reading or setting values is rethrown as a generic
			// system error.
			throw new MXSystemException("system", "unknownobject");
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	

	
	
	/*
	  * The add method, good spot to insert any default values.
	  */	 
	public void add() throws MXException, RemoteException
	{
		super.add();
		// The owner supplies BASELINENUM and VERSION when the member is added through a baseline's
		// set; NOVALIDATION and NOACTION keep field validation and action classes from running on
		// these copies.
		MboRemote parent = this.getOwner();
		if (parent != null)
		{
			this.setValue("BASELINENUM", parent.getString("BASELINENUM"), NOACCESSCHECK | NOVALIDATION | NOACTION);
			this.setValue("VERSION", parent.getInt("VERSION"), NOACCESSCHECK | NOVALIDATION | NOACTION);
		}
		
			// The audit fields get the server's date and the session user on creation, and modify
			// does the same on every change.
			this.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION | NOACTION);
			this.setValue("CHANGEBY", getUserName(), NOACCESSCHECK | NOVALIDATION | NOACTION);
	}	 

	
	/**
	 * We will use this private field to contain our return string for getLabel()
	 */
	 private String myLabel = null;

	/**
	 * We need a label for a Baseline Member in order to use the abstract UI.
	 * The label is built from BASELINENUM, VERSION and CINUM, separated by '|'.
	 * @return a unique label for the Baseline Member
	 */	
	 public String getLabel() throws MXException, RemoteException
	 {
		//If we looked this up before, just return it:  
		if (myLabel == null)
		{
			// The label is built only on the first call and cached, so later changes to the three
			// fields are not reflected; for example BASELINENUM "B1", VERSION "2" and CINUM "CI9"
			// give "B1|2|CI9".
			StringBuffer answer = new StringBuffer();
			String[] pieces = new String[3];
			pieces[0] = this.getString("BASELINENUM");
			pieces[1] = this.getString("VERSION");
			pieces[2] = this.getString("CINUM");
			
			// A '|' follows each non-null piece except the one at the last index, and null pieces
			// are skipped entirely.
			for (int i = 0; i < pieces.length; i++)
			{
				if (pieces[i] != null)
				{
					answer.append(pieces[i]);
					if (i != pieces.length -1)
						answer.append('|');
				}
			}
			
			myLabel = answer.toString();
		}
		return myLabel;
	 }

	/**
	 * This protected method is used internally to determine if the parent baseline is active.  The
	 * state of the Baseline's ACTIVE field is sufficient to determine active state of the baseline
	 * @return boolean true if the baseline is active
	 * @throws java.rmi.RemoteException
	 */
	protected boolean isBaselineActive() throws MXException, RemoteException
	{
		final String METHOD = "isBaselineActive";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		boolean isActive = false;
        MboRemote owningBaseline = getOwningBaseline();
        // With no baseline found this returns false, so a member without a baseline is treated as
        // belonging to an inactive one.
        if (owningBaseline != null && owningBaseline.getBoolean("ACTIVE"))
        {
            isActive = true;
        }
        
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + isActive);
		return isActive;
	}

	/**
	 *  A member cannot be deleted while its owning baseline is active.
	 */
	public void canDelete()  throws MXException,RemoteException
	{
		final String METHOD = "canDelete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		MboRemote owningBaseline = getOwningBaseline();
		
		// Deletion is refused only while the baseline's ACTIVE flag is true; in every other case
		// this returns without error and the delete proceeds.
		if ((owningBaseline != null) && owningBaseline.getBoolean("ACTIVE"))
		{
			Object[] params = new Object[]{this.getString("VERSION"), owningBaseline.getString("BASELINENUM")};
			
			// When bidirectional text is enabled, both message parameters are rewrapped through
			// BidiUtils with the user's language code, using the attribute each value came from.
			if (BidiUtils.isBidiEnabled())
	         {
	            String internalLangCode = getUserInfo().getLangCode();
	            // system-encoded below parameter
	            params[0] = BidiUtils.buildAndPush(getName(), "VERSION",
	               (String) params[0], internalLangCode);
	            params[1] = BidiUtils.buildAndPush(owningBaseline.getName(),
	               "BASELINENUM", (String) params[1], internalLangCode);
	         }	
			
			// The message in group "baseline" receives the member's VERSION and the baseline's
			// BASELINENUM as its two parameters.
			throw new MXApplicationException("baseline", "DeleteNotAllowedWhenActive", params);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public void modify() throws MXException, RemoteException
	{
		// Audit fields are set before super.modify so that they belong to the same change.
		this.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION | NOACTION);
		this.setValue("CHANGEBY", getUserName(), NOACCESSCHECK | NOVALIDATION | NOACTION);

		super.modify();
	}
	
	
	/**
	 * Fields named here are not carried over when a member is duplicated, so the copy takes its
	 * key, audit values and ACTIVEDATE from add and init instead.
	 */
	private static List<String> skipFieldCopy = new ArrayList<String>();
    static
    {
        skipFieldCopy.add("BASELINENUM");
        skipFieldCopy.add("VERSION");
        skipFieldCopy.add("CHANGEBY");
        skipFieldCopy.add("CHANGEDATE");
        skipFieldCopy.add("ACTIVEDATE");
    }

	
	
	
    /**
     * The fields listed in skipFieldCopy are not copied when the member is duplicated.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException
    {
        // The match is an exact string comparison against the upper-case names in skipFieldCopy.
        if(skipFieldCopy.contains(mvi.getName()))
            return true;
        else
            return false;
    }
    
    
	
	/**
	 * Creates a CISPECHIS record for every specification of the member's CI
	 * that has no history record yet, and saves them.
	 * @throws MXException,RemoteException
	 */
	public void createCISpecHisOnDemand() throws MXException, RemoteException
	{
		final String METHOD = "createCISpecHisOnDemand";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Only the first row of the member's CI relationship is used; with no CI the method does
		// nothing.
		MboRemote ci = getMboSet("CI").getMbo(0);
		
		if (ci != null)
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "Checking for existance of CISPECHIS records for CI " + ci.getString("cinum"));
			// History rows are written through a separate set opened from MXServer and saved by
			// its own save call, not through this member's set.
			MboSetRemote mxCISpecHisSet = MXServer.getMXServer().getMboSet("CISPECHIS",getUserInfo());
			
			// Each row of the CI's CISPECWITHNOHIS relationship produces exactly one new CISPECHIS
			// row.
			MboSetRemote ciSpecs = ci.getMboSet("CISPECWITHNOHIS"); 
			MboSetEnumeration ciSpecEnum = new MboSetEnumeration(ciSpecs); 
			boolean addedSpecHis = false;
			while(ciSpecEnum.hasMoreElements())
			{
				MboRemote ciSpec = ciSpecEnum.nextMbo(); 
				PmCciLogHelper.debugNote(CLASS, METHOD, "Creating a CISPECHIS record for assetattribute " + ciSpec.getString("assetattrid") + " associated with CI " + ciSpec.getString("cinum"));
				
				MboRemote ciSpecHis = mxCISpecHisSet.add(NOACCESSCHECK);
				addedSpecHis = true;
				ciSpecHis.setValue("cinum",ciSpec.getString("cinum"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("section",ciSpec.getString("section"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("cispecid",ciSpec.getString("cispecid"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("assetattrid",ciSpec.getString("assetattrid"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("classstructureid",ciSpec.getString("classstructureid"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("alnvalue",ciSpec.getString("alnvalue"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("numvalue",ciSpec.getString("numvalue"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("tablevalue",ciSpec.getString("tablevalue"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("measureunitid",ciSpec.getString("measureunitid"), NOACCESSCHECK | NOVALIDATION | NOACTION);
				
				//changedate and changeby are taken from the CI specification rather than the baseline
				ciSpecHis.setValue("changedate",ciSpec.getString("changedate"),NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValue("changeby",ciSpec.getString("changeby"),NOACCESSCHECK | NOVALIDATION | NOACTION);
				//uses CI specs changedate as startdate, enddate stays null
				ciSpecHis.setValue("startdate", ciSpec.getString("changedate"),NOACCESSCHECK | NOVALIDATION | NOACTION);
				ciSpecHis.setValueNull("enddate", NOACCESSCHECK | NOVALIDATION | NOACTION);
				
			}//while
			
			// Save runs only when at least one row was added, while close runs whenever a CI was
			// found.
			if(addedSpecHis) 
				mxCISpecHisSet.save();
			mxCISpecHisSet.close();
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");		
	}
	
    /**
     * The owner is accepted only when it is a baseline; otherwise, for example when the member was
     * opened from some other parent, the CCIBASELINE relationship is used, and the result is null
     * if that relationship is empty.
     */
    public MboRemote getOwningBaseline() throws MXException, RemoteException
    {
        MboRemote owningBaseline = getOwner();
        if(owningBaseline == null || !(owningBaseline instanceof CCIBaselineRemote))
        {
            owningBaseline = getMboSet("CCIBASELINE").getMbo(0);
        }

        return owningBaseline;
    }
    
	
	/**
	 * A member is hidden when its CI exists through the CI relationship but a fresh CI query under
	 * the member's user info finds no row with that CINUM; with no CINUM or no CI the result is
	 * false.
	 */
	public boolean isMemberHidden() throws MXException, RemoteException
	{
		final String METHOD = "isMemberHidden";
		
		boolean isHidden = false;
		
        if (!this.isNull("CINUM")  && ciExists())
        {
        	//Okay, our CI exists, so now we have to see wheter we can
        	//find it using the CI set the user is pointing to:
        	
        	MboSetRemote ciSet = MXServer.getMXServer().getMboSet("CI", getUserInfo());
        	// The CINUM value is bound to the :1 placeholder using the CI.CINUM attribute's type
        	// rather than being pasted into the text.
        	SqlFormat sqlf = new SqlFormat(getUserInfo(), "cinum=:1");
        	sqlf.setObject(1, "CI", "CINUM", this.getString("CINUM"));
        	ciSet.setWhere(sqlf.format());
        	if (ciSet.isEmpty())
        	{
        		isHidden = true;
        	}
        	ciSet.close();
        }	
        
		PmCciLogHelper.debugExit(CLASS, METHOD, "Is CI " + this.getString("CINUM") + " hidden: " + isHidden);
		return isHidden;
	}
	
	public boolean ciExists() throws MXException, RemoteException
	{
		final String METHOD = "ciExists";
		
		boolean exists = false;
		
        if (!this.isNull("CINUM"))
        {
        	// True means only that the member's CI relationship returns at least one row.
        	MboSetRemote ciSet = this.getMboSet("CI");
        	if (!ciSet.isEmpty())
        	{
        		exists = true;
        	}
        }
	        
		PmCciLogHelper.debugExit(CLASS, METHOD, "CI " + this.getString("CINUM") + " exists: " + exists);
		return exists;
	}
	
	/**
	 * Returns the first CI of the relationship, or null when CINUM is empty or nothing matches.
	 */
	public MboRemote getCI() throws MXException, RemoteException
	{
		MboRemote ci = null;
		
        if (!this.isNull("CINUM"))
        {
        	MboSetRemote ciSet = this.getMboSet("CI");
        	if (!ciSet.isEmpty())
        	{
        		ci = ciSet.getMbo(0);
        	}
        }
	        
		return ci;
	}
	
	/**
	 * Follows two steps, member to CI and then CI to its ACTUALCI relationship, and returns null
	 * if CINUM, the CI, ACTCINUM or the actual CI is missing.
	 */
	public MboRemote getLinkedActualCI() throws MXException, RemoteException
	{
		MboRemote actCI = null;
		
        if (!this.isNull("CINUM"))
        {
        	MboSetRemote ciSet = this.getMboSet("CI");
        	if (!ciSet.isEmpty())
        	{
        		MboRemote ci = ciSet.getMbo(0);
        		if (!ci.isNull("ACTCINUM"))
        		{
        			MboSetRemote actCISet = ci.getMboSet("ACTUALCI");
        			if (!actCISet.isEmpty())
        			{
        				actCI = actCISet.getMbo(0);
        			}
        		}
        	}
        }
	        
		return actCI;
	}
	
	/**
	 * The given CI is dereferenced without a null check, so callers must pass a non-null CI.
	 */
	public MboRemote getLinkedActualCI(MboRemote ci) throws MXException, RemoteException
	{
		MboRemote actCI = null;
		
        	if (!ci.isNull("ACTCINUM"))
        	{
        		MboSetRemote actCISet = ci.getMboSet("ACTUALCI");
        		if (!actCISet.isEmpty())
        		{
        			actCI = actCISet.getMbo(0);
        		}
        	}
        
		return actCI;
	}
	
	/**
	 * A null CI gives false; otherwise the result is true only when a new CI set opened under the
	 * member's user info finds that CINUM.
	 */
	public boolean isUserAuthorizedForCI(MboRemote ci) throws MXException, RemoteException
	{
		final String METHOD = "isUserAuthorizedForCI";
		
		boolean isAuthorized = false;
		String ciNum = "";
		
        if (ci != null)
        {
        		ciNum = ci.getString("CINUM");
        		
        		//Okay, now lets see if we can find the CI in the CI set:
            	MboSetRemote ciSet = MXServer.getMXServer().getMboSet("CI", getUserInfo());
           	SqlFormat sqlf = new SqlFormat(getUserInfo(), "cinum=:1");
           	sqlf.setObject(1, "CI", "CINUM", ciNum);
           	ciSet.setWhere(sqlf.format());
           	if (!ciSet.isEmpty())
           	{
           		isAuthorized = true;
           	}
           	ciSet.close();
        }
	        
		PmCciLogHelper.debugExit(CLASS, METHOD, "Is CI " + ciNum + " authorized: " + isAuthorized);
		return isAuthorized;
	}
	
	/**
	 * Works like isUserAuthorizedForCI, but queries the ACTCI set by ACTCINUM.
	 */
	public boolean isUserAuthorizedForActualCI(MboRemote actCI) throws MXException, RemoteException
	{
		final String METHOD = "isUserAuthorizedForActualCI";
		
		boolean isAuthorized = false;
		String actCINum = "";
		
        	if (actCI != null)
        	{
        		actCINum = actCI.getString("ACTCINUM");
        		
        		//Okay, now lets see if we can find the actual CI in the ACTCI set:
            	MboSetRemote actCISet = MXServer.getMXServer().getMboSet("ACTCI", getUserInfo());
           	SqlFormat sqlf = new SqlFormat(getUserInfo(), "actcinum=:1");
           	sqlf.setObject(1, "ACTCI", "ACTCINUM", actCINum);
           	actCISet.setWhere(sqlf.format());
           	if (!actCISet.isEmpty())
           	{
           		isAuthorized = true;
           	}
           	actCISet.close();
        	}
	        
		PmCciLogHelper.debugExit(CLASS, METHOD, "Is ACTCI " + actCINum + " authorized: " + isAuthorized);
		return isAuthorized;
	}
	
	/**
	 * The ACTCI query runs only after the member's CI has an ACTCINUM and its ACTUALCI
	 * relationship is non-empty; a break anywhere in that chain gives false.
	 */
	public boolean isUserAuthorizedForLinkedActualCI() throws MXException, RemoteException
	{
		final String METHOD = "isUserAuthorizedForLinkedActualCI";
		
		boolean isAuthorized = false;
		String actCINum = "";
		
        if (!this.isNull("CINUM"))
        {
        	MboSetRemote ciSet = this.getMboSet("CI");
        	if (!ciSet.isEmpty())
        	{
        		MboRemote ci = ciSet.getMbo(0);
        		if (!ci.isNull("ACTCINUM"))
        		{
        			actCINum = ci.getString("ACTCINUM");
        			MboSetRemote relatedActCISet = ci.getMboSet("ACTUALCI");
        			if (!relatedActCISet.isEmpty())
        			{
        				MboSetRemote actCISet = MXServer.getMXServer().getMboSet("ACTCI", getUserInfo());
        	           	SqlFormat sqlf = new SqlFormat(getUserInfo(), "actcinum=:1");
        	           	sqlf.setObject(1, "ACTCI", "ACTCINUM", actCINum);
        	           	actCISet.setWhere(sqlf.format());
        	           	if (!actCISet.isEmpty())
        	           	{
        	           		isAuthorized = true;
        	           	}
        	           	actCISet.close();
        			}
        		}
        	}
        }
	        
		PmCciLogHelper.debugExit(CLASS, METHOD, "Is ACTCI " + actCINum + " authorized: " + isAuthorized);
		return isAuthorized;
	}
	
	/**
	 * Follows the same CI-to-ACTUALCI chain as getLinkedActualCI but reports only whether a row
	 * exists; actCINum is kept just for the log line.
	 */
	public boolean linkedActualCIExists() throws MXException, RemoteException
	{
		final String METHOD = "linkedActualCIExists";
		
		boolean exists = false;
		String actCINum = "";
		
        if (!this.isNull("CINUM"))
        {
        	MboSetRemote ciSet = this.getMboSet("CI");
        	if (!ciSet.isEmpty())
        	{
        		MboRemote ci = ciSet.getMbo(0);
        		if (!ci.isNull("ACTCINUM"))
        		{
        			actCINum = ci.getString("ACTCINUM");
        			MboSetRemote actCISet = ci.getMboSet("ACTUALCI");
        			if (!actCISet.isEmpty())
        			{
        				exists = true;
        			}
        		}
        	}
        }
	        
		PmCciLogHelper.debugExit(CLASS, METHOD, "ActualCI " + actCINum + " exists: " + exists);
		return exists;
	}


	/**
	 * Returns the number of relationships set in the last pass of the loop, which can be non-zero
	 * even when the final save failed.
	 */
	protected int markActCIRelationsWithBaselineDate(java.util.Date asOf) throws MXException, RemoteException
	{
		final String METHOD = "markActCIRelationsWithBaselineDate";
		PmCciLogHelper.debugEntry(CLASS, METHOD, asOf.toString());

		//Add this activedate information also to the relationships of the actual CI linked
		//to this member's CI that do not have a baselinedate yet.
		int nbrRelationsModified = 0;

		final String authCINum = this.getString("CINUM");


		// A successful save sets retryCount to 6, which ends the loop; a failed save adds one
		// inside the catch and the loop header adds another, so failures at counts 0, 2 and 4
		// allow at most three save attempts.
		for (int retryCount = 0; retryCount < 5; retryCount++)
		{
			nbrRelationsModified = 0;


			// A member whose CI no longer exists has no relationships to stamp.
			final CCICIRemote authCI = (CCICIRemote) this.getCI();
			if (authCI == null)
				break;
			final CCIActCISetRemote actualCISet = (CCIActCISetRemote) authCI.getMboSet("ACTUALCI");
			if (actualCISet!=null)
			{
				final CCIActCIRemote actualCI = (CCIActCIRemote) actualCISet.getMbo(0);
				if (actualCI !=null)
				{
					final String actualCINum = actualCI.getString("actcinum");
					final UserInfo userInfo = this.getUserInfo();
					
					PmCciLogHelper.debugNote(CLASS, METHOD, "authCINum:" + authCINum + "actualCINum:" + actualCINum);
					// Both occurrences of :1 receive the same actual CI number, which selects
					// relationships where that CI is either source or target and no baselinedate
					// is set yet.
					final SqlFormat sqlf2 = new SqlFormat(userInfo, "baselinedate is null and (sourceci=:1 or targetci=:1)");
					sqlf2.setObject(1, "ACTCI", "actcinum", actualCINum);
					MboSetRemote actCIRelations = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);
					actCIRelations.setWhere(sqlf2.format());

					PmCciLogHelper.debugNote(CLASS, METHOD, "where clause for searching for actual CIRelation with null baselinedate:" + sqlf2.format());
					if (!actCIRelations.isEmpty())
					{
						PmCciLogHelper.debugNote(CLASS, METHOD, "attempting to update " + actCIRelations.count() + " actual ci relationships with baselinedate");

						final MboSetEnumeration actCIRelationsEnum = new MboSetEnumeration(actCIRelations);
						MboRemote actCIRelation;
						while (actCIRelationsEnum.hasMoreElements())
						{
							actCIRelation = actCIRelationsEnum.nextMbo();
							PmCciLogHelper.debugNote(CLASS, METHOD, "setting baselinedate of ACTCIRELATION sourceci=" + actCIRelation.getString("sourceci") + 
									" targetci=" + actCIRelation.getString("targetci") + 
									" relationnum=" + actCIRelation.getString("relationnum"));

							// Plain setValue runs the usual access checks, validation and actions
							// for baselinedate.
							actCIRelation.setValue("baselinedate", asOf);
							nbrRelationsModified++;
						}
						try 
						{
							actCIRelations.save();
							retryCount = 6;	
							PmCciLogHelper.debugNote(CLASS, METHOD, "successfully modified " + nbrRelationsModified + " relations");
						}
						catch (MXRowUpdateException syncBug)
						{
							//The save is retried a limited number of times.
							retryCount++;

							if(retryCount >= 5)
							{
								PmCciLogHelper.errorNote(CLASS, METHOD, "Caught MXRowUpdateException upating relationship baselinedate for actualci " + actualCINum+ ".  Can not complete..");	
							}
							else
							{
								PmCciLogHelper.debugNote(CLASS, METHOD, "Caught MXRowUpdateException for relationships update for actualci " + actualCINum + " . Retrying... " + retryCount);
								try
								{
									// Waits 20 milliseconds before the next pass re-queries and
									// re-stamps the relationships.
									final long sleepTime = 20;
									Thread.sleep(sleepTime);
								}
								catch (Exception ignore) {/*ignore*/}
							}
						}
					}
					// The relationship set and the ACTUALCI set are closed at the end of each
					// pass, so the next pass opens fresh sets.
					actCIRelations.close();
				} //end getMbo(0) returned a CI
				actualCISet.close();
			} //end getting actCISet was valid
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "modified " + nbrRelationsModified + " relations");
		return nbrRelationsModified;
	}

	/**
	 * At activate, we complete the active date, create any necessary CI Spec
	 * history records, and mark the appropriate actCIRelationships with the
	 * activedate.
	 */
	public void activate(java.util.Date asOf) throws MXException, RemoteException
	{
		final String METHOD = "activate";
		// asOf.toString() is called at once, so a null asOf throws NullPointerException before
		// anything is changed.
		PmCciLogHelper.debugEntry(CLASS, METHOD, asOf.toString());	
		
		// The order matters: the member's ACTIVEDATE is set with validation and actions, then spec
		// history is written, then relationships are stamped with the same asOf.
		this.setValue("ACTIVEDATE", asOf);
		// CISPECHIS rows are saved by their own set here, independent of whether this member's set
		// is later saved.
		this.createCISpecHisOnDemand();
		markActCIRelationsWithBaselineDate(asOf);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
			
	}	



}

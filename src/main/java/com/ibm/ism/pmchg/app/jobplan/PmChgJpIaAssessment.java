package com.ibm.ism.pmchg.app.jobplan;

import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
* This class is used to display the list of Job Plan assessments and to add a new assessment. 
* It contains the class definitions for Fields in PmChgJobPlanAssessmentRemote(PMCHGJPIAASSESSMENT)
* table.
*/
public class PmChgJpIaAssessment extends Mbo implements PmChgJpIaAssessmentRemote {
	
	private static final long serialVersionUID = 3592299957803815615L;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; 

	private static final Class<PmChgJpIaAssessment> CLASS = PmChgJpIaAssessment.class;

	public PmChgJpIaAssessment(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Copies the key fields from the owning job plan and generates the next assessment number.
	 */
	
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
		super.add();
		// With an owner, the next number is worked out across both the technical and business
		// assessment sets so they share one numbering. Without an owner, only this set is counted.
		MboRemote owner = getOwner();
		if (owner != null)
		{
			// The 11L flags let the key fields be written even when they are read-only.
			setValue("JOBPLANID", owner.getString("JOBPLANID"), 11L);
			setValue("JPNUM", owner.getString("JPNUM"), 11L);
			setValue("PLUSCREVNUM", owner.getInt("PLUSCREVNUM"), 11L);
			setValue("SITEID", owner.getString("SITEID"), 11L);
			setValue("ORGID", owner.getString("ORGID"), 11L);
			setValue ( "ASSESSNUM",PmChgUtil.generateNextID("ASSESSNUM",
					owner.getMboSet("PMCHGJPIATECHASSESSMENT"),
					owner.getMboSet("PMCHGJPIABUSASSESSMENT")),11L);
		}else{
    		setValue("ASSESSNUM", PmChgUtil.generateNextID("ASSESSNUM", this
					.getThisMboSet()), 11L);
		}	
	}
	
	/**
	 * Skips the job plan key fields when copying.
	 * 
	 * @param mvi MboValueInfo
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException 
	{
		// The job plan keys are skipped on copy because add() on the new record has already set
		// them from the new owner.
		if(
		    mvi.getName().equalsIgnoreCase("jobplanid")
			|| mvi.getName().equalsIgnoreCase("jpnum")
			|| mvi.getName().equalsIgnoreCase("siteid")
			|| mvi.getName().equalsIgnoreCase("orgid")
			|| mvi.getName().equalsIgnoreCase("pluscrevnum")
		){
			return true;
		}
		return false;
	}
}

package com.ibm.ism.pmchg.app.jobplan;

import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
* This class is used to display the list of Job Plan Other Approvers. 
* It contains the class definitions for Fields in PmChgJpOtherApproversRemote(PMCHGJPOTHERAPPROVERS)
* table.
*/
public class PmChgJpOtherApprovers extends Mbo implements
		PmChgJpOtherApproversRemote {
	private static final long serialVersionUID = 4592299957803815615L;

	private final Class<PmChgJpOtherApprovers> CLASS = PmChgJpOtherApprovers.class;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	public PmChgJpOtherApprovers(MboSet ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * Application validation method.
	 * 
	 */
	public void appValidate() throws MXException, RemoteException {
		final String METHOD = "appValidate()";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
		super.appValidate();
		// At least one of a person or a group must be given. Either one alone is accepted.
		if (isNull("APPROVER") && isNull("APPROVERGROUP")) {
			throw new MXApplicationException("pmchg","OtherApproversMissingInfo");
		}
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
	}

	/**
	 * Copies the key fields from the owning job plan and generates the next approver number.
	 */
	
	public void add() throws MXException, RemoteException {
		final String METHOD = "add()";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
		super.add();
		// Unlike the assessment add(), this assumes an owner is always present, so a null owner
		// fails here.
		MboRemote owner = getOwner();
		
		setValue("JOBPLANID", owner.getString("JOBPLANID"), 11L);
		setValue("JPNUM", owner.getString("JPNUM"), 11L);
		setValue("PLUSCREVNUM", owner.getInt("PLUSCREVNUM"), 11L);
		setValue("SITEID", owner.getString("SITEID"), 11L);
		setValue("ORGID", owner.getString("ORGID"), 11L);
		// The number is worked out from this set only, so approvers under different plans are
		// numbered separately.
		setValue("APPROVERNUM",PmChgUtil.generateNextID("APPROVERNUM",this.getThisMboSet()),11L);

		PmChgLogHelper.debugExit(CLASS,METHOD,"");
	}

	/**
	 * Skips the job plan key fields when copying.
	 * 
	 * @param mvi MboValueInfo
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException 
	{
		// The job plan keys are not copied, so a copied approver keeps the keys add() set from its
		// new owner.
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
	public void save() throws MXException, RemoteException {
		final String METHOD = "save()";
		
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
		// The description defaults below run after super.save(). Any user-entered description,
		// short or long, is kept as it is.
		super.save();
		
		//get values for fields we will mess with in save
		MboValue approver=getMboValue("approver");
		MboValue approverGroup=getMboValue("approvergroup");
		MboValue approverDescription=getMboValue("description");
		MboValue approverLongDescription=getMboValue("description_longdescription");
		String displayName,longDescription;
		
		//if description(shortdescription) or description_longdescription(longdescription) have been filled
		//do nothing
		if (approverDescription.isNull() && approverLongDescription.isNull()){
			//if approverDescription=null and userid has been filled.
			if (!approver.isNull()){ 
				//get display name from person
				displayName=getString("PMCHGJPOTHERAPPROVERSAPPROVER.displayname");
				//set description in approverDescription,get description from person
				approverDescription.setValue(displayName,11L);
				//assume displayname is shortdescription, nothing on longdescription
				//unless user enters a long description, then it is triggered as a description override
				approverLongDescription.setValue("",11L);
			}else{//approverDescription=null as well as approver=null
				// For a group, both the short and long descriptions come from the group record.
				if (!approverGroup.isNull()){
					displayName=getString("PMCHGJPOTHERAPPROVERSAPPROVERGROUP.description");
					//set the grp display name in approverDescription
					approverDescription.setValue(displayName,11L);
					//set approverGroup long description
					longDescription=
						getString("PMCHGJPOTHERAPPROVERSAPPROVERGROUP.description_longdescription");
					approverLongDescription.setValue(longDescription,11L);
				} 
			}
		}
			
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
	}
}

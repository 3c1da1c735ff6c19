/*
 * Adjusts inbound JOBPLAN structures during a stateful load. For JOBPLAN, setAdditionalData
 * rewrites JOBPLANID in every JOBPLANCLASS child of the incoming structure to the id of the job
 * plan mbo being built. It then calls setClassStructureId for JOBPLAN, JOBTASK and JOBTASKSPEC
 * alike. When createMboSet builds a JOBTASKSPEC set under a newly added JOBTASK whose owner is a
 * JOBPLAN, it first deletes that plan's existing JOBTASKSPECCLASS rows. It then always defers to
 * the base implementation.
 */
package com.ibm.ism.pmsc.migration;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mic.StructureObject;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 
 * StatefulMicSetIn implementation extension class to support nested relationships on JOBPLAN's nested children
 * JOBPLANCLASS, JOBTASK, JOBTASKSPEC 
 *
 */
public class PMSC_JOBPLAN_InProcess extends StatefulMicSetIn {

	public PMSC_JOBPLAN_InProcess() throws MXException, RemoteException {
		super();
	}
	
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	
	
	//set nested relationships for JOBPLANCLASS under JOBPLAN and classstructureid on JOBPLAN, JOBTASK and JOBTASKSPEC
	public void setAdditionalData(MboSetRemote mboSet, String tableName)
	throws MXException, RemoteException {
		
		final String JOBPLAN= "JOBPLAN";
		final String JOBTASK= "JOBTASK";
		final String JOBTASKSPEC= "JOBTASKSPEC";
		
		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER
			.debug("Entering PMSC_JOBPLAN_InProcess.setAdditionalData "+ tableName);
		}


		if (tableName.equals(JOBPLAN)){

			// The id comes from the target mbo, so it can differ from the JOBPLANID carried in the
			// message.
			long ownerJobplanID = mbo.getLong("JOBPLANID");
			//set all current classifications to have same jobplanid.
			String jpkey = "JOBPLANCLASS";
			// Each entry is a StructureObject for one JOBPLANCLASS child of the current structure.
			// An empty list leaves the children untouched.
			List jpkeys = struc.getChildrenData(jpkey);
			int keySize = jpkeys.size();
			if (keySize > 0) {
				if (INTEGRATIONLOGGER.isDebugEnabled()) {
					INTEGRATIONLOGGER.debug("updating jobplanclass objects with JOBPLANID:"+ownerJobplanID);
				}
				for (int i = 0; i < keySize; i++)
				{
					StructureObject s = (StructureObject) jpkeys.get(i);

					if (INTEGRATIONLOGGER.isDebugEnabled()) {
						INTEGRATIONLOGGER.debug("source jobplanid="+ s.getCurrentDataAsInt("JOBPLANID"));
					}
					// For example, a source id of 12 becomes the target's 345, so the
					// classification records built from this data point at the target plan.
					s.setCurrentData("JOBPLANID", ownerJobplanID);
				}
			}

			if (INTEGRATIONLOGGER.isDebugEnabled()) {

				// The logged classstructureid is the value before setClassStructureId is called.
				INTEGRATIONLOGGER.debug(tableName + " " 
						+ mbo.getString("JPNUM") 
						+ " setting classstructureid to " 
						+ mbo.getString("classstructureid"));
			}
			setClassStructureId();
		}//if tableName is JOBTASK or JOBTASKSPEC- set classstructureid
		else if (tableName.equals(JOBTASK)||tableName.equals(JOBTASKSPEC)){
			
			if (INTEGRATIONLOGGER.isDebugEnabled()) {

				INTEGRATIONLOGGER.debug(tableName + " " 
						+ mbo.getString("JPNUM") 
						+ " setting classstructureid to " 
						+ mbo.getString("classstructureid"));
			}
			setClassStructureId();
			
		}
	}
	
	public MboSetRemote createMboSet(boolean bIsPrimary, MboRemote mOwner,
			MosDetailInfo mdi, String processTable) throws MXException, RemoteException
			{
		
		// Only JOBTASKSPEC sets are intercepted; all other objects go straight to the base
		// createMboSet.
		if (mdi.getObjectName().equals("JOBTASKSPEC")){
			if(INTEGRATIONLOGGER.isDebugEnabled()) {
				INTEGRATIONLOGGER.debug("Entering createMboSet " + mdi.getObjectName() +
							", Parent Mbo Name :" +  (mOwner != null ? mOwner.getName() : null));
			}

			// Only a job task that is being added triggers the clean-up. An existing task leaves
			// the plan's spec classes as they are.
			if(mOwner != null && mOwner.toBeAdded()){
				
				if(INTEGRATIONLOGGER.isDebugEnabled()) {
					INTEGRATIONLOGGER.debug("createMboSet() --> parentMbo toBeAdded()");
				}
	
				if (mOwner.isBasedOn("JOBTASK")){
		
					MboRemote jobPln = mOwner.getOwner();
					//when owned by a jobtask, this owner should always be a jobplan. test anyway to make sure.
					if (jobPln != null && jobPln.isBasedOn("JOBPLAN")){
						
						// The set holds the plan's JOBTASKSPECCLASS rows, not just those of this
						// task. All of them are deleted and removed without access checks.
						MboSetRemote jtSpecSet = jobPln.getMboSet("JOBTASKSPECCLASS");
						if (!jtSpecSet.isEmpty()){
							// delete/remove existing JOBTASKSPECCLASS records of the jobplan
							jtSpecSet.deleteAndRemoveAll(MboConstants.NOACCESSCHECK);
						}
					}
				}
			}
		}
		if (INTEGRATIONLOGGER.isDebugEnabled()) {
			INTEGRATIONLOGGER.debug("Leaving createMboSet " + mdi.getObjectName());
		}
		// The set is created by the base class in every case, after any clean-up above.
		return super.createMboSet(bIsPrimary, mOwner, mdi, processTable);
	}
			
}

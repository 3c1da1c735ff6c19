/*
 * Lets the workflow go on for a landscape work order only when its management plan has no
 * generated tasks for the work order's job plan. The first related management plan is asked for
 * the task set generated from the job plan id in the work order's classification spec. The
 * condition is true when that set is empty. Any other record type returns false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class IsParameterBindingSatisfied implements CustomCondition 
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		       + "5724-W78\n"
		       + "(C) Copyright IBM Corp. 2010\n"
		       + "All Rights Reserved\n"
		       + "US Government Users Restricted Rights - Use, duplication or\n"
		       + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    private static final Class CLASS = IsParameterBindingSatisfied.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param)
    	throws MXException, RemoteException
    {
    	String METHOD = "evaluateCondition";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	
    	boolean condition = false;
    	
    	if (mbo instanceof LandscapeWorkorderMboRemote)
    	{
    		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;
			
    		// Only the first record of the management plan relationship is used; the relationship
    		// name is passed as written.
    		ManagementPlanMboRemote mplan = (ManagementPlanMboRemote) (landscapeWorkorder.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0)); 
			
			//get the necessary information from the landscape workorder and the management plan
			long jpId = landscapeWorkorder.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID.toString());
			
			// The job plan id read from the spec attribute decides which generated tasks are
			// looked up.
			MboSetRemote guiInputTaskSet = mplan.getGeneratedTaskSet(jpId);
			
			// A single generated task is enough to make the condition false; only an empty set
			// gives true.
			condition = (guiInputTaskSet.count() == 0);
    	}
    	
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return condition;
    }
    
    /**
     * Returns null, so this condition supplies no where clause.
     */
    public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException 
	{
		return null;
	}
}

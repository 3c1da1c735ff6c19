/*
 * Workflow condition that decides whether a landscape workorder's management plan needs topology
 * node allocation. evaluateCondition takes the first record of the workorder's PMZHB@PMZHBSMPLN
 * set and returns that plan's needsTopologyNodeAllocation result; MBOs of other types give false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

////////////////////////////////////////////////////////////////////////////////////
public class IsExpandTopologyManagementPlan implements CustomCondition
////////////////////////////////////////////////////////////////////////////////////
{
    static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
                    + "All Rights Reserved\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n"
                    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class<?> CLASS = IsExpandTopologyManagementPlan.class;

    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Constructor
     */
    public IsExpandTopologyManagementPlan() {
    }

    /**
     * Check if the management plan of the Landscape Workorder MBO needs topology node allocation
     */
    @Override
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
        final String METHOD = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // Default result for any MBO that is not a landscape workorder.
        boolean condition = false;
        if(mbo instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;
            // Get the management plan relevant for this workorder. We'll take the first one available.
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) landscapeWorkorder.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
            // A workorder without a plan is treated as a data error: the wonum is logged and
            // CTJZH3115E is thrown, so in that case the condition never answers false quietly.
            if(managementPlan == null) {
                // Got an issue with the data model ...
                final String wonum = landscapeWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
                LogHelper.errorNote(LOGGER, CLASS, METHOD, "No management plan found for workorder:" + wonum);
                throw new MXApplicationException("ctjzh", "CTJZH3115E");
            }
            // The decision itself lives in the management plan; this class only locates the plan
            // and passes its answer through.
            condition = managementPlan.needsTopologyNodeAllocation();
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return condition;
    }

    @Override
    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
        // Returns null, so no SQL filter is offered and the result comes only from
        // evaluateCondition on each record.
        return null;
    }
}

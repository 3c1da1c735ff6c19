/*
 * Workflow custom condition that is true when the management plan linked to a landscape work order
 * has a value in its subworkflow-name attribute. evaluateCondition follows the plan relationship
 * to its first record and lets StringUtil.isEmpty decide whether that name counts as set. Any
 * other object type, or a work order with no related plan, gives false. ValidatePreSubWorkflow
 * follows the same path but tests the pre-subworkflow attribute.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ValidatePostSubWorkflow implements CustomCondition {

    static final String IBM_COPYRIGHT = ""
            + "Licensed Materials - Property of IBM" + "\n" //$NON-NLS-1$
            + "5724-W78" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "(C) Copyright IBM Corp. 2010"
            + "\n" + "All Rights Reserved" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = ValidatePostSubWorkflow.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /***************************************************************************
     * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote, java.lang.Object)
     **************************************************************************/
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
        final String METHOD = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // return value
        boolean condition = false;

        // check type of mbo
        if (mbo instanceof LandscapeWorkorderMboRemote) {
            // The cast is safe only because of the instanceof check just above.
            LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;

            // Only the first plan returned by the relationship is considered; any further related
            // plans are ignored.
            ManagementPlanMboRemote managementPlan =
                    (ManagementPlanMboRemote) landscapeWorkorder.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);

            // A work order without a plan keeps the default false instead of reading the
            // attribute; a name for which StringUtil.isEmpty returns true also gives false.
            if (managementPlan != null)
                condition = !StringUtil.isEmpty(managementPlan.getString(SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString()));
        }

        // The exit trace does not include the computed result.
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        return condition;
    }

    /***************************************************************************
     * @see psdi.common.condition.ConditionNode#toWhereClause(java.lang.Object, psdi.mbo.MboSetRemote)
     **************************************************************************/
    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
        // No where-clause form is given; the decision is made only in evaluateCondition.
        return null;
    }

}

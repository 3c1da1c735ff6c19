/*
 * Checks that every GUI parameter of every task generated for a landscape work order's management
 * plan has a value, and stops at the first one that has none. The work order supplies a job plan
 * id from its spec attributes and its management plan through a relationship. The plan then
 * returns the task set generated for that job plan id. Tasks and their GUI parameters are walked
 * in two nested loops, and a missing value is logged and thrown as a PmZhbApplicationException.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This class implements a @ActionCustomClass that validates the input
 * parameters of the currently selected Management Plan.
 * 
 */
public class ManagementPlanInputValidationAction implements
        ActionCustomClass {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM" + "\n" +
        "5724-W78" + "\n" +
        "(C) Copyright IBM Corp. 2010" + "\n" +
        "All Rights Reserved" + "\n" +
        "US Government Users Restricted Rights - Use, duplication or" + "\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS =
        ManagementPlanInputValidationAction.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
     */
    public void applyCustomAction(final MboRemote mbo,
            final Object[] arguments) throws MXException, RemoteException {

        String methodName = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // The cast assumes the action runs on landscape work orders; any other MBO type fails here
        // with a ClassCastException.
        LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
        long jpId = lswo.getSpecLong(
            COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID.toString());
        COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS mplanIdAttribute =
            COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID;
        ManagementPlanMboRemote mplan = (ManagementPlanMboRemote)
            lswo.getMboSet("PMZHB@" + SCMBO.PMZHBSMPLN.PMZHBSMPLN + "@PMZHBSMPLNID").getMbo(0);

        // Only tasks generated for the job plan id read above are checked.
        MboSetRemote taskSet = mplan.getGeneratedTaskSet(jpId);

        int count = taskSet.count();
        MboRemote task;

        for (int i = 0; i < count; i++){
            task = taskSet.getMbo(i);
            MboSetRemote guiParams = task.getMboSet(SCMBO.R_PMZHBSGJT.GUI_PARAMETER.toString());
            int paramCount = guiParams.count();

            for (int j = 0; j < paramCount; j++){
                MboRemote guiParam = guiParams.getMbo(j);

                String value = guiParam.getString(SCMBO.A_PMZHBSMTGP.VALUE.toString());
                String valueEncrypted = guiParam.getString(SCMBO.A_PMZHBSMTGP.VALUE_ENCRYPTED.toString());

                // Since && binds tighter than ||, a null VALUE fails on its own, while an empty
                // VALUE fails only when VALUE_ENCRYPTED is also null or empty; for example, VALUE
                // "" with VALUE_ENCRYPTED "x" passes.
                if (value == null || value.length() == 0 && (valueEncrypted == null || valueEncrypted.length() == 0)){
                    String mplanDesc = mplan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
                    // Plan, task and parameter names are fetched only on failure, for the message;
                    // the task name is the description of its first related job task.
                    MboRemote jpTask =
                        task.getMboSet(SCMBO.R_PMZHBSGJT.JOB_TASK.toString()).getMbo(0);
                    String taskDesc = jpTask.getString("DESCRIPTION");
                    String paramDesc = guiParam.getString(SCMBO.A_PMZHBSMTGP.DESCRIPTION.toString());

                    LogHelper.errorNote(LOGGER, CLASS,
                        "Required parameter " + paramDesc +
                        " of task " + taskDesc + " of Management Plan " +
                        mplanDesc + " does not have a value.", null);

                    // Throwing ends both loops, so only the first missing parameter is reported,
                    // with message arguments in the order parameter, task, plan.
                    throw new PmZhbApplicationException("ctjzh", 
                        "CTJZH3205E",
                        new Object[] {paramDesc, taskDesc, mplanDesc});
                }
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

}

/*
 * Lookup dialog bean for adding a dependency to the management plan task in the parent bean.
 * getMboSetRemote builds the pick list: tasks of the same plan, minus the task itself, its direct
 * DEPENDSON targets and every task reachable through SUCCESSORS. getInvalidTaskIds and the
 * recursive getInvalidSucessorIds fill one shared list, which each method receives and returns.
 * selectrecord then saves a dependency row for the chosen task, refreshes the depends-on table and
 * closes the dialog.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskDependencyMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AddMgmtPlanTaskDependency extends LookupBean implements
        MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = AddMgmtPlanTaskDependency.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /*
     * restricts the lookup to tasks of the same management plan, excluding the task itself,
     * the tasks it already depends on and its successors
     */
    public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        final String METHOD = "getMboSetRemote";
        LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");

        ManagementPlanTaskMboRemote mgmtPlanTask
                = (ManagementPlanTaskMboRemote) getParent().getMbo();
        int mgmtTaskId = mgmtPlanTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "mgmtTaskId:" + mgmtTaskId);
        int mgmtPlanId = mgmtPlanTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtPlanId:" + mgmtPlanId);

        MboSetRemote taskSet = getMXSession().getMboSet(SCMBO.PMZHBSMPLT.PMZHBSMPLT.toString());

        ArrayList<Integer> invalidTasksIds = new ArrayList<Integer>();
        // The empty list is filled in place and handed back, so the same instance is passed
        // through all helper calls.
        invalidTasksIds = getInvalidTaskIds(mgmtTaskId, invalidTasksIds);

        // The task's own id always comes first, so the NOT IN list is never empty; for task 5 with
        // collected ids 7 and 9 the string is "(5, 7, 9)".
        String invalidTaskIds = "(" + mgmtTaskId;
        for (Integer invalidTaskId : invalidTasksIds) {
            invalidTaskIds += ", " + invalidTaskId;
        }
        invalidTaskIds += ")";

        // With plan 3 and the list above, this gives "PMZHBSMPLNID = 3 AND PMZHBSMPLTID NOT IN (5,
        // 7, 9)".
        String whereClause = "PMZHBSMPLNID = " + mgmtPlanId + " AND PMZHBSMPLTID NOT IN " + invalidTaskIds;
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "WhereClause:" + whereClause);

        taskSet.setWhere(whereClause);

        LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
        return (taskSet);
    }

    /**
     * Adds the target id of each DEPENDSON row of the given task to the list, then passes the list
     * on to collect its successors.
     */
    private ArrayList<Integer> getInvalidTaskIds(int currentTaskId, ArrayList<Integer> invalidTaskIds) throws RemoteException, MXException {
        final String METHOD = "getInvalidTaskIds";
        LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
        // The task is fetched by unique id from a set opened on the server rather than taken from
        // the bean, and that set is closed again before returning.
        ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote) MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSMPLT.PMZHBSMPLT.toString());
        ManagementPlanTaskMboRemote mgmtPlanTask = (ManagementPlanTaskMboRemote) taskSet.getMboForUniqueId(currentTaskId);
        MboSetRemote dependencySet = mgmtPlanTask.getMboSet(SCMBO.R_PMZHBSMPLT.DEPENDSON.toString());
        int dependencyCount = dependencySet.count();
        for (int i = 0; i < dependencyCount; i++) {
            ManagementPlanTaskDependencyMboRemote dependency
                    = (ManagementPlanTaskDependencyMboRemote) dependencySet.getMbo(i);
            // For a DEPENDSON row, PMZHBSMPLTID_TARGET holds the task being depended on.
            Integer dependendTaskId = new Integer(dependency.getInt(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString()));
            if (!invalidTaskIds.contains(dependendTaskId)) {
                LogHelper.debugNote(LOGGER,CLASS,METHOD,"add Invalid Task (depends on):" + dependendTaskId);
            }
            invalidTaskIds.add(dependendTaskId);
        }

        dependencySet.close();
        taskSet.close();

        // Successors are collected only after the direct dependencies and their sets have been
        // handled.
        invalidTaskIds = getInvalidSucessorIds(currentTaskId, invalidTaskIds);

        LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
        return (invalidTaskIds);
    }

    /**
     * Walks the successor chain depth first: for a SUCCESSORS row, PMZHBSMPLTID_SOURCE is the
     * successor. Its id is added, and then its own successors are added. For example, if 6
     * succeeds 5 and 8 succeeds 6, the call for 5 adds 6 and then 8.
     */
    private ArrayList<Integer> getInvalidSucessorIds(int currentTaskId, ArrayList<Integer> invalidTaskIds) throws RemoteException, MXException {
        final String METHOD = "getInvalidSucessorIds";
        LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
        ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote) MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSMPLT.PMZHBSMPLT.toString());
        ManagementPlanTaskMboRemote mgmtPlanTask = (ManagementPlanTaskMboRemote) taskSet.getMboForUniqueId(currentTaskId);
        MboSetRemote successorSet = mgmtPlanTask.getMboSet(SCMBO.R_PMZHBSMPLT.SUCCESSORS.toString());
        int successorCount = successorSet.count();
        for (int i = 0; i < successorCount; i++) {
            ManagementPlanTaskDependencyMboRemote successor
                    = (ManagementPlanTaskDependencyMboRemote) successorSet.getMbo(i);
            Integer successsorTaskId = new Integer(successor.getInt(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_SOURCE.toString()));
            if (!invalidTaskIds.contains(successsorTaskId)) {
                LogHelper.debugNote(LOGGER,CLASS,METHOD,"add Invalid Task (successor):" + successsorTaskId);
            }
            invalidTaskIds.add(successsorTaskId);
            // Recursion gives every level its own task set and successor set, which it closes
            // before returning the grown list.
            invalidTaskIds = getInvalidSucessorIds(successsorTaskId, invalidTaskIds);
        }

        successorSet.close();
        taskSet.close();

        LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
        return (invalidTaskIds);
    }

    public int selectrecord() throws MXException {
        final String METHOD = "selectrecord";
        LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
        try {
            ManagementPlanTaskMboRemote mgmtPlanTask
                    = (ManagementPlanTaskMboRemote) getParent().getMbo();

            // The originating task is the record open in the parent bean, the one that will gain
            // the dependency.
            int originatingTaskId = mgmtPlanTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "originatingTaskId:" + originatingTaskId);

            // The current record of this lookup bean is the task the user picked.
            MboRemote currentTask = getMbo();
            int currentTaskId = currentTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "currentTaskId:" + currentTaskId);

            int currentManagementPlan =  currentTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtPlanId:" + currentManagementPlan);

            //Add PMZHBSMPTD dependency and refresh screen
            MboSetRemote dependencySet = currentTask.getMboSet(SCMBO.R_PMZHBSMPLT.DEPENDSON.toString());
            // The new row's plan id comes from the picked task, its source is the originating task
            // and its target is the picked task, matching how getInvalidTaskIds reads DEPENDSON
            // targets.
            MboRemote newDependency = dependencySet.add();
            newDependency.setValue(SCMBO.A_PMZHBSMPTD.MANAGEMENT_PLAN_ID.toString(), currentManagementPlan);
            newDependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_SOURCE.toString(), originatingTaskId);
            newDependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString(), currentTaskId);
            // Saving at once stores the dependency before the dialog closes, instead of waiting
            // for the main record to be saved.
            dependencySet.save();

            // The depends-on table bean is found by its id; reset and refreshTable make it reload
            // so the new row is shown.
            DataBean mgmtPlanTable = app.getDataBean("prop_mtask_table1_details_dependencies_table_depends_on");
            mgmtPlanTable.reset();
            mgmtPlanTable.refreshTable();

            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        } catch (RemoteException ex) {
            // RemoteException is wrapped in MXSystemException, so the method only has to declare
            // MXException.
            throw new MXSystemException("system", "remoteexception", ex);
        }


        LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
        return 1;

    }
}

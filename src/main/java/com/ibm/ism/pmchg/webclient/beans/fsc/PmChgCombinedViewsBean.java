/*
 * Shows the combined-view time windows for the application's current task and reports whether
 * scheduling can succeed. The base class initialize calls loadTimeWindows when a task record
 * exists. That call fills the set and keeps the returned ScheduleSolution. showstatus then reads
 * that solution and shows one of three message boxes: the solution's own error, solutions found,
 * or solutions found but the task's current schedule is out of bounds.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.app.fsc.virtual.ScheduleError;
import com.ibm.ism.pmchg.app.fsc.virtual.ScheduleSolution;
import com.ibm.ism.pmchg.app.fsc.virtual.TimeWindow;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmChgCombinedViewsBean extends PmChgAbstTimeWindowBean {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright"
            + " Example Vendor 2007, 2012.\n"
            + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure"
            + " restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class<PmChgCombinedViewsBean> CLASS = PmChgCombinedViewsBean.class;

    /**
     * Stays null until loadTimeWindows runs, and stays null if the time window set returns none.
     */
    private ScheduleSolution solution;

    public ScheduleSolution getSolutionStatus() {
        return solution;
    }

    public int showstatus() throws MXException, RemoteException {
        final String METHOD = "showstatus";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // A missing solution is only logged, so the user sees no message.
        if (solution == null) {
            PmChgLogHelper.errorNote(CLASS, METHOD, "solution is null!");
        } else if (!solution.isSolutionGood()) {
            ScheduleError error = solution.getError();
            PmChgLogHelper.debugNote(CLASS, METHOD, "Display status message key " + error.getMessageName(true));
            // The error supplies the message group, the key and the substitution strings, so its
            // own text is shown.
            clientSession.showMessageBox(clientSession.getCurrentEvent(), error.getMessageGroup(),
                    error.getMessageName(true), error.getParameterStrings(true));
        } else {
            PmChgLogHelper.debugNote(CLASS, METHOD, "solution is good");
            // Even when the solution is good, the message depends on whether the task's current
            // schedule passes validateTaskSchedule.
            if (validateTaskSchedule()) {
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "SchedSolutionsFoundForThis",
                        null);
            } else {
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg",
                        "SchedSolutionsFoundForThisButSchedOOB", null);
            }
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

    protected boolean validateTaskSchedule() throws MXException, RemoteException {
        final String METHOD = "validateTaskSchedule";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        boolean valid = false;
        DataBean appBean = app.getAppBean();
        MboRemote taskMbo = appBean.getMbo();
        // With no task record, valid stays false.
        if (taskMbo != null) {
            Date startTime = taskMbo.getDate("schedstart");
            Date finishTime = taskMbo.getDate("schedfinish");
            // A task with no scheduled start or finish counts as valid, so the "solutions found"
            // message is shown.
            if ((startTime == null) || (finishTime == null)) {
                valid = true;
            } else {
                PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " finishTime=" + finishTime);
                PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
                // The set checks the start and finish against its time windows; any non-null
                // TimeWindow returned counts as valid.
                TimeWindow tw = twset.validate(startTime, finishTime);
                if (tw != null) {
                    valid = true;
                }
            }
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "valid=" + valid);
        return valid;
    }

    /**
     * Loads the TimeWindow mboSet with the appropriate time windows.
     */
    protected void loadTimeWindows(MboRemote taskMbo) throws MXException, RemoteException {
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
        // Each load replaces the stored solution, so showstatus always reports the result of the
        // latest load.
        solution = twset.loadCombinedViewTimeWindows(taskMbo);
        if (solution == null) {
            PmChgLogHelper.errorNote(CLASS, METHOD, "solution is null!");
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

}

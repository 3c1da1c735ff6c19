/*
 * Reports predecessors set incorrectly, choosing the task or the activity message by whether the
 * loaded record is a task; parameters come unchanged from ScheduleError.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class TaskOrderScheduleError extends ScheduleError {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = TaskOrderScheduleError.class;

    public TaskOrderScheduleError(MboRemote woMbo) throws MXException, RemoteException {
        loadInfo(woMbo);
    }

    /**
     * The noArgs flag is ignored, so the name depends only on isTask.
     */
    @Override
    public String getMessageName(boolean noArgs) {
        String name;
        if (isTask) {
            name = "TaskPredecessorsSetIncorrectly";
        } else {
            name = "ActivityPredecessorsSetIncorrectly";
        }
        return name;
    }

} // TaskOrderScheduleError

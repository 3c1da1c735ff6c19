package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for PMCHGITSSTART and PMCHGITSEND of a task: the evaluation time window that the task
 * is scheduled in. It is the window stored on the task's parent (PMCHGEVALSTART, PMCHGEVALEND) or,
 * when the parent has none, the parent's own schedule.
 */
public class PmChgFldITSTimeWindow extends MboValueAdapter {

    private static final Class CLASS = PmChgFldITSTimeWindow.class;

    public PmChgFldITSTimeWindow(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void initValue() throws MXException, RemoteException {
        MboRemote task = getMboValue().getMbo();
        Date value = getMboValue().getName().equalsIgnoreCase("PMCHGITSEND")
            ? getEndTimeForDialog(task) : getStartTimeForDialog(task);
        PmChgLogHelper.debugNote(CLASS, "initValue", getMboValue().getName() + "=" + value);
        if (value == null)
            getMboValue().setValueNull(NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        else
            getMboValue().setValue(value, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** the start of the task's evaluation window */
    public static Date getStartTimeForDialog(MboRemote task) throws MXException, RemoteException {
        MboRemote parent = getParent(task);
        if (parent == null)
            return null;
        return getUseParentScheduleForDialog(task) ? parent.getDate("SCHEDSTART") : parent.getDate("PMCHGEVALSTART");
    }

    /** the end of the task's evaluation window */
    public static Date getEndTimeForDialog(MboRemote task) throws MXException, RemoteException {
        MboRemote parent = getParent(task);
        if (parent == null)
            return null;
        return getUseParentScheduleForDialog(task) ? parent.getDate("SCHEDFINISH") : parent.getDate("PMCHGEVALEND");
    }

    /** true when the parent keeps no evaluation window of its own, so its schedule is the window */
    public static boolean getUseParentScheduleForDialog(MboRemote task) throws MXException, RemoteException {
        MboRemote parent = getParent(task);
        return parent == null || (parent.isNull("PMCHGEVALSTART") && parent.isNull("PMCHGEVALEND"));
    }

    public static boolean isActivity(MboRemote workorder) throws MXException, RemoteException {
        return workorder != null && workorder.getString("WOCLASS").equalsIgnoreCase("ACTIVITY");
    }

    public static boolean isTask(MboRemote workorder) throws MXException, RemoteException {
        return workorder != null && workorder.getBoolean("ISTASK");
    }

    /** the task's parent; a work order of no parent that is not a task (a change, whose schedule dialogs schedule its own
     *  tasks and activities) is its own */
    private static MboRemote getParent(MboRemote task) throws MXException, RemoteException {
        if (task == null)
            return null;
        MboSetRemote parents = task.getMboSet("PARENT");
        return parents.getMbo(0) == null && !isTask(task) ? task : parents.getMbo(0);
    }
}

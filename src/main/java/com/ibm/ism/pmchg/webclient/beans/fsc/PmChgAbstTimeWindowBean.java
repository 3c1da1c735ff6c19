package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Base for beans that list time windows for the current task and schedule the task into the one
 * picked.
 */
public abstract class PmChgAbstTimeWindowBean extends DataBean implements MboConstants {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright"
            + " Example Vendor 2007, 2012.\n"
            + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure"
            + " restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class<PmChgAbstTimeWindowBean> CLASS = PmChgAbstTimeWindowBean.class;

    public int useselectedtw() throws MXException, RemoteException {
        final String METHOD = "useselectedtw";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // Errors are raised when the list is empty or when no row is current, and nothing is
        // scheduled in either case.
        if (count() > 0) {
            int rowNum = getCurrentRow();
            if (rowNum >= 0) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Row number of selected time window = " + rowNum);

                MboRemote tw = getMbo(rowNum);
                Date startTime = tw.getDate("STARTTIME");
                Date endTime = tw.getDate("ENDTIME");
                float duration = tw.getFloat("DURATION");

                PmChgLogHelper.debugNote(CLASS, METHOD, "Selected time window: startTime=" + startTime + " endTime="
                        + endTime + " duration=" + duration);

                DataBean appBean = app.getAppBean();
                MboRemote taskMbo = appBean.getMbo();
                if (taskMbo != null) {
                    // A task with an actual start needs the user to confirm before it is
                    // rescheduled.
                    if (!taskMbo.isNull("actstart")) {
                        PmChgLogHelper.debugNote(CLASS, METHOD, "Task has already started.");
                        final int userInput = MXApplicationYesNoCancelException.getUserInput(
                                "WantToSchedTaskThatHasStartedID", MXServer.getMXServer(), taskMbo.getUserInfo());
                        switch (userInput) {
                        // 4 and 16 are taken as a no answer: the task stays unchanged.
                        case 4:
                        case 16:
                            PmChgLogHelper.debugNote(CLASS, METHOD, "User selected no, DO NOT schedule task.");
                            break;
                        // 2 and 8 are taken as a yes answer: the task is scheduled and saved.
                        case 2:
                        case 8:
                            PmChgLogHelper.debugNote(CLASS, METHOD, "User selected yes, schedule task.");
                            setSchedule(taskMbo, startTime, endTime, duration);
                            appBean.save();
                            break;
                        // -1 means no answer yet; throwing asks the question, and the method runs
                        // again once the user answers.
                        case -1:
                            PmChgLogHelper.debugNote(CLASS, METHOD, "Throw MXApplicationYesNoCancelException.");
                            throw new MXApplicationYesNoCancelException("WantToSchedTaskThatHasStartedID", "pmchg",
                                    "WantToSchedTaskThatHasStarted");
                        }
                    } else {
                        setSchedule(taskMbo, startTime, endTime, duration);
                        appBean.save();
                    }
                }

                PmChgLogHelper.debugExit(CLASS, METHOD, "");
                return 1;
            } else {
                PmChgLogHelper.debugNote(CLASS, METHOD, "No time window selected");
                throw new MXApplicationException("pmchg", "NoTimeWindowSelected");
            }
        } else {
            PmChgLogHelper.debugNote(CLASS, METHOD, "No time windows available");
            throw new MXApplicationException("pmchg", "NoTimeWindowsAvailable");
        }
    }

    public synchronized void structureChangedEvent(DataBean speaker) {
        final String METHOD = "structureChangedEvent";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // Marks the remote set and table data stale so the next render reloads them.
        resetRemote = true;
        fireStructureChangedEvent(speaker);
        tableDataInvalid = true;
        tableStateFlags.setFlag(2048L, true);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Loads the TimeWindow mboSet with the appropriate time windows.
     */
    protected abstract void loadTimeWindows(MboRemote taskMbo) throws MXException, RemoteException;

    /**
     * Sets the scheduled start and scheduled finish of the task using the given settings. Afterwards, the following
     * fields on the task MBO are updated:
     * <ul>
     * <li>schedstart</li>
     * <li>schedfinish</li>
     * </ul>
     *
     * @param taskMbo
     *            the task MBO.
     * @param startTime
     *            the schedule start date and time.
     * @param endTime
     *            the schedule end date and time.
     * @param duration
     *            the duration to use.
     */
    protected void setSchedule(MboRemote taskMbo, Date startTime, Date endTime, float duration) throws MXException,
            RemoteException {
        final String METHOD = "setSchedule";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime + " duration="
                + duration);

        float estDur = taskMbo.getFloat("estdur");
        PmChgLogHelper.debugNote(CLASS, METHOD, "estDur=" + estDur);

        // Shorten the end time to the task's estimated duration.
        if ((estDur > 0) && (estDur < duration)) {
            endTime = addDurationToDate(startTime, estDur);
            PmChgLogHelper.debugNote(CLASS, METHOD, "Resetting endTime to " + endTime);
        }

        // Set the schedule date times.
        taskMbo.setValue("schedstart", startTime, 3L);
        taskMbo.setValue("schedfinish", endTime, 3L);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Loads the time windows for the current task of the application.
     */
    protected void initialize() throws MXException, RemoteException {
        final String METHOD = "initialize";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The base set must be ready before loadTimeWindows fills it.
        super.initialize();

        // Load the time windows.
        DataBean appBean = app.getAppBean();
        MboRemote taskMbo = appBean.getMbo();
        if (taskMbo != null) {
            loadTimeWindows(taskMbo);
        }

        fireStructureChangedEvent();

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Adds the given duration to the date.
     *
     * @param date
     *            the date to add the duration to.
     * @param duration
     *            the duration (in hours) to add.
     * @return the calculated new date.
     */
    protected Date addDurationToDate(Date date, float duration) {
        GregorianCalendar time = createCalendar();
        time.setTime(date);
        // Hours become whole minutes after rounding: 1.25 h is 75 minutes and 0.01 h rounds to 1
        // minute.
        time.add(Calendar.MINUTE, (int) Math.round(duration * 60.0));
        return time.getTime();
    }

    /**
     * Creates a calendar from the session.
     *
     * @return the GregorianCalendar from the session.
     */
    protected GregorianCalendar createCalendar() {
        // The session's time zone and locale are used so that minute addition follows the user's
        // local calendar.
        return new GregorianCalendar(app.getAppBean().getMXSession().getTimeZone(), app.getAppBean().getMXSession()
                .getLocale());
    }

}

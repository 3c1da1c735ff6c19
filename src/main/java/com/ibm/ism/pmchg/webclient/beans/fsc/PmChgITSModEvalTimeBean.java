package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.MXGenericException;

/**
 * The bean for the modify IT&S evaluation time dialog box.
 */
public class PmChgITSModEvalTimeBean extends DataBean implements MboConstants
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final Class CLASS = PmChgITSModEvalTimeBean.class;


    /**
     * Execute the command.
     */
    @Override
    public synchronized int execute() throws MXException, RemoteException
    {
        final String METHOD = "execute";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        final Date startTime = getDate("EVALSTART");
        final Date endTime = getDate("EVALEND");
        final boolean useParentSched = getBoolean("USEPARSCHED");

        PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime + " useParentSched=" + useParentSched); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The task is the application bean's current record; both the evaluation window and the
        // view preferences are written through its relationships, not to this dialog's own record.
        final MboRemote taskMbo = this.app.getAppBean().getMbo();

        // When the parent schedule is used, the entered start and end times are never validated,
        // even if blank or reversed.
        if (!useParentSched)
        {
            /*
             * Verify that the evaluation time window start and end times have
             * been set correctly.
             */

            if (startTime == null)
            {
                /*
                     * The user left the field blank, display an error message.
                     */
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval window start time is not set!"); //$NON-NLS-1$
                throw new MXApplicationException("pmchg", "NoStartTimeWindowSpecified"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (endTime == null)
            {
                /*
                     * The user left the field blank, display an error message.
                     */
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval window end time is not set!"); //$NON-NLS-1$
                throw new MXApplicationException("pmchg", "NoEndTimeWindowSpecified"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (!startTime.before(endTime))
            {
                /*
                     * Verify that the end time is greater than the start
                     * time.
                     */
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval window end time is not greater than start time!"); //$NON-NLS-1$
                throw new MXApplicationException("pmchg", "EndBeforeStartTimeWindow"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            /*
             * Verify that the evaluation time window start time is not before
             * the current time. If it is, issue a warning to the end user and
             * ask them to confirm the invalid start time.
             */
            final GregorianCalendar now = new GregorianCalendar(taskMbo.getUserInfo().getTimeZone(), taskMbo.getUserInfo().getLocale());
            // A start in the past is only a warning; the user may confirm it and the window is
            // still saved.
            if (startTime.before(now.getTime()))
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval window start time is before the current time - display warning dialog"); //$NON-NLS-1$

                // Returns -1 until the user has answered the prompt with this ID; on the re-run
                // after an answer, the chosen button value comes back instead.
                final int userInput = MXApplicationYesNoCancelException.getUserInput("WantToSetPastEvalWindowID", MXServer.getMXServer(), taskMbo.getUserInfo()); //$NON-NLS-1$

                switch (userInput)
                {
                case -1:
                    // no answer yet - ask the user
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Throw MXApplicationYesNoCancelException."); //$NON-NLS-1$
                    // Throwing here shows the yes/no/cancel prompt; the whole command runs again
                    // once the user answers, so nothing must be written before this point.
                    throw new MXApplicationYesNoCancelException("WantToSetPastEvalWindowID", "pmchg", "WantToSetPastEvalWindow"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                // Both 2 and 8 are treated as confirmation and store the window.
                case 2:
                case 8:
                    PmChgLogHelper.debugNote(CLASS, METHOD, "User selected yes, set eval time."); //$NON-NLS-1$
                    /*
                         * Set the value of the evaluation start time and finish
                         * the dialog.
                         */
                    taskMbo.setValue("PARENT.PMCHGEVALSTART", startTime); //$NON-NLS-1$
                    taskMbo.setValue("PARENT.PMCHGEVALEND", endTime); //$NON-NLS-1$
                    break;

                // Both 4 and 16 are treated as refusal: nothing is stored, and the view
                // preferences below are skipped too.
                case 4:
                case 16:
                    PmChgLogHelper.debugNote(CLASS, METHOD, "User selected no, DO NOT set eval time."); //$NON-NLS-1$
                    PmChgLogHelper.debugExit(CLASS, METHOD, "throw MXGenericException"); //$NON-NLS-1$
                    // An empty generic exception ends the command without an error message,
                    // leaving the dialog open.
                    throw new MXGenericException("", ""); // do nothing //$NON-NLS-1$ //$NON-NLS-2$

                // Any other answer stores neither time but still falls through to save the view
                // preferences.
                default:
                    break;
                }
            }
            else
            {
                /*
                     * Set the value of the evaluation start and end times and finish
                     * the dialog.
                     */
                taskMbo.setValue("PARENT.PMCHGEVALSTART", startTime); //$NON-NLS-1$
                taskMbo.setValue("PARENT.PMCHGEVALEND", endTime); //$NON-NLS-1$
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval time window set"); //$NON-NLS-1$
            }
        }
        else
        {
            /*
             * When we are using the parent's schedule, reset the evaluation
             * start and end times.
             */
            taskMbo.setValueNull("PARENT.PMCHGEVALSTART"); //$NON-NLS-1$
            taskMbo.setValueNull("PARENT.PMCHGEVALEND"); //$NON-NLS-1$
            PmChgLogHelper.debugNote(CLASS, METHOD, "Eval time window cleared"); //$NON-NLS-1$
        }

        /*
         * Read the view selections
         */
        final boolean useSiblingView = getBoolean("USESIBVIEW"); //$NON-NLS-1$
        final boolean useOwnerShiftView = getBoolean("USEOWNSHIFTVIEW"); //$NON-NLS-1$
        final boolean useChangeWindowView = getBoolean("USECICWVIEW"); //$NON-NLS-1$
        final boolean useCiLoadingView = getBoolean("USECILOADVIEW"); //$NON-NLS-1$
        final boolean useRestrictedBlackoutPeriodView = getBoolean("USEBOPRSVIEW"); //$NON-NLS-1$
        final boolean useLockdownBlackoutPeriodView = getBoolean("USEBOPLKVIEW"); //$NON-NLS-1$
        final boolean useOwnerLoadingView = getBoolean("USEOWNLOADVIEW"); //$NON-NLS-1$
        // Unlike the scheduling dialog, which always passes false, this dialog lets the user keep
        // short-duration time windows.
        final boolean keepShortDurationTWs = getBoolean("SHOWSHORTDURTWS"); //$NON-NLS-1$

        PmChgLogHelper.debugNote(CLASS, METHOD, "useSiblingView=" + useSiblingView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "useOwnerShiftView=" + useOwnerShiftView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "useChangeWindowView=" + useChangeWindowView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "useCiLoadingView=" + useCiLoadingView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "useRestrictedBlackoutPeriodView=" + useRestrictedBlackoutPeriodView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "useLockdownBlackoutPeriodView=" + useLockdownBlackoutPeriodView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "useOwnerLoadingView=" + useOwnerLoadingView); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "keepShortDurationTWs=" + keepShortDurationTWs); //$NON-NLS-1$

        /*
         * Set the users operational preferences (viewing the data hierarchy)
         * when scheduling IHP tasks.
         */
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSTSV", useSiblingView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSOSV", useOwnerShiftView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSCWV", useChangeWindowView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSCLV", useCiLoadingView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSBPVRS", useRestrictedBlackoutPeriodView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSBPVLK", useLockdownBlackoutPeriodView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSOLV", useOwnerLoadingView); //$NON-NLS-1$
        taskMbo.setValue("PMCHGITSUSEROPS.PMCHGITSSDTW", keepShortDurationTWs); //$NON-NLS-1$

        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        // Returning 1 lets the dialog close after the values are set.
        return 1;
    }

}

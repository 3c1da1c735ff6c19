package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.app.fsc.virtual.AutoWorkorderScheduler;
import com.ibm.ism.pmchg.app.fsc.virtual.ScheduleSolution;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.MXGenericException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The data bean for the IHP evaluation dialog box.
 */
public class PmChgSchedTasksBean extends DataBean
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
    private static final Class CLASS = PmChgSchedTasksBean.class;


    /**
     * Runs the same checks as the execute step before the long operation starts, so bad input or a
     * declined warning stops it early.
     */
    public int beforedolongop() throws MXException, RemoteException
    {

        final String METHOD = "beforedolongop"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$

        final Date startTime = getDate("EVALSTART");
        final Date endTime = getDate("EVALEND");
        final boolean useParentSched = getBoolean("USEPARSCHED");

        PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime + " useParentSched=" + useParentSched); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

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
                     * Verify that the end time is greater than the start time.
                     */
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval window end time is not greater than start time!"); //$NON-NLS-1$
                throw new MXApplicationException("pmchg", "EndBeforeStartTimeWindow"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            /*
             * Verify that the evaluation time window start time is not before
             * the current time. If it is, issue a warning to the end user and
             * ask them to confirm the invalid start time.
             */
            final GregorianCalendar now = new GregorianCalendar(getMXSession().getUserInfo().getTimeZone(), getMXSession().getUserInfo().getLocale());
            // A start in the past is only a warning; once confirmed, scheduling still uses that
            // start.
            if (startTime.before(now.getTime()))
            {
                int userInput;
                
                PmChgLogHelper.debugNote(CLASS, METHOD, "Eval window start time is before the current time - display warning dialog"); //$NON-NLS-1$

                // Returns -1 until the user has answered the prompt with this ID; after an answer
                // the command re-runs and gets the chosen value.
                userInput = MXApplicationYesNoCancelException.getUserInput("WantToSetPastEvalWindowID", MXServer.getMXServer(), getMXSession().getUserInfo()); //$NON-NLS-1$

                switch (userInput)
                {
                case -1:
                    // no answer yet - ask the user
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Throw MXApplicationYesNoCancelException."); //$NON-NLS-1$
                    // Throwing here shows the prompt; the method runs again once the user answers.
                    throw new MXApplicationYesNoCancelException("WantToSetPastEvalWindowID", "pmchg", "WantToSetPastEvalWindow"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                // Both 4 and 16 cancel: the long operation is never sent.
                case 4:
                case 16:
                    PmChgLogHelper.debugNote(CLASS, METHOD, "User selected no, DO NOT set eval time."); //$NON-NLS-1$
                    PmChgLogHelper.debugExit(CLASS, METHOD, "throw MXGenericException"); //$NON-NLS-1$

                    throw new MXGenericException("", ""); // do nothing //$NON-NLS-1$ //$NON-NLS-2$

                // Any other answer, including a confirmation, falls through and starts the long
                // operation.
                default:
                    break;
                }
            }
        }
        PmChgLogHelper.debugNote(CLASS, METHOD, "Launch dolongop mxevent."); //$NON-NLS-1$
        // Starts the long-running scheduling as a separate event on the current page, leading to
        // the execute step.
        WebClientRuntime.sendEvent(new WebClientEvent("dolongop", this.app.getCurrentPageId(), null, this.clientSession)); //$NON-NLS-1$
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
    }


    /**
     * Execute the command.
     */
    @Override
    public synchronized int execute() throws MXException, RemoteException
    {
        final String METHOD = "execute"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$

        final Date startTime = getDate("EVALSTART");
        final Date endTime = getDate("EVALEND");
        final boolean useParentSched = getBoolean("USEPARSCHED");

        PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime + " useParentSched=" + useParentSched); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        final boolean useSiblingView = getBoolean("USESIBVIEW");
        final boolean useOwnerShiftView = getBoolean("USEOWNSHIFTVIEW");
        final boolean useChangeWindowView = getBoolean("USECICWVIEW");
        final boolean useCiLoadingView = getBoolean("USECILOADVIEW");
        final boolean useOwnerLoadingView = getBoolean("USEOWNLOADVIEW");
        final boolean useRestrictedBlackoutPeriodView = getBoolean("USEBOPRSVIEW");
        final boolean useLockdownBlackoutPeriodView = getBoolean("USEBOPLKVIEW");
        // Short-duration time windows are always dropped in this dialog.
        final boolean keepShortDurationTWs = false;

        PmChgLogHelper.debugNote(CLASS, METHOD, "useSiblingView=" + useSiblingView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "useOwnerShiftView=" + useOwnerShiftView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "useChangeWindowView=" + useChangeWindowView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "useCiLoadingView=" + useCiLoadingView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "useOwnerLoadingView=" + useOwnerLoadingView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "useRestrictedBlackoutPeriodView=" + useRestrictedBlackoutPeriodView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "useLockdownBlackoutPeriodView=" + useLockdownBlackoutPeriodView);
        PmChgLogHelper.debugNote(CLASS, METHOD, "keepShortDurationTWs=" + keepShortDurationTWs);

        // The subclass picks which table's set is scheduled, so the same logic can serve tasks or
        // activities.
        final DataBean dataBean = this.app.getDataBean(getDataBeanTableName());

        final AutoWorkorderScheduler woScheduler = new AutoWorkorderScheduler(getMXSession().getUserInfo().getTimeZone(), getMXSession().getUserInfo().getLocale(), keepShortDurationTWs);

        // Scheduling writes into the table's set; failures come back inside the solution, not as a
        // thrown exception.
        final ScheduleSolution solution = woScheduler.scheduleSiblingTasks(this.app.getDataBean().getMbo(), dataBean.getMboSet(), useSiblingView, useOwnerShiftView, useChangeWindowView, useCiLoadingView, useOwnerLoadingView, useRestrictedBlackoutPeriodView, useLockdownBlackoutPeriodView, useParentSched, startTime, endTime);

        // now that the tasks are loaded into the mboset, reload the table
        dataBean.reloadTable();

        /*
         * Determine the result of scheduling (scheduling could have thrown a
         * exception - check whether this was the case.
         */
        if (!solution.isSolutionGood())
        {
            // The scheduler's own message group, name and parameters are raised unchanged as the
            // error.
            throw new MXApplicationException(solution.getError().getMessageGroup(), solution.getError().getMessageName(false), solution.getError().getParameters(false));
        }

        /*
         * Check whether some tasks were not scheduled automatically and though
         * inform the user about this fact.
         */
        if (solution.getTasksNotScheduled() > 0)
        {
            PmChgLogHelper.debugNote(CLASS, METHOD, "getTasksNotScheduled=" + solution.getTasksNotScheduled()); //$NON-NLS-1$
            final WebClientEvent event = this.clientSession.getCurrentEvent();
            final String[] params =
            { String.valueOf(solution.getTasksNotScheduled()) };
            // With bidirectional text on, the count is wrapped for the user's language so it shows
            // in the right direction.
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("", "", params[0], getMXSession().getUserInfo().getLangCode());
            }
            // An informational box only; the command still goes on to run conflict detection.
            this.clientSession.showMessageBox(event, "pmchg", "SomeTasksNotScheduled", params); //$NON-NLS-1$ //$NON-NLS-2$
        }

        triggerConflictDetection();

        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
    }


    /**
     * trigger conflict detection
     *
     * @exception MXException
     * @exception RemoteException
     */
    protected void triggerConflictDetection() throws MXException, RemoteException
    {
        final String METHOD = "triggerConflictDetection"; //$NON-NLS-1$

        final MboRemote mbo = this.app.getDataBean().getMbo();
        if (mbo instanceof PmChgWOChangeRemote)
        {
            final PmChgWOChangeRemote chgMbo = (PmChgWOChangeRemote) mbo;
            chgMbo.detectConflicts();
        }
        else
        {
            PmChgLogHelper.debugNote(CLASS, METHOD, "MBO is not of type PmChgWOChangeRemote - cannot detect conflicts"); //$NON-NLS-1$
        }
    }


    /**
     * Subclasses override this to schedule a different table.
     */
    protected String getDataBeanTableName()
    {
        return "common_task_table";
    }

}

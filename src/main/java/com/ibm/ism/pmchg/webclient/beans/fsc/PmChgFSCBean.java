package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Application bean behind the search dialogs of the view screens. Each search method checks its
 * own inputs in a fixed order and only refreshes the table when every check passes, so the user
 * sees one message for the first problem found.
 */
public class PmChgFSCBean extends AppBean implements MboConstants
    {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
            "5725-E24\n" + //$NON-NLS-1$
            "(C)Copyright Example Vendor 2007, 2012.\n" + //$NON-NLS-1$
            "All Rights Reserved.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
            "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" + //$NON-NLS-1$
            "\n"; //$NON-NLS-1$

    /**
     * Passed to every logging call so that entries are tagged with this class.
     */
    private static final Class CLASS = PmChgFSCBean.class;

    /**
     * Double-check the search criteria then launch the search.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     * @throws RemoteException If there is a communication link error.
     */
    public int timewindowsearch() throws MXException, RemoteException
        {
        final String METHOD = "timewindowsearch";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        // Both window dates are read before any check, so the debug notes below log them even when
        // a search is refused.
        final Date timeWinStart = getDate("timewinstart"); //$NON-NLS-1$
        final Date timeWinEnd = getDate("timewinend"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinStart = " + timeWinStart); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinEnd = " + timeWinEnd); //$NON-NLS-1$
        // Becomes false as soon as one check fails; the refresh further down runs only while it
        // stays true.
        boolean doit = true;
        // The checks form one if/else chain, so only the first failing rule produces a message. A
        // missing start is reported even when the end is also missing.
        if (timeWinStart == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoStartTimeWindowSpecified", null); //$NON-NLS-1$
            // The dialog cancel event is sent after the message box is queued. This closes the
            // search dialog instead of leaving it open with the rejected input.
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoEndTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd.before(timeWinStart))
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "EndBeforeStartTimeWindow", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        if (doit)
            {
            refreshTable();
            structureChangedEvent(this);
            fireDataChangedEvent(this);
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        // Every path returns 1, including a rejected search. A failed check is shown to the user
        // through the message box, not through the return code.
        return 1;
        }
    /**
     * Double-check the search criteria then launch the search.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     * @throws RemoteException If there is a communication link error.
     */
    public int assetsearch() throws MXException, RemoteException
        {
        final String METHOD = "assetsearch";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final String assetNum = getString("assetnum"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "assetnum = \"" + assetNum + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        final Date timeWinStart = getDate("timewinstart"); //$NON-NLS-1$
        final Date timeWinEnd = getDate("timewinend"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinStart = " + timeWinStart); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinEnd = " + timeWinEnd); //$NON-NLS-1$
        boolean doit = true;
        // A value made only of spaces counts as missing, just like null. Trim is used only for the
        // test, so the untrimmed value stays in the bean.
        if (assetNum == null || assetNum.trim().length() == 0)
            {
            // The asset check comes before the date checks. A blank asset is therefore reported
            // even when the window is also invalid.
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoSearchAssetSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinStart == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoStartTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoEndTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd.before(timeWinStart))
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "EndBeforeStartTimeWindow", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        if (doit)
            {
            refreshTable();
            structureChangedEvent(this);
            fireDataChangedEvent(this);
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Double-check the search criteria then launch the search.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     * @throws RemoteException If there is a communication link error.
     */
    public int locationsearch() throws MXException, RemoteException
        {
        final String METHOD = "locationsearch";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final String locationNum = getString("location"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "location = \"" + locationNum + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        final Date timeWinStart = getDate("timewinstart"); //$NON-NLS-1$
        final Date timeWinEnd = getDate("timewinend"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinStart = " + timeWinStart); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinEnd = " + timeWinEnd); //$NON-NLS-1$
        boolean doit = true;
        // Same blank-or-null rule as the asset search, applied to the location field.
        if (locationNum == null || locationNum.trim().length() == 0)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoSearchLocationSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinStart == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoStartTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoEndTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd.before(timeWinStart))
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "EndBeforeStartTimeWindow", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        if (doit)
            {
            refreshTable();
            structureChangedEvent(this);
            fireDataChangedEvent(this);
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Double-check the search criteria then launch the search.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     * @throws RemoteException If there is a communication link error.
     */
    public int cisearch() throws MXException, RemoteException
        {
        final String METHOD = "cisearch";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final String ciNum = getString("cinum"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "cinum = \"" + ciNum + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        final Date timeWinStart = getDate("timewinstart"); //$NON-NLS-1$
        final Date timeWinEnd = getDate("timewinend"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinStart = " + timeWinStart); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinEnd = " + timeWinEnd); //$NON-NLS-1$
        boolean doit = true;
        // Same blank-or-null rule, applied to the CI number. It is checked before the time window.
        if (ciNum == null || ciNum.trim().length() == 0)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoSearchCISpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinStart == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoStartTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoEndTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd.before(timeWinStart))
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "EndBeforeStartTimeWindow", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        if (doit)
            {
            refreshTable();
            structureChangedEvent(this);
            fireDataChangedEvent(this);
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Double-check the search criteria then launch the search.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     * @throws RemoteException If there is a communication link error.
     */
    public int cicollectionsearch() throws MXException, RemoteException
        {
        final String METHOD = "cicollectionsearch";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final String collectionNum = getString("collectionnum"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "collectionNum = \"" + collectionNum + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        final Date timeWinStart = getDate("timewinstart"); //$NON-NLS-1$
        final Date timeWinEnd = getDate("timewinend"); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinStart = " + timeWinStart); //$NON-NLS-1$
        PmChgLogHelper.debugNote(CLASS, METHOD, "timeWinEnd = " + timeWinEnd); //$NON-NLS-1$
        boolean doit = true;
        // Same blank-or-null rule, applied to the collection number. It is checked before the time
        // window.
        if (collectionNum == null || collectionNum.trim().length() == 0)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoSearchCollectionSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinStart == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoStartTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd == null)
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "NoEndTimeWindowSpecified", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        else if (timeWinEnd.before(timeWinStart))
            {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", //$NON-NLS-1$
                    "EndBeforeStartTimeWindow", null); //$NON-NLS-1$
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), //$NON-NLS-1$
                    null, clientSession));
            doit = false;
            }
        if (doit)
            {
            refreshTable();
            structureChangedEvent(this);
            fireDataChangedEvent(this);
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Resets and refreshes the result tables of every view, then fires a data changed event.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     * @throws RemoteException If there is a communication link error.
     */
    public int REFRESH() throws MXException, RemoteException
        {
        final String METHOD = "REFRESH";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        // Ids with no bean on the current page are skipped inside refreshBeanTable. The list can
        // therefore name tables from every view without failing.
        refreshBeanTable("time_window_view_changes_table"); //$NON-NLS-1$
        refreshBeanTable("time_window_view_target_ci_table"); //$NON-NLS-1$
        refreshBeanTable("time_window_view_impacted_ci_table"); //$NON-NLS-1$
        refreshBeanTable("time_window_view_chgwin_conflicts_table"); //$NON-NLS-1$
        refreshBeanTable("time_window_view_citask_table"); //$NON-NLS-1$
        refreshBeanTable("time_window_view_blackout_table"); //$NON-NLS-1$
        refreshBeanTable("asset_view_changes_modifying_table"); //$NON-NLS-1$
        refreshBeanTable("asset_view_changes_impacting_table"); //$NON-NLS-1$
        refreshBeanTable("location_view_changes_modifying_table"); //$NON-NLS-1$
        refreshBeanTable("location_view_changes_impacting_table"); //$NON-NLS-1$
        refreshBeanTable("ci_view_changes_modifying_table"); //$NON-NLS-1$
        refreshBeanTable("ci_view_changes_impacting_table"); //$NON-NLS-1$
        refreshBeanTable("ci_view_chgwin_conflicts_table"); //$NON-NLS-1$
        refreshBeanTable("ci_view_citask_table"); //$NON-NLS-1$
        refreshBeanTable("ci_view_blackout_table"); //$NON-NLS-1$
        refreshBeanTable("ci_collection_view_changes_modifying_table"); //$NON-NLS-1$
        refreshBeanTable("ci_collection_view_changes_impacting_table"); //$NON-NLS-1$
        refreshBeanTable("ci_collection_view_chgwin_conflicts_table"); //$NON-NLS-1$
        refreshBeanTable("ci_collection_view_citask_table"); //$NON-NLS-1$
        refreshBeanTable("ci_collection_view_blackout_table"); //$NON-NLS-1$
        // Fired once, after all tables are refreshed, rather than once per table.
        fireDataChangedEvent();
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        // Always returns 1.
        return 1;
        }
    /**
     * Resets the set and refreshes the table of the data bean with the given presentation id, if there is one.
     */
    private void refreshBeanTable(final String presentationId) throws MXException, RemoteException
        {
        final String METHOD = "refreshBeanTable";
        final DataBean bean = app.getDataBean(presentationId);
        // A missing bean is normal when the id belongs to a view not loaded in this app, so it is
        // skipped silently.
        if (bean != null)
            {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Found data bean for presentaion id " + presentationId); //$NON-NLS-1$
            // The set is reset before the table refresh, so the refresh reloads rows from the data
            // source instead of showing the set's cached rows.
            bean.getMboSet().reset();
            bean.refreshTable();
            }
        }
    }

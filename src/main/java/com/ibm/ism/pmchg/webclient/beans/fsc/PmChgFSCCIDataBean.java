package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Row-level launcher for the CI result tables. Each select method opens another application for
 * the row the event came from.
 */
public class PmChgFSCCIDataBean extends PmChgFSCLauncherBean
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
    private static final Class CLASS = PmChgFSCCIDataBean.class;

    /** String representation of the source/qualified name for the TASK_SCHEDSTART field. */
    public static final String TASK_SCHEDSTART = "PMCHGFSCTRGCITOTSK.schedstart"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the TASK_SCHEDFINISH field. */
    public static final String TASK_SCHEDFINISH = "PMCHGFSCTRGCITOTSK.schedfinish"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the TASK_WONUM field. */
    public static final String TASK_WONUM = "PMCHGFSCTRGCITOTSK.wonum"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the TASK_SITEID field. */
    public static final String TASK_SITEID = "PMCHGFSCTRGCITOTSK.siteid"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the CHANGE_WONUM field. */
    public static final String CHANGE_WONUM = "PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.wonum"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the CHANGE_CLASS field. */
    public static final String CHANGE_CLASS = "PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.woclass"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the CHANGE_SITEID field. */
    public static final String CHANGE_SITEID = "PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.siteid"; //$NON-NLS-1$

    /** String representation of the source/qualified name for the cinum field. */
    public static final String CINUM = "cinum"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the assetnum field. */
    public static final String ASSETNUM = "assetnum"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the location field. */
    public static final String LOCATION = "location"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the siteid field. */
    public static final String SITEID = "siteid"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the orgid field. */
    public static final String ORGID = "orgid"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the pmchgcwnum field. */
    public static final String PMCHGCWNUM = "CI.pmchgcwnum"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the pmchgcworg field. */
    public static final String PMCHGCWORG = "CI.pmchgcworg"; //$NON-NLS-1$

    /** String representation of the source/qualified name for the owner field. */
    public static final String PERSON_ID = "PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.owner"; //$NON-NLS-1$
    /** String representation of the source/qualified name for the ownergroup field. */
    public static final String PERSON_GROUP_ID = "PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.ownergroup"; //$NON-NLS-1$

    /**
     * Launch the Change App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectchange() throws MXException
        {
        final String METHOD = "selectchange"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        // A negative index means the event carries no usable row, and then no application is
        // launched.
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // The three change values are read with getString on this bean. They therefore come
            // from the bean's current record, which is expected to match the clicked row.
            launchWorkorderApp(getString(CHANGE_CLASS), getString(CHANGE_WONUM), getString(CHANGE_SITEID));
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the CI App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectci() throws MXException
        {
        final String METHOD = "selectci"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // The CI launch passes the plain cinum attribute name as its key.
            genericAppLaunch("CI", CINUM, getString(CINUM)); //$NON-NLS-1$
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Asset App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectasset() throws MXException
        {
        final String METHOD = "selectasset"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // Asset and location launches are keyed by the row's own site id, not by the task's or
            // change's site.
            launchAssetApp(getString(ASSETNUM), getString(SITEID));
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Location App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectlocation() throws MXException
        {
        final String METHOD = "selectlocation"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            launchLocationApp(getString(LOCATION), getString(SITEID));
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Change Window App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectchgwin() throws MXException
        {
        final String METHOD = "selectchgwin"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // The change window key and organisation are read from the related CI, not from this
            // row's orgid.
            launchChangeWindowApp(getString(PMCHGCWNUM), getString(PMCHGCWORG));
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Task App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selecttask() throws MXException
        {
        final String METHOD = "selecttask"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            launchTaskApp(getString(TASK_WONUM), getString(TASK_SITEID));
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Task App set up for scheduling the selected task.
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selecttasktoschedule() throws MXException
        {
        final String METHOD = "selecttasktoschedule"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // Same task lookup as selecttask; the extra true argument is the only difference.
            launchTaskApp(getString(TASK_WONUM), getString(TASK_SITEID), true);
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Person App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectperson() throws MXException
        {
        final String METHOD = "selectperson"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // The person launch passes the full relationship path as the key name, unlike the CI
            // launch, which uses a plain attribute name.
            genericAppLaunch("PERSON", PERSON_ID, getString(PERSON_ID)); //$NON-NLS-1$
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    /**
     * Launch the Person Group App
     *
     * @return Standard bean return code.
     * @throws MXException If there is a problem.
     */
    public int selectpersongroup() throws MXException
        {
        final String METHOD = "selectpersongroup"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        final WebClientEvent event = clientSession.getCurrentEvent();
        final int row = getRowIndexFromEvent(event);
        PmChgLogHelper.debugNote(CLASS, METHOD, "selected row number = " + row); //$NON-NLS-1$
        if (row >= 0)
            {
            // The group launch also passes the full relationship path as the key name.
            genericAppLaunch("PERSONGR", PERSON_GROUP_ID, getString(PERSON_GROUP_ID)); //$NON-NLS-1$
            }
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
        }
    }

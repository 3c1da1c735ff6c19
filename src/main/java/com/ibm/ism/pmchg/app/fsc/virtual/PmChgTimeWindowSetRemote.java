/*
 * Declares the remote operations on a non-persistent set of time windows. There is a group of
 * loaders, each taking a work order or task record, and one of them returns a ScheduleSolution.
 * There is also a validate call that takes a start and finish date and returns a TimeWindow. Every
 * method can throw MXException or RemoteException, so callers across the remote boundary must
 * handle both.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface PmChgTimeWindowSetRemote extends NonPersistentMboSetRemote {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Unlike the other loaders, this one hands its result back as a ScheduleSolution instead of
     * returning void.
     */
    ScheduleSolution loadCombinedViewTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadSiblingTaskTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadTrgCITaskLoadingTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadBlackoutPeriodTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadRestrictedBlackoutPeriodTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadLockdownBlackoutPeriodTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadOwnerTaskLoadingTimeWindows(MboRemote woMbo) throws MXException, RemoteException;

    void loadTaskOwnerShiftTimeWindows(MboRemote taskMbo) throws MXException, RemoteException;

    void loadTaskCICWTimeWindows(MboRemote taskMbo) throws MXException, RemoteException;

    /**
     * Takes a start and finish date and returns a TimeWindow; how the pair is checked is left to
     * the implementing class.
     */
    TimeWindow validate(Date startTime, Date finishTime) throws MXException, RemoteException;

} // PmChgTimeWindowSetRemote

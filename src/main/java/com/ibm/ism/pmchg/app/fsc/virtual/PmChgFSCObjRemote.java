/*
 * Remote interface through which clients call the scheduling-calendar object's day-by-day task
 * counts and its conflict searches by time window, CI or collection; every method declares
 * MXException and RemoteException.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.HashSet;

import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * FSC object for scheduling calendar
 */
public interface PmChgFSCObjRemote 
    extends NonPersistentMboRemote
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Acme Holdings\n" +
            "5725-E24\n" +
            "(C)Copyright Acme Holdings 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";

    public String[][] getMonthsAvailableHours(GregorianCalendar cal)
        throws MXException, RemoteException;
    
    /**
     * Calendar here is the imported ICU class, so this overload differs from the one above only by
     * calendar library.
     */
    public String[][] getMonthsAvailableHours(Calendar cal)
        throws MXException, RemoteException;

    /**
     * doDayWindow selects the day window instead of the time window.
     */
    public HashSet<String> findCICWSchedConflictsByTime(boolean doImpacted, boolean doDayWindow) 
        throws MXException, RemoteException;
    
    public HashSet<String> findCICWSchedConflictsByCI(boolean doImpacted) 
        throws MXException, RemoteException;
    
    public HashSet<String> findCICWSchedConflictsByCollection(boolean doImpacted) 
        throws MXException, RemoteException;
}

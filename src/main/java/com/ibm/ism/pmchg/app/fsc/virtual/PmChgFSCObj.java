/*
 * Non-persistent scheduling-calendar object that keeps a time window and a day window as
 * attributes and answers calendar queries against work order activities. add seeds the time window
 * with the current month. The two getMonthsAvailableHours overloads reduce a calendar to last day,
 * year and month, and share one private method that counts flagged tasks day by day. The three
 * conflict finders each borrow a database connection under the user's connection key, read window
 * dates and a CI or collection number from this object, delegate to the shared ConflictDetector
 * and free the connection in a finally block.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgFSCObj extends NonPersistentMbo implements PmChgFSCObjRemote {

	private static final long serialVersionUID = -7355094000603453784L;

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
    
    /**
     * Class name for logging purposes
     */
    private static final Class CLASS = PmChgFSCObj.class;  
    
    /**
     * One detector per object, shared by all three conflict finders below.
     */
    public ConflictDetector conflictDetector = new ConflictDetector();

    /**
     * Standard Constructor
     * @param ms
     * @throws RemoteException
     */
	public PmChgFSCObj(MboSet ms)
        throws RemoteException
    {
        super(ms);
        PmChgLogHelper.debugExit(CLASS, "constructor", "");
    }
    
	/**
	 * Runs the framework's add first, then sets timewinstart to midnight on the first of the
	 * current month and timewinend to exactly one month later. Example: a server time on the 17th
	 * at 14:25 gives the 1st of that month at 00:00 and the 1st of the next month at 00:00; in
	 * December, Calendar.add rolls the end into January of the next year.
	 */
	public void add() 
        throws MXException, RemoteException
    {
        final String METHOD = "add";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        super.add();

        // Initialize start datetime to beginning of current month
        Date currentDT = MXServer.getMXServer().getDate();
        PmChgLogHelper.debugNote(CLASS, METHOD, "currentDT = " + currentDT);
        
        // Using the user's time zone and locale makes the month boundaries local to the user
        // rather than to the server.
        Calendar calendar = new GregorianCalendar(getUserInfo().getTimeZone(), 
                                                getUserInfo().getLocale());
        calendar.setTime(currentDT);
        // Every field below the day is zeroed before DATE is set to 1, so no part of the current
        // time survives into the window start.
        calendar.set(Calendar.MILLISECOND,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);        
        calendar.set(Calendar.HOUR_OF_DAY,0);        
        calendar.set(Calendar.DATE,1);        
        
        Date startDT = calendar.getTime();
        PmChgLogHelper.debugNote(CLASS, METHOD, "startDT = " + startDT);
        setValue("timewinstart", startDT, 11L);
        
        calendar.add(Calendar.MONTH, 1);
        Date endDT = calendar.getTime();
        PmChgLogHelper.debugNote(CLASS, METHOD, "endDT = " + endDT);
        setValue("timewinend", endDT, 11L);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

    /**
     * getActualMaximum gives the length of this month, e.g. 29 for a leap-year February, so the
     * result has one row per day; MONTH is zero-based and is passed on unchanged.
     */
    public String[][] getMonthsAvailableHours(GregorianCalendar cal)
        throws MXException, RemoteException
    {
        final String METHOD = "getMonthsAvailableHours(java.util.GregorianCalendar)";
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "cal=" + cal.getTime());
        }
        int lastDay = cal.getActualMaximum(Calendar.DATE);
        int yearNumber = cal.get(Calendar.YEAR);
        int monthNumber = cal.get(Calendar.MONTH);
        
        String[][] output = getMonthsAvailableHours(lastDay, yearNumber, monthNumber);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return output;
    }
    
    /**
     * Works the same as the GregorianCalendar overload for an ICU calendar, reading its fields
     * with the java.util.Calendar constants.
     */
    public String[][] getMonthsAvailableHours(com.ibm.icu.util.Calendar cal)
        throws MXException, RemoteException
    {
        final String METHOD = "getMonthsAvailableHours(com.ibm.icu.util.Calendar)";
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "cal=" + cal.getTime());
        }
        int lastDay = cal.getActualMaximum(Calendar.DATE);
        int yearNumber = cal.get(Calendar.YEAR);
        int monthNumber = cal.get(Calendar.MONTH);
        
        String[][] output = getMonthsAvailableHours(lastDay, yearNumber, monthNumber);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return output;
    }
    
    /**
     * Returns lastDay rows of two strings. Column 0 holds the number of pmchgisimptask tasks
     * overlapping that day, and column 1 a schedconflicttag message with the count of those tasks
     * flagged pmchghasconflicts. A day with no such task leaves both cells null, and a day with
     * tasks but no conflicts leaves column 1 null.
     */
    private String[][] getMonthsAvailableHours(int lastDay, int yearNumber, int monthNumber)
        throws MXException, RemoteException
    {
        final String METHOD = "getMonthsAvailableHours";
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "lastDay=" + lastDay + ", yearNumber=" + yearNumber + ", monthNumber=" + monthNumber);
        }
        long totalTime = 0;

        // For each day construct a row result
        // Each row consists for 2 pieces of info:
        // the first part is the no of IMP records found in that day
        // the second piece is the sched conflict message for that day
        String[][] calHoursNotes = new String[lastDay][2];

        // Loop for datetime range represented by current day
        for (int i=0; i < lastDay; i++) //so we get 0 to 30 for each day
        {
            if (PmChgLogHelper.isDebugEnabled())
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "i=" + i);
            }

            GregorianCalendar daystart = new GregorianCalendar(getUserInfo().getTimeZone(), 
                                                             getUserInfo().getLocale());
            // clear drops the fields the constructor filled from the current time, so the set call
            // below yields exact local midnight.
            daystart.clear();
            daystart.set(yearNumber, monthNumber, i+1, 0, 0);
            if (PmChgLogHelper.isDebugEnabled())
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "daystart=" + daystart.getTime());
            }

            GregorianCalendar dayfinish = new GregorianCalendar(getUserInfo().getTimeZone(), 
                                                             getUserInfo().getLocale());
            dayfinish.clear();
            // For the last day, i+2 runs past the end of the month, and the lenient default
            // calendar rolls it to the 1st of the next month, e.g. day 31 of a 30-day month.
            dayfinish.set(yearNumber, monthNumber, i+2, 0, 0);
            if (PmChgLogHelper.isDebugEnabled())
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "dayfinish=" + dayfinish.getTime());
            }
            
            SqlFormat sqf = new SqlFormat(getUserInfo(), 
                "schedstart < :2 and schedfinish >= :1 and istask = 1 and pmchgisimptask = 1");
            sqf.setTimestamp(1, daystart.getTime());
            sqf.setTimestamp(2, dayfinish.getTime());
            String whereClause = sqf.format();
            if (PmChgLogHelper.isDebugEnabled())
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
            }

            // A set of its own each day, as a related set is cached under its name with the first day's filter.
            MboSetRemote taskMboSet = getMboServer().getMboSet("WOACTIVITY", getUserInfo());
            taskMboSet.setWhere(whereClause);
            // count runs a count query on the filtered set; the loop below then fetches each of
            // those members to test the conflict flag.
            int count = taskMboSet.count();

            if (PmChgLogHelper.isDebugEnabled())
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
            }

            if (count > 0) //if we found at least one IMP item then...
            {       
               //save the count as the first item in the row results
               calHoursNotes[i][0] = String.valueOf(count);
               
               long timerstart = System.currentTimeMillis();

               // See if we need to show a message that day
               int conflictCount = 0;
               for (int j = 0; j < count; j++) // for each task found that day
               {
                   MboRemote taskMbo = taskMboSet.getMbo(j);
                   // A null flag is checked first and counts as no conflict.
                   if (!taskMbo.isNull("pmchghasconflicts") && taskMbo.getBoolean("pmchghasconflicts"))
                   {
                       conflictCount++;
                   }
               }
               long timerfinish = System.currentTimeMillis();
               long timerdelta = timerfinish - timerstart;
               totalTime += timerdelta;

               if (conflictCount > 0)
               {
                   // and we have at least one task with conflicts
                   // then save it as the second part of the result
                   calHoursNotes[i][1] = 
                       getMessage("pmchg", "schedconflicttag", 
                               String.valueOf(conflictCount)); //save tag
               }
            }
            // The set is closed every day, whether or not it had rows.
            taskMboSet.close();
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return calHoursNotes;
    }
    
    /**
     * Uses the daywinstart/daywinend pair when doDayWindow is true, otherwise the
     * timewinstart/timewinend pair, and returns the set the detector produces.
     */
    public HashSet<String> findCICWSchedConflictsByTime(boolean doImpacted, boolean doDayWindow) 
        throws MXException, RemoteException
    {
        final String METHOD = "findCICWSchedConflicts";
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugEntry(CLASS,METHOD, "doImpacted=" + doImpacted);
        }
        // The connection is obtained before the try and released in finally, so it is freed even
        // when reading dates or the detector throws; it is released by connection key, not by
        // closing con.
        Connection con = getMboServer().getDBConnection(getUserInfo().getConnectionKey());

        HashSet<String> conflicts = null;
        try
        {
            Date startDate;
            Date endDate;
            if (doDayWindow)
            {
                startDate = getDate("daywinstart");
                endDate = getDate("daywinend");
            }
            else
            {
                startDate = getDate("timewinstart");
                endDate = getDate("timewinend");
            }
            conflicts = conflictDetector.findCICWSchedConflictsByTime(getUserInfo(), con, startDate, endDate, doImpacted);
        }
        finally
        {
            // Free the DB connection
            if (con != null)
            {
                getMboServer().freeDBConnection(getUserInfo().getConnectionKey());
            }
        }
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugExit(CLASS,METHOD, "conflicts=" + conflicts);
        }
        return conflicts;
    }
    
    /**
     * Limits the search to the time window and this object's cinum; here the detector takes the
     * connection before the user info, the reverse of the by-time call.
     */
    public HashSet<String> findCICWSchedConflictsByCI(boolean doImpacted) 
        throws MXException, RemoteException
    {
        final String METHOD = "findCICWSchedConflictsByCI";
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugEntry(CLASS,METHOD, "doImpacted=" + doImpacted);
        }
        Connection con = getMboServer().getDBConnection(getUserInfo().getConnectionKey());

        HashSet<String> conflicts = null;
        try
        {
            
            Date startTime = getDate("timewinstart");
            Date endTime = getDate("timewinend");
            String cinum = getString("cinum");
            conflicts = conflictDetector.findCICWSchedConflictsByCI(con, getUserInfo(), startTime, endTime, cinum, doImpacted);
        }
        finally
        {
            // Free the DB connection
            if (con != null)
            {
                getMboServer().freeDBConnection(getUserInfo().getConnectionKey());
            }
        }
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugExit(CLASS,METHOD, "conflicts=" + conflicts);
        }
        return conflicts;
    }
    
    /**
     * Follows the same pattern as the by-CI search, keyed by this object's collectionnum instead
     * of a CI.
     */
    public HashSet<String> findCICWSchedConflictsByCollection(boolean doImpacted) 
        throws MXException, RemoteException
    {
        final String METHOD = "findCICWSchedConflictsByCI";
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugEntry(CLASS,METHOD, "doImpacted=" + doImpacted);
        }
        Connection con = getMboServer().getDBConnection(getUserInfo().getConnectionKey());

        HashSet<String> conflicts = null;
        try
        {
            Date startDate = getDate("timewinstart");
            Date endDate = getDate("timewinend");
            String collectionnum = getString("collectionnum");
            
            conflicts = conflictDetector.findCICWSchedConflictsByCollection(con, getUserInfo(), startDate, endDate, collectionnum, doImpacted);
        }
        finally
        {
            // Free the DB connection
            if (con != null)
            {
                getMboServer().freeDBConnection(getUserInfo().getConnectionKey());
            }
        }
        if (PmChgLogHelper.isDebugEnabled())
        {
            PmChgLogHelper.debugExit(CLASS,METHOD, "conflicts=" + conflicts);
        }
        return conflicts;
    }
}

package com.ibm.ism.pmchg.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Utility class that takes a date pattern and returns a vector of blackout windows
 * for the requested time period.
 */

public class PmChgChangeWindowScheduleUtil {
    
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	

    public static void main (String[] args)
    {
		//This main method is for test purpose only
		
	    int i;
	    String ids[] = TimeZone.getAvailableIDs();
	    
	    for (i = 0; i < ids.length; i++)
	    {
	        System.out.println (ids[i]);
	    }
	    
	    String pattern = "1M,0,0,21,*,*,*,7,0,*";
	    
	    Calendar cal = Calendar.getInstance();
	    Date start = cal.getTime();
	    cal.add (cal.YEAR, 1);
	    Date end = cal.getTime();
	    
	    try {
		    Vector windows = PmChgChangeWindowScheduleUtil.getSchedule (Locale.getDefault(), TimeZone.getDefault(), start, end, pattern, 9);
		    
		    for (i = 0; i < windows.size(); i++)
		    {
		        PmChgChangeWindow window = (PmChgChangeWindow) windows.get (i);
		        System.out.println ("Window number = " + i);
		        System.out.println ("Start = " + window.startDate);
		        System.out.println ("End   = " + window.endDate);
		        System.out.println ("\n");
		    }
	    } catch (MXException e1) {
	    	e1.printStackTrace();
	    }
    }
    
    
    /**
	 * @param locale
	 * @param tz
     * @param strt
     * @param end
	 * @param pattern
	 * @param lengthInHours
     * @return A Vector of Windows that represent the blackout periods defined by the 
     * pattern, between the start and end dates. If the start date is not specified the 
     * current time is used; if the end date is not specified the vector is empty.
	 * @throws MXException
     * @see DateSelectorUtil
     */
    public static Vector getSchedule (Locale locale, TimeZone tz, Date strt, Date end, String pattern, double lengthInHours)
	throws MXException
	{
	    Vector windows = new Vector();
	    String fields[] = DateSelectorUtil.getIndividualString (pattern);
	    
	    try {
		    // The first field is a count followed by a one-letter unit, e.g. "1M" gives repeat 1
		    // and unit "M"; a non-numeric count ends up as the previewerror exception.
		    int repeatValue = Integer.parseInt (fields[0].substring(0, fields[0].length()-1));
		    String timeUnit = fields[0].substring(fields[0].length()-1);
		    
		    if ( strt == null )
		    	strt = new Date();
	        com.ibm.icu.util.Calendar cal = DateSelectorUtil.getCalAfterSetPattern(locale, tz, strt, fields, repeatValue, timeUnit);
		    // how far ahead we work
		    if ( end != null )
		    {
			    // and then repeat pattern until we reach the plan range
			    while (cal.getTime ().before (end) )
			    {
			        // Only occurrences strictly after the start become windows, so one falling
			        // exactly on the start time is skipped.
			        if (cal.getTime ().after (strt) )
			        {
			            Date startWindow = cal.getTime();
			            // Window length is rounded to whole minutes, e.g. 1.5 hours gives 90
			            // minutes and 9 hours gives 540.
			            cal.add (Calendar.MINUTE, (int) Math.round (lengthInHours * 60));
			            Date endWindow = cal.getTime();
			            windows.addElement (new PmChgChangeWindow (startWindow, endWindow));
			            // The calendar is rewound to the window start so the next occurrence is
			            // computed from the pattern time rather than from the window end.
			            cal.setTime (startWindow);
			        }
			        
			        cal = DateSelectorUtil.getNextCalendar(cal, fields, repeatValue, timeUnit);
			    }
		    }
	    }
	    catch(Exception _ex)
	    {
	       // Any failure while parsing or stepping the pattern, including a bad count, is reported
	       // as this single message.
	       throw new MXApplicationException("dateselector", "previewerror");
	    }
	    
	    return windows;
	}
    
    private static Random randobj = new Random();

	private static int rand(int lo, int hi) {
		int n = hi - lo + 1;
		// The remainder of a negative int is negative, so its sign is flipped to keep the offset
		// between 0 and n-1.
		int i = randobj.nextInt() % n;
		if (i < 0)
			i = -i;
		return lo + i;
	}

	public static String randomstring(int length) {
		int n = length;
		int i = 0;
		byte[] b = new byte[n];

		while (i < n) {
			// Each byte is a code between 48 and 122 inclusive, so every character is ASCII.
			b[i] = (byte) rand(48, 122);
			i++;
		}
		return new String(b);
	}
}

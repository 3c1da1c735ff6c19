/*
 * Holds one time window as a non-persistent record with STARTTIME, ENDTIME and DURATION fields.
 * set copies a TimeWindow value into those fields. validate later reads STARTTIME and ENDTIME back
 * to test whether a proposed start and finish fall inside. PmChgTimeWindowSet creates these
 * records through getMboInstance, fills each one with set, and then asks them in turn to validate.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PmChgTimeWindow extends NonPersistentMbo implements PmChgTimeWindowRemote {

	private static final long serialVersionUID = -6181715246905461648L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    
    private static final Class CLASS = PmChgTimeWindow.class;

    public PmChgTimeWindow(MboSet ms) 
    	throws RemoteException {
   	
	    super(ms);
	    PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}

	@Override
	public void set(TimeWindow tw) 
		throws MXException, RemoteException {
		
		final String METHOD = "set";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "Time Window: " + tw);
		
		setValue("STARTTIME", tw.getStartTime());
		setValue("ENDTIME", tw.getEndTime());
		setValue("DURATION", tw.getDuration());
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	// Validate if the test start and finish time are contained within this Mbo's time window
	@Override
	public TimeWindow validate(Date testStart, Date testFinish) 
		throws MXException, RemoteException {

    	final String METHOD = "validate";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "testStart=" + testStart + " testFinish=" + testFinish);

        TimeWindow tw = null;
		
        Date winStart = getDate("STARTTIME");
        Date winEnd = getDate("ENDTIME");
        PmChgLogHelper.debugNote(CLASS, METHOD, "winStart=" + winStart + " winEnd=" + winEnd);

        boolean contained = true;
        
        // Both bounds are inclusive, so a test interval that touches a window edge still counts as
        // contained. Example: for window 09:00–17:00, a test of 09:00–17:00 is contained, while
        // 08:59–10:00 is not because it starts before winStart.
        if ((testStart.before(winStart)) ||
        	(testFinish.after(winEnd))) {
        	// Either the teststart starts before the winStart or the testFinish finishes after the winEnd
        	contained = false;
        }
        if (contained) {
        	// The returned TimeWindow is rebuilt from the stored STARTTIME and ENDTIME, not from
        	// the test dates, so the caller gets the enclosing window.
        	tw = new TimeWindow(winStart, winEnd);
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "TW: " + tw);
        return tw;
	}
}

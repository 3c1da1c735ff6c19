package com.ibm.ism.pmchg.app.changewindow;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmChgCoalesceChangeWindowSet extends MboSet implements PmChgCoalesceChangeWindowSetRemote
{
	private static final long serialVersionUID = 7989151206159051120L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";
	private static final Class CLASS = PmChgCoalesceChangeWindowSet.class;
    /**
     * Duration math divides by this double so the millisecond delta is not truncated by integer
     * division before rounding.
     */
    public final double MILLISEC_PER_MINUTE = 60000d;

    
    public PmChgCoalesceChangeWindowSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
        
    }
    
    //----------------------------------------------------------------------------------------
    /**
     * This method will add coalesce change window Mbo records based on the change window start/end times 
     * of the PMCHGWP set of the given calendar.
     * These coalesce change windows will be stored in this memory-resident PmChgCoalesceChangeWindowSet.
     * 
     * The logic to combine them is as follows:
     * - Order the change windows by start time and take the first one as the current merged window.
     * - If the next change window starts after the current merged end time, add the current merged window
     *   to this set and make the next change window the current merged window.
     * - Else, if the next change window ends after the current merged end time, extend the merged end time.
     * - Repeat thru all the change windows, then add the last merged window.
     * Merged windows completely outside the calendar's start/end dates are discarded.
     * 
     * @param calendarMbo the calendar Mbo whose change windows are coalesced.
     * @throws  MXException
     * @throws	RemoteException
     */
    public void addCoalescedChangeWindows(MboRemote calendarMbo) throws MXException, RemoteException
    {
        final String METHOD = "addCoalescedChangeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
    	String calnum = calendarMbo.getString("CALNUM");
    	String orgid =  calendarMbo.getString("ORGID");
        Date startDate = calendarMbo.getDate("STARTDATE");
        Date endDate = calendarMbo.getDate("ENDDATE");
        PmChgLogHelper.debugNote(CLASS, METHOD, "Original endDate=" + endDate);
        // Add one day to the end date so that the whole last day of the calendar is included.
        GregorianCalendar gCal = new GregorianCalendar(getUserInfo().getTimeZone(), getUserInfo().getLocale());
        gCal.setTime(endDate);
        // The added day follows the user's time zone, so across a daylight saving change it can be
        // 23 or 25 hours rather than 24.
        gCal.add(GregorianCalendar.DATE, 1);
        endDate = gCal.getTime();				
        
        PmChgLogHelper.debugNote(CLASS, METHOD, "calnum=" + calnum +  ", orgid=" + orgid);
        PmChgLogHelper.debugNote(CLASS, METHOD, "startDate=" + startDate + ", endDate=" + endDate);
        
    	MboSetRemote cwSet = calendarMbo.getMboSet("PMCHGWP");
    	// order the change window set by start time so that the logic below
    	// based on this ordering will work.
    	cwSet.setOrderBy("STARTTIME asc");
    	// reset is needed so the new ORDER BY takes effect; without it the set keeps its earlier
    	// order and the merge below goes wrong.
    	cwSet.reset();
    	int cwCount = cwSet.count();
        PmChgLogHelper.debugNote(CLASS, METHOD, "cwCount=" + cwCount);
    	// With no change windows nothing is added and the set stays empty.
    	if (cwCount > 0)
    	{
    		MboRemote cw = cwSet.getMbo(0);
        	Date startTime = cw.getDate("STARTTIME");
        	Date endTime = cw.getDate("ENDTIME");    	
            PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + ", endTime=" + endTime);
            
    		for (int i = 1; i < cwCount; i++)
    		{
            	cw = cwSet.getMbo(i);
            	Date newStartTime = cw.getDate("STARTTIME");    	
            	Date newEndTime = cw.getDate("ENDTIME");
            	// Only a strict gap starts a new window. A window that begins exactly at the
            	// current end time is merged into it, so touching windows become one.
            	if (newStartTime.after(endTime))
            	{
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Add previous start/end time to MBO");
                    add(calnum, orgid, startTime, endTime, startDate, endDate);

                    startTime = newStartTime;
            		endTime = newEndTime;
            	}
            	else if (newEndTime.after(endTime))
            	{
            		endTime = newEndTime;
            	}
                PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + ", endTime=" + endTime);
    		}
        	// add the last merged window
            PmChgLogHelper.debugNote(CLASS, METHOD, "Add final start/end time to MBO");
            add(calnum, orgid, startTime, endTime, startDate, endDate);
    	}
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    	return;
    }    

    //---------------------------------------------------------------------------------
    //This private method will create an Mbo record and add it to this set.
    //Calendar planning : The startdate and enddate are needed to discard MBOs where the merged time window is completely outside of the start/end dates of the calendar
    private void add(String calnum, String orgid, Date startTime, Date endTime, Date startDate, Date endDate)
            throws MXException, RemoteException
    {
    	final String METHOD = "add";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
    	
        // Windows that only partly overlap the calendar period are kept whole, not clipped to the
        // start/end dates.
        if (endTime.before(startDate) || startTime.after(endDate))
        {
            // Discard this merged time window because it is completely outside the calendar period.
            PmChgLogHelper.debugNote(CLASS, METHOD, "Discard merged time window: startTime=" + startTime + ", endTime=" + endTime);
        }
        else
        {
			MboRemote ccw = add();
			ccw.setValue("CALNUM", calnum);
			ccw.setValue("ORGID", orgid);
			ccw.setValue("STARTTIME", startTime);
			ccw.setValue("ENDTIME", endTime);
			// Example: 08:00 to 10:30 gives 150 minutes, so 2.5 hours.
			ccw.setValue("DURATION", getDuration(startTime, endTime));
        }
    	
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return;    	
    }    

    //-------------------------------------------------------------------------
    // private method to compute the duration in hours between the start and end time,
    // rounded to the nearest minute.
    private double getDuration(Date startTime, Date endTime)
    {
        // A negative delta yields a negative duration; nothing here checks the order of the two
        // times.
        long delta = endTime.getTime() - startTime.getTime();
        double minutes = delta / MILLISEC_PER_MINUTE;
        // Rounds to whole minutes before turning them into hours. Example: 90,400 ms is 1.5067
        // minutes, which rounds to 2 minutes, giving 0.0333 hours.
        return Math.round(minutes)/60d;
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PmChgCoalesceChangeWindow(ms);
    }






}

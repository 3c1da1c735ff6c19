package com.ibm.ism.pmchg.app.changewindow;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * PmChgFldEndDateTime
 * 
 */
public class PmChgFldEndDateTime extends psdi.mbo.MAXTableDomain
{
    public final double MILLISEC_PER_MINUTE = 60000d;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";
	private static final Class CLASS = PmChgFldEndDateTime.class;



	/**
	 * @param mbv
	 * @throws MXException
	 */
	public PmChgFldEndDateTime(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	
	/**
	 * This validation method validates endtime and determines the duration (hours rounded to the nearest minute) for the
	 * change window work period.  It also validates to ensure that the change window start/end times are within the 
	 * active period.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
		
	public void validate() throws MXException, RemoteException 
	{
		final String METHOD = "validate";
		PmChgLogHelper.debugEntry(CLASS,METHOD, "");
		
		MboValue endTimeValue = getMboValue();
        // A null end time skips every check, including the calendar-range check.
        if (endTimeValue.isNull()) return;
		Date endTime = endTimeValue.getDate();
		PmChgLogHelper.debugNote(CLASS, METHOD, "endTime=" + endTime);

		// Calendar planning:  if this Mbo is associated with a change window and that
		// change window has a start/end date, then make sure that the change window
		// is within the start/end time.
		MboRemote changeWindow = getMboValue().getMbo().getOwner();
		if (changeWindow != null)
		{
			Date startDate = changeWindow.getDate("STARTDATE");
			if (startDate != null)
			{
		        // The start date is truncated to midnight, so any time on the first calendar day
		        // passes.
		        startDate = MXFormat.getDateOnly(startDate);
				PmChgLogHelper.debugNote(CLASS, METHOD, "startDate=" + startDate);
				if (endTime.before(startDate))
				{
					throw new psdi.util.MXApplicationException("pmchg", "EndTimeIsOutsideCW"); 				
				}
			}
			
			Date endDate = changeWindow.getDate("ENDDATE");
			if (endDate != null)
			{			
		        endDate = MXFormat.getDateOnly(endDate);
		        // Add one day to the end date so that the whole last day of the calendar is included.
		        GregorianCalendar gCal = new GregorianCalendar(changeWindow.getUserInfo().getTimeZone(), changeWindow.getUserInfo().getLocale());
		        gCal.setTime(endDate);
		        gCal.add(GregorianCalendar.DATE, 1);
		        endDate = gCal.getTime();				
		        
				PmChgLogHelper.debugNote(CLASS, METHOD, "endDate=" + endDate);	
				// A time exactly at midnight after the last day is still accepted, because the
				// test is strictly after.
				if (endTime.after(endDate))
				{
					throw new psdi.util.MXApplicationException("pmchg", "EndTimeIsOutsideCW");
				}
			}
		}
		
		MboValue startTimeValue = getMboValue("starttime");
        // The duration is computed only once both times are set; until then it keeps its earlier
        // value.
        if (startTimeValue.isNull()) return;
		Date startTime = startTimeValue.getDate();
		PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime);
		
		MboValue duration = getMboValue("duration");
	       
		// Equal times pass this check, which leaves a zero duration. appValidate is what rejects
		// that.
		if (endTime.before(startTime))
		{
			throw new MXApplicationException("calendar", "startenddate");
		}
		double durationHours = getDuration(startTime, endTime);
		PmChgLogHelper.debugNote(CLASS, METHOD, "workingHours=" + durationHours);			        
		// The 11L flag is passed through to setValue; its meaning is defined by the framework.
		duration.setValue(durationHours, 11L);

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}


    //-------------------------------------------------------------------------
    // private method to compute the duration in hours between the start and end time,
    // rounded to the nearest minute.
    private double getDuration(Date startTime, Date endTime)
    {
        long delta = endTime.getTime() - startTime.getTime();
        double minutes = delta / MILLISEC_PER_MINUTE;
        return Math.round(minutes)/60d;
    }    
}

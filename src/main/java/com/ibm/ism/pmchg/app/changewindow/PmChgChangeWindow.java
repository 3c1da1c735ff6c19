package com.ibm.ism.pmchg.app.changewindow;

import com.ibm.icu.util.Calendar;
import com.ibm.ism.pmchg.app.changewindow.virtual.PmChgChangeWindowSelector;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import psdi.app.ci.CISetRemote;
import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * Change window MBO. Holds the work periods of a change window and the
 * configuration items linked to it.
 */
public class PmChgChangeWindow extends Mbo implements PmChgChangeWindowRemote {
	
	/* ----------------------------------------------------------------
	 * Static Variables
	 * ---------------------------------------------------------------- */

	// Version Id.
	private static final long serialVersionUID = -516516511L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgChangeWindow.class;
	
	/**
	 * Milliseconds per minute.
	 */
	public final double MILLISEC_PER_MINUTE = 60000.0;
	
	/* ----------------------------------------------------------------
	 * Constructors
	 * ---------------------------------------------------------------- */
	
	/**
	 Constructor

	 @param ms The MBO set instance.
	 */
	public PmChgChangeWindow(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/* ----------------------------------------------------------------
	 * Business and Process Methods
	 * ---------------------------------------------------------------- */
	
	/**
	 Initializes the newly added MBO.

	 @exception MXException
	 @exception RemoteException
	 */
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// Call super add()
		super.add();

		// The defaults come from the STARTDATE and ENDDATE system variables, resolved for this
		// record's organization or site, so a new change window starts with a configured date
		// range rather than empty dates.
		String startDateDefault = 
				getMboServer().getMaxVar().getString("STARTDATE", 
				this.getOrgSiteForMaxvar("STARTDATE"));
		String endDateDefault =
				getMboServer().getMaxVar().getString("ENDDATE", 
				this.getOrgSiteForMaxvar("ENDDATE"));
		
		// Flag 11L is passed so the defaults are set under an access modifier rather than as a
		// plain user edit; both dates get the same flag.
		setValue("startdate", startDateDefault, 
				11L);
		setValue("enddate", endDateDefault, 
				11L);
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}	
	
	/**
	 Application Validation for:
	 <ul>
	 <li>Validate Start and End Dates as Mandatory.</li>
	 <li>Start Date must not be after the End Date.</li>
	 </ul>
	 <p>
	
	 @exception MXException
	 @exception RemoteException
	 */
	public void appValidate() throws MXException, RemoteException
	{
		final String METHOD = "appValidate";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// Call super appValidate()
		super.appValidate();
		
		// Declarations														
        Date startdate = getDate("startdate");
        Date enddate = getDate("enddate");
        
		// Check if dates are not null
        if ((startdate == null) || (enddate == null)) {
        	// Both dates must be present before the order check below, because calling after() on
        	// a null date would throw a NullPointerException instead of the calendar message.
        	throw new MXAccessException("calendar", "startEndDateNotNull");
        }
		// Check if start date if after the end date
		if (startdate.after(enddate)) {
			// Equal start and end dates pass, since only a start strictly after the end is
			// rejected.
			throw new MXAccessException("calendar", "startenddate");
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 Auto-key generation of the CALNUM field for new change windows.

	 @exception RemoteException
	 @exception MXException
	 */
	public void generateAutoKey() throws RemoteException, MXException
	{
		final String METHOD = "generateAutoKey";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// A key is generated only for records not yet saved; asking for a key on an existing
		// record raises CantGenAutoKey with the object name.
		if (toBeAdded())
		{
			getMboValue("calnum").autoKey();
			PmChgLogHelper.debugExit(CLASS, METHOD, "");
			return;
		}

		Object[] param = { getName() };
		throw new MXAccessException("access", "CantGenAutoKey", param);
	}
	
	/**
	 * Returns the work period set that overlaps the specified work date.
	 * Null is returned if no such work period can be found.
	 * @param workDate date to find work period for
	 * @return the work period set that overlaps the specified work date or null
	 * @exception MXException
	 * @exception RemoteException
	 */
	public PmChgWPSetRemote getWorkPeriodSet(Date workDate) 
		throws MXException, RemoteException 
	{
		final String METHOD = "getWorkPeriodSet";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "workDate=" + workDate);

		// The day boundaries are built in the user's time zone and locale, so "the day" of
		// workDate is the user's calendar day and not the server's.
		Date currworkDate = MXFormat.getDateOnly(workDate);
		
		GregorianCalendar daystart = new GregorianCalendar(getUserInfo().getTimeZone(), getUserInfo().getLocale());
		daystart.setTime(currworkDate);
		Date daystartTime = daystart.getTime();
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "daystartTime=" + daystartTime);
		
		// The window is [day start, next day start); adding one calendar day keeps the end at
		// midnight even across a daylight saving change, where the day lasts 23 or 25 hours.
		daystart.add(Calendar.DATE, 1);
		Date dayendTime = daystart.getTime();
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "dayendTime=" + dayendTime);
		
		// This is an overlap test: a period matches when it starts before the day ends and ends
		// after the day starts, so periods crossing midnight are found on both days. A period
		// ending exactly at midnight does not count for the following day.
		SqlFormat sqf = new SqlFormat(getUserInfo(), "starttime < :2 and endtime > :1 and calnum = :3 and orgid = :4");	
		sqf.setTimestamp(1, daystartTime);
		sqf.setTimestamp(2, dayendTime);
		sqf.setObject(3,"PMCHGCWTP", "calnum", this.getString("calnum"));
		sqf.setObject(4,"PMCHGCWTP", "orgid", this.getString("orgid"));	 
		String whereClause = sqf.format();		
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		
		PmChgWPSetRemote currentwpset = (PmChgWPSetRemote)this.getMboSet("$CURRENTWORKPERIOD", "PMCHGCWTP", whereClause);
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "currentwpset.count()=" + currentwpset.count());
        // An empty set is turned into null, so callers must check for null rather than calling
        // isEmpty().
        if (currentwpset.isEmpty())
			currentwpset = null;
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return currentwpset;
	}

	/**
	 * Returns the set of coalesce change windows that overlap the specified work date.
	 * Null is returned if no such coalesce change window can be found.
	 * @param workDate date to find a coalesce change window for.
	 * @return a coalesce change window set that overlaps the specified work date, or null.
	 * @exception MXException
	 * @exception RemoteException
	 */
	public PmChgCoalesceChangeWindowSetRemote getCoalesceChangeWindowSet(Date workDate) 
		throws MXException, RemoteException 
	{
		final String METHOD = "getCoalesceChangeWindowSet";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "workDate=" + workDate);

		Date currworkDate = MXFormat.getDateOnly(workDate);
		
		GregorianCalendar daystart = new GregorianCalendar(getUserInfo().getTimeZone(), getUserInfo().getLocale());
		daystart.setTime(currworkDate);
		Date daystartTime = daystart.getTime();
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "daystartTime=" + daystartTime);
		
		// This is the same one-day overlap window as getWorkPeriodSet, but here it is matched
		// against coalesce change windows.
		daystart.add(Calendar.DATE, 1);
		Date dayendTime = daystart.getTime();
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "dayendTime=" + dayendTime);
		
		SqlFormat sqf = new SqlFormat(getUserInfo(), "starttime < :2 and endtime > :1 and calnum = :3 and orgid = :4");
		sqf.setTimestamp(1, daystartTime);
		sqf.setTimestamp(2, dayendTime);
		sqf.setObject(3,"PMCHGCCW", "calnum", this.getString("calnum"));
		sqf.setObject(4,"PMCHGCCW", "orgid", this.getString("orgid"));	
		String whereClause = sqf.format();			
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		
		PmChgCoalesceChangeWindowSetRemote currentccwset = (PmChgCoalesceChangeWindowSetRemote)this.getMboSet("$CURRENTPMCHGCCW", "PMCHGCCW", whereClause);
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "currentccwset.count()=" + currentccwset.count());
        if (currentccwset.isEmpty())
        	currentccwset = null;

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return currentccwset;
	}
	
	 
	/**
	 Initializes the MboValueInfo/MboValue data for the Mbo object.  This method is responsible
	 for calling setFlag or setReadOnly on any fields or relationships.        
	
	 @exception MXException
	 */	    
	public void init() throws MXException 
	{
		// orgid gets READONLY on initialisation of existing records; new records keep it editable.
		if (!toBeAdded())
			setFieldFlag("orgid", MboConstants.READONLY, true);
	}
	
	/**
	 * Deletes a change window
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		final String METHOD = "delete";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// Call super
		super.delete(accessModifier);
		
		// Delete all WPs
		getMboSet("PMCHGWP").deleteAll();
		
		// Remove association of CIs for this change window
		MboSetRemote relatedCISet = getMboSet("PMCHGCI2CW"); 
		// The loop visits each linked CI by index up to count() and clears its change window
		// number and organization, which detaches the CI rather than deleting it. The changes take
		// effect only when the set is saved afterward.
		relatedCISet.moveFirst();
		int count = relatedCISet.count();
		for (int i = 0; i < count; i++) {
			MboRemote relatedCI = relatedCISet.getMbo(i);
			String cinum = relatedCI.getString("cinum");
			PmChgLogHelper.debugNote(CLASS, METHOD, "Remove this change window from cinum: " + cinum);
			relatedCI.setValue("pmchgcwnum", "");
			relatedCI.setValue("pmchgcworg", "");
		}
		PmChgLogHelper.debugNote(CLASS, METHOD, "Save CI record");
		relatedCISet.save();
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Attaches a change window to the selected configuration items of a CISet.
	 * @param pmChgCWRemote the change window to associate with a set of CIs
	 * @param ciSetRemote the set of CIs to link
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void linkCIToChangeWindow(PmChgChangeWindowRemote pmChgCWRemote, CISetRemote ciSetRemote)
			throws MXException, RemoteException 
	{
		final String METHOD = "linkCIToChangeWindow";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Get ci selected
		Vector selectedcis = ciSetRemote.getSelection();
		// Only the selected CIs are linked. An empty selection changes nothing, but the CI set is
		// still saved.
		for (int i = 0; i < selectedcis.size(); i++) {
			MboRemote selectedci = (MboRemote)selectedcis.elementAt(i);
			String cinum = selectedci.getString("cinum");
			String calnum = pmChgCWRemote.getString("calnum");
			String orgid = pmChgCWRemote.getString("orgid");
			PmChgLogHelper.debugNote(CLASS, METHOD, "Attach this change window to cinum: " + cinum + " calnum: " + calnum + " orgid: " + orgid);
			selectedci.setValue("pmchgcwnum", calnum);
			selectedci.setValue("pmchgcworg", orgid);
		}
		PmChgLogHelper.debugNote(CLASS, METHOD, "Save CI record");
		ciSetRemote.save();
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Duplicates a change window
	 * @return the duplicated change window
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote duplicate()
			throws MXException, RemoteException 
	{
		final String METHOD = "duplicate";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// Create a copy of change window
		MboRemote newCalRemote = copy();
		
		// Duplicate workperiod 
		MboSetRemote wpSetRemote = getMboSet("PMCHGWP");
		// The work periods are copied under the new change window. skipCopyField keeps CALNUM out
		// of copy(), so the copy gets its own key.
		wpSetRemote.copy(newCalRemote.getMboSet("PMCHGWP"));
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return newCalRemote;
	}
	
	/**
	 * Creates a set of work periods from the pattern, length, type, start date, end date
	 * and notes of the change window selector.
	 * @param mbo change window selector object
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void addSchedule(PmChgChangeWindowSelector mbo) throws MXException, RemoteException {
		
		final String METHOD = "addSchedule";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Debug timezone stuff
		if (PmChgLogHelper.isDebugEnabled()) {
			
			// Show daylight savings usage.
			PmChgLogHelper.debugNote(CLASS, METHOD, "Time zone instance class: " + getUserInfo().getTimeZone().getClass().getName());
			if (getUserInfo().getTimeZone().useDaylightTime()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "This time zone uses daylight saving time");
				PmChgLogHelper.debugNote(CLASS, METHOD, "Daylight saving time offset: " + (getUserInfo().getTimeZone().getDSTSavings() / MILLISEC_PER_MINUTE));
			}
		}
				
		// Retrieve values from selector mbo
		String pattern = mbo.createPattern();
		// A length of zero or less is rejected below. The length is in hours and may be
		// fractional.
		double cwLength = mbo.getDouble("cwlength");
		String cwType = mbo.getString("cwtype");
		PmChgLogHelper.debugNote(CLASS, METHOD, "pattern: " + pattern + " cwLength: " + cwLength + " cwType: " + cwType);
		
		// Retrieve startdate, enddate, and note
		Date startDate = mbo.getDate("startdate");
		Date endDate = mbo.getDate("enddate");
		String notes = mbo.getString("notes");
		PmChgLogHelper.debugNote(CLASS, METHOD, "startDate: " + startDate + " endDate: " + endDate + " notes: " + notes);
		
		// Check for start and end date nulls
		if ((startDate == null) || (endDate == null)) {
        	throw new MXApplicationException("calendar", "startEndDateNotNull");
        }
		
		// Check for zero hours
		if (cwLength <= 0.0) {
			throw new MXApplicationException("pmchg", "NoChangeWindowDuration");
		}
		
		/*
		 * The end date check needs to include the entire end day. A date without time
		 * information is taken as midnight (the beginning of the day), so without moving
		 * the end date one day ahead no change window would be created on the end day itself.
		 */
		GregorianCalendar cal = new GregorianCalendar(getUserInfo().getTimeZone(), getUserInfo().getLocale());
		// For example, an end date of the 10th at 00:00 becomes the 11th at 00:00, so windows
		// starting on the 10th fall before the loop limit.
		cal.setTime(endDate);
		cal.add(Calendar.DATE, 1);
		endDate = cal.getTime();
		PmChgLogHelper.debugNote(CLASS, METHOD, "new endDate: " + endDate);
		
		String orgId = getString("orgid");
		String calNum = getString("calnum");
		PmChgLogHelper.debugNote(CLASS, METHOD, "calNum: " + calNum + " orgId: " + orgId);
		
		MboSetRemote workPeriodSet = this.getMboSet("PMCHGWP");

		// Compute the WP start and end times
		// The first part of the pattern holds a repeat value followed by a one-letter time unit, e.g. 5D
		String[] str = DateSelectorUtil.getIndividualString(pattern);
		if (PmChgLogHelper.isDebugEnabled())
				for (int i = 0; i < str.length; i++) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "str[" + i + "]: " + str[i]);
				}
		// The leading token is a number followed by a one-letter unit. For "5D", repeatValue is 5
		// and timeUnit is "D". A token with no digits makes parseInt throw.
		int repeatValue = Integer.parseInt(str[0].substring(0, str[0].length() - 1));
		String timeUnit = str[0].substring(str[0].length() - 1);

		PmChgLogHelper.debugNote(CLASS, METHOD, "repeatValue: " + repeatValue + " timeUnit: " + timeUnit);

        // Get a calendar initialized to the beginning
        // of the startDate.
        Calendar c = DateSelectorUtil.getCalAfterSetPattern(Locale
                .getDefault(), TimeZone.getDefault(), startDate, str,
                repeatValue, timeUnit);

		if (endDate != null) {
			// Windows are created only for start times strictly after startDate and strictly
			// before the extended end date. An occurrence that falls exactly at startDate is
			// skipped.
			while (c.getTime().before(endDate)) {
				// Check if beyond start date
                if (c.getTime().after(startDate)) {
                    
                    // Round minutes to nearest whole minute
					Date startWindow = c.getTime();
					// The length is rounded to whole minutes. For example, 1.5 hours gives 90
					// minutes and 0.01 hours gives 1 minute. The unrounded cwLength is still
					// stored as the duration.
					int mins = (int)Math.round(cwLength * 60.0);
					PmChgLogHelper.debugNote(CLASS, METHOD, "mins: " + mins);
					// Adding minutes moves the calendar. The reset to startWindow below is
					// required so the next occurrence is computed from the window start, not from
					// its end.
					c.add(Calendar.MINUTE, mins);
					Date endWindow = c.getTime();
					
					PmChgLogHelper.debugNote(CLASS, METHOD, "startWindow: " + startWindow + " endWindow: " + endWindow);
					if (PmChgLogHelper.isDebugEnabled()) {
						if (getUserInfo().getTimeZone().inDaylightTime(startWindow)) {
							PmChgLogHelper.debugNote(CLASS, METHOD, "startWindow is in daylight savings time");
						} else {
							PmChgLogHelper.debugNote(CLASS, METHOD, "startWindow is NOT in daylight savings time");
						}
						if (getUserInfo().getTimeZone().inDaylightTime(endWindow)) {
							PmChgLogHelper.debugNote(CLASS, METHOD, "endWindow is in daylight savings time");
						} else {
							PmChgLogHelper.debugNote(CLASS, METHOD, "endWindow is NOT in daylight savings time");
						}
					}
					
					// Add MBO
                	MboRemote workPeriod = workPeriodSet.add();
                	workPeriod.setValue("calnum", calNum);
                	workPeriod.setValue("patterntype", cwType);

                	// Flag 11L here matches the one used for the defaults in add(), so the
                	// generated times are set under the same access modifier.
                	workPeriod.setValue("starttime", 
                			startWindow, 
                			11L);
                			
                	workPeriod.setValue("endtime",	
                			endWindow, 
                			11L);
                			
                	workPeriod.setValue("duration", cwLength);
                	workPeriod.setValue("orgid", orgId);
                	workPeriod.setValue("notes", notes);
                	
                	// Go back to the window start before moving on to the next occurrence.
                	c.setTime(startWindow);
                }
				// Move calendar ahead to the next occurrence of the pattern
				c = DateSelectorUtil.getNextCalendar(c, str, repeatValue, timeUnit);
			}
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return;
	}
	
	/**
	 * Returns, for each day of the month, the total change window hours and a note
	 * when more than one change window is active on that day.
	 * @param cal a calendar instance for any day within the month for which this method is to run.
	 * @return per-day change window hours and notes.
	 * 
	 * @throws MXException if any exception generated
	 * @throws RemoteException if generated by the remotable mbo method
	 */
	public String[][] getMonthsAvailableHours(GregorianCalendar cal)
		throws MXException, RemoteException
	{
		final String METHOD = "getMonthsAvailableHours(java.util.GregorianCalendar)";
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "cal=" + cal.getTime());

		// Get last day number in calendar month  
		int lastDay = cal.getActualMaximum(Calendar.DATE);
		int yearNumber = cal.get(Calendar.YEAR);
		int monthNumber = cal.get(Calendar.MONTH);
			
		String[][] output = getMonthsAvailableHours(lastDay, yearNumber, monthNumber);

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return output;
	}
	
	/**
	 * Returns, for each day of the month, the total change window hours and a note
	 * when more than one change window is active on that day.
	 * @param cal a calendar instance for any day within the month for which this method is to run.
	 * @return per-day change window hours and notes.
	 * 
	 * @throws MXException if any exception generated
	 * @throws RemoteException if generated by the remotable mbo method
	 */
	public String[][] getMonthsAvailableHours(Calendar cal)
		throws MXException, RemoteException
	{
		final String METHOD = "getMonthsAvailableHours(com.ibm.icu.util.Calendar)";
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "cal=" + cal.getTime());

		// Get last day number in calendar month  
		int lastDay = cal.getActualMaximum(Calendar.DATE);
		int yearNumber = cal.get(Calendar.YEAR);
		int monthNumber = cal.get(Calendar.MONTH);
			
		String[][] output = getMonthsAvailableHours(lastDay, yearNumber, monthNumber);

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return output;
	}
	
	private String[][] getMonthsAvailableHours(int lastDay, int yearNumber, int monthNumber)
		throws MXException, RemoteException
	{
		final String METHOD = "getMonthsAvailableHours";
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "lastDay=" + lastDay + ", yearNumber=" + yearNumber + ", monthNumber=" + monthNumber);
		
		// One row per day of the month: hours and note
		String[][] calHoursNotes = new String[lastDay][2];

		for (int i = 0; i < lastDay; i++) {
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "i=" + i);
			
			GregorianCalendar daystart = new GregorianCalendar(getUserInfo().getTimeZone(), getUserInfo().getLocale());
			daystart.clear();
			daystart.set(yearNumber, monthNumber, i + 1, 0, 0);
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "daystart=" + daystart.getTime());
			
			GregorianCalendar dayfinish = new GregorianCalendar(getUserInfo().getTimeZone(), getUserInfo().getLocale());
			dayfinish.clear();
			// Passing day i+2 on the last day of the month rolls over leniently to the first day
			// of the next month. For example, April 31 becomes May 1.
			dayfinish.set(yearNumber, monthNumber, i + 2, 0, 0);
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "dayfinish=" + dayfinish.getTime());
			
			SqlFormat sqf = new SqlFormat(getUserInfo(), "starttime < :2 and endtime > :1 and calnum = :3 and orgid = :4");	
			sqf.setTimestamp(1, daystart.getTime());
			sqf.setTimestamp(2, dayfinish.getTime());
			sqf.setObject(3,"PMCHGCCW", "calnum", this.getString("calnum"));
			sqf.setObject(4,"PMCHGCCW", "orgid", this.getString("orgid"));	 
			String whereClause = sqf.format();
			
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
			
			MboSetRemote cwMboSet = getMboServer().getMboSet("PMCHGCCW", getUserInfo());
			cwMboSet.setWhere(whereClause);
			
			int count = cwMboSet.count();
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
			
			if (count > 0) {
				// Sum the durations. Several coalesce change windows can be active
				// on a single day, so the total represents the change window length
				// for that one day.
				
				double maxDuration = 0.0;
				
				for (int j = 0; j < count; j ++) {
										
					MboRemote cwMbo = cwMboSet.getMbo(j);
					
					Date startTime = cwMbo.getDate("starttime");
					Date endTime = cwMbo.getDate("endtime");
					double duration = computeHours(daystart.getTime(), dayfinish.getTime(), startTime, endTime);
					// The clipped hours of every overlapping window are added together, so
					// overlapping windows are counted twice. The total can therefore exceed 24
					// even though each window is capped at 24.
					maxDuration = maxDuration + duration;
				}
				
				if (PmChgLogHelper.isDebugEnabled())
					PmChgLogHelper.debugNote(CLASS, METHOD, "maxDuration=" + maxDuration);
				
				if (maxDuration > 0.0) {
					calHoursNotes[i][0] = MXFormat.doubleToDuration(maxDuration, getUserInfo().getLocale());
					// The note is added only when more than one window touches the day, and it
					// includes the count.
					if (count > 1)
						calHoursNotes[i][1] = getMessage("pmchg", "changewindowtag", String.valueOf(count)); 
				}
			}
			cwMboSet.close();
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");

		return calHoursNotes;
	}

	/**
	 * Returns true if the field should not copy.
	 *  
	 * @param mvi mbo information
	 * @exception RemoteException
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// The comparison ignores case, and only CALNUM is skipped. Every other field is copied.
		if (mvi.getName().equalsIgnoreCase("CALNUM")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the hours of a period that fall within the given day, rounded to the
	 * nearest minute and capped at 24 hours. Start and end times outside the day are
	 * clipped to the day start and end.
	 * @param dayStart start of the day
	 * @param dayEnd end of the day
	 * @param startTime start time
	 * @param endTime end time
	 */
	private double computeHours(Date dayStart, Date dayEnd, Date startTime, Date endTime) {
		double duration = 0.0;
		
		// Make sure workperiod start and end times are inbetween the day start and end times
		if (startTime.before(dayStart)) {
			startTime = dayStart;
		}
		if (endTime.after(dayEnd)) {
			endTime = dayEnd;
		}
		
		// Calculate duration and round to the nearest minute (not sec, and not millisec)
		long delta = endTime.getTime() - startTime.getTime();
		// For example, 5400000 ms gives 90.0 minutes, which is 1.5 hours. A period that, once
		// clipped, ends before it starts gives a negative value, and this is not floored at zero.
		double minutes = delta / MILLISEC_PER_MINUTE;
		minutes = Math.round(minutes);
		
		duration = minutes / 60.0;
		
		// if duration is longer than 24 hours then cut off
		if (duration > 24.0) {
			duration = 24.0;
		}
		return duration;
	}
	
}

/*
 * Fills a recurrence-pattern selector row with defaults when the row is initialised. init() writes
 * a fixed pattern string, parses it field by field, and uses the time unit at the end of its first
 * field to pick one of four branches: day, week, month or year. Each branch sets the repeat kind
 * and interval, fills the time and day fields the pattern gives, and puts placeholder names and
 * days into the fields of the other units. It then locks the fields of the other units as
 * read-only and marks its own fields required. Any failure along the way surfaces as one
 * dateselector initerror message.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.common.dateselector.virtual.DateSelector;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Row class that PmChgChangeWindowSelectorSet.getMboInstance creates; within the shown code,
 * init() is the only DateSelector behaviour it replaces.
 */
public class PmChgChangeWindowSelector extends DateSelector implements PmChgChangeWindowSelectorRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	/**
	 * Logging key passed to PmChgLogHelper; it names the set class, so init's entry and exit lines
	 * are logged under PmChgChangeWindowSelectorSet.
	 */
	private static final Class CLASS = PmChgChangeWindowSelectorSet.class;

	/**
	 * Called from PmChgChangeWindowSelectorSet.getMboInstance with that set.
	 */
	public PmChgChangeWindowSelector(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Overriden init() to allow best initialization of selected calling MBOs.
	 * @see DateSelector#init()
	 */
	@Override
	public void init() throws MXException {
		String METHOD = "init";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		try {
			// Always true here, so the daily branch stores the time computed in the server
			// calendar, without the client-time conversion the week, month and year branches
			// apply.
			boolean defaultVal = true;

			// Read positionally below: field 0 is interval plus unit, 1 to 3 are second, minute
			// and hour, 4 is day of month, 5 is month, 7 is day of week, and 8 picks first or
			// last; with this string the weekly branch runs.
			String selectStr= "1w,0,0,1,*,*,*,1,*,*";

			setValue("pattern", selectStr);

			// getWeekdays() is indexed by the Calendar day constants, so dows[1] is the
			// client-locale name for Sunday; getMonths() is zero-based, so moy[0] is January.
			DateFormatSymbols d = new DateFormatSymbols(getClientLocale());
			String[] dows = d.getWeekdays();
			String[] moy = d.getMonths();
			// Display values of the first and last entries of the DATESRFIRST list, used for the
			// monthfirst and yearfirst fields.
			String first = getTranslator().toExternalDefaultValue("DATESRFIRST", "first", null);
			String last = getTranslator().toExternalDefaultValue("DATESRFIRST", "last", null);

			String[] str = DateSelectorUtil.getIndividualString(selectStr);
			// Splits field 0 into number and unit: for 1w, repeatValue is 1 and timeUnit is w; a
			// non-numeric prefix throws and ends in initerror.
			int repeatValue = Integer.parseInt(str[0].substring(0, str[0].length() - 1));
			String timeUnit = str[0].substring(str[0].length() - 1);
			// Starts at the current server time; if second, minute or hour is *, no time is set
			// here and no time field is written in the branches below.
			Calendar c = Calendar.getInstance();
			if (!str[1].equals("*") &&
					!str[2].equals("*") &&
					!str[3].equals("*")) {
				// Non-lenient, so an out-of-range hour, minute or second makes the next getTime()
				// throw instead of rolling over; with this pattern c becomes today at
				// 01:00:00.000.
				c.setLenient(false);
				c.setTime(new Date());
				c.set(Calendar.HOUR_OF_DAY, new Integer(str[3]).intValue());
				c.set(Calendar.MINUTE, new Integer(str[2]).intValue());
				c.set(Calendar.SECOND, new Integer(str[1]).intValue());
				c.set(Calendar.MILLISECOND, 0);
			}

			if (timeUnit.equals("d")) {
				// These writes skip access checks, validation and field actions, so filling one
				// field does not fire the listeners of the others.
				setValue("repeat", "perday", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("day", repeatValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				if (!str[1].equals("*") &&
						!str[2].equals("*") &&
						!str[3].equals("*")) {
					if (!defaultVal) {
						Date clientD = DateSelectorUtil.convertDateToClientDate(c.getTime(),
								getClientLocale(), getClientTimeZone());
						setValue("daytime", clientD, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					}
					else setValue("daytime", c.getTime(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				}
				// Placeholder values for fields of other units: Sunday, day 01, January, and the
				// display value for first.
				setValue("weekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("monthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("monthweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearmonth", moy[0], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearmonthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("monthfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

				String[] readOnly = new String[] {
						"second",
						"minute",
						"hour",
						"hourminute",
						"week",
						"weekday",
						"weektime",
						"month",
						"monthday",
						"monthdaytime",
						"monthfirst",
						"monthweekday",
						"monthweektime",
						"year",
						"yearmonth",
						"yearmonthday",
						"yearmonthtime",
						"yearfirst",
						"yearweekday",
						"yearweektime",
						"radiomonth",
						"radioyear"};
				// READONLY and REQUIRED are only switched on here; flags already set on this row
				// are not cleared.
				setFieldFlag(readOnly, MboConstants.READONLY, true);

				String[] required = new String[] {
						"repeat",
						"day",
						"daytime"};
				setFieldFlag(required, MboConstants.REQUIRED, true);
			}

			if (timeUnit.equals("w")) {
				setValue("repeat", "perweek", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("week", repeatValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				// Parsed before the time check, so a * in field 7 throws even when no time is
				// given; here day is 1, which is Calendar.SUNDAY.
				int day = new Integer(str[7]);
				if (!str[1].equals("*") &&
						!str[2].equals("*") &&
						!str[3].equals("*")) {
					// Moves c to that weekday in the current week and keeps the time, for example
					// Sunday at 01:00:00.
					c.set(Calendar.DAY_OF_WEEK, day);
					// weektime stores the date after conversion to the client locale and time
					// zone.
					Date clientD = DateSelectorUtil.convertDateToClientDate(c.getTime(),
							getClientLocale(), getClientTimeZone());
					setValue("weektime", clientD, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					// The weekday name is read back from the converted date in the client zone, so
					// if the conversion crosses midnight, the label follows the shifted day rather
					// than field 7.
					Calendar retc = Calendar.getInstance(getClientTimeZone(), getClientLocale());
					retc.setLenient(false);
					retc.setTime(clientD);
					int weekInt = retc.get(Calendar.DAY_OF_WEEK);
					setValue("weekday", dows[weekInt], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				}
				setValue("monthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("monthweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearmonth", moy[0], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearmonthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("monthfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("yearfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

				// Locks the fields of every other unit, which leaves repeat, week, weekday and
				// weektime editable.
				String[] readOnly = new String[] {
						"second",
						"minute",
						"hour",
						"hourminute",
						"day",
						"daytime",
						"month",
						"monthday",
						"monthdaytime",
						"monthfirst",
						"monthweekday",
						"monthweektime",
						"year",
						"yearmonth",
						"yearmonthday",
						"yearmonthtime",
						"yearfirst",
						"yearweekday",
						"yearweektime",
						"radiomonth",
						"radioyear"};
				setFieldFlag(readOnly, MboConstants.READONLY, true);

				String[] required = new String[] {
						"repeat",
						"week",
						"weekday",
						"weektime"};
				setFieldFlag(required, MboConstants.REQUIRED, true);
			}

			if (timeUnit.equals("M")) {
				setValue("repeat", "permonth", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("month", repeatValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

				// Any value other than * in field 8 selects the first/last form (radiomonth
				// onfirstlast); * selects the fixed day-of-month form (onday).
				if (!str[8].equals("*")) {
					setValue("radiomonth", "onfirstlast", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

					String weekFL = str[8];
					// 0 maps to the display value for first and 1 to last; any other value is
					// stored as written.
					if (str[8].equalsIgnoreCase("0")) {
						weekFL = first;
					}
					else if (str[8].equalsIgnoreCase("1")) {
						weekFL = last;
					}
					setValue("monthfirst", weekFL, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					if (!str[1].equals("*") &&
							!str[2].equals("*") &&
							!str[3].equals("*")) {
						// Same weekday handling as the weekly branch, with the results going to
						// monthweektime and monthweekday.
						int day = new Integer(str[7]);
						c.set(Calendar.DAY_OF_WEEK, day);
						Date clientD = DateSelectorUtil.convertDateToClientDate(c.getTime(),
								getClientLocale(), getClientTimeZone());
						setValue("monthweektime", clientD, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						Calendar retc = Calendar.getInstance(getClientTimeZone(), getClientLocale());
						retc.setLenient(false);
						retc.setTime(clientD);
						int weekInt = retc.get(Calendar.DAY_OF_WEEK);
						setValue("monthweekday", dows[weekInt], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					}
					setValue("weekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearmonth", moy[0], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearmonthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					// Locks the other units and the day-of-month fields, which leaves the
					// first/last month fields editable.
					setValue("yearfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);				String[] readOnly = new String[] {
							"second",
							"minute",
							"hour",
							"hourminute",
							"day",
							"daytime",
							"week",
							"weekday",
							"weektime",
							"year",
							"yearmonth",
							"yearmonthday",
							"yearmonthtime",
							"yearfirst",
							"yearweekday",
							"yearweektime",
							"radioyear",
							"monthday",
							"monthdaytime"};
					setFieldFlag(readOnly, MboConstants.READONLY, true);
 
					String[] required = new String[] {
							"repeat",
							"month",
							"radiomonth",
							"monthfirst",
							"monthweekday",
							"monthweektime"}; 
					setFieldFlag(required, MboConstants.REQUIRED, true);
				}
				else {
					setValue("radiomonth", "onday", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					// Day of month from field 4, parsed before the time check, so a * there
					// throws.
					int monthDay = new Integer(str[4]);
					if (!str[1].equals("*") &&
							!str[2].equals("*") &&
							!str[3].equals("*")) {
						// With the non-lenient calendar, a day past the month's end, such as 31 in
						// a 30-day month, makes getTime() throw, which is reported as initerror.
						c.set(Calendar.DAY_OF_MONTH, monthDay);
						Date clientD = DateSelectorUtil.convertDateToClientDate(c.getTime(),
								getClientLocale(), getClientTimeZone());
						setValue("monthdaytime", clientD, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						Calendar retc = Calendar.getInstance(getClientTimeZone(), getClientLocale());
						retc.setLenient(false);
						retc.setTime(clientD);
						// The day is read back from the client-zone date so it matches
						// monthdaytime.
						int monthDayInt = retc.get(Calendar.DAY_OF_MONTH);
						String monthDayStr = monthDayInt + "";
						// Zero-pads to two digits: 5 becomes 05, and 12 stays 12.
						if (monthDayInt <= 9) monthDayStr = "0" + monthDayInt;
						setValue("monthday", monthDayStr, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					}
					setValue("weekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearmonth", moy[0], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearmonthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

					String[] readOnly = new String[] {
							"day",
							"daytime",
							"week",
							"weekday",
							"weektime",
							"year",
							"yearmonth",
							"yearmonthday",
							"yearmonthtime",
							"yearfirst",
							"yearweekday",
							"yearweektime",
							"radioyear",
							"monthfirst",
							"monthweekday",
							"monthweektime"};
					setFieldFlag(readOnly, MboConstants.READONLY, true);

					String[] required = new String[] {
							"month",
							"radiomonth",
							"monthday",
							"monthdaytime"}; 
					setFieldFlag(required, MboConstants.REQUIRED, true);
				}
			}

			if (timeUnit.equals("y")) {
				setValue("repeat", "peryear", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("year", repeatValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				// Same first/last or fixed-date choice as the monthly branch, recorded in
				// radioyear.
				if (!str[8].equals("*")) {
					setValue("radioyear", "onfirstlast", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

					String weekFL = str[8];
					if (str[8].equalsIgnoreCase("0")) {
						weekFL = first;
					}
					else if (str[8].equalsIgnoreCase("1")) {
						weekFL = last;
					}
					setValue("yearfirst", weekFL, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

					if (!str[1].equals("*") &&
							!str[2].equals("*") &&
							!str[3].equals("*")) {
						// Weekday handling as in the weekly branch; the results go to yearweektime
						// and yearweekday.
						int day = new Integer(str[7]);
						c.set(Calendar.DAY_OF_WEEK, day);
						Date clientD = DateSelectorUtil.convertDateToClientDate(c.getTime(),
								getClientLocale(), getClientTimeZone());
						setValue("yearweektime", clientD, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						Calendar retc = Calendar.getInstance(getClientTimeZone(), getClientLocale());
						retc.setLenient(false);
						retc.setTime(clientD);
						int weekInt = retc.get(Calendar.DAY_OF_WEEK);
						setValue("yearweekday", dows[weekInt], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					}
					setValue("weekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearmonth", moy[0], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearmonthday", "01", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

					String[] readOnly = new String[] {
							"day",
							"daytime",
							"week",
							"weekday",
							"weektime",
							"month",
							"monthday",
							"monthdaytime",
							"monthfirst",
							"monthweekday",
							"monthweektime",
							"radiomonth",
							"yearmonth",
							"yearmonthday",
							"yearmonthtime"};
					setFieldFlag(readOnly, MboConstants.READONLY, true);

					String[] required = new String[] {
							"repeat",
							"year",
							"radioyear",
							"yearfirst",
							"yearweekday",
							"yearweektime"}; 
					setFieldFlag(required, MboConstants.REQUIRED, true);
				}
				else {
					setValue("radioyear", "onday", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					// Field 5 is used directly as the zero-based Calendar month, so 0 is January
					// and 11 is December; the day comes from field 4.
					int month = new Integer(str[5]);
					int monthDay = new Integer(str[4]);
					if (!str[1].equals("*") &&
							!str[2].equals("*") &&
							!str[3].equals("*")) {
						// Day and month are checked together when getTime() runs, so a pair such
						// as day 30 with month 1 (February) throws.
						c.set(Calendar.DAY_OF_MONTH, monthDay);
						c.set(Calendar.MONTH, month);
						Date clientD = DateSelectorUtil.convertDateToClientDate(c.getTime(),
								getClientLocale(), getClientTimeZone());
						setValue("yearmonthtime", clientD, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						Calendar retc = Calendar.getInstance(getClientTimeZone(), getClientLocale());
						retc.setLenient(false);
						retc.setTime(clientD);
						int monthDayInt = retc.get(Calendar.DAY_OF_MONTH);
						String monthDayStr = monthDayInt + "";
						if (monthDayInt <= 9) monthDayStr = "0" + monthDayInt;
						setValue("yearmonthday", monthDayStr, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						// Read back zero-based, which matches getMonths() indexing, so
						// moy[monthInt] is the client-locale month name.
						int monthInt = retc.get(Calendar.MONTH);
						setValue("yearmonth", moy[monthInt], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					}

					setValue("weekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearweekday", dows[1], MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("monthfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
					setValue("yearfirst", first, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

					String[] readOnly = new String[] {
							"day",
							"daytime",
							"week",
							"weekday",
							"weektime",
							"month",
							"monthday",
							"monthdaytime",
							"monthfirst",
							"monthweekday",
							"monthweektime",
							"radiomonth",
							"yearfirst",
							"yearweekday",
							"yearweektime"};
					setFieldFlag(readOnly, MboConstants.READONLY, true);
 
					String[] required = new String[] {
							"repeat",
							"year",
							"radioyear",
							"yearmonth",
							"yearmonthday",
							"yearmonthtime"}; 
					setFieldFlag(required, MboConstants.REQUIRED, true);
				}
			}
		} catch (Exception e) {
			throw new MXApplicationException("dateselector", "initerror");
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}

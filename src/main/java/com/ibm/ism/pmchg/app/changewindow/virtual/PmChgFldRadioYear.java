/*
 * Handles a change of the year radio choice by resetting the schedule fields and switching which
 * year fields are editable and required. On a changed value it clears the day, week and month
 * entries and all their times, and fills the weekday, day, month and first/last selectors with
 * locale defaults. It then applies one of two flag sets: onday opens the month-and-day entry, and
 * onfirstlast opens the first/last weekday entry. Any other value gets only the reset.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import java.rmi.RemoteException;
import java.text.DateFormatSymbols;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/***********************************
 * Field class for the virtual RADIOYEAR attribute
 */
@SuppressWarnings("serial")
public class PmChgFldRadioYear extends MboValueAdapter {
	public PmChgFldRadioYear(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		String radioYear = getMboValue().getString();
		MboRemote mbo = getMboValue().getMbo();

		if (getMboValue().isModified()) {
			// Names follow the client locale. getWeekdays is indexed by Calendar day numbers, so
			// dows[1] is Sunday, and getMonths starts at 0, so moy[0] is January.
			DateFormatSymbols d = new DateFormatSymbols(getMboValue().getMbo().getClientLocale());

			// resets all time for generation fields
			String dows[] = d.getWeekdays();
			String moy[] = d.getMonths();
			// The default for the first/last selector is the DATESRFIRST domain's external value
			// for internal first.
			String first = getTranslator().toExternalDefaultValue("DATESRFIRST", "first", mbo);

			// year is not among the cleared fields, so the yearly interval survives the switch
			// between the two year layouts, while month is cleared here.
			mbo.setValue("day", "", 11L);
			mbo.setValue("daytime", "", 11L);
			mbo.setValue("week", "", 11L);
			mbo.setValue("weektime", "", 11L);
			mbo.setValue("month", "", 11L);
			mbo.setValue("monthdaytime", "", 11L);
			mbo.setValue("monthweektime", "", 11L);
			mbo.setValue("yearmonthtime", "", 11L);
			mbo.setValue("yearweektime", "", 11L);

			mbo.setValue("weekday", dows[1], 11L);
			mbo.setValue("monthday", "01", 11L);
			mbo.setValue("monthweekday", dows[1], 11L);
			mbo.setValue("yearmonth", moy[0], 11L);
			mbo.setValue("yearmonthday", "01", 11L);
			mbo.setValue("yearweekday", dows[1], 11L);
			mbo.setValue("monthfirst", first, 11L);
			mbo.setValue("yearfirst", first, 11L);

			if (radioYear.equals("onday")) {
				String readOnly[] = { "day", "daytime", "week", "weekday", "weektime", "month", "monthday", "monthdaytime", "monthfirst", "monthweekday", "monthweektime", "radiomonth", "yearfirst", "yearweekday", "yearweektime" };
				String writeOnly[] = { "year", "yearmonth", "yearmonthday", "yearmonthtime", "radioyear" };
				// Read-only is applied to the whole list before the writable list is cleared, so
				// the writable list decides any name that appears on both.
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				// and we are going to loose required
				String required[] = { "repeat", "year", "yearmonth", "yearmonthday", "yearmonthtime", "radioyear" };
				// Required is set on the year fields of this layout first and then removed from
				// every field on the read-only list.
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
			} else
			if (radioYear.equals("onfirstlast")) {
				String readOnly[] = { "day", "daytime", "week", "weekday", "weektime", "month", "monthday", "monthdaytime", "monthfirst", "monthweekday", "monthweektime", "radiomonth", "yearmonth", "yearmonthday", "yearmonthtime" };
				// onfirstlast opens yearfirst, yearweekday and yearweektime, and locks the
				// yearmonth, yearmonthday and yearmonthtime entry that onday uses.
				String writeOnly[] = { "year", "radioyear", "yearfirst", "yearweekday", "yearweektime" };
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				// and we are going to loose required
				String required[] = { "repeat", "year", "radioyear", "yearfirst", "yearweekday", "yearweektime" };
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
			}
		}
	}

}

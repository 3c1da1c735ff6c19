/*
 * Handles a change of the month radio choice by resetting the schedule fields and switching which
 * month fields are editable and required. On a changed value it clears the day, week and year
 * entries and all their times, and fills the weekday, day, month and first/last selectors with
 * locale defaults. It then applies one of two flag sets: onday opens the day-of-month entry, and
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
 * Field class for the virtual RADIOMONTH attribute
 */
@SuppressWarnings("serial")
public class PmChgFldRadioMonth  extends MboValueAdapter {
	public PmChgFldRadioMonth(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		String radioMonth = getMboValue().getString();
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

			// month is not among the cleared fields, so the monthly interval already entered
			// survives the switch between the two month layouts.
			mbo.setValue("day", "", 11L);
			mbo.setValue("daytime", "", 11L);
			mbo.setValue("week", "", 11L);
			mbo.setValue("weektime", "", 11L);
			mbo.setValue("monthdaytime", "", 11L);
			mbo.setValue("monthweektime", "", 11L);
			mbo.setValue("year", "", 11L);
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

			if (radioMonth.equals("onday")) {
				String readOnly[] = { "day", "daytime", "week", "weekday", "weektime", "year", "yearmonth", "yearmonthday", "yearmonthtime", "yearfirst", "yearweekday", "yearweektime", "radioyear", "monthfirst", "monthweekday", "monthweektime" };
				String writeOnly[] = { "month", "monthday", "monthdaytime", "radiomonth" };
				// The onday layout leaves monthday, monthdaytime, month and radiomonth editable
				// and locks every field of the other units.
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				// and we are going to loose required
				String required[] = { "repeat", "month", "monthday", "monthdaytime", "radiomonth" };
				// Required is set on this layout's fields first and then removed from every field
				// on the read-only list.
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
			} else
			if (radioMonth.equals("onfirstlast")) {
				String readOnly[] = { "day", "daytime", "week", "weekday", "weektime", "year", "yearmonth", "yearmonthday", "yearmonthtime", "yearfirst", "yearweekday", "yearweektime", "radioyear", "monthday", "monthdaytime", "radiomonth" };
				String writeOnly[] = { "month", "monthfirst", "monthweekday", "monthweektime", "radiomonth" };
				// Read-only is set on the whole list before the writable list is cleared. A name
				// on both lists, such as radiomonth here, therefore ends up editable.
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				// and we are going to loose required
				String required[] = { "repeat", "month", "monthfirst", "monthweekday", "monthweektime", "radiomonth" };
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
			}
		}
	}
		
}

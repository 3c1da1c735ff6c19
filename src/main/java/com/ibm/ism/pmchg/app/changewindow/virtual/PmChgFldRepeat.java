/*
 * Handles a change of the repeat unit. It resets every schedule field, unlocks and requires only
 * the chosen unit's fields, and sets the change window type to CUSTOM when the current type does
 * not suit the unit. The current type is read in internal form before anything is written. For
 * permonth and peryear it also sets the matching radio choice to onday; the flags applied there
 * are the same ones the month and year radio handlers apply for onday. An unrecognized unit gets
 * only the reset.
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
 * Field class for the virtual REPEAT attribute
 */
@SuppressWarnings("serial")
public class PmChgFldRepeat extends MboValueAdapter  {
	public PmChgFldRepeat(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		String timeUnit = getMboValue().getString();
		MboRemote mbo = getMboValue().getMbo();
		
		// The internal code of the current change window type is used so the comparisons below do
		// not depend on the displayed value.
		String pmchgCWType = getTranslator().toInternalString("PMCHGCWTYPES", getMboValue("cwtype").getString());

		if (getMboValue().isModified()) {
			// Names follow the client locale. dows[1] is Sunday because getWeekdays is indexed by
			// Calendar day numbers, and moy[0] is January.
			DateFormatSymbols d = new DateFormatSymbols(getMboValue().getMbo().getClientLocale());
			
			// resets all generation fields
			String dows[] = d.getWeekdays();
			String moy[] = d.getMonths();
			String first = getTranslator().toExternalDefaultValue("DATESRFIRST", "first", mbo);

			// Each unit's interval and time fields are cleared, and each selector below gets a
			// default: Sunday, day 01, January and the DATESRFIRST external value for first.
			mbo.setValue("day", "", 11L);
			mbo.setValue("daytime", "", 11L);
			mbo.setValue("week", "", 11L);
			mbo.setValue("weektime", "", 11L);
			mbo.setValue("month", "", 11L);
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

			if (timeUnit.equals("perday")) {
				// perday leaves only day and daytime editable. Every other schedule field, both
				// radio choices included, is locked and then made not required.
				String readOnly[] = { "week", "weekday", "weektime", "month", "monthday", "monthdaytime", "monthfirst", "monthweekday", "monthweektime", "year", "yearmonth", "yearmonthday", "yearmonthtime", "yearfirst", "yearweekday", "yearweektime", "radiomonth", "radioyear" };
				String writeOnly[] = { "day", "daytime" };
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				String required[] = { "repeat", "day", "daytime" };
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
				// Any type other than DAILY no longer fits a daily repeat, so it becomes CUSTOM.
				// For example, a WEEKLY window switched to perday is now CUSTOM.
				if (!"DAILY".equals(pmchgCWType))  {
					mbo.setValue("cwtype", getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "CUSTOM", mbo));
				}
			} else if (timeUnit.equals("perweek")) {
				String readOnly[] = { "day", "daytime", "month", "monthday", "monthdaytime", "monthfirst", "monthweekday", "monthweektime", "year", "yearmonth", "yearmonthday", "yearmonthtime", "yearfirst", "yearweekday", "yearweektime", "radiomonth", "radioyear" };
				String writeOnly[] = { "week", "weekday", "weektime" };
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				String required[] = { "repeat", "week", "weekday", "weektime" };
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
				// WEEKLY and BI-WEEKLY both repeat by week, so either one keeps its type.
				if (!"WEEKLY".equals(pmchgCWType) && !"BI-WEEKLY".equals(pmchgCWType))  {
					mbo.setValue("cwtype", getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "CUSTOM", mbo));
				}
			}  else	if (timeUnit.equals("permonth"))  {
				String readOnly[] = { "day", "daytime", "week", "weekday", "weektime", "year", "yearmonth", "yearmonthday", "yearmonthtime", "yearfirst", "yearweekday", "yearweektime", "radioyear"	, "monthfirst", "monthweekday", "monthweektime" };
				String writeOnly[] = { "month", "monthday",	"monthdaytime", "radiomonth" };
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				// radiomonth is set only after the writable list has cleared its read-only flag,
				// so the monthly layout starts on a fixed day of the month.
				mbo.setValue("radiomonth", "onday");
				String required[] = { "repeat", "month", "monthday", "monthdaytime", "radiomonth"	};
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
				// MONTHLY and QUARTERLY both repeat by month, so only other types become CUSTOM.
				if (!"MONTHLY".equals(pmchgCWType) && !"QUARTERLY".equals(pmchgCWType))  {
					mbo.setValue("cwtype", getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "CUSTOM", mbo));
				}
			} else if (timeUnit.equals("peryear"))  {
				String readOnly[] = { "day", "daytime", "week", "weekday", "weektime",	"month", "monthday", "monthdaytime", "monthfirst", "monthweekday",	"monthweektime", "radiomonth", "yearfirst", "yearweekday", "yearweektime" };
				String writeOnly[] = { "year", "yearmonth",	"yearmonthday", "yearmonthtime", "radioyear" };
				mbo.setFieldFlag(readOnly, MboConstants.READONLY, true);
				mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
				// As in the monthly branch, radioyear is set to onday once it is writable, giving
				// a fixed month and day.
				mbo.setValue("radioyear", "onday");
				String required[] = { "repeat", "year", "yearmonth", "yearmonthday", "yearmonthtime", "radioyear" };
				mbo.setFieldFlag(required, MboConstants.REQUIRED, true);
				mbo.setFieldFlag(readOnly, MboConstants.REQUIRED, false);
				// Only ANNUAL fits a yearly repeat. Any other type, QUARTERLY included, becomes
				// CUSTOM.
				if (!"ANNUAL".equals(pmchgCWType))  {
					mbo.setValue("cwtype", getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "CUSTOM", mbo));
				}
			}
		}
	}
}

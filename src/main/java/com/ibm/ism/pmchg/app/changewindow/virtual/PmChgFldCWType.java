/*
 * Presets the recurrence fields on the selector row when the change-window type changes. action()
 * turns the displayed type back into its internal code through the PMCHGCWTYPES list. Each known
 * type then sets repeat and its interval, unlocks the fields it uses and marks them required. The
 * six types map to day 1, week 1, week 2, month 1, month 3 and year 1; any other value, including
 * an empty one, changes nothing.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmChgFldCWType extends MboValueAdapter {

	public PmChgFldCWType(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		/* Translates string back to internal value. */
		String pmchgCWType = getTranslator().toInternalString("PMCHGCWTYPES",
				getMboValue("cwtype").getString());

		if ("DAILY".equals(pmchgCWType))
		{
			// Unlocked before setValue because this plain setValue runs access checks, and init
			// may have left day read-only.
			mbo.setFieldFlag("day", MboConstants.READONLY, false);
			
			String[] writeOnly = {"daytime", "day"};
			String[] requiredTrue = {"repeat", "daytime", "day"};
			
			// Plain setValue without the NOVALIDATION flags init uses, so the validation and
			// actions of repeat and day run.
			mbo.setValue("repeat", "perday");
			mbo.setValue("day", "1");
			
			// Fields that other types use keep their flags, so switching types unlocks and
			// requires more fields but does not lock the earlier ones.
			mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
			mbo.setFieldFlag(requiredTrue, MboConstants.REQUIRED, true);			
		}
		else if("WEEKLY".equals(pmchgCWType))
		{
			mbo.setFieldFlag("week", MboConstants.READONLY, false);
			
			String[] writeOnly = {"weekday", "weektime", "week"};
			String[] requiredTrue = {"repeat", "weektime", "week"};
			
			mbo.setValue("repeat", "perweek");
			mbo.setValue("week", "1");
			
			mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
			mbo.setFieldFlag(requiredTrue, MboConstants.REQUIRED, true);
		}
		else if("BI-WEEKLY".equals(pmchgCWType))
		{
			mbo.setFieldFlag("week", MboConstants.READONLY, false);
			
			String[] writeOnly = {"weekday", "weektime", "week"};
			String[] requiredTrue = {"repeat", "weektime", "week"};
			
			mbo.setValue("repeat", "perweek");
			// BI-WEEKLY matches WEEKLY except that the interval is 2 weeks.
			mbo.setValue("week", "2");
			
			mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
			mbo.setFieldFlag(requiredTrue, MboConstants.REQUIRED, true);
		}
		else if("MONTHLY".equals(pmchgCWType))
		{
			mbo.setFieldFlag("month", MboConstants.READONLY, false);
			
			String[] writeOnly = {"monthday", "monthdaytime", "radiomonth", "month"};
			// Requires the fixed day-of-month form; the monthfirst, monthweekday and monthweektime
			// fields are left untouched.
			String[] requiredTrue = {"repeat", "month", "monthday", "monthdaytime", "radiomonth", "month"};
			
			mbo.setValue("repeat", "permonth");
			mbo.setValue("month", "1");
			
			mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
			mbo.setFieldFlag(requiredTrue, MboConstants.REQUIRED, true);
		}
		else if("QUARTERLY".equals(pmchgCWType))
		{
			mbo.setFieldFlag("month", MboConstants.READONLY, false);
						
			String[] writeOnly = {"monthday", "monthdaytime", "radiomonth", "month"};
			String[] requiredTrue = {"repeat", "month", "monthday", "monthdaytime", "radiomonth", "month"};
			
			mbo.setValue("repeat", "permonth");
			// QUARTERLY matches MONTHLY except that the interval is 3 months.
			mbo.setValue("month", "3");
						
			mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
			mbo.setFieldFlag(requiredTrue, MboConstants.REQUIRED, true);
		}
		else if("ANNUAL".equals(pmchgCWType))
		{			
			mbo.setFieldFlag("year", MboConstants.READONLY, false);
			
			// Unlocks the fixed-date form of the yearly rule (month, day, time, radioyear); the
			// yearfirst and yearweek fields are left as they are.
			String[] writeOnly = {"yearmonth", "yearmonthday", "yearmonthtime", "radioyear", "year"};
			String[] requiredTrue = {"repeat", "year", "yearmonth", "yearmonthday", "yearmonthtime", "radioyear"};
			
			mbo.setValue("repeat", "peryear");
			mbo.setValue("year", "1");
			
			mbo.setFieldFlag(writeOnly, MboConstants.READONLY, false);
			mbo.setFieldFlag(requiredTrue, MboConstants.REQUIRED, true);
		}
	}
}

package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates that the blackout period's start time is before the end time.
 */
public class PmChgFldStartTime extends MboValueAdapter
{
	public PmChgFldStartTime()
	{
		super();
	}

	public PmChgFldStartTime(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * validates that the blackout period's start time is before the end time.
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		// This mirrors the end-time validator, so editing either field enforces the same ordering.
		MboValue startTime = getMboValue();
		MboValue endTime = getMboValue("endtime");

		// The check runs only once both times are set, so entering the start time first never
		// fails here.
		if (!startTime.isNull() && !endTime.isNull())
		{
			Date startDate = startTime.getDate();
			Date endDate = endTime.getDate();
			// Equal times fall through to the zero-length error, so the start must be strictly
			// earlier.
			if (startDate.after(endDate))
			{
				if (!BidiUtils.isBidiEnabled())
				{
					throw new MXApplicationException("pmchg", "BlackoutPeriodStartTimeAfterEndTime", new Object[] {
							startDate, endDate });
				}
				// with BiDi enabled, the dates are formatted in the user's locale and BiDi-wrapped
				String langCode = startTime.getMbo().getUserInfo().getLangCode();
				String date1 = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT, startTime.getMbo().getUserInfo().getLocale()).format(
						startDate);

				String date2 = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT, startTime.getMbo().getUserInfo().getLocale()).format(
						endDate);
				throw new MXApplicationException("pmchg", "BlackoutPeriodStartTimeAfterEndTime", new Object[] {
						BidiUtils.pushBidiString(date1, langCode), BidiUtils.pushBidiString(date2, langCode) });
			}
			else
			{
				if (startDate.getTime() == endDate.getTime())
				{
					throw new MXApplicationException("pmchg", "ZeroLengthBlackoutPeriod");
				}
			}
		}
	}
}

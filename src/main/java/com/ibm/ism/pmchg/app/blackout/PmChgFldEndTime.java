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
 * Validates that the blackout period's end time is after the start time.
 */
public class PmChgFldEndTime extends MboValueAdapter
{
	public PmChgFldEndTime()
	{
		super();
	}

	public PmChgFldEndTime(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * validates that the blackout period's end time is after the start time.
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		// Checks the same rule as the start-time validator, so changing either field catches the
		// conflict.
		MboValue startTime = getMboValue("starttime");
		MboValue endTime = getMboValue();

		// The check runs only once both times are set, so entering the end time first never fails
		// here; the start-time validator covers the other order.
		if (!startTime.isNull() && !endTime.isNull())
		{
			Date startDate = startTime.getDate();
			Date endDate = endTime.getDate();
			// Equal times skip this branch and fail below as a zero-length period, so the end must
			// be strictly later.
			if (endDate.before(startDate))
			{
				if (!BidiUtils.isBidiEnabled())
				{
					throw new MXApplicationException("pmchg", "BlackoutPeriodEndTimeBeforeStartTime", new Object[] {
							endDate, startDate });
				}
				// with BiDi enabled, the dates are formatted in the user's locale and BiDi-wrapped
				String langCode = endTime.getMbo().getUserInfo().getLangCode();
				// The same locale is used for both dates, so the two values in the message share
				// one format.
				String date1 = DateFormat.getDateTimeInstance(
						DateFormat.SHORT,
						DateFormat.SHORT,
						endTime.getMbo().getUserInfo().getLocale()).format(endDate);
				String date2 = DateFormat.getDateTimeInstance(
						DateFormat.SHORT,
						DateFormat.SHORT,
						endTime.getMbo().getUserInfo().getLocale()).format(startDate);
				throw new MXApplicationException("pmchg", "BlackoutPeriodEndTimeBeforeStartTime", new Object[] {
						BidiUtils.pushBidiString(date1, langCode), BidiUtils.pushBidiString(date2, langCode) });
			}
			else
			{
				if (endDate.getTime() == startDate.getTime())
				{
					throw new MXApplicationException("pmchg", "ZeroLengthBlackoutPeriod");
				}
			}
		}

	}
}

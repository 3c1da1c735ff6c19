/*
 * Recomputes a downtime report's downtime whenever the date field this adapter is attached to
 * changes, using the asset held by the report.
 */
package com.ibm.tsd.app.asset.virtual;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldDowntimeReportDate extends MboValueAdapter {
	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	public PmFldDowntimeReportDate(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Recalculates the downtime when both start and end date are set,
	 * otherwise clears it.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		// Both dates are read from the same record, so a change to either field sees the current
		// value of the other. If either date is empty, downtime is cleared.
		MboValue startDateValue = getMboValue("startdate");
		MboValue endDateValue = getMboValue("enddate");
		if (startDateValue.isNull() || endDateValue.isNull()) {
			getMboValue().getMbo().setValueNull("downtime");
		} else {
			PmDowntimeReport dtr = (PmDowntimeReport) getMboValue().getMbo();
			comLogger
					.debugNote(PmFldDowntimeReportDate.class, "action",
							"\n ---comming from PmFldDowntimeReportDate.action()--dtr ="
									+ dtr);
			comLogger.debugNote(PmFldDowntimeReportDate.class, "action",
					"\n ---comming from PmFldDowntimeReportDate.action()--dtr.getPmAssetMbo() ="
							+ dtr.getPmAssetMbo());
			comLogger
					.debugNote(
							PmFldDowntimeReportDate.class,
							"action",
							"\n ---comming from PmFldDowntimeReportDate.action()--startDateValue ="
									+ startDateValue.getDate()
									+ "---endDateValue = "
									+ endDateValue.getDate());
			// The asset stored by PmDowntimeReport.add() calculates the value, so add() must have
			// run before a date changes.
			double downTime = dtr.getPmAssetMbo().calculateDownTime(
					startDateValue.getDate(), endDateValue.getDate());
			comLogger.debugNote(PmFldDowntimeReportDate.class, "action",
					"\n ---comming from PmFldDowntimeReportDate.action()--downTime ="
							+ downTime);
			getMboValue().getMbo().setValue("downtime", downTime,
					11L);
		}
	}
}

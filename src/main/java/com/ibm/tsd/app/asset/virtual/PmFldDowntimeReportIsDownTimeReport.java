/*
 * Reacts to a change of a downtime report's ISDOWNTIMEREPORT value by reapplying that report's
 * derived values and field flags.
 */
package com.ibm.tsd.app.asset.virtual;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.FldDowntimeReportIsDownTimeReport;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldDowntimeReportIsDownTimeReport extends
		FldDowntimeReportIsDownTimeReport {
	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	public PmFldDowntimeReportIsDownTimeReport(MboValue mbv)
			throws MXException {
		super(mbv);
	}

	/**
	 * Refreshes the report values and field flags when the report type
	 * changes.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		comLogger
				.debugNote(
						PmFldDowntimeReportIsDownTimeReport.class,
						"action",
						"\n -************ PmFldDowntimeReportIsDownTimeReport.action()--getMboValue().getMbo() = "
								+ getMboValue().getMbo());
		PmDowntimeReport dtr = (PmDowntimeReport) getMboValue().getMbo();
		comLogger.debugNote(PmFldDowntimeReportIsDownTimeReport.class,
				"action",
				"\n -************ PmFldDowntimeReportIsDownTimeReport.action()--DTR = "
						+ dtr);
		// Values come before flags, so the dates and status fields are refilled for the new mode
		// before the read-only and required flags switch groups. Both calls depend on the owner
		// and asset stored by add().
		dtr.setDownTimeRptValues();
		dtr.setDownTimeRptFlags();
	}

}

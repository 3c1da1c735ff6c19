/*
 * Runs the final step of downtime reporting for owners other than work orders and assets. It
 * validates the set, then takes the first report and passes either a downtime report or an asset
 * status change to that report's asset. A success message is then added as a warning.
 */
package com.ibm.tsd.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.virtual.DowntimeReportSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PmDowntimeReportSet extends DowntimeReportSet
		implements NonPersistentMboSetRemote {
	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	public PmDowntimeReportSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		comLogger.debugNote(PmDowntimeReportSet.class, "PmDowntimeReportSet",
				"\n ---comming from PmDowntimeReportSet.PmDowntimeReportSet()--ms ="
						+ ms);
	}

	/**
	 * Creates the downtime report Mbos of this set.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		comLogger.debugNote(PmDowntimeReportSet.class, "getMboInstance",
				"\n ---comming from PmDowntimeReportSet.getMboInstance()--ms ="
						+ ms);
		// New records are PmDowntimeReport instances, which lets execute cast the first record and
		// reach its stored asset.
		return new PmDowntimeReport(ms);
	}

	/**
	 * For owners other than WORKORDER and ASSET, reports the downtime or
	 * records the asset status change on the asset of the first report.
	 */
	@Override
	public void execute() throws MXException, RemoteException {
		MboRemote owningTicket = getOwner();
		if (owningTicket.getName().equals("WORKORDER") || owningTicket.getName().equals("ASSET")) {
			super.execute();
		}

		else {if (owningTicket.isBasedOn("TICKET")) {
			// For ticket-based owners, the ticket's first asset, not the ticket itself, is passed
			// to the asset calls below.
			owningTicket = owningTicket.getMboSet("ASSET").getMbo(0);
		}

		validate();

		// Only the first record is read; any other records in the set are ignored.
		PmDowntimeReport param = (PmDowntimeReport) getMbo(0);

		boolean isDTReport = param.getInt("isdowntimereport") == 1;
		boolean isOperationalDT = param.getInt("operational") == 1;
		comLogger.debugNote(PmDowntimeReportSet.class, "execute",
				"\n ---comming from PmDowntimeReportSet.execute()--isDTReport ="
						+ isDTReport);
		// A downtime report needs both dates, with start strictly before end. A status change
		// passes its change date and code unchecked.
		if (isDTReport) {
			Date start = param.getDate("startdate");
			Date end = param.getDate("enddate");
			checkDates(start, end);
			

			param.getPmAssetMbo().reportDowntime(owningTicket, start, end,
					param.getDouble("downtime"), param.getString("code"),
					isOperationalDT);

		} else {
			param.getPmAssetMbo().recordAssetStatusChange(owningTicket,
					param.getDate("statuschangedate"),
					param.getString("statuschangecode"), isOperationalDT);
		}

		if (isDTReport) {
			addWarning(new TSDApplicationException(
					TSDCommonMessage.CTGRD00012I_downtimerptsuccess));

		} else {
			addWarning(new TSDApplicationException(
					TSDCommonMessage.CTGRD00013I_assetstatchangesuccess));
		}}}

	/**
	 * Example: start and end both at 10:00 fail with CTGRD00014E, and a missing date fails with
	 * CTGRD00011E.
	 */
	private void checkDates(Date startDate, Date endDate)
			throws MXException, RemoteException {
		if (startDate == null || endDate == null) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD00011E_downtimedatereq);
		} else if ((!startDate.before(endDate))) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD00014E_downtimeenddate);
		}

	}
    
	
}

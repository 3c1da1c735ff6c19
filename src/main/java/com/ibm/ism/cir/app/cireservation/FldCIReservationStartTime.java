package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Validates starttime against status, endtime and schedendtime, rechecking capacity when the
 * schedule grows.
 */
public class FldCIReservationStartTime extends MboValueAdapter {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER; 
	
	public FldCIReservationStartTime(MboValue mbv) {
		super(mbv);
	}

	/**
	 * A blank starttime is only allowed in DRAFT status; otherwise starttime must not be after endtime or schedendtime, and capacity is revalidated when the schedule grows
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboValue startTime = getMboValue();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter FldCIReservationStartTime.validate() for Reservation: " + startTime.getMbo().getString("reservationnum") + " with value: " + startTime.getString());
		}
		if (startTime.isNull()) {
			MboRemote reservation = startTime.getMbo();
			// Status is translated to its internal value so the DRAFT comparison holds whatever
			// synonym is stored.
			String status = this.getTranslator().toInternalString("CIRESSTATUS", reservation.getString("status"));
			if (!status.equals("DRAFT")) {
				throw new MXApplicationException("reservation", "StartTimeMissing", new String[] { startTime.getMbo().getString("reservationnum") });
			}
		} else {
			MboValue endTime = getMboValue("endtime");
			/*
			 * If endtime exists and before starttime.
			 */
			if (endTime.isNull() == false && startTime.getDate().after(endTime.getDate())) {
				throw new MXApplicationException("reservation", "StartAfterEnd", new String[] { startTime.getDate().toString(), endTime.getDate().toString(), startTime.getMbo().getString("reservationnum") });
			}
			/*
			 * If schedendtime exists AND is before starttime then reject
			 */
			MboValue schedendTime = getMboValue("schedendtime");
			if (schedendTime.isNull() == false && startTime.getDate().after(schedendTime.getDate())) {
				throw new MXApplicationException("reservation", "StartAfterEnd", new String[] { startTime.getDate().toString(), schedendTime.getDate().toString(), startTime.getMbo().getString("reservationnum") });
			}
			/*
			 * Validate capacity when the starttime moves earlier, or is first set while an endtime exists.
			 */
			Date curr = startTime.getDate();
			Date prev = startTime.getPreviousValue().asDate();
			// A start moving earlier grows the range; a first start only matters when an endtime
			// already bounds it. Example: start moved from 10:00 to 09:00 triggers the recheck.
			if ((prev != null && curr.before(prev)) || (prev == null && endTime.isNull() == false)) {
				CIReservationRemote reservation = (CIReservationRemote) startTime.getMbo();
				reservation.validateCapacity();
				reservation.notifyScheduleExtended();
			}
		}
	}
}

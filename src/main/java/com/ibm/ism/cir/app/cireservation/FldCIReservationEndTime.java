/*
 * Validates a reservation's endtime against its starttime and schedendtime. When the end is pushed
 * later or cleared, it asks the reservation to revalidate capacity and then announce the extended
 * schedule. No ordering or capacity check runs while starttime is empty.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class FldCIReservationEndTime extends MboValueAdapter {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	public FldCIReservationEndTime(MboValue mbv) {
		super(mbv);
	}

	/**
	 * Rejects an endtime before starttime or schedendtime, and revalidates capacity when the endtime moves later or is cleared
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboValue startTime = getMboValue("starttime");
		// With no starttime there is nothing to order against, so even a cleared or later endtime
		// triggers no capacity check.
		if (startTime.isNull())
			return;
		MboValue endTime = getMboValue();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter FldCIReservationEndTime.validate() for Reservation: " + endTime.getMbo().getString("reservationnum") + " with value: " + endTime.getString());
		}
		if (endTime.isNull() == false) {
			Date curr = endTime.getDate();
			// Date.after is strict, so an endtime equal to starttime passes. For example, start
			// 09:00 with end 09:00 is accepted, while end 08:00 is rejected.
			if (startTime.getDate().after(curr)) {
				throw new MXApplicationException("reservation", "StartAfterEnd", new String[] { startTime.getDate().toString(), curr.toString(), startTime.getMbo().getString("reservationnum") });
			}
			MboValue schedendTime = getMboValue("schedendtime");
			if (schedendTime.isNull() == false && schedendTime.getDate().after(endTime.getDate())) {
				throw new MXApplicationException("reservation", "SchedEndAfterEnd", new String[] { schedendTime.getDate().toString(), endTime.getDate().toString(), startTime.getMbo().getString("reservationnum") });
			}
			Date prev = endTime.getPreviousValue().asDate();
			// Only a later end widens the window. Moving from 10:00 to 12:00 revalidates, moving
			// from 12:00 to 10:00 does not, and a first endtime with no previous value skips the
			// check.
			if (prev != null && curr.after(prev)) {
				CIReservationRemote reservation = (CIReservationRemote) startTime.getMbo();
				reservation.validateCapacity();
				reservation.notifyScheduleExtended();
			}
		} else if (endTime.getPreviousValue().isNull() == false) {
			/*
			 * The endtime was removed, which leaves the schedule open-ended.
			 */
			CIReservationRemote reservation = (CIReservationRemote) endTime.getMbo();
			// If validateCapacity throws, notifyScheduleExtended is never reached.
			reservation.validateCapacity();
			reservation.notifyScheduleExtended();
		}
	}
}

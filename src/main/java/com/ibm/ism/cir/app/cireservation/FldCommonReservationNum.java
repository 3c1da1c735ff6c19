/*
 * Validates a reservation number against CIRESERVATION and, beyond existence, refuses reservations
 * that cannot be modified. For a record still being added, it then tells the owning record that
 * capacity changed, but only when that record is a CI reservation entry or a capacity spec.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class FldCommonReservationNum extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	/**
	 * Reservation number field, validated against CIRESERVATION
	 * 
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldCommonReservationNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// Set domain and relationship attributes.
		String thisAttrName = getMboValue().getAttributeName();
		// The inherited lookup check and validate below both use this ReservationDoesNotExist
		// message; validate passes the entered number as its parameter.
		setErrorMessage("reservation", "ReservationDoesNotExist");
		setRelationship("CIRESERVATION", "reservationnum = :" + thisAttrName);

		// Map this attribute to the reservationnum of the reservation
		setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { "reservationnum" });
	}
	/**
	 * Ensure the reservation exists and that its associated resources can be modified.
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboValue reservationNum = getMboValue();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter FldCommonReservationNum.validate() with value: " + reservationNum.getString());
		}
		if (reservationNum.isNull()) {
			return;
		}
		MboRemote thisMbo = getMboValue().getMbo();
		// Reads the first record of the owning record's CIRESERVATION relationship; a null result
		// means no reservation matched.
		CIReservationRemote reservation = (CIReservationRemote) thisMbo.getMboSet("CIRESERVATION").getMbo(0);
		if (reservation == null) {
			throw new MXApplicationException("reservation", "ReservationDoesNotExist", new String[] { reservationNum.getString() });
		} else if (!reservation.canBeModified()) {
			throw new MXApplicationException("reservation", "CannotModify", new String[] { reservationNum.getString() });
		} else if (thisMbo.toBeAdded()) {
			// Newly added records notify that the capacity changed.
			if (thisMbo instanceof CIResRemote) {
				((CIResRemote) thisMbo).notifyCapacityModified();
			} else if (thisMbo instanceof CIResCapacitySpecRemote) {
				((CIResCapacitySpecRemote) thisMbo).notifyCapacityModified();
			}
		}
	}
}

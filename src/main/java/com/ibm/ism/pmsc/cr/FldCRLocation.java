package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field Class for the LOCATION field
 */
public class FldCRLocation extends FldLocation {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	/**
	 * This is the constructor.
	 * 
	 * @param mbv
	 *            the corresponding MboValue to this field.
	 * @exception MXException
	 *                any MAXIMO error.
	 */
	public FldCRLocation(MboValue mbv) throws MXException {
		// Validates the location against the NONINVENTORY location type.
		super(mbv, "NONINVENTORY");
	}

	/**
	 * Skips the default location action.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void action() throws MXException, RemoteException {
		getMboValue().getMbo();
		if (getMboValue().isNull())
			return;
		
	}// END OF ACTION METHOD
}

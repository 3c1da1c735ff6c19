package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCRRequestedFor extends FldPersonID {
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
	public FldCRRequestedFor(MboValue mbv) throws MXException {
		super(mbv);
	}
	/**
	 * Sets the customer on the change request, then runs the standard
	 * person ID action.
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void action() throws MXException, RemoteException {
		 ((PmScCR)getMboValue().getMbo()).setFldPluspCustomer();
		super.action();
	}
}

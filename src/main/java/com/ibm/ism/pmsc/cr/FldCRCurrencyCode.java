package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.app.mr.MRRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field Class for the currency code of a change request.
 */
public class FldCRCurrencyCode extends MboValueAdapter {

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
	public FldCRCurrencyCode(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Prepares the default currency code value for the MboValue whose data is
	 * associated with this field object.
	 */
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// Default to the currency code of the request's total cost
		MRRemote mrMbo = (MRRemote) getMboValue().getMbo();
		// Flag 11 combines access modifiers, per the MboConstants bit values, so the default is
		// written without the usual checks and actions.
		getMboValue().setValue(mrMbo.getTotalCostCurrencyCode(),
				11L);
	}

}

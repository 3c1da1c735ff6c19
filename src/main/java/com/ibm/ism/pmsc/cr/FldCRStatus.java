/*
 * Restricts a change request status to the synonym values of the MRSTATUS domain, reporting the mr
 * invalidStatus message for any value outside it.
 */
package com.ibm.ism.pmsc.cr;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class FldCRStatus extends SynonymDomain {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";

	public FldCRStatus(MboValue mbv) throws MXException {
		super(mbv);
		setDomainId("MRSTATUS");
		setErrorMessage("mr", "invalidStatus");
	}

}

/*
 * Checks a change request's required date on validation, warning but not rejecting when it lies
 * before the server's current date.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCRRequiredDate extends MboValueAdapter {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	/** CLASSNAME */
	private static final Class CLASSNAME = FldCRRequiredDate.class;
	/** LOGGER for the PMSC application */
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	public FldCRRequiredDate(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 * Left empty, so changing the date sets off no further action from this class.
	 */
	public void action() throws MXException, RemoteException {
	}

	public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		log.debugEntry(CLASSNAME, METHOD);
		// An empty date is accepted with no check and no warning.
		if (getMboValue().isNull()) {
			return;
		}
		// Uses the server's clock. For example, a date one day before the server date adds the
		// warning, while a date equal to the current server moment does not, because before() is
		// strict. The warning is queued on the record set, which must be a PmScCRSetRemote, so the
		// entered value is kept.
		java.util.Date currentDate = ((AppService)getMboValue().getMbo().getMboServer()).getMXServer().getDate();
		Date enteredDate = getMboValue().getDate();
		// A required date in the past only raises a warning
		if (enteredDate.before(currentDate)) {
			((PmScCRSetRemote)getMboValue().getMbo().getThisMboSet()).addWarning(new MXApplicationException("pmsccr","invalidRequiredDate"));			
		}
		log.debugExit(CLASSNAME, METHOD);
	}
}

/*
 * Validates a ticket's REPORTEDPHONE against the same server properties as the affected-phone
 * check. Its length must be in the PMSDPHONELENGTH list and every character must be in
 * PMSDPHONECONTENT, and either rule is skipped when its property is blank. The base reported-phone
 * action runs only after both checks pass.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.app.ticket.FldTkReportedPhone;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmTkReportedPhone extends FldTkReportedPhone {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmTkReportedPhone.class;
	public PmTkReportedPhone(MboValue mbv) throws MXException {
		super(mbv);
		
	}
	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
		Properties configData = MXServer.getMXServer().getConfig();
		String lengthStringValues = configData.getProperty("PMSDPHONELENGTH", "").trim();
		String validChars = configData.getProperty("PMSDPHONECONTENT", "").trim();
		//Find reported phone
		MboRemote ticketMbo = getMboValue().getMbo();
		String enteredPhone = ticketMbo.getString("REPORTEDPHONE");
		int validDigits = 0;
		//Validate phone length
		if (! lengthStringValues.equals("")) {
			// Entries are matched as exact strings against the length, so "7,10" accepts "5551234"
			// (length 7), while "7, 10" rejects a 10-character phone.
			String[] possibleValues = lengthStringValues.split(",");
			boolean found = false;
			for (int i = 0; i < possibleValues.length; i++) {
				if (possibleValues[i].equals(Integer.toString(enteredPhone.length()))) {
					found = true;
				}
				if (found) {
					break;
				}
			}
			if (! found) {
				throw new TSDApplicationException(TSDCommonMessage.CTGRD0044E_invalidPhoneLength);
			}
		}
		//Validate phone content
		if (! validChars.equals("")) {
			// A character counts once if it appears anywhere in PMSDPHONECONTENT; an empty phone
			// scores 0 of 0 and passes this check.
			for (int j = 0; j < enteredPhone.length(); j++) {
				for (int k = 0; k < validChars.length(); k++) {
					if (enteredPhone.charAt(j) == validChars.charAt(k)) {
						validDigits++;
						break;
					}
				}
			}
			if (validDigits < enteredPhone.length()) {
				throw new TSDApplicationException(TSDCommonMessage.CTGRD0045E_invalidPhoneContent);
			}
		}

		comLogger.debugExit(CLASS, METHOD);
		// Reached only when neither check above threw.
		super.action();
		
	}
	
	
}

/*
 * Validates a ticket's AFFECTEDPHONE when the field changes and throws a TSDApplicationException
 * if its length is not among the configured lengths or if any character is outside the configured
 * character set. Both rules come from server properties that are read on every call. Each rule is
 * skipped when its property is blank.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmTkAffectedPhone extends MboValueAdapter{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmTkAffectedPhone.class;

	public PmTkAffectedPhone(MboValue mbv) throws MXException {
		super(mbv);
	}
	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
		Properties configData = MXServer.getMXServer().getConfig();
		String lengthStringValues = configData.getProperty("PMSDPHONELENGTH", "").trim();
		String validChars = configData.getProperty("PMSDPHONECONTENT", "").trim();
		//Find affected phone
		MboRemote ticketMbo = getMboValue().getMbo();
		String enteredPhone = ticketMbo.getString("AFFECTEDPHONE");
		int validDigits = 0;
		//Validate phone length
		if (! lengthStringValues.equals("")) {
			// PMSDPHONELENGTH is a comma list compared as exact strings, so "10,12" accepts a
			// 12-character phone but "10, 12" accepts only length 10.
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
			// Counts the characters found in PMSDPHONECONTENT; with "0123456789", the phone
			// "555-1234" scores 7 of 8 and fails the check below.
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
		
	}

}

package com.ibm.tsd.app.person;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.app.person.FldPersonPrimaryPhone;
import psdi.app.person.Person;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Field level action class validating the person primary phone
 * against the configured lengths and characters.
 * 
 *
 */
public class PmFldPersonPrimaryPhone extends FldPersonPrimaryPhone {

	Person mbo;
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private final static Class CLASS = PmFldPersonPrimaryPhone.class;

	public PmFldPersonPrimaryPhone(MboValue mbv) throws psdi.util.MXException,
	java.rmi.RemoteException {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
	}

	/**
	 * Same rules as the phone number field but applied to PRIMARYPHONE: the length must be in the
	 * PMSDPHONELENGTH comma list and each character in PMSDPHONECONTENT, and empty settings are
	 * not checked. The parent action runs only when both checks pass.
	 */
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
		Properties configData = MXServer.getMXServer().getConfig();

		String lengthStringValues = configData.getProperty("PMSDPHONELENGTH", "").trim();
		String validChars = configData.getProperty("PMSDPHONECONTENT", "").trim();

		MboRemote ticketMbo = this.getMboValue().getMbo();

		String enteredPhone = ticketMbo.getString("PRIMARYPHONE");

		int validDigits = 0;

		// special function, if "PMSDPHONELENGTH" is not defined, all length are allowed
		if (!lengthStringValues.equals(""))
		{
			// Parse string into an array
			String[] possibleValues = lengthStringValues.split(",");
			boolean found = false;
			for (int i = 0; i < possibleValues.length; i++)
			{
				// Entries are compared as text after splitting on commas alone, so " 10" does not
				// match a length of 10.
				if (possibleValues[i].equals(Integer.toString(enteredPhone.length())))
					found = true;

				if (found)
					break;
			}

			// if length doesn't match config data, throw error
			if (!found)
				throw new TSDApplicationException(TSDCommonMessage.CTGRD0044E_invalidPhoneLength);
		}

		// special function, if "PMSDPHONECONTENT" is not defined, all chars are allowed
		if (!validChars.equals(""))
		{
			for (int j = 0; j < enteredPhone.length(); j++)
			{
				for (int k = 0; k < validChars.length(); k++)
				{
					if (enteredPhone.charAt(j) == validChars.charAt(k))
					{
						validDigits++;
						break;
					}
				}
			}

			// When validChars is "0123456789", "555-1234" finds 7 valid characters out of 8 and
			// fails.
			if (validDigits < enteredPhone.length())
				throw new TSDApplicationException(TSDCommonMessage.CTGRD0045E_invalidPhoneContent);
		}
		comLogger.debugExit(CLASS, METHOD);
		super.action();
	}
}

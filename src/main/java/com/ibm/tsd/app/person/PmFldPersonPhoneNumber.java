package com.ibm.tsd.app.person;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.app.person.Person;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Field level action class validating the person phone number
 * against the configured lengths and characters.
 * 
 *
 */
public class PmFldPersonPhoneNumber extends MboValueAdapter
{
	Person mbo;
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private final static Class CLASS = PmFldPersonPhoneNumber.class;

	public PmFldPersonPhoneNumber(MboValue mbv) throws psdi.util.MXException,
			java.rmi.RemoteException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
	}

	/**
	 * PMSDPHONELENGTH is a comma list of allowed lengths, for example "7,10" accepts 7 or 10
	 * characters. PMSDPHONECONTENT lists the allowed characters. An empty or missing property
	 * skips its check. Both checks run before super.action.
	 */
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
		Properties configData = MXServer.getMXServer().getConfig();

		String lengthStringValues = configData.getProperty("PMSDPHONELENGTH", "").trim();
		String validChars = configData.getProperty("PMSDPHONECONTENT", "").trim();

		MboRemote ticketMbo = this.getMboValue().getMbo();

		String enteredPhone = ticketMbo.getString("PHONENUM");

		int validDigits = 0;

		// special function, if "PMSDPHONELENGTH" is not defined, all length are allowed
		if (!lengthStringValues.equals(""))
		{
			// Parse string into an array
			String[] possibleValues = lengthStringValues.split(",");
			boolean found = false;
			for (int i = 0; i < possibleValues.length; i++)
			{
				// Matching is on exact text, so a list entry with spaces such as " 10" never
				// matches.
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

			// Each character counts once when it appears in validChars; any character that is
			// absent leaves the count below the length.
			if (validDigits < enteredPhone.length())
				throw new TSDApplicationException(TSDCommonMessage.CTGRD0045E_invalidPhoneContent);
		}

		comLogger.debugExit(CLASS, METHOD);
		super.action();
	}

}

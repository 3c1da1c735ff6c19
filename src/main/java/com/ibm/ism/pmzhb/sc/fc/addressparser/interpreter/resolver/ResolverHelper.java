/*
 * Converts one attribute of a Maximo business object into a string for address resolution, picking
 * the conversion from the attribute's Maximo data type. A missing attribute and any remote or MX
 * failure are all reported the same way, as an UnknownPropertyException naming the property and
 * the object. SpecTablePropertyLookupImpl.execute calls this as its fallback when no specification
 * row matches. Encrypted values are read like plain text but are kept out of the debug log.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXException;

/**
 * Helper class for address resolution (runtime subsystem).
 *
 */
public class ResolverHelper {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	
	/**
	 * Passed with LOGGER to every LogHelper call, so each log entry names this class and the
	 * shared application logger.
	 */
	private static final Class CLASS = ResolverHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	
	/**
	 * Executes the lookup of a plain property (neither MBO nor specObject sub-property).
	 * 
	 * @param object the Maximo business object to look in.
	 * @param addressedPropertyName the name of the property to look up.
	 * @return the value of the property as a string.
	 * @throws UnknownPropertyException
	 */
	public static String executePlainPropertyLookup(MboRemote object, String addressedPropertyName) throws UnknownPropertyException {
		final String METHOD = "executePlainPropertyLookup";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		String returnValue = null;
		// Filled before anything else can fail, so the catch blocks can name the object without
		// another remote call; it stays null if getName itself throws.
		String objectName = null;
		// Set inside the switch and read after the try block, where it decides whether the value
		// may appear in the log.
		boolean isCrypto = false;


		try {
			objectName = object.getName();
			
			MboValueData valueData = object.getMboValueData(addressedPropertyName);
			// Null value data means the object has no such attribute, so the lookup stops before
			// any type conversion.
			if (valueData == null) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "No value data for property: " + addressedPropertyName);
				throw new UnknownPropertyException(addressedPropertyName, object.getName());
			}

			/* Convert the value to a string depending on its Maximo data type. */
			int valueType = valueData.getTypeAsInt();
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value Type is: " + valueType);			
			// The type code picks the conversion; for example a YORN value of true becomes "1".
			switch (valueType) {
				case 0: // ALN
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Handling ALN");
					returnValue = valueData.getData();
					break;

				case 6: // INTEGER
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Handling INTEGER");
					// Long.toString gives plain digits with no grouping or locale formatting,
					// whatever the user's locale.
					returnValue = Long.toString(valueData.getDataAsLong());
					break;

				case 12: // YORN
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Handling YORN");
					// Booleans become "1" or "0" rather than a localized yes/no text.
					if (valueData.getDataAsBoolean()) {
						returnValue = "1";
					} else {
						returnValue = "0";
					}
					break;

				case 15: // CRYPTO, FALL-THROUGH
				case 16: // CRYPTOX
					// Both encrypted types return the raw data unchanged; the flag only keeps the
					// value out of the final debug note.
					isCrypto = true;
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Handling CRYPTO / CRYPTOX");
					returnValue = valueData.getData();
					break;

				default:
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "No unlocalized handler for this type, using getString");
					// Any other type code falls back to the raw data string.
					returnValue = valueData.getData();
			}
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "No value data for property: " + addressedPropertyName);
			throw new UnknownPropertyException(addressedPropertyName, objectName);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "No value data for property: " + addressedPropertyName);
			throw new UnknownPropertyException(addressedPropertyName, objectName);
		}


		if (isCrypto) {
			LogHelper.debugNote(
					LOGGER, CLASS, METHOD, "Object returned for property " + addressedPropertyName +
					" an encrypted value." );
		} else {
			LogHelper.debugNote(
					LOGGER, CLASS, METHOD, "Object returned for property " + addressedPropertyName +				
					" value: " + returnValue);
		}
		
		
		return returnValue;
	}


}

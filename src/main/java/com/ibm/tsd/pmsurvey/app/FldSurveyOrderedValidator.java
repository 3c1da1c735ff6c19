/*
 * Validator for an order number field that accepts only positive integers. After the base
 * validation passes, a value of zero or less is logged as an error and rejected with
 * CTGRD7021E_invalidordernumber, with the value as the message's single parameter.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSurveyOrderedValidator extends MboValueAdapter {
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = Answer.class;

	public FldSurveyOrderedValidator(MboValue mbv) {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldSurveyOrderedValidator", "In FldSurveyOrderedValidator ctor");
	}

	public void validate() throws MXException, RemoteException, TSDApplicationException {
		String METHOD = "validate";
		surveyLogger.debugEntry(CLASS, METHOD);

		// Base validation runs first, so its checks and exceptions come before the range test.
		super.validate();
		
		int value = getMboValue().getInt();
		// Example: 3 passes, while 0 and -2 are rejected, because the test is value<=0 rather than
		// value<0.
		if(value<=0)
		{
			surveyLogger.errorNote(CLASS, METHOD, "The value for the Ordered attribute must be > 0. The value: " + value + "is not valid");
			// The int is autoboxed into the params array that feeds the message text.
			Object []params = {value};
			throw new TSDApplicationException(TSDSurveyMessage.CTGRD7021E_invalidordernumber, params);
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}

}

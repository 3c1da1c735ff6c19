package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This is the class that links the escalation field in Survey Management to
 * the escalation module
 * 
 */
public class FldSurveyEscalation extends MAXTableDomain {
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = FldSurveyEscalation.class;


	/**
	 * Constructor
	 * 
	 */

	public FldSurveyEscalation(MboValue mbv) throws MXException {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldSurveyEscalation", "In FldSurveyEscalation ctor");
	}

	/**
	 * 
	 * This is the method which links this field to the escalation application.
	 */
	public String[] getAppLink() throws MXException, RemoteException {
		String METHOD = "getAppLink";
		surveyLogger.debugEntry(CLASS, METHOD);

		MboValue value = getMboValue();
		MboRemote record = value.getMbo();
		// Only a non-empty escalation value links to the escalation application; an empty value
		// falls back to the parent's link.
		if (!record.getString("escalation").equals("")) {
			surveyLogger.debugExit(CLASS, METHOD);
			return new String[] { "escalation" };
		}
		
		surveyLogger.debugExit(CLASS, METHOD);

		return super.getAppLink();
	}
}

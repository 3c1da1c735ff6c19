/*
 * Business object for a single survey request record. The constructor only logs an info note, and
 * init wraps the inherited initialisation in debug entry and exit logs without adding any
 * behaviour.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveyRequest extends Mbo implements SurveyRequestRemote{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
private static final Class CLASS=SurveyRequest.class;
	public SurveyRequest(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
		surveyLogger.infoNote(CLASS,"SurveyRequest", "In SurveyRequest ctor");
	}
	/**
	 * Nothing else runs between the entry and exit logs, so field setup comes entirely from the
	 * parent class.
	 */
	public void init() throws MXException {
		final String METHOD="init";
		surveyLogger.debugEntry(CLASS,METHOD);
		super.init();
		
		surveyLogger.debugExit(CLASS,METHOD);
	}
}

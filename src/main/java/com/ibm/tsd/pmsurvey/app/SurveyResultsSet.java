/*
 * Set of survey result summaries. Its only added behaviour is to build each record as a
 * SurveyResults, so the totals are computed whenever a record initialises. The constructor and
 * factory only log.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveyResultsSet extends MboSet implements  SurveyResultsSetRemote{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS=SurveyResultsSet.class;
	
	public SurveyResultsSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS,"SurveyResultsSet", "In SurveyResultsSet ctor");
	}
	/**
	 * Returning SurveyResults here is what makes SurveyResults.init, and so the total
	 * calculations, run for every record.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		final String METHOD="getMboInstance";
		surveyLogger.debugEntry(CLASS,METHOD);
		surveyLogger.debugExit(CLASS,METHOD);
		return new SurveyResults(ms);
	}
}

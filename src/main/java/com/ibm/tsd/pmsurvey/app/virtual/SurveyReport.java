/*
 * Holds one row of the survey report built by SurveyReportSet; it adds no fields or behavior of
 * its own and only logs an info note each time one is created.
 */
package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class SurveyReport extends NonPersistentMbo implements
		NonPersistentMboRemote {
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyReport.class;

	public SurveyReport(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyReport", "In SurveyReport ctor");
	}

}

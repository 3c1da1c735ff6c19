/*
 * Non-persistent record making up the rows of the survey change-status set; beyond the
 * NonPersistentMbo behaviour it inherits, it only writes an info note to the survey logger when it
 * is built.
 */
package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * A modified implementation of the stock ChangeStatus Virtual
 * MBO for customization purposes.
 */
public class SurveyChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote {
	TsdLogHelper surveyLogger =TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyChangeStatus.class;
	public SurveyChangeStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyChangeStatus", "In SurveyChangeStatus ctor");
	}
}

/*
 * Business object for one schedule row of a survey. Apart from logging, its only rule is that a
 * row cannot be deleted once the owning survey's status counts as closed.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveySchedule extends Mbo implements SurveyScheduleRemote{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS=SurveySchedule.class;
	
	public SurveySchedule(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS,"SurveySchedule", "In SurveySchedule ctor");
	}
	public void init() throws MXException {
		final String METHOD="init";
		surveyLogger.debugEntry(CLASS,METHOD);
		super.init();
		surveyLogger.debugExit(CLASS,METHOD);
	}
	
	/**
	 * Casts the owner to SurveyRemote, so the schedule must be owned by a survey. It throws the
	 * delete-escalation error when isClosedStatus accepts the survey's current status, and
	 * otherwise returns normally, allowing the delete.
	 */
	public void canDelete() throws MXException, RemoteException
	{
		final String METHOD = "CanDelete";
		surveyLogger.debugEntry(CLASS,METHOD);
		SurveyRemote survey = (SurveyRemote)getOwner();
        if (survey.isClosedStatus(survey.getString("status")))
        {
        	throw new TSDApplicationException(TSDSurveyMessage.CTGRD7019E_candeleteescalation);
        }
		surveyLogger.debugExit(CLASS,METHOD);
	}
}

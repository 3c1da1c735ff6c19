/*
 * Set of survey schedule rows. It builds each row as a SurveySchedule and refuses to add rows
 * while the owning survey's status counts as closed, which matches the delete rule on
 * SurveySchedule.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveyScheduleSet extends MboSet implements  SurveyScheduleSetRemote{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS=SurveyScheduleSet.class;
	public SurveyScheduleSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS,"SurveyScheduleSet", "In SurveyScheduleSet ctor");
	}
	
	/**
	 * The owner is cast to the concrete Survey class. A closed status raises the add-escalation
	 * error, while a RemoteException during the check is swallowed, so the add then goes ahead.
	 */
	public void canAdd() throws MXException
	{
		final String METHOD = "canAdd";
		surveyLogger.debugEntry(CLASS,METHOD);
		try
		{
			Survey survey = (Survey)getOwner();
	        if (survey.isClosedStatus(survey.getString("status")))
	        {
	        	throw new TSDApplicationException(TSDSurveyMessage.CTGRD7018E_canaddrowforescalation);
	        }
		}
		catch (RemoteException re)
		{
			
		}      
        surveyLogger.debugExit(CLASS,METHOD);
	}

	/**
	 * Every row in this set is created as a SurveySchedule, so each row carries the closed-survey
	 * delete check.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		final String METHOD="getMboInstance";
		surveyLogger.debugEntry(CLASS,METHOD);
		surveyLogger.debugExit(CLASS,METHOD);
		return new SurveySchedule(ms);
	}

}

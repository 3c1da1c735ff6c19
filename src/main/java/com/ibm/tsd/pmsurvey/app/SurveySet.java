/*
 * Set of surveys. It builds each record as a Survey, has an execute step that only logs, and
 * refuses new rows when the owning survey is active or closed.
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

public class SurveySet extends MboSet implements  SurveySetRemote{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS=SurveySet.class;
	public SurveySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS,"SurveySet", "In SurveySet ctor");
	}

	/**
	 * Every record in this set is created as a Survey.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		final String METHOD="getMboInstance";
		surveyLogger.debugEntry(CLASS,METHOD);
		surveyLogger.debugExit(CLASS,METHOD);
		return new Survey(ms);
	}
	/**
	 * Only logs entry and exit and adds no processing of its own.
	 */
	public void execute() throws MXException, RemoteException {
		final String METHOD="execute";
		surveyLogger.debugEntry(CLASS,METHOD);
		surveyLogger.debugExit(CLASS,METHOD);
	}
	
	/**
	 * Throws the add-question error when the owner survey reports active or closed. A
	 * RemoteException during the check is swallowed, so the add then goes ahead.
	 */
	public void canAdd() throws MXException
	{
		final String METHOD = "canAdd";
		surveyLogger.debugEntry(CLASS,METHOD);
		Survey survey;
		try
		{
		survey = (Survey)getOwner();
		// no owner survey means nothing to check
		if ((survey != null) && (survey.isActiveOrClosed()))
		{
        	throw new TSDApplicationException(TSDSurveyMessage.CTGRD7013E_canaddquestion);
		}
		}
		catch (RemoteException re)
		{
			
		}
        surveyLogger.debugExit(CLASS,METHOD);
		
	}
}

/*
 * Record linking a survey to an application. It wraps the base init and add in debug logging and
 * adds addNewRow, which SurveyRelAppRemote exposes to remote callers.
 */
package com.ibm.tsd.pmsurvey.app.survey;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Business object relating a survey to an application.
 */
public class SurveyRelApp extends Mbo implements
		                          SurveyRelAppRemote {

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER); //for log messages
	private static final Class CLASS = SurveyRelApp.class;
	
	public SurveyRelApp(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyRelApp", "In SurveyRelApp ctor");
	}
	
	public void init() throws MXException {
		final String METHOD = "init";
		surveyLogger.debugEntry( CLASS, METHOD );
		super.init();  
		surveyLogger.debugExit( CLASS, METHOD );
	}
	
    public void add() throws MXException, RemoteException {
    	final String METHOD = "add";
		surveyLogger.debugEntry( CLASS, METHOD );
		super.add();
	
		surveyLogger.debugExit( CLASS, METHOD );
    }

	/**
	 * The body is empty, so a call through the remote interface returns without changing the
	 * record or its set.
	 */
	@Override
	public void addNewRow() throws MXException, RemoteException {
		// does nothing
	}	
}

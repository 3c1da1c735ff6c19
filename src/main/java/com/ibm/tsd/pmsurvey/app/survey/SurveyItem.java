/*
 * Survey item record that adds only logging to the base record behaviour. The constructor logs an
 * info note, while init and add write debug entry and exit lines around the matching base calls.
 * No survey-specific rules are added.
 */
package com.ibm.tsd.pmsurvey.app.survey;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveyItem extends Mbo implements SurveyItemRemote {
	
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER); //for log messages
	private static final Class CLASS = SurveyItem.class;
	
	
	public SurveyItem(MboSet ms) throws RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyItem", "In SurveyItem ctor");
	}

	/**
	 * Calls the base init between the debug entry and exit logs.
	 */
	public void init() throws MXException {
		final String METHOD = "init";
		surveyLogger.debugEntry( CLASS, METHOD );
		super.init();  
		surveyLogger.debugExit( CLASS, METHOD );
	}
	
    /**
     * Calls the base add, which sets up a new row, between the debug entry and exit logs.
     */
    public void add() throws MXException, RemoteException {
    	final String METHOD = "add";
		surveyLogger.debugEntry( CLASS, METHOD );
		
		super.add();
	
		surveyLogger.debugExit( CLASS, METHOD );
    }
	
}

/*
 * Record set for survey templates. The framework calls its factory method whenever it needs a row
 * object, and each call builds a new SurveyTemplate bound to this set.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveyTemplateSet extends MboSet implements SurveyTemplateSetRemote {

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER); //for log messages
	private static final Class CLASS = SurveyTemplateSet.class;
	
	public SurveyTemplateSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyTemplateSet", "In SurveyTemplateSet ctor");
	}
	
	/**
	 * Logs entry and exit and then builds a new SurveyTemplate for the given set. Because the exit
	 * is logged before construction, the log shows an exit even if the constructor throws.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		final String METHOD = "getMboInstance";
		surveyLogger.debugEntry( CLASS, METHOD );
        surveyLogger.debugExit( CLASS, METHOD );
        
        return new SurveyTemplate(ms);
	}

}

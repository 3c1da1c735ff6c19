/*
 * Business object for a free-form response row; it keeps the base Mbo behaviour unchanged and only
 * logs at construction and around init.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ResponseFreeForm extends Mbo implements ResponseFreeFormRemote {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = ResponseFreeForm.class;

	/**
	 * ResponseFreeFormSet builds one of these for each row, so that set decides when this runs.
	 */
	public ResponseFreeForm(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "ResponseFreeForm", "In ResponseFreeForm ctor");
	}
	
	public void init() throws MXException { 
		final String METHOD = "init";
		surveyLogger.debugEntry(CLASS, METHOD);
		super.init(); 
		surveyLogger.debugExit(CLASS, METHOD);
	}
	

}

/*
 * Business object for a response row that adds only logging to the framework Mbo behaviour;
 * construction and init pass straight through to the base class.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Response extends Mbo implements ResponseRemote {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = Response.class;

	public Response(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "Response", "In Response ctor");
	}
	
	/**
	 * Calling super.init() keeps the base class initialisation in place.
	 */
	public void init() throws MXException { 
		final String METHOD = "init";
		surveyLogger.debugEntry(CLASS, METHOD);
		super.init(); 
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	

}

/*
 * Application service for surveys. Starting it runs the standard service initialisation first and
 * then SurveyListener.init. A failure in the listener is logged as fatal and does not stop the
 * service from starting.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SurveyService extends AppService implements SurveyServiceRemote {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private static final Class CLASS = SurveyService.class; 
	
	public SurveyService() throws RemoteException {
		surveyLogger.infoNote(CLASS, "SurveyService", "In SurveyService ctor");
	}

	public SurveyService(MXServer mxServer) throws RemoteException {
		super(mxServer);
		surveyLogger.infoNote(CLASS, "SurveyService", "In SurveyService ctor");
	}

	/**
	 * Catching Throwable rather than only exceptions means listener errors of any kind are wrapped
	 * as ServiceInitFailed, logged on the service logger, and init still returns normally.
	 */
	public void init() {
		final String METHOD="init";
		surveyLogger.debugEntry(CLASS,METHOD);
		super.init();

		try {
			SurveyListener.init();
		} catch (Throwable t) {
			MXException mxe = new MXApplicationException("system",
					"ServiceInitFailed", t);
			getServiceLogger().fatal(mxe);
		}
		surveyLogger.debugExit(CLASS,METHOD);
	}

}

/*
 * Record set for survey management rows; the framework calls getMboInstance whenever it needs a
 * record object, and this set always answers with a SurveyManagement.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SurveyManagementSet extends MboSet implements SurveyManagementSetRemote {

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(
			TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyManagementSet.class;
	public SurveyManagementSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyManagementSet", "In SurveyManagementSet ctor");
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		final String METHOD = "getMboInstance";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		// A new SurveyManagement on each call, bound to this set.
		return new SurveyManagement(ms);
	}
}

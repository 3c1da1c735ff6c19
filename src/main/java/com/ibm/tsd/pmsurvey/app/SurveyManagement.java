/*
 * Record class for survey management rows owned by a survey. A row created under an owner takes
 * the owner's surveyid. All of its fields can be locked or unlocked together. Deletion is refused
 * while the owning survey is active or closed. SurveyManagementSet creates these records, and
 * SurveyManagementRemote exposes enableFields.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class SurveyManagement extends Mbo implements SurveyManagementRemote {

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(
			TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyManagement.class;
	public SurveyManagement(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyManagement", "In SurveyManagement ctor");
	}

	@Override
	public void init() throws MXException {
		final String METHOD = "init";
		surveyLogger.debugEntry(CLASS, METHOD);
		super.init();
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		surveyLogger.debugEntry(CLASS, METHOD);
		// A row created without an owner gets no surveyid here.
		if ( getOwner() != null ) {
			setValue("surveyid", getOwner().getString("surveyid"), 11L );
		}

		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Sets READONLY on every attribute of the record to the given value.
	 */
	public void enableFields( final boolean enable ) throws MXException {
		final String METHOD = "enableFields";
		surveyLogger.debugEntry(CLASS, METHOD);
		Iterator it = this.getMboSetInfo().getAttributes();
		while ( it.hasNext() ) {
			MboValueInfo attributeInfo = (MboValueInfo) it.next();
			// A true argument sets READONLY and so locks each field; false unlocks it.
			this.setFieldFlag(attributeInfo.getAttributeName(), MboConstants.READONLY, enable);
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	@Override
	public void canDelete() throws MXException, RemoteException {
		final String METHOD = "canDelete";
		surveyLogger.debugEntry(CLASS, METHOD);
		// The owner is cast to SurveyRemote, so this check expects the row to be reached through a
		// survey; an active or closed status raises CTGRD7012E_candeletequestion and blocks the
		// delete.
		SurveyRemote survey = (SurveyRemote) getOwner();
		if ( survey.isActiveOrClosedStatus(survey.getString("status")) ) {
			throw new TSDApplicationException(TSDSurveyMessage.CTGRD7012E_candeletequestion );
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}
}

package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the object name of a survey. The list offers the main
 * objects and the DEFAULT object.
 * 
 */
public class FldSurveyObjectName extends MAXTableDomain {
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = FldSurveyObjectName.class;

	/**
	 * Constructor
	 * 
	 */

	public FldSurveyObjectName(MboValue mbv) throws MXException {
		super(mbv);
		// The list offers the main objects plus the DEFAULT object.
		setListCriteria("mainobject=:YES or objectname='DEFAULT'");
		setRelationship("MAXOBJECT",
				"objectname=:objectname and (mainobject=:YES or objectname='DEFAULT')");
		surveyLogger.infoNote(CLASS, "FldSurveyObjectName",
				"In FldSurveyObjectName ctor");
	}

	/**
	 * Overrides the initValue method. Makes the object name read-only when
	 * the survey already has a schedule record.
	 */
	public void initValue() throws MXException, RemoteException {
		String METHOD = "initValue";
		surveyLogger.debugEntry(CLASS, METHOD);
		MboRemote surveyMbo = getMboValue().getMbo();
		SurveyScheduleSetRemote surveyScheduleMboSet = (SurveyScheduleSetRemote) surveyMbo
				.getMboSet("SURVEYTOSCHEDULE");

		// Only the first schedule record is checked: when it exists and has an escalation value,
		// READONLY is set on objectname.
		if ((!surveyScheduleMboSet.isEmpty()
				&& surveyScheduleMboSet.getMbo(0) != null && !surveyScheduleMboSet
				.getMbo(0).isNull("escalation"))) {
			surveyMbo
					.setFieldFlag("objectname", MboConstants.READONLY, true);
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Updates the survey URL after the object name has changed.
	 * 
	 */
	public void action() throws MXException, RemoteException {
		String METHOD = "action";
		surveyLogger.debugEntry(CLASS, METHOD);

		SurveyRemote surveyMbo = (SurveyRemote) getMboValue().getMbo();
		// Requires the record to be a Survey; the URL is rebuilt after every accepted change.
		surveyMbo.setSurveyURLValue();
		
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	/**
	 * Method that will get the list and specifies the order by
	 * 
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		String METHOD = "getList";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		MboSetRemote msr = super.getList();
		// Sorting is applied to the list the parent builds, so the list criteria set in the
		// constructor still apply.
		msr.setOrderBy("objectname");

		surveyLogger.debugExit(CLASS, METHOD);
		
		return msr;
	}

}

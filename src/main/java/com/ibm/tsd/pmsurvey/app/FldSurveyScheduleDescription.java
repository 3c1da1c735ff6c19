package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for the description of a survey schedule record.
 * 
 **/
public class FldSurveyScheduleDescription extends MboValueAdapter {

	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = FldSurveyScheduleDescription.class;
	
	/***
	 * Constructor
	 * 
	 * 
	 * @param mbv
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldSurveyScheduleDescription(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldSurveyScheduleDescription", "In FldSurveyScheduleDescription ctor");
	}
	
	/**
	 * Method that fires after the modification on description field of this record.
	 * Make the description field of the escalation record related the same description of this record.
	 * 
	 */
	public void action() throws MXException, RemoteException {
		String METHOD = "action";
		surveyLogger.debugEntry(CLASS, METHOD);
	
		// The parent action runs before the escalation is synchronized.
		super.action();
		
		MboRemote thisMbo = getMboValue().getMbo();
		String scheduleDescription = thisMbo.getString("description");
		
		// get the survey-escalation-related instance
		MboSetRemote escalationMboSet = thisMbo.getMboSet("ESCALATION");
		// Only the first escalation record is kept in step; with none, nothing is written.
		if (escalationMboSet != null && !escalationMboSet.isEmpty()) {
			MboRemote escalationMbo = escalationMboSet.getMbo(0);
			String escalationDescription = escalationMbo.getString("description");
			// Writes only when the text differs, so an unchanged description causes no update, and
			// a null description is never copied.
			if (scheduleDescription != null && !scheduleDescription.equals(escalationDescription))
				escalationMbo.setValue("description", scheduleDescription, 11L);
		}
		surveyLogger.debugExit(CLASS, METHOD);	
	}	
}

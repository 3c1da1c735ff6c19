/*
 * Business object for a survey's result summary, holding derived totals. On init it fills three
 * total fields: email invites as tracked plus untracked emails, views as tracked plus untracked
 * views, and submissions as the number of distinct submit ids among the owner's SURVEYRESPONSE
 * rows.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SurveyResults extends Mbo implements SurveyResultsRemote{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS=SurveyResults.class;
		public SurveyResults(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS,"SurveyResults", "In SurveyResults ctor");
	}
	public void init() throws MXException {
		final String METHOD="init";
		surveyLogger.debugEntry(CLASS,METHOD);
		super.init();
		try {
			// Adds the tracked and untracked counters, for example 4 + 6 = 10 invites.
			int totalEmailSent = getInt("notrackedemail") + getInt("nountrackedemail"); 
			setValue("totalemailinvites", totalEmailSent, 11L);
			
			int countSubmit = getDistinctSubmitId();
			setValue("totalsurveysubmitted", countSubmit, 11L);
			
			int totalViewed = getInt("notrackedviewed") + getInt("nountrackedviewed");
			setValue("totalsurveyviewed", totalViewed, 11L);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		surveyLogger.debugExit(CLASS,METHOD);
	}
	
	/**
	 * Sorting by submitid puts equal ids next to each other, so each change from one row's id to
	 * the next marks a new submission. For ids 3, 3, 5, 7, 7 the count goes 1, 1, 2, 3, 3, giving
	 * 3.
	 */
	private int getDistinctSubmitId() throws MXException, RemoteException
	{
		final String METHOD="getDistinctSubmitId";
		surveyLogger.debugEntry(CLASS,METHOD);
		
		// A result with no owner reports zero submissions.
		if (getOwner()  == null)
		{
			return 0;
		}
		MboSetRemote mSet = getOwner().getMboSet("SURVEYRESPONSE");
		mSet.setOrderBy("submitid");
		mSet.reset();
		
		
		
		int count = 0;
		int existSubmitId = -1;
		MboRemote responseMbo = null;
		for (int i = 0; (responseMbo = mSet.getMbo(i)) != null; i++)
		{
			int submittedId = responseMbo.getInt("submitid");
			if (submittedId != existSubmitId)
			{
				
				existSubmitId = submittedId;
				count++;
			}
		
			
		}
		surveyLogger.debugExit(CLASS,METHOD);
		return count;
	}
}

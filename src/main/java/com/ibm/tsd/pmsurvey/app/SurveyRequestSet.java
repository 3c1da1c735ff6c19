/*
 * Set of survey request records, tied to the user of the current session through that person's
 * EMAIL row. getUserSurveyMboSet refilters this same set to the user's open, unsubmitted,
 * Maximo-based requests and then returns it. modifySurveyRequest builds on that filter to flag the
 * owner survey's request as submitted. removeUserSurveyRequest refilters the set to every request
 * for the user's address and deletes them all. Each call replaces the set's where clause, so it
 * overwrites any earlier filter on this set.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class SurveyRequestSet extends MboSet implements SurveyRequestSetRemote
{
	
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	
	public SurveyRequestSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * Every record this set fetches or creates is built as a SurveyRequest.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SurveyRequest(ms);
	}

	
	
	/**
	 * Passing null leaves out the survey id condition, so requests for all non-closed surveys are
	 * matched.
	 */
	public MboSetRemote getUserSurveyMboSet() throws MXException, RemoteException
	{
		return getUserSurveyMboSet(null);
	}
	
	public MboSetRemote getUserSurveyMboSet(String surveyId) throws MXException, RemoteException
	{
		/*
		 * Looks up the current user's email address from the EMAIL set and
		 * restricts this set to the unsubmitted, Maximo-based requests sent to
		 * that address whose survey is not closed, optionally for one survey.
		 */
		MboSetRemote emailSet = getMboServer().getMboSet("EMAIL",getUserInfo());
		surveyLogger.debugNote(SurveyRequestSet.class, "getUserSurveyMboSet()", "---surveyId = " + surveyId);
		// The person id is lowercased before binding, so the match relies on EMAIL.personid being
		// stored in lowercase.
		String sql = ":1 = personid";
		SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
		String personid = getUserInfo().getPersonId();
		sqf.setObject(1, "EMAIL", "personid", personid.toLowerCase());
		emailSet.setWhere(sqf.format());
		// Reset runs the new where clause; without it, count and getMbo would still read the
		// earlier rows.
		emailSet.reset();
		
		surveyLogger.debugNote(SurveyRequestSet.class, "getUserSurveyMboSet()", "----personid.toLowerCase() = " + personid
		.toLowerCase() + "---emailSet.count() = " + emailSet.count() );
		
		// This placeholder stays in use when the person has no EMAIL row, so the request filter
		// below still runs, but with no real address bound.
		String emailId = "INVALIDEMAILIDIFNONEEXISTS";
		MboRemote emailMbo;
		// getMbo(0) returns null on an empty set, and only the first address is used when the
		// person has several.
		if ((emailMbo = emailSet.getMbo(0)) != null)
		{
			emailId = emailMbo.getString("EMAILADDRESS");
		}
		// The address has already been copied into a String, so closing the lookup set here loses
		// nothing.
		emailSet.close();
		
		// The set itself is refiltered and returned, not a new set, so whatever the caller held in
		// it is replaced.
		MboSetRemote surRequestToEmailSet  = this;
		sql = ":1 = emailid and :2 = isurlmaximobased and :3 = issurveysubmitted ";
		// The NOT EXISTS subquery drops requests whose survey status is any synonym whose internal
		// value is CLOSED, not only the literal value.
		sql += "and not exists(select 1 from sur_survey survey where survey.surveyid=sur_request.surveyid "
			+ "and survey.status in (select value from synonymdomain where domainid='SURVEYSTATUS' and maxvalue='CLOSED'))";
		// The fourth placeholder is added only when a survey id is given, and the setObject call
		// for parameter 4 below follows the same check, so the two always stay paired.
		if (surveyId != null) {
			sql += " and :4 = surveyid";
		}
		SqlFormat sqf2 = new SqlFormat(getUserInfo(), sql);
		// The address is lowercased to match the lowercased personid lookup, so stored request
		// email ids are expected in lowercase.
		sqf2.setObject(1, "SUR_REQUEST", "EMAILID", emailId.toLowerCase());
		sqf2.setObject(2, "SUR_REQUEST", "isurlmaximobased", "1");
		sqf2.setObject(3, "SUR_REQUEST", "issurveysubmitted", "0");
		if (surveyId != null)
		sqf2.setObject(4, "SUR_REQUEST", "surveyid", surveyId);
		
		surRequestToEmailSet.setWhere(sqf2.format());
		surRequestToEmailSet.reset();

		
		surveyLogger.debugNote(SurveyRequestSet.class, "getUserSurveyMboSet()", "---emailId = " + 
				emailId);
		
		return surRequestToEmailSet;
	}
	
	
	/**
	 * Needs an owner with a surveyid attribute. Because getUserSurveyMboSet returns this set, the
	 * save below commits this set, including any other pending changes in it.
	 */
	public void modifySurveyRequest() throws MXException, RemoteException
	{
		
		surveyLogger.debugNote(SurveyRequestSet.class, "modifySurveyRequest()",
		"---Starting--- ");
		
		MboSetRemote currentSurveyRequestSubmittedSet = getUserSurveyMboSet(getOwner().getString("surveyid"));
		
		surveyLogger.debugNote(SurveyRequestSet.class, "modifySurveyRequest()",
		"---count should be only one = " + currentSurveyRequestSubmittedSet.count());
		// Only the first matching row is flagged, even when the filter returns more than one.
		if ((currentSurveyRequestSubmittedSet != null) && (currentSurveyRequestSubmittedSet.count() > 0))
		{
			MboRemote requestMbo = currentSurveyRequestSubmittedSet.getMbo(0);
			requestMbo.setValue("issurveysubmitted", true);
			currentSurveyRequestSubmittedSet.save();
		}
	}
	
	/**
	 * Unlike getUserSurveyMboSet, this filters on email id alone, so submitted requests and
	 * requests for closed surveys are deleted too.
	 */
	public void removeUserSurveyRequest() throws MXException, RemoteException
	{
		MboSetRemote emailSet = getMboServer().getMboSet("EMAIL",getUserInfo());
		String sql = ":1 = personid";
		SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
		String personid = getUserInfo().getPersonId();
		sqf.setObject(1, "EMAIL", "personid", personid.toLowerCase());
		emailSet.setWhere(sqf.format());
		emailSet.reset();
		
		// With no EMAIL row for the person, nothing is deleted and the set keeps its previous
		// filter.
		if (emailSet.count() == 0)
		{
			emailSet.close();
			return;
		}
		MboRemote emailMbo = emailSet.getMbo(0);
		
		
		MboSetRemote surRequestToEmailSet  = this;
		sql = ":1 = emailid";
		SqlFormat sqf2 = new SqlFormat(getUserInfo(), sql);
		// The address must be read before emailSet is closed, because emailMbo belongs to that
		// set.
		String emailId = emailMbo.getString("EMAILADDRESS");
		emailSet.close();
		sqf2.setObject(1, "SUR_REQUEST", "EMAILID", emailId.toLowerCase());
		surRequestToEmailSet.setWhere(sqf2.format());
		surRequestToEmailSet.reset();
		
		// The deletions are only marked on the set, and the following save commits them.
		surRequestToEmailSet.deleteAll();
		surRequestToEmailSet.save();
	}
	

}

/*
 * Drives the survey request list, which runs in one of two modes. In direct-link mode the request
 * parameters recordkey, recordclass and sid are all present, and the bean narrows the current
 * survey's related request set to the one unsubmitted request that matches them. It also skips the
 * parent initialization and shows the survey at once. In menu mode the parent results set is used,
 * and showsurvey is called for the selected row. showsurvey selects the matching parent survey row
 * and stores the record key and class in the app. It then adds one to the survey's tracked-view
 * count and queues a tab change to "survey". The fields surveyRequest, recordkey, recordclass,
 * surveyid and directLink are shared across these methods and filled lazily.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRequestSet;
import com.ibm.tsd.pmsurvey.app.SurveyResults;
import com.ibm.tsd.pmsurvey.app.SurveyResultsSetRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SurveyRequestBean extends ResultsBean {

	/**
	 * The cached survey request. initialize resets it to null, and getSurveyRequest fills it on
	 * demand.
	 */
	private MboRemote surveyRequest = null; 

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class<SurveyRequestBean> CLASSNAME = SurveyRequestBean.class;
	/**
	 * App key under which setSurveyRequestSession stores the {recordkey, recordclass} pair.
	 */
	public static String SURVEYREQUEST_OBJ_KEY = "SURVEYREQUEST_OBJ_KEY";

	/**
	 * initialize the state of the beans
	 */
	protected void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "initialize");
		
		// Cleared so that getSurveyRequest looks the request up again for this initialization.
		surveyRequest = null;
		// In direct-link mode the parent initialize is skipped. Any failure while showing the
		// survey is logged and swallowed rather than thrown.
		if (isDirectLink()) {
			try {
				showsurvey();
			} catch (Exception ex) {
				surveyLogger.logException(CLASSNAME, METHOD, ex);
			}
		} else {
			super.initialize();
		}
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "initialize");
	}
	
    /**
     * Returns the MboSetRemote object according to whether a request to view surveys
	 * came from an email or from the Survey Request table.  
     */	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String METHOD = "getMboSetRemote";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "getMboSetRemote");
		
        // The app bean's current Mbo must be a SurveyRemote, or the cast throws
        // ClassCastException.
        DataBean dataBean = app.getAppBean();
        MboRemote surveyMboRemote = dataBean.getMbo();
        SurveyRemote surveyRemote = (SurveyRemote) surveyMboRemote;
        surveyLogger.debugNote(SurveyRequestBean.class, "getMboSetRemote()", "---surveyRemote = " + surveyRemote);
        
		SurveyRequestSet surveyRequestSet = null;
		surveyRequestSet = (SurveyRequestSet) surveyRemote.getMboSet("$surtoreq", "sur_request");
		MboSetRemote currentSurveyUserSet = surveyRequestSet.getUserSurveyMboSet();
		// Filtering applies only to direct links, so the menu path keeps the user set unfiltered.
		if (isDirectLink() && currentSurveyUserSet != null) {
			filterCurrentSurveyRequest(currentSurveyUserSet);
		}
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugNote(SurveyRequestBean.class, "getMboSetRemote()", "---currentSurveyUserSet = " + currentSurveyUserSet);
		
		// Falls back to the standard results set when the related set returns no user set.
		if (currentSurveyUserSet == null) {
			currentSurveyUserSet = super.getMboSetRemote();
		}
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "getMboSetRemote");
		
		return currentSurveyUserSet;
	}	
	

	/**
	 * Filled from the request parameters by isDirectLink, or from the selected row in menu mode.
	 */
	private String recordkey = null;	
	private String recordclass = null;	
	
	/**
	 * Called to navigate to the survey tab that displays the currently selected survey
	 * @return
	 * @throws Exception
	 */
	public int showsurvey() throws Exception {
		final String METHOD = "showsurvey";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(CLASSNAME, "showsurvey");	
		
		try {
		
			// Returns 0 when no request can be found. A successful pass returns 1.
			if (getSurveyRequest() == null) {
				return 0;
			}
	
			String orginalSurveyId = getSurveyRequest().getString("surveyid");		
			
			// Linear scan of the parent survey set. For surveys A, B, C and an original id of B,
			// it breaks with i = 1. If no row matches, getMbo returns null, parentR ends up null
			// and the current row is left as it was.
			int i = 0;
			MboSetRemote parentMSR = app.getAppBean().getMboSet();
			MboRemote parentR = null;
			while ((parentR = parentMSR.getMbo(i)) != null) {
				if (orginalSurveyId.equals(parentR.getString("surveyid"))) {
					break;
				}
				i++;
			}
			// In menu mode the keys come from the selected row. A direct link keeps the values
			// taken from the URL.
			if (!isDirectLink()) {
				recordkey = getMbo().getString("recordkey");
				recordclass = getMbo().getString("recordclass");			
			}		
			// Must run after the keys are set so that the stored pair reflects this request.
			setSurveyRequestSession();
	
			if (parentR != null)
				app.getAppBean().setCurrentRow(i);
			if (surveyLogger.isDebugEnabled())
				surveyLogger.debugNote(SurveyRequestBean.class, "showsurvey()", "---index of parent i = " + i);
			// Counts the view before the tab change is queued.
			setNoTrackedViewed(orginalSurveyId);
			// The survey's sur_surveyid, reached through the SURVEYREQUESTTOSURVEY relationship,
			// becomes the unique id of the changetab event.
			Long uniqueId = getSurveyRequest().getLong("SURVEYREQUESTTOSURVEY.sur_surveyid");
			clientSession.queueEvent(new WebClientEvent(
					"changetab", clientSession.getCurrentAppId(), "survey",
					"", "", uniqueId.longValue(), clientSession));					
		} catch (Exception ex) {
			// The exception is logged and rethrown. The finally block logs the exit on every path,
			// including the early return of 0.
			surveyLogger.logException(CLASSNAME,
					METHOD,
					ex);
			throw(ex);		
		} finally {
			if (surveyLogger.isDebugEnabled())
				surveyLogger.debugExit(SurveyRequestBean.class, "showsurvey");
		}
		
		return 1;
	}

	
	/**
	 * Stores how many times a tracked user has viewed a survey.   
	 * @param surveyId
	 * @throws MXException
	 * @throws RemoteException
	 */
	private synchronized void setNoTrackedViewed(String surveyId) throws MXException, RemoteException {
		final String METHOD = "setNoTrackedViewed";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "setNoTrackedViewed");
		
		MXServer mxServer = null;
		MXServer.SecurityContextFlag currentSecurityFlag = null;
		SurveyResultsSetRemote resultsMboSet = null;
		try {
			mxServer = MXServer.getMXServer();			
			// Check for an existing mbo
			UserInfo userInfo = mxServer.getSystemUserInfo();
			// Opened with the system user's info rather than the session user's.
			resultsMboSet = (SurveyResultsSetRemote) mxServer.getMboSet("SUR_RESULTS", userInfo);
			SqlFormat surveyIdFormat = new SqlFormat("surveyid=:1");
			surveyIdFormat.setObject(1, "SUR_RESULTS", "surveyid", surveyId);
			resultsMboSet.setWhere(surveyIdFormat.format());	
			resultsMboSet.reset();
			
			
			// Only the first result row for the survey is updated. When there is none, the method
			// returns without saving and the finally block still closes the set.
			SurveyResults surveyResultsMbo = (SurveyResults) resultsMboSet.getMbo(0);
			
			if (surveyResultsMbo == null) {
				return;
			}		
			int noOfTrackedViewed = surveyResultsMbo.getInt("notrackedviewed");
			
			surveyResultsMbo.setValue("notrackedviewed", noOfTrackedViewed + 1, 11L);
			
			// The prior security context is captured only on the save path, so it is restored only
			// when it was actually changed.
			currentSecurityFlag = mxServer.getSecurityContext();
			mxServer.setSecurityCheck(MXServer.SecurityContextFlag.READWRITE);			
			resultsMboSet.save();
			
		} finally {
			try {
				if (currentSecurityFlag != null) {
					// Restore the security state to match before the save attempt (that a user tries to click on)
					mxServer.setSecurityCheck(currentSecurityFlag);
				}	
				// Cleared and closed on every path, including an early return or a failed save.
				if (resultsMboSet != null){
					resultsMboSet.clear();
					resultsMboSet.close();
				}
			} catch (Exception ex) {
				surveyLogger.logException(CLASSNAME,
						METHOD,
						ex);
			}
		}
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "setNoTrackedViewed");
		
	}	
	
	/**
	 * Store the selected survey request in the session so that we know which
	 * survey to display in the survey tab.
	 */
	private void setSurveyRequestSession(){
		final String METHOD = "setSurveyRequestSession";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "setSurveyRequestSession");
		
		try{
			// Either value may be null if the row or the URL lacked it. Errors here are logged by
			// message only.
			String[] surveyRequestKeys = {recordkey, recordclass }; 
			app.put(SURVEYREQUEST_OBJ_KEY, surveyRequestKeys);
		}catch(Exception ex){			
			surveyLogger.errorNote(SurveyRequestBean.class, "setSurveyRequestSession", ex.getMessage());
		}
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "setSurveyRequestSession");
	}

	
	/**
	 * Returns the survey request that is currently being viewed 
	 * @return
	 */
	private MboRemote getSurveyRequest() {
		final String METHOD = "getSurvey";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "getSurvey");	
		
		// Lazy lookup. A non-null result stays cached until initialize resets it, while a null
		// result makes the next call try again.
		if (surveyRequest == null) {	
			MboSetRemote surveySet = null;
			try {
				surveyRequest = getMbo();
				if (surveyRequest == null && isDirectLink()) {
					MXServer mxServer = MXServer.getMXServer();			
					// A separate set is opened as the system user and filtered the same way. Only
					// its first row is kept, and the set is closed in the finally block.
					surveySet = (SurveyRequestSet) mxServer.getMboSet("sur_request", mxServer.getSystemUserInfo());
					filterCurrentSurveyRequest(surveySet);
					if (surveySet.count() > 0) {
						surveyRequest = surveySet.getMbo(0);
					}
				}
			} catch (Exception ex) {
				// Exceptions are logged, and surveyRequest keeps whatever value was assigned
				// before the failure.
				surveyLogger.errorNote(SurveyRequestBean.class, METHOD, ex.getMessage());
			} finally {
				try {
					if (surveySet != null){
						surveySet.clear();
						surveySet.close();
					}
				} catch (Exception ex) {
					surveyLogger.logException(CLASSNAME,
							METHOD,
							ex);
				}
			}		
		}
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "getSurvey");
		
		return surveyRequest;
	}



	/**
	 * null means the mode has not been determined yet. After the first call the value is cached
	 * for the bean's life.
	 */
	private Boolean directLink = null;
	
	/**
	 * Determines if a user clicked on an embedded link in an email of if the user
	 * accessed the list of surveys from the menu
	 * @return
	 */
	private boolean isDirectLink() {
		final String METHOD = "isDirectLink";
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "isDirectLink");
		
		
		if (directLink == null) {			
			// The request parameters are read only when none of the three fields is set yet.
			if (recordkey == null && recordclass == null && surveyid == null) {
				HttpServletRequest request = clientSession.getRequest();
				recordkey = request.getParameter("recordkey");	
				recordclass = request.getParameter("recordclass");	
				surveyid = request.getParameter("sid");
				if (surveyLogger.isDebugEnabled()) {
					surveyLogger.debugNote(CLASSNAME, METHOD, "recordkey = " + recordkey);
					surveyLogger.debugNote(CLASSNAME, METHOD, "recordclass = " + recordclass);	
					surveyLogger.debugNote(CLASSNAME, METHOD, "surveyid = " + surveyid);	
				}
			} 
			// All three values must be present, and an empty string counts as present. For
			// example, recordkey=R1&recordclass=C&sid=S gives true, while omitting sid gives
			// false.
			directLink = (recordkey != null && recordclass != null && surveyid != null);
		}
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugNote(CLASSNAME, METHOD, "directLink = " + directLink);
		
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "isDirectLink");
		return directLink;
	}
		

	/**
	 * Survey id taken from the "sid" request parameter.
	 */
	private String surveyid = null;
	

	

	/**
	 * Apply a filter to the survey request rs to get the current survey request
	 * @param surveyRequestSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void filterCurrentSurveyRequest(MboSetRemote surveyRequestSet) throws MXException, RemoteException {
		final String METHOD = "filterCurrentSurveyRequest";
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugEntry(SurveyRequestBean.class, "filterCurrentSurveyRequest");
		
		// Edit the canned query to add filter for recordkey and recordclass  
			String sql = "issurveysubmitted=0 AND recordkey=:1  AND recordclass=:2 and surveyid=:3";
			SqlFormat sqf = new SqlFormat(sql);
			sqf.setObject(1, "SUR_REQUEST", "recordkey", recordkey);
			sqf.setObject(2, "SUR_REQUEST", "recordclass", recordclass);
			sqf.setObject(3, "SUR_REQUEST", "surveyid", surveyid);
			String sqlFormat = sqf.format();
			if (surveyLogger.isDebugEnabled())
				surveyLogger.debugNote(CLASSNAME,METHOD, "sql = " + sqlFormat);	
			
			
			surveyRequestSet.setWhere(sqlFormat);
			// Reset so that the new where clause applies to the next fetch of the set.
			surveyRequestSet.reset();
			
		if (surveyLogger.isDebugEnabled())
			surveyLogger.debugExit(SurveyRequestBean.class, "filterCurrentSurveyRequest");
	}	

}

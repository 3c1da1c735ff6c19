package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.ResponseSetRemote;
import com.ibm.tsd.pmsurvey.app.Survey;
import com.ibm.tsd.pmsurvey.app.SurveyManagementRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRequestSetRemote;
import com.ibm.tsd.pmsurvey.app.SurveyScheduleSetRemote;
import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

@SuppressWarnings("rawtypes")
public class SurveyAppBean extends AppBean {

	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private WebClientSession webClientSession;

	/* (non-Javadoc)
	 * @see psdi.webclient.system.beans.AppBean#initialize()
	 *.
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		//Get the context path from the session
		String contextPath = webClientSession.getContextPath();
		SurveyUtil.setContextPath(contextPath);

	}

	/**
	 * Overridden to run no query; it only returns 0.
	 * 
	 * @return int Execution status.
	 * @throws psdi.util.MXException
	 *             The MXException.
	 * @throws java.rmi.RemoteException
	 *             The exception which indicates an error occured during a
	 *             remote method call.
	 */
	public int _useAllRecsQuery() throws MXException, RemoteException {
		// Returns 0 and runs no query of its own.
		return 0;
	}


	/**
	 * Collects the answers given to the questions of the current survey,
	 * saves them as survey responses and updates the survey requests.
	 *
	 * @exception MXException
	 *                The MXException.
	 * @exception RemoteException
	 *                The RemoteException.
	 * @return int
	 */
	public synchronized int SURVEYSUBMIT() throws MXException, RemoteException {
		surveyLogger.debugNote(SurveyAppBean.class, "SURVEYSUBMIT()",
				"\n---SurveyAppBean.SURVEYSUBMIT()---STARTING");
		DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote surveyMboRemote = appBean.getMbo();
		SurveyRemote surveyRemote = (SurveyRemote) surveyMboRemote;
		/* throw an exception if the status is closedStatus */
		if (surveyRemote.isClosedStatus(surveyRemote.getString("status"))) {
			Survey survey = (Survey) surveyRemote;
			survey.updateSurveyRequestInClosedStatus();
			throw new TSDApplicationException(
					TSDSurveyMessage.CTGRD7020E_cannotsubmitanswer);
		}
		Map tempMap;
		// Entries are mixed: a Map from question id to answer id, a Vector of selected checkbox
		// rows, a Map from question id to a Vector holding text, and a List holding a COMMENTS
		// map. The request key array is appended last.
		List questionsAnswerList = Collections
				.synchronizedList(new ArrayList());
		MboSetRemote surveyManagementSet = surveyRemote
				.getMboSet("SURVEYMGMENT");		
		SurveyManagementRemote surveyMgmtRemote;
		MboSetRemote questionSet;
		QuestionRemote questionRemote;
		psdi.mbo.Translator translatorObj;
		int i, j;
		// Section i (counting from 0) reads the set SURVEYPREVIEW(i+1) and the bean
		// surveySectionquest(i+1); for example, the second section uses SURVEYPREVIEW2.
		for (i = 0; i < surveyManagementSet.count(); i++) {
			surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
					.getMbo(i);
			questionSet = surveyMgmtRemote.getMboSet("QUESTION");
			for (j = 0; j < questionSet.count(); j++) {
				questionRemote = (QuestionRemote) questionSet.getMbo(j);
				String questionType = questionRemote.getString("type");
				// Converts the displayed type to its internal value so the comparisons below do
				// not depend on language.
				translatorObj = MXServer.getMXServer().getMaximoDD().getTranslator();
				String questionTypeInternalValue = translatorObj
						.toInternalString("QUESTIONTYPE", questionType);
				String questionId;
				if (questionTypeInternalValue.equals("RADIO")) {
					String radioButtonAnswerID = surveyMboRemote.getMboSet(
							"SURVEYPREVIEW" + (i + 1)).getString("ANSWERID");
					if (radioButtonAnswerID == null
							|| radioButtonAnswerID.equals("")) {
						// An unanswered radio question is skipped.
						continue;
					}
					questionId = questionRemote.getString("QUESTIONID");
					tempMap = new LinkedHashMap();
					tempMap.put(questionId, radioButtonAnswerID);
					questionsAnswerList.add(tempMap);
				} else if (questionTypeInternalValue.equals("CHECKBOX")) {
					Vector selectedCheckBoxAnswerMbo = app.getDataBean(
							"surveySectionquest" + (i + 1)).getMboSet()
							.getSelection();
					// Only non-empty checkbox selections are recorded.
					if (selectedCheckBoxAnswerMbo.size() > 0) {
						questionsAnswerList.add(selectedCheckBoxAnswerMbo);
					}
				} else if (questionTypeInternalValue.equals("FREEFORM")) {
					String freeFormText = surveyMboRemote.getMboSet(
							"SURVEYPREVIEW" + (i + 1)).getString("freeformanswer");
					if (freeFormText == null || freeFormText.equals("")) {
						continue;
					}

					questionId = questionRemote.getString("QUESTIONID");
					tempMap = new LinkedHashMap();
					Vector tempVec = new Vector();
					tempVec.addElement(freeFormText);
					tempMap.put(questionId, tempVec);
					questionsAnswerList.add(tempMap);
				}
			}

		}
		/*
		 * Pick up the comments of the SURVEYPREVIEW1 set once, after the
		 * answers: the comments row takes its submit id from a response row.
		 */

		if (questionsAnswerList.size() > 0) {
			if (surveyMboRemote.getMboSet("SURVEYPREVIEW1") != null) {
				String comments = surveyMboRemote.getMboSet(
						"SURVEYPREVIEW1").getString("COMMENTS");
				if (comments != null && !comments.equals("")) {
					tempMap = new LinkedHashMap();
					tempMap.put("COMMENTS", comments);
					List commentsList = new ArrayList();
					commentsList.add(tempMap);
					questionsAnswerList.add(commentsList);
				}
			}
		}

		surveyLogger.debugNote(SurveyAppBean.class, "SURVEYSUBMIT()",
				"--BEFORE call ResponseSet---questionsAnswerList = "
						+ questionsAnswerList);
		// If nothing was answered, the method returns 0 and does not save or update any request.
		if (questionsAnswerList.size() == 0) {
			return 0;
		}
		
		// generate surveyrequest keys if present
		String[] surveyRequestKeys = getSurveyRequestKeysFromSession();
		
		// if questionsAnswerList contains at the laest one element, call the ResponSet
		if (questionsAnswerList.size() > 0) {
			ResponseSetRemote responseMboSet = (ResponseSetRemote) surveyRemote
					.getMboSet("SURVEYRESPONSE");	
			
			// add the surveyrqueswt key array element to answerset
			if (surveyRequestKeys != null ){
				// The key array is added after all answers, so the response save receives it as
				// the final element.
				questionsAnswerList.add (surveyRequestKeys);
			}			
			responseMboSet.saveSurveyResponse(questionsAnswerList);
		}
		/* updating requestSet */
		SurveyRequestSetRemote requestMboSet = (SurveyRequestSetRemote) surveyRemote
				.getMboSet("SURVEYREQUEST");
		
		// Set where condition to limit the update to only 
		// the hyperlinked surveyrequest if present
		if (surveyRequestKeys != null ){
			// When keys are present, the update is limited to that one request; otherwise every
			// request in the set is modified.
			setSurveyRequestKeysWhere (requestMboSet, surveyRequestKeys);
		}	
		requestMboSet.modifySurveyRequest();

		/* Remove surveyrequest from Session */
		app.remove(SurveyRequestBean.SURVEYREQUEST_OBJ_KEY);

		surveyLogger
				.debugNote(SurveyAppBean.class, "SURVEYSUBMIT()",
						"\n---SurveyAppBean.SURVEYSUBMIT() -- END");
		
		// After a successful submit, the client is sent to the surveyreq app.
		clientSession.queueEvent(new WebClientEvent("changeapp", clientSession.getCurrentAppId(), "surveyreq", clientSession));

		return 1;
	}
	/**
	 * Processes the escalation for the row of the current event. If it was
	 * processed, the bean is refreshed and the escalation of the last survey
	 * schedule, if any, is reported.
	 */ 

	 public int ESCALATION() throws MXException, RemoteException
	 {
	   
	   surveyLogger.debugNote(SurveyAppBean.class,"escalation()","STARTING");
	   // Escalation is processed for the row that raised the current client event.
	   int row = clientSession.getCurrentEvent().getRow();
	   SurveyRemote surveyRemot= (SurveyRemote) getMbo();
	   
           if (surveyRemot.processEscalation(row))
           {
	      structureChangedEvent(this);
	      dataChangedEvent(this);  
	      fireChildChangedEvent();  
              
	      SurveyScheduleSetRemote surveyScheduleMboSet = (SurveyScheduleSetRemote)surveyRemot.getMboSet("SURVEYTOSCHEDULE");
		    
	      // Reads the last schedule row; the set is assumed to be non-empty, since getMbo(-1)
	      // would give no row.
	      String escalationId =  surveyScheduleMboSet.getMbo(surveyScheduleMboSet.count()-1).getString("escalation");
	      if(escalationId!= null && !escalationId.equals("")) {
              Object params[] = {escalationId};
	      // Success is reported by throwing an informational message, so the return below is
	      // reached only when no escalation id is set.
	      throw new TSDApplicationException(TSDSurveyMessage.CTGRD7022I_successsurveyescalation, params);
	      }
	   }
	  return 1;
	}
	
         public void setupBean(WebClientSession wcs)
          {
             super.setupBean(wcs);
              webClientSession = wcs;
          }
            
    public int JSPSURVEY() throws MXException, RemoteException {

        AppInstance app = webClientSession.getCurrentApp();

        String loginId = webClientSession.getUserInfo().getLoginID();
        String lang = webClientSession.getUserInfo().getLangCode();

        MboRemote mbo = getMbo();     
        String surveyId = mbo.getString("SURVEYID");
        
        // Opens the survey page in preview mode (prev=y) for the current survey id.
        String serveyUrl = "/maximo/webclient/survey/jspsurvey.jsp?userId=" + loginId + "&lan=" + lang + "&sid="+surveyId+"&prev=y";

        app.openURL(serveyUrl, true);

         return 1;
    }	
	

	/**
	 * Opens the questionlist dialog to add questions to the survey.
	 * 
	 * If the status of the survey is ACTIVE/CLOSED an error message is displayed instead.
	 * 
	 */
          public int SELECTQUESTIONLIST() throws MXException, RemoteException {
            
            SurveyRemote surveyRemote = (SurveyRemote) getMbo();
            // Questions can be added only while the survey is neither active nor closed.
            if (surveyRemote.isActiveOrClosedStatus(getString("status"))) {
                throw new TSDApplicationException(TSDSurveyMessage.CTGRD7013E_canaddquestion);
            } else {
                webClientSession.loadDialog("questionlist");
            }
            return 1;
        }
/**
 * This method opens up sendsurvey dialog,
 * unless the survey is in draft or closed status. 
 * @throws RemoteException 
 * @throws MXException 
 */
	public int SURVEYCOMM() throws MXException, RemoteException {
		SurveyRemote surveyRemote = (SurveyRemote) getMbo();
	        // A survey can be sent only when it is neither draft nor closed.
	        if ( surveyRemote.isDraftOrClosedStatus(getString("status"))) {
                throw new TSDApplicationException(TSDSurveyMessage.CTGRD7017E_cansendsurvey);
            } else {
                webClientSession.loadDialog("sendsurvey");
            }
		return 1;
	}
	
    private static Class CLASS = SurveyAppBean.class;
    
    /**
     * get surveyRequest keys from Session.
     * @return surveyRequestKeys  Array of String[2] contains recordkey and recordclass
     *	 Null if not found.
     */
    private String[] getSurveyRequestKeysFromSession() {
    		
    		final String METHOD = "getSurveyRequestKeysFromSession"; 
    		String[] surveyRequestKeys = null;
    		if (surveyLogger.isDebugEnabled()) {		
    			surveyLogger.debugEntry(CLASS, METHOD);
    		}
    		
    		try{ 
    			  
    			// Expects a two-element array of recordkey and recordclass; any failure, such as a
    			// wrong type, is logged and null is returned.
    			surveyRequestKeys = (String[]) app.get(SurveyRequestBean.SURVEYREQUEST_OBJ_KEY);
    			
    		}  catch (Exception ex) {
    			surveyLogger.errorNote( CLASS, METHOD, ex.getMessage());
    		}		
    			
    		if (surveyLogger.isDebugEnabled()) {		
    			surveyLogger.debugExit( CLASS, METHOD);
    		}	
    		return surveyRequestKeys;       
    		
    }
    
    /**
     * Set surveyrequest In MboSet where condition
     * @param surveyRequestMboSet  MboSetRemote
     */
    private void setSurveyRequestKeysWhere( MboSetRemote surveyRequestMboSet, String[]  surveyRequestKeys){
    	
 		final String METHOD = "setSurveyRequestKeysWhere";   	
    	try{   			
    		// quotes are doubled so the keys stay string literals in the where clause
    		String recordkey = String.valueOf(surveyRequestKeys[0]).replace("'", "''");    			
    		String recordclass = String.valueOf(surveyRequestKeys[1]).replace("'", "''");  
    		// The set keeps this where clause, and the reset re-runs the query with it before
    		// modifySurveyRequest is called.
    		String sql = "recordkey='" + recordkey + "' AND recordclass='" + recordclass + "'";
    		surveyRequestMboSet.setUserWhere(sql); 
    	  	surveyRequestMboSet.reset();     			   			
    			
    	} catch (Exception ex) {
    		// Any failure is logged, and the set keeps its previous where clause.
    		surveyLogger.errorNote( CLASS, METHOD,ex.getMessage());
    	}		
    			
    	if (surveyLogger.isDebugEnabled()) {		
    		surveyLogger.debugExit(CLASS, METHOD);
    	}	
    	        
    }
         
    
}

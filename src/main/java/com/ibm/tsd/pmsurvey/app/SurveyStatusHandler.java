package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.exception.TSDApplicationYesNoCancelException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * StatusHandler object to handle Maximo Survey Status transitions
 */

public class SurveyStatusHandler extends StatusHandler {
    
    TsdLogHelper surveyLogger = TsdLogHelper.getInstance( TsdLogHelper.Type.SURVEY_LOGGER); //for log messages
    private static final Class CLASS = SurveyStatusHandler.class;
    /**
     * Kept alongside the base class's own reference so the survey-specific calls can reach the MBO
     * directly.
     */
    private StatefulMbo parent = null;
    /**
     * Read once at construction; every external-to-internal status translation in this class uses
     * this list name.
     */
    String statuslistname = null;

    /**
     * The allowed current statuses for each target, joined with commas. Each is matched by
     * substring through indexOf, so "ACTIVE" is found inside "DRAFT,ACTIVE".
     */
    private static final String draftList =  "DRAFT";
    private static final String activeList =  "DRAFT,ACTIVE";
    private static final String closeList =  "DRAFT,ACTIVE,CLOSED";

    public SurveyStatusHandler(StatefulMbo sm)
    {
    	super(sm);
    	parent = sm;
    	statuslistname = parent.getStatusListName();
        surveyLogger.infoNote(CLASS, "SurveyStatusHandler", "In SurveyStatusHandler ctor");
    }

    /**
     * Rejects a move when the current internal status is not in the list allowed for the target.
     * Because the match is by substring, a current status of "DRAFT" passes for every target. A
     * target other than DRAFT, ACTIVE or CLOSED is never rejected here.
     */
    private void possibleStatusChange(String currentMaxStatus, String desiredMaxStatus)
              throws MXException, RemoteException
    {
    	String METHOD = "possibleStatusChange";
        surveyLogger.debugEntry(CLASS, METHOD);

        // The survey id and stored status become the parameters of whichever error message is
        // thrown.
        Object[] params = { parent.getString("surveyid"), 
    			parent.getString("status") };
        
        if ((desiredMaxStatus.equals("DRAFT")) &&
    		(draftList.indexOf(currentMaxStatus) == -1)) {
    		throw new TSDApplicationException(TSDSurveyMessage.CTGRD7009E_draft, params);
    	}
    	else if ((desiredMaxStatus.equals("ACTIVE")) &&
    			    (activeList.indexOf(currentMaxStatus) == -1)) {
    		throw new TSDApplicationException(TSDSurveyMessage.CTGRD7010E_active, params);
    	}
    	else if ((desiredMaxStatus.equals("CLOSED")) &&
    			    (closeList.indexOf(currentMaxStatus) == -1)) {
    		throw new TSDApplicationException(TSDSurveyMessage.CTGRD7011W_closed, params);
    	}
    	surveyLogger.debugExit(CLASS, METHOD);
    }
    
    /**
     * Authorizes the changes of status that are requested by the user.
     * No additional authorization check is performed.
     *
     * @param desiredExternalStatus a <code>String</code> value that represents the external name of the
     *              status that the MBO's status is about to change to.
     */
    public void checkStatusChangeAuthorization(String desiredExternalStatus)
	                  throws MXException, RemoteException
    {
    	String METHOD = "checkStatusChangeAuthorization";
        surveyLogger.debugEntry(CLASS, METHOD);
        surveyLogger.debugExit(CLASS, METHOD);
    }

    /**
     * Checks if a survey's status can be changed.  If the desired status is not
     * reachable from the current status, then an <code>MXException</code> is thrown.
     * Questions may always change their status.
     *
     * @param currentStatus the current external status of the MBO
     * @param desiredStatus the desired external status of the MBO
     * @param accessModifier the access modifier for the change
     * @exception MXException if the target status is not appropriate for the MBO
     */
    public void canChangeStatus(String currentStatus, 
    	                        String desiredStatus, long accessModifier) 
    	throws MXException, RemoteException
    {
        String METHOD = "canChangeStatus";
	    surveyLogger.debugEntry(CLASS, METHOD);
	    
	    // If this is a question, just bypass the check -- we allow questions
	    // to any status always.
	    if (parent instanceof Question) {
	    	surveyLogger.debugExit(CLASS, METHOD);
	    	return;
	    }
	    
    	// Both statuses are translated to internal values first, so the checks below compare
    	// internal names and not user-facing labels.
    	String currentMaxStatus = parent.getTranslator().toInternalString((statuslistname), currentStatus);
    	String desiredMaxStatus = parent.getTranslator().toInternalString((statuslistname), desiredStatus);
    	
    	possibleStatusChange(currentMaxStatus, desiredMaxStatus);
    	surveyLogger.debugExit(CLASS, METHOD);
    }

    /**
     * Changes the status of the MBO by assigning the desired status to the
     * status attribute without validation or access checks.
     *
     * @param currentStatus the current external status of the MBO
     * @param desiredStatus the desired external status of the MBO
     * @param accessDate the date when the change will be effective
     * @param memo a brief string describing the reason for the change, or null if not specified.
     */
    public void changeStatus(String currentStatus,
    		                 String desiredStatus, 
    		                 java.util.Date accessDate, 
    		                 String memo) 
    	throws MXException, RemoteException
    {
    	String METHOD = "changeStatus";
        surveyLogger.debugEntry(CLASS, METHOD);

    	// Sets the value directly; the 11L access flags bypass the usual field checks on the
    	// status attribute.
    	parent.setValue( "status", desiredStatus, 11L );
    	surveyLogger.debugExit(CLASS, METHOD);
	}
    
    /**
     * Event processing after the status is changed.
     * When a survey goes from ACTIVE to CLOSED, its closed date is set and its
     * survey request is updated; otherwise, the fields are updated when the
     * survey becomes active or closed.
     *
     * @param currentStatus status of MBO before status change
     * @param desiredStatus status of MBO after status change
     * @param asOfDate date when status was changed
     * @param memo optional comment explaining status change
     */
	public void postStatusChange(String currentStatus,
	                             String desiredStatus, 
	                             Date asOfDate,
		                         String memo)
		throws MXException, RemoteException
	{
		String METHOD = "postStatusChange";
        surveyLogger.debugEntry(CLASS, METHOD);
        
        // If this is a question, just bypass the check -- we allow questions
        // to any status always.
        if (parent instanceof Question) {
        	surveyLogger.debugExit(CLASS, METHOD);
        	return;
        }

		// The untranslated value is kept because isActiveOrClosedStatus below receives the
		// external status.
		String orginalDesiredStatus = desiredStatus;
    	currentStatus = parent.getTranslator().toInternalString((statuslistname), currentStatus);
    	desiredStatus = parent.getTranslator().toInternalString((statuslistname), desiredStatus);
        
    	// A status that has no internal value skips the close handling and falls through to the
    	// field update.
    	if (currentStatus != null && desiredStatus != null) {
    		//if survey is closed then set date and survey request
    		if (currentStatus.equals("ACTIVE") && desiredStatus.equals("CLOSED")) {
    			// The cast assumes every non-Question parent of this handler is a Survey.
    			Survey survey = (Survey) parent;
    			survey.setClosedDate();
    			survey.updateSurveyRequestInClosedStatus();
    			surveyLogger.debugExit(CLASS, METHOD);
    			// Returns early, so enableFields is not called on the ACTIVE to CLOSED path.
    			return;
    		}
    	}
    	SurveyRemote surveyRemote = (SurveyRemote)parent;
    	//if survey is active or closed then update the fields
    	if (surveyRemote.isActiveOrClosedStatus(orginalDesiredStatus)) {
    		surveyRemote.enableFields(true);
    	}
    	surveyLogger.debugExit(CLASS, METHOD);
	}
		
    /**
     * Override the preStatusChange to handle Yes, No Dialog messages to confirm the user
     * action in certain logical scenarios.
     * 
     */
	public void preStatusChange(String currentStatus,
							    String desiredStatus, 
							    java.util.Date asOfDate,
							    String memo)
		throws MXException, RemoteException
	{
		String METHOD = "preStatusChange";
        surveyLogger.debugEntry(CLASS, METHOD);
        
        // If this is a question, just bypass the check -- we allow questions
        // to any status always.
        if (parent instanceof Question) {
        	// Returns without the debugExit log, unlike the other early returns.
        	return;
        }

      	desiredStatus = parent.getTranslator().toInternalString(
                                            (statuslistname), desiredStatus);
        UserInfo ui = parent.getUserInfo();
       
        if ( (desiredStatus != null) && (desiredStatus.equals("ACTIVE")) ) {
        	// A value of -1 means no answer has been recorded yet. The exception raises the
        	// confirmation dialog, and the status change is retried once the user answers. An
        	// answer of 8 returns at once. No or Cancel refuses the change, so the survey keeps its
        	// status.
        	int userInput = TSDApplicationYesNoCancelException.getUserInput("SURVEYACTIVEMSG", MXServer.getMXServer(),ui);
        	switch( userInput ) {
        	case -1:   // no answer yet: ask the user
        		throw new TSDApplicationYesNoCancelException("SURVEYACTIVEMSG", TSDSurveyMessage.CTGRD7014W_surveyactivemsg);
        	case 8:								
        		surveyLogger.debugExit(CLASS, METHOD);
        		return;
        	case 4:    // cancel
        	case 16:   // no
        		throw new TSDApplicationException(TSDSurveyMessage.CTGRD7010E_active,
        				new Object[] { parent.getString("surveyid"), parent.getString("status") });
        	}
         }
         else if ( (desiredStatus != null) && (desiredStatus.equals("CLOSED")) ) {
         	// Works the same way as the ACTIVE confirmation, using the close message key.
         	int userInput = TSDApplicationYesNoCancelException.getUserInput("SURVEYCLOSEDMSG", MXServer.getMXServer(),ui);
         	switch( userInput ) {
         	case -1:   // no answer yet: ask the user
        		throw new TSDApplicationYesNoCancelException("SURVEYCLOSEDMSG", TSDSurveyMessage.CTGRD7015W_surveyclosemsg);
         	case 8:								
         		surveyLogger.debugExit(CLASS, METHOD);
         		return;
         	case 4:    // cancel
         	case 16:   // no
         		throw new TSDApplicationException(TSDSurveyMessage.CTGRD7011W_closed,
         				new Object[] { parent.getString("surveyid"), parent.getString("status") });
         	}
         }    
         surveyLogger.debugExit(CLASS, METHOD);
    }
			
}

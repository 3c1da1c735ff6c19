/*
 * Saves one survey submission: saveSurveyResponse walks a mixed list of answers, adds one Response
 * row per chosen answer to this set, and ties the rows of one call together with a shared SUBMITID
 * taken from the first added row's SUR_RESPONSEID. Each list element is handled by its runtime
 * type: a Vector of SurveyPreview rows for checkbox answers, a Map of question to answer for the
 * rest, a List holding a Map of COMMENTS and FEEDBACK, and a String[] holding a record key and
 * class. Free-form text, comments and one submit-details row go into sets reached through
 * relationships on the set's current row. The details row is filled from the survey request that
 * findCurrentSurveyRequestRecord finds through the owner, which must be set because SURVEYID is
 * read from it, and save() runs only after every row has been added.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.pmsurvey.app.virtual.SurveyPreview;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ResponseSet extends MboSet implements ResponseSetRemote
{
	/**
	 * One logger per set instance, shared by every method below.
	 */
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	
	public ResponseSet( MboServerInterface ms ) throws MXException, RemoteException
	{
		super( ms );
	}
	
	/**
	 * Framework factory for rows of this set, so each add() returns a Response; the ResponseRemote
	 * casts in saveSurveyResponse rely on this.
	 */
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		return new Response( ms );
	}

  /**
   * Synchronized so two calls on the same set object cannot interleave their add() calls and row
   * writes.
   */
  public synchronized void saveSurveyResponse( List questionsAnswerList ) throws MXException, RemoteException 
  {      
    String surveyId = getOwner().getString("SURVEYID");
    // Sentinel -1 means no row has been added yet; the first add() replaces it, e.g. a first row
    // with SUR_RESPONSEID 500 makes SUBMITID 500 for every row of this call.
    int submitId = -1;
   
    surveyLogger.infoNote(ResponseSet.class, "saveSurveyResponse()", "---- surveyId = " +surveyId + "------questionsAnswerList = " + questionsAnswerList);
    
    // Stays null unless an element is a String[]; if several are present the last one wins.
    String[] surveyRequestKeys = null;
    
    Iterator list = questionsAnswerList.iterator();
 
    while( list.hasNext() ) 
    {
      String questoinId = "";
      String answerId   = "";
      
      Object answersList = list.next();

      // The Vector test must come before the List test below, because a Vector is also a List and
      // would otherwise be read as comments.
      if(answersList instanceof Vector) // check box answers
      {
        Vector checkBoxAnswer = (Vector)answersList;
        for(int i=0; i<checkBoxAnswer.size();i++)
        {
          // Each element must be a SurveyPreview; any other type throws ClassCastException and
          // nothing is saved.
          SurveyPreview selectedPreviewMbo = (SurveyPreview)checkBoxAnswer.elementAt(i);
          questoinId = selectedPreviewMbo.getString("CHECKBOXQUESTIONID");
          answerId = selectedPreviewMbo.getString("CHECKBOXANSWERID");
          
          // create response mbo
          ResponseRemote responseMbo = (ResponseRemote)add();
          
          if( submitId == -1 )
          {
            submitId = responseMbo.getInt("SUR_RESPONSEID");
          }
          
          // save response mbo
          responseMbo.setValue("SURVEYID", surveyId, 11L);
          responseMbo.setValue("QUESTIONID", questoinId, 11L);
          responseMbo.setValue("ANSWERID", answerId, 11L);
          responseMbo.setValue("SUBMITID", submitId, 11L);
        }
      }
      else if(answersList instanceof Map) // all other answers
      {
        Map checkBoxAnswer = (Map)answersList;
        Iterator i = checkBoxAnswer.entrySet().iterator();
        
        while( i.hasNext() ) 
        {
          // create response mbo
          ResponseRemote responseMbo = (ResponseRemote)add();
          
          if( submitId == -1 )
          {
            submitId = responseMbo.getInt("SUR_RESPONSEID");
          }
          
          Map.Entry me = (Map.Entry) i.next();

          // Keys must be question id strings; the value is either an answer id string or a Vector
          // holding free-form text.
          questoinId = (String)me.getKey();
          Object tempValue = me.getValue();
          
          // A free-form row is saved with an empty answerId.
          if(tempValue instanceof Vector) // IT'S FREE FORM, add response free form mbo
          {
            answerId = "";
            Vector answerVec = (Vector)tempValue;
            // Only the first element is used; an empty Vector throws
            // ArrayIndexOutOfBoundsException.
            String freeFormText = (String)answerVec.elementAt(0);
            
            addResponseFreeForm(freeFormText);
          }
          else
          {
            answerId = (String)tempValue;          
          }
          
          // save response mbo
          responseMbo.setValue("SURVEYID", surveyId, 11L);
          responseMbo.setValue("QUESTIONID", questoinId, 11L);
          responseMbo.setValue("ANSWERID", answerId, 11L);
          responseMbo.setValue("SUBMITID", submitId, 11L);          
        }
      }
      else if(answersList instanceof List) // comments and feedback
      {
        List commentsList = (List)answersList;
        // Only the first Map in the list is read, and an empty list throws.
        Map  commentsMap  = (Map)commentsList.get(0);
        String comment = "";
        String feedBack = "";
        
        Iterator i = commentsMap.entrySet().iterator();
        
        while( i.hasNext() ) 
        {
          Map.Entry me = (Map.Entry) i.next();
          String key = (String)me.getKey();
          String value = (String)me.getValue();
          
          // Keys other than COMMENTS and FEEDBACK are ignored, and both values must be strings.
          if (key.equals("COMMENTS"))
          {
            comment = value;
          }
          else if (key.equals("FEEDBACK"))
          {
            feedBack = value;
          }
        }

        // A comments row is added only if at least one text is non-empty, e.g. comment "ok" with
        // empty feedback gives one row with COMMENTS set.
        if(!comment.equals("") || !feedBack.equals(""))
        {
          addResponseComments( comment, feedBack );          
        }
      }
      
      // A plain if rather than else-if, which is harmless since a String[] matches none of the
      // branches above.
      if (answersList instanceof String[])
      {
        surveyRequestKeys = (String[])answersList;
      }
      
    } // end of while
    
    // add reponse to details
    addSubmitDetails( surveyRequestKeys );
     
    // Called last so all response, free-form, comment and detail rows added above are saved
    // together.
    save();

  }

  /**
   * Adds a free-form row through the RESPONSEFREEFORM relationship of the set's current row and
   * links it by that row's RESPONSEID.
   */
  private void addResponseFreeForm( String freeFormText ) throws MXException, RemoteException
    {
      MboSetRemote responseFreeFormSet = getMbo().getMboSet("RESPONSEFREEFORM");
      
      MboRemote responseFreeFormMBO = responseFreeFormSet.add();
      
      // NOACCESSCHECK is passed on every related-row write in this class.
      responseFreeFormMBO.setValue("RESPONSEID", getString("RESPONSEID"), MboConstants.NOACCESSCHECK);
      responseFreeFormMBO.setValue("FREEFORMTEXT", freeFormText, MboConstants.NOACCESSCHECK);
    }

  /**
   * Adds one comments row through RESPONSETOCOMMENTS keyed by the current row's SUBMITID; an empty
   * text leaves its field unset rather than writing "".
   */
  private void addResponseComments( String comments, String feedBack ) throws MXException, RemoteException
  {
    MboSetRemote responseCommentsSet = getMbo().getMboSet("RESPONSETOCOMMENTS");
    
    MboRemote responseCommentsMBO = responseCommentsSet.add();
    
    responseCommentsMBO.setValue("SUBMITID", getInt("SUBMITID"), MboConstants.NOACCESSCHECK);
    
    if(!comments.equals(""))
    {
      responseCommentsMBO.setValue("COMMENTS", comments, MboConstants.NOACCESSCHECK);
    }
    
    if(!feedBack.equals(""))
    {
      responseCommentsMBO.setValue("FEEDBACK", feedBack, MboConstants.NOACCESSCHECK);
    }
    
  }

    /**
     * Adds the single submit-details row recording who submitted, when, from which client host,
     * and for which record key and class.
     */
    private void addSubmitDetails( String[] surveyRequestKeys ) throws MXException, RemoteException
    {
      String userId = getUserInfo().getUserName();
      MboRemote requestMbo = findCurrentSurveyRequestRecord(surveyRequestKeys);
      String recordKey = "";
      String recordClass = "";
      
      // With no matching request, RECORDKEY and RECORDCLASS are written as empty strings.
      if(requestMbo != null)
      {
        recordKey = requestMbo.getString("recordkey");
        recordClass = requestMbo.getString("recordclass");
      } 
      
      
      MboSetRemote submitDetailsSet = getMbo().getMboSet("RESPONSETODETAILS");
             
      MboRemote submitDetailsMBO = submitDetailsSet.add();      
      
      submitDetailsMBO.setValue("SUBMITID", getInt("SUBMITID"), MboConstants.NOACCESSCHECK);
      submitDetailsMBO.setValue("SUBMITBY", userId, MboConstants.NOACCESSCHECK);
      submitDetailsMBO.setValue("RECORDKEY", recordKey, MboConstants.NOACCESSCHECK); 
      submitDetailsMBO.setValue("RECORDCLASS", recordClass, MboConstants.NOACCESSCHECK); 
      submitDetailsMBO.setValue("SUBMITDATE", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
      submitDetailsMBO.setValue("IPADDRESS", getUserInfo().getClientHost(), MboConstants.NOACCESSCHECK);
    }


    /**
     * Builds a sur_request set named $surtoreq from the owner and asks it for the current user's
     * requests for this survey; when keys are given, setSurveyRequestKeysWhere narrows
     * surveyRequestSet by record key and class.
     */
    private MboRemote findCurrentSurveyRequestRecord(String[] surveyRequestKeys) throws MXException, RemoteException
   {
       SurveyRequestSet surveyRequestSet = (SurveyRequestSet)getOwner().getMboSet("$surtoreq", "sur_request");
       MboSetRemote currentSurveyRequestSubmittedSet = surveyRequestSet.getUserSurveyMboSet(getOwner().getString("SURVEYID")); 
       
       // filter by recordkey and recordclass if they are passed in
       if(surveyRequestKeys != null)
       {
         setSurveyRequestKeysWhere(surveyRequestSet, surveyRequestKeys);
       }
       
       surveyLogger.infoNote(ResponseSet.class, "findCurrentSurveyRequestRecord()", "----- count should be only one = " +currentSurveyRequestSubmittedSet.count());
       // Takes the first row even if the count logged above is more than one; addSubmitDetails
       // treats a null result as no matching request.
       MboRemote requestMbo = currentSurveyRequestSubmittedSet.getMbo(0);
       return requestMbo; 
  }
  

  /**
   * Class handle passed to the logger by setSurveyRequestKeysWhere.
   */
  private static Class CLASS = ResponseSet.class;

  /**
   * Expects key at index 0 and class at index 1, e.g. {"1001","SR"} gives recordkey='1001' AND
   * recordclass='SR'; reset() re-runs the query under the new where clause.
   */
  private void setSurveyRequestKeysWhere(MboSetRemote surveyRequestMboSet, String[] surveyRequestKeys)
  {
    final String METHOD = "getSurveyRequestKeysFromSession";
                  
    try
    {
      String recordkey = surveyRequestKeys[0];
      String recordclass = surveyRequestKeys[1];

      String sql = "recordkey='" + escapeSql(recordkey) + "' AND " + "recordclass='" + escapeSql(recordclass) + "'";

      surveyRequestMboSet.setWhere(sql);
      surveyRequestMboSet.reset();       
    }
    catch(Exception ex)
    {
      surveyLogger.errorNote(
        CLASS, 
        METHOD,
        ex.getMessage()); 
    }
      
    // The exit trace is written whether or not the try block failed.
    if( surveyLogger.isDebugEnabled() )
    {
      surveyLogger.debugExit(
        CLASS,
        METHOD); 
    }
     
  }

  // doubles single quotes so a value cannot break out of its SQL string literal
  private static String escapeSql(String value)
  {
    // A null value passes through as null, which the string concatenation above turns into the
    // text null inside the quotes.
    return value == null ? null : value.replace("'", "''");
  }

} // end of class

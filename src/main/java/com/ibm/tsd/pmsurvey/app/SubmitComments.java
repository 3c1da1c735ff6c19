/*
 * Row type that SubmitCommentsSet builds for each comments record; it keeps all of Mbo's field
 * behaviour and only adds logging at construction and init.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SubmitComments extends Mbo implements SubmitCommentsRemote
{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SubmitComments.class;
	
	public SubmitComments(MboSet ms) throws MXException, RemoteException 
	{
	    super(ms);  		
		surveyLogger.infoNote(CLASS, "SubmitComments", "In SubmitComments ctor");	
	} 
	

  public void init() throws MXException
  {
    final String METHOD = "init";
    surveyLogger.debugEntry(
      CLASS,
      METHOD); 
    
    // The override replaces Mbo.init, so this call is what keeps the standard initialization
    // running.
    super.init();
 
    surveyLogger.debugExit(
      CLASS,
      METHOD); 
     
    return;
  } 
  

}

/*
 * Set that holds comment records and hands the framework a SubmitComments object for each row it
 * loads or adds, logging its own construction.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SubmitCommentsSet extends MboSet implements SubmitCommentsSetRemote
{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SubmitCommentsSet.class;

	public SubmitCommentsSet( MboServerInterface ms ) throws MXException, RemoteException 
	{
		super( ms );
		surveyLogger.infoNote(CLASS, "SubmitCommentsSet", "In SubmitCommentsSet ctor");
	}
	
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException 
	{
	  final String METHOD = "getMboInstance";
	  surveyLogger.debugEntry(
	    CLASS,
	    METHOD); 
	  
	  surveyLogger.debugExit(
	    CLASS,
	    METHOD); 	  
	 
		// Entry and exit are both traced before this line, so the trace does not cover
		// construction of the row.
		return new SubmitComments( ms );
	}

}

/*
 * Field domain for a question id whose pick list is the QUESTION set of the owner of the record
 * holding the field, not a table-wide query. smartFill keeps the base lookup and only adds entry
 * and exit logging.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the question id; lists the questions of the owner record.
 * 
 **/
public class FldQuestionId extends MAXTableDomain
{
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = FldQuestionId.class;

	/**
	 * Constructor
	 * 
	 **/
	public FldQuestionId(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		setRelationship("QUESTION", "");
		surveyLogger.infoNote(CLASS, "FldQuestionId", "In FldQuestionId ctor");
	}

	/**
	 * Overrides the getList method.
	 * 
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		String METHOD = "getList";
		surveyLogger.debugEntry(CLASS, METHOD);

		// Goes two steps up, from the field's value to its record and then to that record's owner.
		// The list therefore depends on the record having been opened under an owner.
		MboRemote mbo = getMboValue().getMbo().getOwner();

		surveyLogger.debugExit(CLASS, METHOD);

		return mbo.getMboSet("QUESTION");
	}

	/**
	 * Overrides the SmartFill method.
	 * 
	 */
	public MboSetRemote smartFill(String filter, boolean includeEntity)
			throws MXException, RemoteException
	{
		String METHOD = "smartFill";
		surveyLogger.debugEntry(CLASS, METHOD);

		surveyLogger.debugExit(CLASS, METHOD);

		// Filtering and entity handling come entirely from the base class.
		return super.smartFill(filter, includeEntity);
	}

}

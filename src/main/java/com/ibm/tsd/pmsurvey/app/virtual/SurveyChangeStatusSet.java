package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * A modified implementation of the stock ChangeStatusSet Virtual
 * MBO for customization purposes. Supports Questions and Surveys.
 */
public class SurveyChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {
	TsdLogHelper surveyLogger =TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyChangeStatusSet.class;
	public SurveyChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyChangeStatusSet", "In SurveyChangeStatusSet ctor");
	}
	/**
	 * Creates a new SurveyChangeStatus for this set.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		String METHOD = "getMboInstance";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return new SurveyChangeStatus(ms);
	}
	/**
	 * Generates the set holding the Question or Survey
	 * whose status is to be changed.
	 */
	@Override
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {
		String METHOD = "getMboIntoSet";
		surveyLogger.debugEntry(CLASS, METHOD);
		String stmt = "";
		// Select the record matching the given Question or Survey.
		if( mbo.getName().equals("SUR_QUESTION") ) {
			stmt = "questionid = :questionid";
		} else if( mbo.getName().equals("SUR_SURVEY") ) {
			stmt = "surveyid = :surveyid";
		}
		// Construct a MBO set for the same object.
		MboSetRemote changeAssetSet = getMboServer().getMboSet(
				mbo.getName(), getUserInfo());
		// The SqlFormat class helps the developer bind parameters
		// into a structured query language SQL string.
		SqlFormat sqf = new SqlFormat(mbo, stmt);
		// The new set is limited to the single record matching the given object's key.
		changeAssetSet.setWhere(sqf.format());
		surveyLogger.debugExit(CLASS, METHOD);
		// Return this set.
		return changeAssetSet;
	}
	  /**
	   * Change the Question or Surveys status based on the specified parameter
	   */
	  @Override
	  protected void changeMboStatus(MboRemote mbo, MboRemote param) throws MXException, RemoteException {
			String METHOD = "changeMboStatus";
			surveyLogger.debugEntry(CLASS, METHOD);
	    // The status comes from the parameter row, and objects of any other name are left
	    // unchanged.
	    String status = param.getString("status");
		if( mbo.getName().equals("SUR_QUESTION") ) {
	    	   ((QuestionRemote) mbo).changeStatus(status);
		} else if( mbo.getName().equals("SUR_SURVEY") ) {
			((SurveyRemote) mbo).changeStatus(status);
		}
		surveyLogger.debugExit(CLASS, METHOD);

	  }
}

/*
 * Set that creates each of its rows as a ResponseFreeForm, giving free-form responses their own
 * object class.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ResponseFreeFormSet extends MboSet implements ResponseFreeFormSetRemote {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = ResponseFreeFormSet.class;

	public ResponseFreeFormSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "ResponseFreeFormSet", "In ResponseFreeFormSet ctor");
	}
	
	/**
	 * Unlike QuestionSet, this factory logs nothing; the row itself logs in its constructor, once
	 * per row.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ResponseFreeForm(ms);
	} 
}

/*
 * Applies the status chosen in this dialog's current row to the question held by the parent bean.
 * execute passes that status string to the question's canChangeQuestionStatus. Whether that call
 * succeeds or throws, it then fires structure, data and child change events on the parent and
 * queues a session refresh. The standard execute runs afterwards.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ChangeQuestionStatusBean extends DataBean {

	
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = ChangeQuestionStatusBean.class;



	/* This method is used to implement changeQuestionstatus based on required conditions*/
	public int execute() throws MXException, RemoteException {

		final String METHOD = "execute";
		surveyLogger.debugEntry(CLASS, METHOD);
		QuestionRemote question = (QuestionRemote)parent.getMbo();
		MboRemote status=  getMbo();
		String statusStr = status.getString("status");
		try{
			question.canChangeQuestionStatus(statusStr);
		}finally{
			parent.structureChangedEvent(parent);
			parent.dataChangedEvent(parent);
			parent.fireChildChangedEvent();
			sessionContext.queueRefreshEvent();
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return super.execute();
	}
	
	/**
	 * This overload only logs and returns 1; it does not use the given set.
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		final String METHOD = "execute";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return 1;
	}


}

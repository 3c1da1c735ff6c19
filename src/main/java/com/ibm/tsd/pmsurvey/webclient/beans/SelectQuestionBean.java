package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.QuestionSetRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>Title: SelectQuestionBean</p>
 * <p>Description: Class representing SelectQuestionBean.
 *
 * </p>
 */

public class SelectQuestionBean extends DataBean {

	TsdLogHelper surveyLogger = TsdLogHelper
	.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private static final Class CLASS = SelectQuestionBean.class ;

	/**
	 * Gets the mbo set remote.
	 * 
	 * @return the mbo set remote
	 * @throws MXException
	 *             the MX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
                                
           // Returns the inherited set unchanged.
           MboSetRemote mSet = super.getMboSetRemote();
           
		return mSet;
	}

	/**
	 * Initialize the bean.
	 * 
	 * @throws MXException
	 *             the MX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	protected void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		surveyLogger.debugEntry(CLASS, METHOD);
		super.initialize();
		// Makes query-by-example matching case insensitive; the reset then runs the query again
		// with that setting.
		setQbeCaseSensitive(false);
		reset();
		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Adds the questions of this bean's set to the survey of the parent bean
	 * and refreshes the parent.
	 * 
	 * @return int
	 * @exception MXException
	 *                The MXException.
	 * @exception RemoteException
	 *                The RemoteException.
	 */
	public int execute() throws MXException, RemoteException {

		final String METHOD = "execute";
		surveyLogger.debugEntry(CLASS, METHOD);
		DataBean targetBean = parent;
		SurveyRemote surveyRemote = (SurveyRemote) targetBean.getMbo();
		QuestionSetRemote questionset = (QuestionSetRemote) getMboSet();

		// An empty selection adds nothing and fires no refresh events.
		if (!questionset.isEmpty()) {
			surveyRemote.addQuestionToSurvey(questionset);
			targetBean.structureChangedEvent(targetBean);
			targetBean.dataChangedEvent(targetBean);
		}

		surveyLogger.debugExit(CLASS, METHOD);
		return 1;

	}
}

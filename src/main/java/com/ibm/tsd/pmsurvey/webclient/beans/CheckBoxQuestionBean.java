package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>Title: CheckBoxQuestionBean</p>
 * <p>Description: Class representing CheckBoxQuestionBean.
 *
 * </p>
 */

public class CheckBoxQuestionBean extends DataBean {

	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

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
		// The id must be at least 18 characters long and end in digits; otherwise the substring or
		// Integer parse throws.
		String currentTableId = getId();
		/**
		 * The question number of this check box table follows the first
		 * 18 characters of its id.
		 */

		String position;
		int checkBoxQuestionNumber;
		if (currentTableId != null && !currentTableId.equals("")) {
			// The text after index 18 is the question number; for example, a suffix of "3" selects
			// question 3.
			position = currentTableId.substring(18, currentTableId.length());
			checkBoxQuestionNumber = ((new Integer(position)).intValue());
			// Stores the number through SurveyUtil before the set is fetched, so the set lookup
			// can use it.
			SurveyUtil.setQuestionNumber(checkBoxQuestionNumber);
			DataBean dataBean = app.getAppBean();
			MboRemote mbo = dataBean.getMbo(0);

			surveyLogger.debugNote(CheckBoxQuestionBean.class,
					"getMboSetRemote()", "---- BEAN CLASS-----currentTableId"
							+ currentTableId);
			surveyLogger.debugNote(CheckBoxQuestionBean.class,
					"getMboSetRemote",
					"-----mbo = " + mbo + "----mbo.getOwner() = "
							+ mbo.getOwner());

			// Any rows already in the set are removed and the set is reset, so each fetch starts
			// empty.
			MboSetRemote mSet = super.getMboSetRemote();
			if (mSet.getMbo() != null) {
				mSet.remove();
				mSet.reset();
			}

			return mSet;

		}
		// An empty or null id yields no set.
		return null;
	}

	/**
	 * Reads the selection of the SURVEYPREVIEW1 set of the parent's current mbo.
	 * @exception MXException
	 *                The MXException.
	 * @exception RemoteException
	 *                The RemoteException.
	 * @return int
	 */
	public int execute() throws MXException, RemoteException {
		// Only the parent's SURVEYPREVIEW1 set is read, and the selection that is read is not
		// used; the method always returns 1.
		DataBean targetBean = parent;
		MboSetRemote mboset = targetBean.getMbo().getMboSet("SURVEYPREVIEW1");
		mboset.getSelection();
		return 1;
	}

}

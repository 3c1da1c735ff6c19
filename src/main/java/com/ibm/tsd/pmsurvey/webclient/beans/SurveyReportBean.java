/*
 * Supplies a report table with the data set for one survey question. It reads the question number
 * from the end of the table id and passes it to SurveyUtil, then lets the parent class build the
 * set and empties it if it already holds a row. Row highlighting and moving to the next row are
 * stubbed out and both return 1.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SurveyReportBean extends DataBean {

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyReportBean.class;

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
	    final String METHOD = "getMboSetRemote";
	    surveyLogger.debugEntry(CLASS, METHOD);
	    String currentTableId = this.getId();
	    // A missing or empty id yields no data set at all.
	    if (currentTableId == null || currentTableId.equals("")) {
		surveyLogger.debugExit(CLASS, METHOD);
		return null;
	    }
	    // Determine the question number for the table on the form
	    // The number would follow the last '_' in the table id
	    String position = currentTableId.substring(currentTableId.lastIndexOf("_") + 1, currentTableId.length());
	    int questionNumber = new Integer(position).intValue();
	    SurveyUtil.setQuestionNumber(questionNumber);	    
	    MboSetRemote mSet = super.getMboSetRemote();
	        
	    if(mSet.getMbo() != null) {
	    	mSet.remove();
	        mSet.reset();
	    }
	    surveyLogger.debugExit(CLASS, METHOD);
	    return mSet;
	}
	
	public int highlightrow(int row) throws psdi.util.MXException {
		return 1;
	}

	public int nextrow() throws psdi.util.MXException, RemoteException {
		return 1;
	}

}

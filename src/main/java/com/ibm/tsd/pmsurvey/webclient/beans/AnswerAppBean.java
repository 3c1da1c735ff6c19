/*
 * Blocks adding an answer row to a free-form question. Before handing over to the standard
 * DataBean add, addrow reads the current question from the app's main data bean. If that
 * question's type maps to the internal value FREEFORM, it throws an application error instead of
 * adding the row.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsurvey.app.Question;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>Title: AnswerAppBean</p>
 * <p>Description: Class representing AnswerAppBean.
 *
 * </p>
 */

public class AnswerAppBean extends DataBean {

    TsdLogHelper surveyLogger = TsdLogHelper
            .getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
    private static final Class CLASS = AnswerAppBean.class;

    /*
     * (non-Javadoc)
     *
     * @see psdi.webclient.system.beans.DataBean#addrow()
     */
    public int addrow() throws MXException {
        String METHOD = "addrow";
        surveyLogger.debugEntry(CLASS, METHOD);
        DataBean dataBean = app.getDataBean();
        try {
            Question questionMbo = (Question) dataBean.getMbo();
            // The stored type may be a display value, so it is first mapped to its internal
            // QUESTIONTYPE value. Any type other than FREEFORM passes through.
            String questionType = questionMbo.getTranslator().toInternalString(
                    "QUESTIONTYPE", questionMbo.getString("type"));
            if (questionType.equals("FREEFORM")) {
                throw new TSDApplicationException(
                        TSDSurveyMessage.CTGRD7002E_noanswerforfreeform);
            }
        } catch (RemoteException e) {
            // A RemoteException is only printed, and the row is then still added by the standard
            // add.
            e.printStackTrace();
        }
        surveyLogger.debugExit(CLASS, METHOD);
        return super.addrow();
    }

}

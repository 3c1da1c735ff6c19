/*
 * Extends the standard create-communication dialog so that sending a survey message also updates
 * the owning survey's request records. initialize remembers the first communication log row of the
 * dialog's set. After the standard send, sendmessage passes that row to the survey that owns it
 * through updateSurveyRequest. initialize therefore has to run before sendmessage.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.CreateCommBean;

public class CreateSurveyCommBean extends CreateCommBean {

    TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
    private static final Class CLASS = CreateSurveyCommBean.class;

    /**
     * Null until initialize sets it.
     */
    CommLogRemote commLog = null;

    protected void initialize() throws MXException, RemoteException {
        final String METHOD = "initialize";
        surveyLogger.debugEntry(CLASS, METHOD);
        super.initialize();
        /* save the uniqueid of this mbo and get it for future reference */
        MboSetRemote commLogSet = getMboSet();
        long uniqueId = commLogSet.getMbo(0).getUniqueIDValue();
        // The row is looked up by the unique id of row 0, so commLog is the first record of the
        // set as it stood right after the standard initialization.
        commLog = (CommLogRemote)getMboSet().getMboForUniqueId(uniqueId);
        surveyLogger.debugExit(CLASS, METHOD);
    }

    public int sendmessage() throws MXException, RemoteException {
        final String METHOD = "sendmessage";
        surveyLogger.debugEntry(CLASS, METHOD);
        int val = super.sendmessage();
        // The survey update runs only after the standard send returns; if that send throws, no
        // request is updated.
        SurveyRemote surveyRemote = (SurveyRemote)commLog.getOwner();
        surveyRemote.updateSurveyRequest(commLog);
        surveyLogger.debugExit(CLASS, METHOD);
        return val;
    }

}

/*
 * Adds an action to the communication template application that opens the survey web page for the
 * signed-in user. setupBean keeps the web client session. MANSURVEY reads the current app, login
 * id and language code from that session to build a relative survey URL, so setupBean has to run
 * first.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.commtmplt.CommTmpltAppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class PmCommTmpltAppBean extends CommTmpltAppBean {

    TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
    private static final Class CLASS = PmCommTmpltAppBean.class;

    private WebClientSession webClientSession;

    public void setupBean(WebClientSession wcs)
    {
        final String METHOD = "setupBean";
        surveyLogger.debugEntry(CLASS, METHOD);
        super.setupBean(wcs);
        // Kept for MANSURVEY, which would fail on a null session if setupBean had not run.
        webClientSession = wcs;
        surveyLogger.debugExit(CLASS, METHOD);
    }

    public int MANSURVEY()
        throws MXException, RemoteException {
        final String METHOD = "MANSURVEY";
        surveyLogger.debugEntry(CLASS, METHOD);

        AppInstance app = webClientSession.getCurrentApp();

        String loginId = webClientSession.getUserInfo().getLoginID();
        String lang = webClientSession.getUserInfo().getLangCode();

        // For example, user ABC with language EN gives
        // /maximo/webclient/survey/index.jsp?userId=ABC&lan=EN.
        String serveyUrl = "/maximo/webclient/survey/index.jsp?userId=" + loginId + "&lan=" + lang ;

        // The second argument true is passed through to the app's openURL unchanged.
        app.openURL(serveyUrl, true);

        surveyLogger.debugExit(CLASS, METHOD);
        return 1;
    }



}

/*
 * Tests impact rules for a single CI typed into a dialog. testRules reads the CINUM from the
 * pmchgtestimpactrulesbeands data bean and rejects it if it is blank or not found by loadCi. It
 * then sets up a PmChgImpactCis on that CI and saves the master app. After that it empties the
 * mbo's PMCHGRESULTS set and hands it to the analyzer to refill. Finally it resets the two result
 * tables so they show the new rows.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.app.ia.PmChgImpactCis;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;

public class PmChgTestImpactRulesBean extends DataBean implements MboConstants
{

    /**
     * Message key under the pmchg group, thrown both for a blank cinum and for one that loadCi
     * cannot find.
     */
    private static final String INVALID_CINUM = "pmchgIaInvalidCinum";
    private static final String PMCHG_GROUP = "pmchg";
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final Class CLASS = PmChgTestImpactRulesBean.class;

    /**
     * loadCi - look for a ci in the ci table.
     * 
     * @param cinum
     * @param mbo
     * @return the first matching ci, or null if none is found
     * @throws MXException
     * @throws RemoteException
     */
    private CIRemote loadCi(String cinum, MboRemote mbo) throws MXException, RemoteException {
        // Looks up the CI through a new CI set opened on the server with the caller mbo's user
        // info, so no set shown on screen is filtered.
        final String methodName = "loadCi";
        PmChgLogHelper.debugEntry(CLASS, methodName, "");
        CIRemote result = null;
        MXServer server = MXServer.getMXServer();
        MboSetRemote set = server.getMboSet("CI", mbo.getUserInfo());
        String stmt = "cinum = :1";
        // The cinum is bound to :1 as a value of the CI.CINUM attribute through SqlFormat, not
        // joined into the where string.
        SqlFormat formatter = new SqlFormat(mbo.getUserInfo(), stmt);
        formatter.setObject(1, "CI", "CINUM", cinum);
        set.setWhere(formatter.format());
        // With no match the method returns null; with more than one match only row 0 is returned.
        if (!set.isEmpty()) {
            set.moveFirst();
            result = (CIRemote) set.getMbo(0);
        }
        PmChgLogHelper.debugExit(CLASS, methodName, "");
        return result;
    } // loadCi

    /**
     * Dialog action: validates the CINUM, configures the analyzer, saves, rebuilds PMCHGRESULTS
     * and resets the result tables, returning 1.
     */
    public int testRules() throws MXException, RemoteException {
        final String methodName = "testRules";
        PmChgLogHelper.debugNote(CLASS, methodName, "ENTRY7");
        DataBean dbean = app.getDataBean("pmchgtestimpactrulesbeands");
        MboRemote mbo = dbean.getMbo();
        String cinum = mbo.getString("CINUM");
        PmChgLogHelper.debugNote(CLASS, methodName, "cinum=" + cinum);
        int depth = 1;
        MXApplicationException mxex;
        // A cinum of only spaces is treated as empty; for example "  " trims to length 0 and
        // throws before any CI lookup.
        if (cinum == null || cinum.trim().length() == 0) {
            mxex = new MXApplicationException(PMCHG_GROUP, INVALID_CINUM);
            throw mxex;
        }
        CIRemote ci = loadCi(cinum, mbo);
        if (ci == null) {
            mxex = new MXApplicationException(PMCHG_GROUP, INVALID_CINUM);
            throw mxex;
        }
        PmChgLogHelper.debugNote(CLASS, methodName, "loaded the CI mbo");
        // The analyzer is set to a maximum depth of one, then to a full check, before it is used
        // below.
        PmChgImpactCis impactAnalizer = new PmChgImpactCis(ci);
        impactAnalizer.setMaxDepth(depth);
        PmChgLogHelper.debugNote(CLASS, methodName, "got the impact analizer");
        impactAnalizer.setFullCheck(true);
        PmChgLogHelper.debugNote(CLASS, methodName, "set do a full check");
        PmChgLogHelper.debugNote(CLASS, methodName, "saving...");
        // The app bean must be a PmChgIaRulesAppBean or the cast throws; the app is saved before
        // the results set is cleared and rebuilt.
        PmChgIaRulesAppBean masterApp = (PmChgIaRulesAppBean) app.getAppBean();
        masterApp.SAVE();
        PmChgLogHelper.debugNote(CLASS, methodName, "done.");
        MboSetRemote set = mbo.getMboSet("PMCHGRESULTS");
        PmChgLogHelper.debugNote(CLASS, methodName, "got a set with " + set.count() + " member items!");
        // Existing result rows are removed first, so the set passed to getAndSaveImpactMboSet
        // starts with zero rows; the before and after counts are logged.
        set.deleteAll();
        PmChgLogHelper.debugNote(CLASS, methodName, "now have a set with " + set.count() + " member items!");
        MboSetRemote impacts = impactAnalizer.getAndSaveImpactMboSet(set, cinum);
        PmChgLogHelper.debugNote(CLASS, methodName, "2. found " + impacts.count() + " impacts");
        String id = "pmchgresulttbl1";
        DataBean bean = app.getDataBean(id);
        ResultsBean tb1 = (ResultsBean) bean;
        // Both result beans are reset after the rebuild; each cast fails if that bean is not a
        // ResultsBean.
        tb1.reset();
        ResultsBean tb2 = (ResultsBean) app.getDataBean("pmchgresultextend");
        tb2.reset();
        PmChgLogHelper.debugNote(CLASS, methodName, "EXIT");
        return 1;
    }

}// ---------------------------------------------------------------------- PmChgTestImpactRulesBean

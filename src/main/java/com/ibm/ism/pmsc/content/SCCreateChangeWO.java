/*
 * Creates a change work order from a service request and links the two records. The action first
 * moves the request to its reporter's insert site. It then adds a WORKORDER record whose class is
 * the external value of CHANGE, and copies onto it the description, the customer and the
 * originating ticket keys. The classification is copied only when it is registered for use with
 * WOCHANGE. After the work order is saved, a RELATEDORIGINATOR record pointing back at the request
 * is added and saved, and the work order set is closed on every path.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.sql.ResultSet;

import psdi.app.ticket.SR;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SCCreateChangeWO implements ActionCustomClass, MboConstants {

    private static final Class CLASSNAME = SCCreateChangeWO.class;
    private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

    public static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
        "5725-E24 (C) COPYRIGHT Northwind Traders Ltd. 2007, 2012\n" +
        "The source code for this program is not published or otherwise divested\n" +
        "of its trade secrets, irrespective of what has been deposited with the\n" +
        "U.S. Copyright Office.";


    ResultSet rs = null;
    /**
     * Filled from the request in applyCustomAction and used as the owner of the new WORKORDER set;
     * each call overwrites it.
     */
    private UserInfo userInfo = null;

    public SCCreateChangeWO() {}

    /**
     * Invokes the action.
     *
     * @param mbo The SR MBO.
     * @param params Optional parameters.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        final String METHOD = "applyCustomAction";
        log.debugEntry(CLASSNAME, METHOD, mbo, params);

        final MboRemote sr = mbo;
        UserInfo user = null;
        boolean siteSet = false;

        // Set site before creating workorder
        SecurityService secService = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
        if (secService != null) {
            // The site is only set when there is a reporter: if reportedby is empty, or the
            // security service or the user lookup returns null, siteSet stays false and the
            // request keeps its current siteid.
            if (!mbo.isNull("reportedby")) {
                user = secService.getUserInfo(mbo.getString("reportedby"));
                siteSet = user != null;
            }
        }

        SR sr1 = (SR)mbo;
        userInfo = sr1.getUserInfo();

        if (siteSet) {
            // This runs outside the try block, so a failure here reaches the caller as the
            // original exception rather than as the pmscSCCreateChangeWO message.
            sr.setValue("siteid", user.getInsertSite());
        }

        MboSetRemote newWOSet = null;
        MboRemote newWO = null;

        try {
            newWOSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);

            // Create workorder
            newWO = newWOSet.add();

            MXServer mxserver = MXServer.getMXServer();
            // Translates the internal CHANGE value of the WOCLASS synonym domain into its
            // configured external value, so the work order gets whatever value the site uses for
            // the change class.
            String woclass = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("WOCLASS", "CHANGE", newWO);
            newWO.setValue("WOCLASS", woclass);

            newWO.setValue("description", sr.getString("description"), 11L);

            // default classification
            String mboName = sr.getName();
            String structId = sr.getString("classstructureid");

            // start by filtering through the class use with
            SqlFormat sqf = new SqlFormat("classstructureid = :1 and objectname = :2");
            sqf.setObject(1, "classusewith", "classstructureid", structId);
            sqf.setObject(2, "classusewith", "objectname", "WOCHANGE");

            // The $-prefixed name builds an ad hoc relationship on the request, whose where clause
            // is the formatted classusewith filter.
            MboSetRemote useWithSet = sr.getMboSet("$filterUseWithSet" + mboName, "classusewith", sqf.format());
            // only copy the classification when it may be used with WOCHANGE
            if (useWithSet.isEmpty()) {
                // When the classification is not allowed for WOCHANGE, including when it is empty,
                // this is only logged; the work order is still created, without a classification.
                log.errorNote(CLASSNAME, METHOD, structId + " is not configured for use with the WOCHANGE");
            } else {
                newWO.setValue("classstructureid", sr.getString("classstructureid"), 11L);
            }

            newWO.setValue("origrecordid", sr.getString("ticketid"), 11L);
            newWO.setValue("origrecordclass", sr.getString("class"), 11L);
            newWO.setValue("pluspcustomer",sr.getString("pluspcustomer"),11L);
            // The work order is saved before the originator link is built, so the link refers to a
            // stored work order number and class.
            newWOSet.save();

            //Check the attributes
            log.debugNote(CLASSNAME, METHOD, "wonum:" + newWO.getString("wonum"));
            log.debugNote(CLASSNAME, METHOD, "jpnum:" + newWO.getString("jpnum"));
            log.debugNote(CLASSNAME, METHOD, "classstructureid:" + newWO.getString("classstructureid"));

            MboSetRemote relatedOrigSet = newWO.getMboSet("RELATEDORIGINATOR");
            log.debugNote(CLASSNAME, METHOD, "relatedOrigSet is empty");
            // A new originator row is always added, without checking whether the relationship
            // already holds one.
            MboRemote relatedOrig = relatedOrigSet.add();
            relatedOrig.setValue("recordkey", newWO.getString("WONUM"), 11L);
            relatedOrig.setValue("class", newWO.getString("WOCLASS"), 11L);
            relatedOrig.setValue("relatedreckey", sr.getString("TICKETID"), 11L);
            relatedOrig.setValue("relatedrecclass", sr.getString("CLASS"), 11L);
            relatedOrig.setValue("relatedrecsiteid", sr.getString("SITEID"), 11L);
            relatedOrig.setValue("relatedrecorgid", sr.getString("ORGID"), 11L);

            // ORIGINATOR is translated to its external RELATETYPE value in the same way as the
            // work order class.
            String relatetype = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", relatedOrig);
            relatedOrig.setValue("relatetype", relatetype, 11L);

            relatedOrigSet.save();

        } catch (Exception e) {
            e.printStackTrace();
            // Every exception from the try block, including MXException and RemoteException, is
            // replaced by this one message key, so the original cause appears only in the printed
            // stack trace.
            throw new MXApplicationException("pmscoffcat", "pmscSCCreateChangeWO");
        } finally {
            if (newWOSet != null) {
                // Closing the set here releases the work order set whether or not the saves
                // succeeded.
                newWOSet.close();
            }
        }

        log.debugExit(CLASSNAME, METHOD);
    }





}

/*
 * Custom action run on a work order that creates a PMCOMSR service request mirroring it and links
 * the two records. The request takes the order's site, organization, number and class as its
 * originating record, a CHANGE type and the order's classification views. The order's multi-asset
 * rows are then copied onto it and the request set is saved. Only after that save is a
 * RELATEDRECORD row added on the request, pointing back to the order with type RELATED, and saved
 * through its own set.
 */
package com.ibm.ism.pmsc.wo.action;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmscCommReqCreatorAction implements ActionCustomClass, MboConstants {
    private static final Class CLASSNAME = PmscCommReqCreatorAction.class;

    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

    public static final String COPYRIGHT = "Examplesoft Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT Examplesoft Inc. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    /**
     * Written by each applyCustomAction call and read again after the try block for the copy, save
     * and relation.
     */
    MboRemote commonServiceReq = null;
    MboSetRemote commonServiceReqSet = null;

    @Override
    public void applyCustomAction(MboRemote activityWO, Object[] params) throws MXException, RemoteException {

        String METHOD = "applyCustomAction";
        log.debugEntry(CLASSNAME, METHOD);

        MXServer mxserver = MXServer.getMXServer();
        String mbo_woNum = activityWO.getString("wonum");
        String mbo_woClass = activityWO.getString("woclass");
        String mbo_siteId = activityWO.getString("siteid");
        String mbo_orgId = activityWO.getString("orgid");

        log.debugNote(CLASSNAME, METHOD, "wonum = " + mbo_woNum + "woclass = " + mbo_woClass);
        //creating commonServiceReq

        try {
            // Opens the commServiceReqSet relationship against the PMCOMSR object so add creates a
            // new service request under the work order.
            commonServiceReqSet = activityWO.getMboSet("commServiceReqSet", "PMCOMSR");
            commonServiceReq = commonServiceReqSet.add();

            commonServiceReq.setValue("origrecsiteid", mbo_siteId);
            commonServiceReq.setValue("origrecorgid", mbo_orgId);
            commonServiceReq.setValue("siteid", mbo_siteId);
            commonServiceReq.setValue("orgid", mbo_orgId);
            commonServiceReq.setValue("origrecordid", mbo_woNum);
            commonServiceReq.setValue("origrecordclass", mbo_woClass);
            commonServiceReq.setValue("origwoid", mbo_woNum);

            // Uses the external value mapped to internal CHANGE in the PMPTYPE domain, written
            // with NOACCESSCHECK so field access rules do not block it.
            String change = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("PMPTYPE", "CHANGE", commonServiceReq);
            commonServiceReq.setValue("pmcomtype", change, MboConstants.NOACCESSCHECK);

            //creating classification view;
            ((WO) activityWO).doClassificationCreateTicketViews(commonServiceReq);

        }
        catch (Exception e) {
            // Any failure while building the request is printed, logged and rethrown, so the copy
            // and relation steps below are never reached.
            e.printStackTrace();
            log.debugNote(CLASSNAME, METHOD, e.getMessage());
            throw e;
        }
        
        //copy MULTIASSET
        MboSetRemote multiAssetSet = ((WO)activityWO).getMboSet("MULTIASSETLOCCI");
        // Copies the order's multi-asset rows into the new request's own set before the request is
        // saved.
        multiAssetSet.copy(commonServiceReq.getMboSet("MULTIASSETLOCCI"));
        commonServiceReqSet.save();
        
        log.debugNote(CLASSNAME, METHOD, "Created CommonRequest");
        
        MboSetRemote relatedRecSet = commonServiceReq.getMboSet("RELATEDRECORD");
        // The link is made from the saved request back to the originating work order.
        Mbo relatedRec = (Mbo) relatedRecSet.add();

        relatedRec.setValue("relatedrecWonum", mbo_woNum, MboConstants.NOACCESSCHECK);
        relatedRec.setValue("relatedrecwoclass", mbo_woClass, MboConstants.NOACCESSCHECK);
        relatedRec.setValue("relatedrecsiteid", mbo_siteId, MboConstants.NOACCESSCHECK);
        relatedRec.setValue("relatedrecorgid", mbo_orgId, MboConstants.NOACCESSCHECK);

        String originator = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "RELATED", relatedRec);
        relatedRec.setValue("relatetype", originator, MboConstants.NOACCESSCHECK);
        relatedRecSet.save();

        log.debugExit(CLASSNAME, METHOD);
    }

}

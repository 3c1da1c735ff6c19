package com.ibm.ism.pmrel.webclient.beans.workorder;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRSetRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.assetcatalog.ClassAncestor;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/**
 * Dialog bean that moves the selected changes of the current release into one other selected
 * release by creating new release requests.
 */
public class PmRelTransferChgAppBean extends MultiselectDataBean implements MboConstants {

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Class CLASS = PmRelTransferChgAppBean.class;

    @Override
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
    }

    /**
     * Transfer the selected change(s) to the selected release. Selecting no
     * change, no release or more than one release is an error.
     * 
     * For each selected change the remove-change workflow is started and a new
     * queued release request is created for it. The new request is then sent
     * into the accept workflow if both releases have the same owner, otherwise
     * into the submit workflow.
     */
    public int transfer() throws MXException, RemoteException {
        final String METHOD = "transfer";
        PmRelLogHelper.debugEntry(CLASS, "transfer", "");

        // create a new change request
        MXServer mxserver = MXServer.getMXServer();
        // The request set and the re-query below run as the system user, not as the session user.
        UserInfo userinfo = mxserver.getSystemUserInfo();

        PmComSRSetRemote reqs = (PmComSRSetRemote) mxserver.getMboSet("PMCOMSR", userinfo);

        // Retrieve the owner for the active release record
        MboRemote currentRel = parent.getMbo();
        String currentRelOwner = currentRel.getString("owner");

        // Retrieve selected changes
        MboSetRemote chgs = currentRel.getMboSet("PMRELINCLUDEDCHGS");
        Vector selected = chgs.getSelection();
        int count = selected.size();
        // Checks are in order: no change selected, then no release selected, then more than one
        // release selected; the first one that fails throws and nothing is changed.
        if (count < 1) {
            throw new MXApplicationException("pmrelrel", "selectChange");
        }
        PmRelLogHelper.debugNote(CLASS, "transfer", "count = " + count);
        MboRemote chg = (MboRemote) selected.firstElement();

        // Now check the count of release candidates to see if > 1
        int relCount = 0;
        Vector selectedRels = null;
       
        MboSetRemote releases = currentRel.getMboSet("PMRELOTHERRELEASE");
        selectedRels = releases.getSelection();
        relCount = selectedRels.size();

        PmRelLogHelper.debugNote(CLASS, "transfer", "relCount= " + relCount);
        if (relCount == 0) {
            throw new MXApplicationException("pmrelrel", "selectRelease");
        }
        if (relCount > 1) {
            Object[] parms = null;
            throw new MXApplicationException("pmrelrel", "selectrel", parms);
        }

        // The classification is read from the first selected change only and is then applied to
        // every request created in the loop. If that change has no PMCHGADDCLASS row, the transfer
        // stops with an error.
        ClassAncestor classification = (ClassAncestor) chg.getMboSet("PMCHGADDCLASS").getMbo(0);
        if (classification == null) {
            throw new MXApplicationException("pmrel", "pmrelinvalidattrib", new String[] { "PMCHGADDCLASS" });
        }

        String classstructureid = classification.getString("classstructureid");

        MboRemote rel = (MboRemote) selectedRels.firstElement();
        String relKey = rel.getString("wonum");
        PmRelLogHelper.debugNote(CLASS, "transfer", "release = " + relKey);
        // The owner is compared case-insensitively with the current release's owner. That choice
        // sets the active-release attribute and decides whether the accept or submit workflow
        // runs.
        String relOwner = rel.getString("owner");


        Iterator iterChgs = selected.iterator();
        while (iterChgs.hasNext()) {

            chg = (MboRemote) iterChgs.next();
            String chgKey = chg.getString("wonum");
            PmRelLogHelper.debugNote(CLASS, "transfer", "change = " + chgKey);
            String siteid = chg.getString("siteid");

            // All steps for one change share this try block. If a step fails, the error is shown,
            // the rest of that change's steps are skipped, and the loop goes on to the next
            // change.
            try {
                String workFlow = MXServer.getMXServer().getConfig().getProperty("pmrel.rmchange.workflow");
                // The change is taken out of the current release after the new request is saved.
                PmComSR req = (PmComSR) reqs.add();

                PmRelLogHelper.debugNote(CLASS, "transfer", "ticketid = " + req.getString("ticketid"));

                String description = Resolver.getResolver().getMessage("pmrelrel", "transferChange").getMessage();
                // siteid is set only when it is not null, so a null keeps whatever default the new
                // request already has.
                if (siteid != null) {
                    req.setValue("siteid", siteid);
                }
                req.setValue("classstructureid", classstructureid);
                req.setValue("reportedby", currentRelOwner);
                req.setValue("description", description);

                // queue the request and set pmcomtype as release
                String status = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("SRSTATUS", "QUEUED", req);
                req.changeStatus(status, null, "");
                String releaseClass = mxserver.getMaximoDD().getTranslator()
                        .toExternalDefaultValue("PMPTYPE", "RELEASE", req);
                req.setValue("pmcomtype", releaseClass);

                // get attributes and value

                MboSetRemote tikCspecset = req.getMboSet("TICKETSPECCLASS");
                MboSetEnumeration mse = new MboSetEnumeration(tikCspecset);

                // find out property which change attribute to copy to
                MboSetRemote msrchgattr = req.getMboSet("PMRELTARCHGATTRNM");
                MboRemote mbochgattr = msrchgattr.getMbo(0);
                // Each of the three attribute lookups must return a row. A missing one throws
                // pmrelinvalidattrib with the relationship name as its parameter, which
                // bidi-enabled systems wrap for the user's language.
                if (mbochgattr == null) {
                    String[] params = { "PMRELTARCHGATTRNM" };
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(req.getName(), "PMRELTARCHGATTRNM", params[0], req
                                .getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("pmrel", "pmrelinvalidattrib", params);
                }

                String chgAttr = mbochgattr.getString("ASSETATTRID");

                // find out property for the release owned by the active
                // release owner
                MboSetRemote msrar = req.getMboSet("PMRELACTRELATTRNM");
                MboRemote mboar = msrar.getMbo(0);
                if (mboar == null) {
                    String[] params = { "PMRELACTRELATTRNM" };
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(req.getName(), "PMRELACTRELATTRNM", params[0], req
                                .getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("pmrel", "pmrelinvalidattrib", params);
                }

                String relActAttr = mboar.getString("ASSETATTRID");
                // find out property which release to copy to
                MboSetRemote msrtr = req.getMboSet("PMRELTARRELATTRNM");
                MboRemote mbotr = msrtr.getMbo(0);
                if (mbotr == null) {
                    String[] params = { "PMRELTARRELATTRNM" };
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(req.getName(), "PMRELTARRELATTRNM", params[0], req
                                .getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("pmrel", "pmrelinvalidattrib", params);
                }
                String relSuggAttr = mbotr.getString("ASSETATTRID");

                while (mse.hasMoreElements()) {
                    MboRemote tikCspec = (MboRemote) mse.nextMbo();
                    if (tikCspec.getString("ASSETATTRID").equals(chgAttr)) {
                        // 11L is a combination of MboConstants access flags passed to setValue.
                        tikCspec.setValue("TABLEVALUE", chgKey, 11L);
                    } else if (tikCspec.getString("ASSETATTRID").equals(relSuggAttr)) {
                        // put the selected release number here
                        tikCspec.setValue("TABLEVALUE", relKey, 11L);
                    } else if (tikCspec.getString("ASSETATTRID").equals(relActAttr)) {
                        // only if the selected release has the same owner as
                        // the active release is its number put in
                        if (currentRelOwner.equalsIgnoreCase(relOwner))
                            tikCspec.setValue("TABLEVALUE", relKey, 11L);
                    }
                }

                // The set is saved and the request is read back by ticketid and class through a
                // fresh set, so the workflow starts on a stored record and not on the unsaved one
                // added above.
                reqs.save();
                PmRelLogHelper.debugNote(CLASS, "transfer", "starting workflow " + workFlow);
                startWorkFlow(workFlow, chg);
                MboSetRemote newReqs = mxserver.getMboSet("PMCOMSR", userinfo);
                newReqs.reset();
                String querywhere = "ticketid = :1 and class = :2 ";
                SqlFormat sqf = new SqlFormat(userinfo, querywhere);
                sqf.setObject(1, "PMCOMSR", "ticketid", req.getString("ticketid"));
                sqf.setObject(2, "PMCOMSR", "class", req.getString("class"));
                String whereClause = sqf.format();
                PmRelLogHelper.debugNote(CLASS, "transfer", "whereClause=" + whereClause);
                newReqs.setWhere(whereClause);
                // If nothing matches, newReq is null and is passed to startWorkFlow as it is.
                MboRemote newReq = newReqs.getMbo(0);
                // advance workflow depending on if it's transfer from own
                // release
                if (currentRelOwner.equalsIgnoreCase(relOwner))
                    workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.accept.workflow");
                else
                    workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.submit.workflow");

                PmRelLogHelper.debugNote(CLASS, "transfer", "starting workflow " + workFlow);
                startWorkFlow(workFlow, newReq);

            } catch (MXException mxe) {
                LogHelper.debugNote(CLASS, "transfer", mxe.getMessage());
                reqs.reset();
                Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
            }

        } // no more changes
        reqs.close();

        // Runs once after the loop, even if some changes failed; the release list is then reloaded
        // and row 0 is made current.
        parent.save();
        parent.reset();
        parent.setCurrentRow(0);

        // close this dialog
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));

        PmRelLogHelper.debugExit(CLASS, "transfer", "");

        return 1;
    }

    private void startWorkFlow(String workFlow, MboRemote req) throws MXException, RemoteException {
        final String METHOD = "startWorkFlow";

        if (workFlow != null && workFlow.length() > 0) {
            WorkflowDirector director = clientSession.getWorkflowDirector();
            director.preventAutoInit();
            director.allowAutoInit();
            director.setProcessName(workFlow);
            director.startInput(clientSession.getCurrentApp().getId(), req, DirectorInput.workflow);
            getWorkflowDirections(director);
        } else {
            PmRelLogHelper.debugNote(CLASS, METHOD, "No workflow configured!");
        }
    }

}

/*
 * Runs workflows on the items selected in a release dialog. acceptRequest and rejectRequest look
 * up the PMCOMSR ticket for each selected request by ticketid and siteid, then start the workflow
 * named by a server property on that ticket. remove starts the remove-change workflow on each
 * change selected in the parent release's PMRELINCLUDEDCHGS set. All three route through
 * startWorkFlow, then save the parent bean and send dialogcancel to close the dialog.
 */
package com.ibm.ism.pmrel.webclient.beans.workorder;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRRemote;
import com.ibm.ism.pmcom.PmComSRSetRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class PmRelRemChgRelAppBean extends MultiselectDataBean implements MboConstants {

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Class handed to the logging helpers so entries are tagged with this bean.
     */
    private static final Class CLASS = PmRelRemChgRelAppBean.class;

    @Override
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
    }

    /**
     * Selected rows come from this bean's own set; each one is matched back to its PMCOMSR ticket
     * before the accept workflow starts on it. Returns 1 once every selected request has been
     * processed.
     */
    public int acceptRequest() throws MXException, RemoteException {
        final String METHOD = "acceptRequest";
        PmRelLogHelper.debugEntry(CLASS, "acceptRequest", "");
        // Retrieve selected requests
        MboSetRemote reqs = getMboSet(); // the dialog's mboset of changes,
                                         // release
        Vector selected = reqs.getSelection();
        PmRelLogHelper.debugNote(CLASS, "acceptRequest", "count = " + selected.size());

        // Iterate through the requests, starting the accept workflow for each
        Iterator iterReqs = selected.iterator();
        // Counter that makes each looked-up set name unique within the loop, giving ticketset0,
        // ticketset1 and so on in selection order.
        int i = 0;
        while (iterReqs.hasNext()) {
            // get the request
            PmComSRRemote req = (PmComSRRemote) iterReqs.next();
            UserInfo userinfo = req.getUserInfo();
            SqlFormat sqf2 = new SqlFormat(userinfo, "ticketid=:1 and siteid=:2");
            sqf2.setObject(1, "PMCOMSR", "ticketid", req.getString("ticketid"));
            sqf2.setObject(2, "PMCOMSR", "siteid", req.getString("siteid"));
            PmComSRSetRemote ticketSet = (PmComSRSetRemote) req.getMboSet("ticketset" + i, "PMCOMSR", sqf2.format());
            // The first row matching ticketid and siteid is taken as the ticket the workflow runs
            // on.
            PmComSR ticket = (PmComSR) ticketSet.getMbo(0);
            i++;
            try {
                // The property is read on every pass, so a value changed on the server takes
                // effect for the next request. An MXException from the workflow start is logged
                // and shown, and the loop goes on with the next request.
                String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.accept.workflow");
                PmRelLogHelper.debugNote(CLASS, "acceptRequest", "starting workflow " + workFlow);
                startWorkFlow(workFlow, ticket);
            } catch (MXException mxe) {
                LogHelper.debugNote(CLASS, "acceptRequest", mxe.getMessage());
                Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
            }
        }
        // Saved once after the loop, including when some requests failed and only showed a message
        // box.
        parent.save();

        // close this dialog
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));

        PmRelLogHelper.debugExit(CLASS, "acceptRequest", "");

        return 1;
    }

    /**
     * Same flow as acceptRequest, but the workflow name comes from pmp.reject.workflow.
     */
    public int rejectRequest() throws MXException, RemoteException {
        final String METHOD = "rejectRequest";
        PmRelLogHelper.debugEntry(CLASS, "rejectRequest", "");
        // Retrieve selected requests
        MboSetRemote reqs = getMboSet(); // the dialog's mboset of changes,
                                         // release
        Vector selected = reqs.getSelection();
        PmRelLogHelper.debugNote(CLASS, "rejectRequest", "count = " + selected.size());
        int i = 0;
        Iterator iterReqs = selected.iterator();
        while (iterReqs.hasNext()) {
            // get the request
            PmComSRRemote req = (PmComSRRemote) iterReqs.next();
            UserInfo userinfo = req.getUserInfo();
            SqlFormat sqf2 = new SqlFormat(userinfo, "ticketid=:1 and siteid=:2");
            sqf2.setObject(1, "PMCOMSR", "ticketid", req.getString("ticketid"));
            sqf2.setObject(2, "PMCOMSR", "siteid", req.getString("siteid"));
            PmComSRSetRemote ticketSet = (PmComSRSetRemote) req.getMboSet("ticketset" + i, "PMCOMSR", sqf2.format());
            PmComSR ticket = (PmComSR) ticketSet.getMbo(0);
            i++;
            try {
                String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.reject.workflow");
                PmRelLogHelper.debugNote(CLASS, "rejectRequest", "starting workflow " + workFlow);
                startWorkFlow(workFlow, ticket);
            } catch (MXException mxe) {
                LogHelper.debugNote(CLASS, "rejectRequest", mxe.getMessage());
                Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
            }
        }

        parent.save();

        // close this dialog
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));

        PmRelLogHelper.debugExit(CLASS, "rejectRequest", "");

        return 1;
    }

    /**
     * Works on the changes selected in the parent release's PMRELINCLUDEDCHGS set, not on this
     * bean's set. Each change record is passed straight to the workflow without a ticket lookup.
     */
    public int remove() throws MXException, RemoteException {
        final String METHOD = "remove";
        PmRelLogHelper.debugEntry(CLASS, "remove", "");
        // Retrieve selected changes
        MboRemote relRemote = parent.getMbo();
        MboSetRemote chgs = relRemote.getMboSet("PMRELINCLUDEDCHGS");
        Vector selected = chgs.getSelection();
        int count = selected.size();
        PmRelLogHelper.debugNote(CLASS, "remove", "count = " + count);
        Iterator iterChgs = selected.iterator();
        while (iterChgs.hasNext()) {
            MboRemote chg = (MboRemote) iterChgs.next();
            String chgKey = chg.getString("wonum");
            PmRelLogHelper.debugNote(CLASS, "remove", "change = " + chgKey);
            try {
                // Workflow named by pmrel.rmchange.workflow; a missing or empty value only logs in
                // startWorkFlow, so the loop finishes without error.
                String workFlow = MXServer.getMXServer().getConfig().getProperty("pmrel.rmchange.workflow");
                PmRelLogHelper.debugNote(CLASS, "remove", "starting workflow " + workFlow);
                startWorkFlow(workFlow, chg);
            } catch (MXException mxe) {
                LogHelper.debugNote(CLASS, "remove", mxe.getMessage());
                Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
            }
        }
        // Save first, then reset so the parent reloads its rows after the workflows ran.
        // setCurrentRow(0) then makes the first reloaded row current.
        parent.save();
        parent.reset();
        parent.setCurrentRow(0);
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
        PmRelLogHelper.debugExit(CLASS, "remove", "");

        return 1;
    }

    /**
     * Starts the named workflow process on the given record for the current application, then lets
     * getWorkflowDirections act on the director's result. A null or empty name is not an error: it
     * is logged and nothing else happens.
     */
    private void startWorkFlow(String workFlow, MboRemote req) throws MXException, RemoteException {
        final String METHOD = "startWorkFlow";

        if (workFlow != null && workFlow.length() > 0) {
            WorkflowDirector director = clientSession.getWorkflowDirector();
            // Auto-init is blocked and then allowed again before the process name is set.
            director.preventAutoInit();
            director.allowAutoInit();
            director.setProcessName(workFlow);
            director.startInput(clientSession.getCurrentApp().getId(), req, DirectorInput.workflow);
            getWorkflowDirections(director);
        } else {
            PmRelLogHelper.debugNote(CLASS, METHOD, "No workflow configured!");
        }
    }

    /**
     * Maps an attribute type name to a value field name, ignoring case: "Numeric" gives
     * "numvalue", "table" gives "tablevalue", "ALN" gives "alnvalue". Any other text gives "".
     * attr must not be null.
     */
    private static String getType(String attr) {
        if (attr.equalsIgnoreCase("ALN")) {
            return "alnvalue";
        }
        if (attr.equalsIgnoreCase("TABLE")) {
            return "tablevalue";
        }
        if (attr.equalsIgnoreCase("NUMERIC")) {
            return "numvalue";
        }
        return "";
    }

}

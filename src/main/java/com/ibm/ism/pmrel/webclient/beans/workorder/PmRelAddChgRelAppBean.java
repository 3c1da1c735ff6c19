/*
 * Handles the dialog that accepts or rejects selected change requests against a release, which is
 * the parent bean's current record. Both handlers run as a long operation and are told apart by
 * hasLongOpStarted and hasLongOpCompleted. The first pass hands the method name to runLongOp. The
 * working pass loops over the checked requests and then saves the parent. The completed pass logs
 * and clears session warnings and closes the dialog. Accepting first writes the release wonum into
 * a ticket spec attribute. Both handlers then start the workflow named in a server property
 * through startWorkFlow.
 */
package com.ibm.ism.pmrel.webclient.beans.workorder;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRRemote;
import com.ibm.ism.pmcom.PmComSRSetRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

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
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class PmRelAddChgRelAppBean extends MultiselectDataBean implements MboConstants {
    /**
     * Passed as the class key to the PmRelLogHelper calls.
     */
    private static final Class CLASS = PmRelAddChgRelAppBean.class;
    
    @Override
    protected void initialize() throws MXException, RemoteException {
        // Only runs the inherited initialization.
        super.initialize();        
    }
    /**
     * Process change requests from the table with the check boxes
     * When a change request is selected, update wonum on the relevant release attribute
     */
    public int acceptRequest()
            throws MXException, RemoteException {

        final String METHOD = "acceptRequest";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        
        //Start long operation if not started already
        if (!clientSession.hasLongOpStarted()) {
            // First pass: schedules this same method by name as the long operation and does no
            // other work.
            clientSession.runLongOp(this,METHOD);        
        } else if (!clientSession.hasLongOpCompleted()) {

            // Working pass: the parent's current record is the release, and its wonum is the value
            // each accepted request receives.
            MboRemote relRemote = this.parent.getMbo();
            String relKey = relRemote.getString("wonum");
            PmRelLogHelper.debugNote(CLASS, METHOD, "release wonum = " + relKey);

            //Get selected change requests
            MboSetRemote reqs = getMboSet();
            // If nothing is checked, the loop is skipped and only the parent save runs.
            Vector selected = reqs.getSelection();
            PmRelLogHelper.debugNote(CLASS, METHOD, "count = " + selected.size());
            int i = 0; 
            /* Use the relevant attribute id to match corresponding ticket spec class attribute id
             * Update value on ticket spec table 
             */
            for (final Iterator iterReqs = selected.iterator(); iterReqs.hasNext();)
            {
                final PmComSRRemote req = (PmComSRRemote) iterReqs.next();
                
                MboSetRemote tikCspecset = req.getMboSet("TICKETSPECCLASS");
                MboSetEnumeration mse = new MboSetEnumeration(tikCspecset);
                
                MboSetRemote msrar = req.getMboSet("PMRELACTRELATTRNM");
                // Only the first PMRELACTRELATTRNM row is used; its ASSETATTRID selects which
                // ticket spec row is updated.
                MboRemote mboar = msrar.getMbo(0);
                if (mboar == null)
                {
                    // The error names the relationship PMRELACTRELATTRNM, wrapped for
                    // bidirectional text with the release's object name and user language when
                    // bidi is on. The throw happens mid-loop, after earlier requests were already
                    // saved and their workflows started.
                    String params[] = new String[] {"PMRELACTRELATTRNM"};
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(
                                relRemote.getName(),
                                "PMRELACTRELATTRNM",
                                params[0],
                                relRemote.getUserInfo().getLangCode()); 
                    }
                    throw new MXApplicationException("pmrel", "pmrelinvalidattrib", params);
                }
                String relActAttr = mboar.getString("ASSETATTRID");
                // Only the first spec row whose ASSETATTRID equals relActAttr gets the wonum; with
                // rows A, B, C and relActAttr B, only B's TABLEVALUE changes. If no row matches,
                // nothing is written, yet the save still runs.
                while (mse.hasMoreElements())
                {
                    final MboRemote tikCspec = (MboRemote)mse.nextMbo();
                    if (tikCspec.getString("ASSETATTRID").equals(relActAttr))
                    {
                        tikCspec.setValue("TABLEVALUE",relKey,11L);
                        break;
                    }
                }
                // Each request's spec set is saved before its workflow starts.
                tikCspecset.save();
                UserInfo userinfo = req.getUserInfo();
                // The same request is read again by ticketid and siteid into a new set named
                // ticketset plus the counter, such as ticketset0 and then ticketset1, and the
                // first row is cast to the concrete PmComSR.
                SqlFormat sqf2 = new SqlFormat(userinfo, "ticketid=:1 and siteid=:2");
                sqf2.setObject(1, "PMCOMSR", "ticketid", req.getString("ticketid"));
                sqf2.setObject(2, "PMCOMSR", "siteid", req.getString("siteid"));
                PmComSRSetRemote ticketSet = (PmComSRSetRemote)req.getMboSet("ticketset"+i, "PMCOMSR", sqf2.format());
                PmComSR ticket = null;
                ticket = (PmComSR) ticketSet.getMbo(0);

                ticket.getString("hasSolution");
                
                // increment so each ticket set gets a unique relationship name
                i++;
                
                try {
                    // The workflow name is read from pmp.accept.workflow once per request. An
                    // MXException from starting it is logged and shown in a message box, and the
                    // loop goes on to the next request; a RemoteException is not caught.
                    String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.accept.workflow");
                    PmRelLogHelper.debugNote(CLASS, METHOD, "starting workflow " + workFlow);   
                    startWorkFlow(workFlow, ticket);
                } catch (MXException mxe) {
                    LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
                    Utility.showMessageBox(sessionContext.getCurrentEvent(),mxe);
                }
            }
            // The parent is saved once, after all checked requests have been handled.
            this.parent.save();            
        }
        
        if (clientSession.hasLongOpCompleted()) {
            // No need to display pmp.accept.workflow status changes to the UI.
            
            ArrayList<MXException> warnings = clientSession.getWarnings(); 
            // Each warning's localized text is logged at warn level, and then the list is cleared
            // before the dialog closes.
            if(!warnings.isEmpty()){
                String msg=null;
                for (int i=0;i<warnings.size();i++){
                msg=warnings.get(i).getLocalizedMessage();
                PmRelLogHelper.warnNote(CLASS, METHOD,"Waring messages returned by the pmp.accept.workflow." );
                PmRelLogHelper.warnNote(CLASS, METHOD,msg);
                }
                PmRelLogHelper.warnNote(CLASS, METHOD,"No need to display pmp.accept.workflow status changes to the UI. Clearing the warnings." );
                warnings.clear();
            }
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(),null,clientSession));
        }
        PmRelLogHelper.debugExit(CLASS, METHOD, "");
        return EVENT_HANDLED;
    }
    
    /**
     * Same long operation structure as acceptRequest, but it skips the ticket spec update and
     * starts the workflow named by pmp.reject.workflow.
     */
    public int rejectRequest()
            throws MXException, RemoteException {

        final String METHOD = "rejectRequest";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        
        //Start long operation if not started already
        if (!clientSession.hasLongOpStarted()) {
            clientSession.runLongOp(this,METHOD);        
        } else if (!clientSession.hasLongOpCompleted()) {
            MboSetRemote reqs = getMboSet();
            Vector selected = reqs.getSelection();
            PmRelLogHelper.debugNote(CLASS, METHOD, "count = " + selected.size());
            int i = 0; 
            for (final Iterator iterReqs = selected.iterator(); iterReqs.hasNext();)
            {
                final PmComSRRemote req = (PmComSRRemote) iterReqs.next();
        
                UserInfo userinfo = req.getUserInfo();
                SqlFormat sqf2 = new SqlFormat(userinfo, "ticketid=:1 and siteid=:2");
                sqf2.setObject(1, "PMCOMSR", "ticketid", req.getString("ticketid"));
                sqf2.setObject(2, "PMCOMSR", "siteid", req.getString("siteid"));
                // Reads the request again into a uniquely named ticketset relationship, as in
                // acceptRequest.
                PmComSRSetRemote ticketSet = (PmComSRSetRemote)req.getMboSet("ticketset"+i, "PMCOMSR", sqf2.format());
                PmComSR ticket = null;
                ticket = (PmComSR) ticketSet.getMbo(0);

                // increment so each ticket set gets a unique relationship name
                i++;
                try {
                    // As in acceptRequest, a workflow MXException is logged and shown, and the
                    // loop continues.
                    String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.reject.workflow");
                    PmRelLogHelper.debugNote(CLASS, METHOD, "starting workflow " + workFlow);   
                    startWorkFlow(workFlow, ticket);
                } catch (MXException mxe) {
                    LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
                    Utility.showMessageBox(sessionContext.getCurrentEvent(),mxe);
                }
            }
            // Saves the parent once, after every selected request has been processed.
            this.parent.save();            
        }
        
        if (clientSession.hasLongOpCompleted()) {
            // Each warning is logged and the list is cleared, so none is shown before the dialog
            // closes.
            ArrayList<MXException> warnings = clientSession.getWarnings(); 
            if(!warnings.isEmpty()){
                String msg=null;
                for (int i=0;i<warnings.size();i++){
                msg=warnings.get(i).getLocalizedMessage();
                PmRelLogHelper.warnNote(CLASS, METHOD,"Waring messages returned by the pmp.reject.workflow." );
                PmRelLogHelper.warnNote(CLASS, METHOD,msg);
                }
                PmRelLogHelper.warnNote(CLASS, METHOD,"No need to display pmp.reject.workflow status changes to the UI. Clearing the warnings." );
                warnings.clear();
            }
            
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(),null,clientSession));
        }
        
        PmRelLogHelper.debugExit(CLASS, METHOD, "");
        return EVENT_HANDLED;
    }
    
   
    /**
     * A null or empty name only logs a note. Otherwise the session's workflow director gets the
     * process name and starts input for the current application with the given ticket as a
     * workflow, and the director is then passed to the inherited getWorkflowDirections.
     */
    private void startWorkFlow(String workFlow, PmComSRRemote req)
            throws MXException, RemoteException {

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

/*
 * Handles a request to start an end-user live chat and replies with one JSON object that describes
 * the chat window or gives a message. launchChat reads the per-session LiveChatState. It refuses
 * when a launch is pending, when a chat window is active, or when no web client session is
 * available. Otherwise it stores a new EndUserChatContext as pendingUserChat. It then ties that
 * context to a service request: one created from a SOLUTION record, one created from a ticket
 * template through the SCCDCHATSERVICE service, or the ticket linked to a PMTCOCHATTOPICSR record.
 * If linking the request fails, the reply gets a message and resetChat deletes a newly created
 * request and clears the pending context.
 */
package com.ibm.ism.pmtco.webclient.chat.beans;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.ism.pmtco.chatservice.SccdChatService;
import com.ibm.ism.pmtco.chatservice.SccdChatServiceRemote;
import com.ibm.ism.pmtco.webclient.chat.controls.EndUserChatContext;
import com.ibm.ism.pmtco.webclient.chat.controls.LiveChatState;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.pmsol.webclient.beans.selfsrv.SRMSSSolutionDataBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletResponse;

import psdi.app.solution.SolutionRemote;
import psdi.app.ticket.TKTemplateRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.ServiceRemote;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.system.session.WebClientSessionManager;

/**
 * Both public methods work on the LiveChatState of the current web client session, so a launch and
 * its reset share the same pendingUserChat slot.
 */
public class LiveChatTopicSRBean extends DataBean implements MboConstants {
    /**
     * Passed as the source class on every LiveChatLogHelper call in this bean.
     */
    private static final Class<LiveChatTopicSRBean> CLASS = LiveChatTopicSRBean.class;

    /**
     * Writes exactly one JSON reply to the HTTP response and returns 1. The reply always has
     * appname, winwidth, winheight, mxevent and pageid, and it adds message only when the launch
     * is refused or fails. An IOException while writing is rethrown after clearing any pending
     * context this call created.
     */
    public int launchChat() throws java.io.IOException {
        final String METHOD = "launchChat";
        LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

        // Determine if multiple chat windows are enabled
        boolean enableMultipleChatWindows = false;

        // The flag is fixed at false above, so the active-session check further down always
        // applies.
        if (LiveChatLogHelper.isDebugEnabled()) {
            LiveChatLogHelper.debugNote(CLASS, METHOD,
                    "enableMultipleChatWindows="
                            + enableMultipleChatWindows);
        }

        // Sizes are sent as CSS-style strings under winheight and winwidth.
        String chatwinheight = "800px"; // default values
        String chatwinwidth = "400px";
        String mxevent = "dialogok"; // Assume we are launching from a button
        // on a dialog window.
        String pageId = clientSession.getCurrentApp().getCurrentPageId();
        // This session object supplies the localized messages, the user's person ID, the chat
        // state and the HTTP response.
        WebClientSession wcs = clientSession.getCurrentApp()
                .getWebClientSession();

        if (LiveChatLogHelper.isDebugEnabled()) {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "chatwinheight="
                    + chatwinheight + ", chatwinwidth=" + chatwinwidth
                    + ", pageId=" + pageId + ", mxevent=" + mxevent);
        }

        // Check to see if the user already has an active chat session and
        // report an error if he does.

        // Save the ticket ID and ticket UID in the session so that the chat
        // window can tie itself to it.

        // Kick off the chat session
        LiveChatState state = LiveChatState.getInstance(wcs);
        // Keys are added to data as decisions are made, and data is serialized once when the
        // response is written.
        JSONObject data = new JSONObject();
        // Names the application that the client is asked to open in the chat window.
        data.put("appname", "pmtcochatu");
        data.put("winwidth", chatwinwidth);
        data.put("winheight", chatwinheight);

        // If the request came from within a page, send an event back to the
        // client
        if (mxevent != null && mxevent.length() > 0) {
            // Because mxevent is fixed to dialogok, this condition always holds, so every reply
            // names the event and the page it came from.
            data.put("mxevent", mxevent);
            data.put("pageid", pageId);
        }

        // The manager for the underlying HTTP session, used for the session count and the
        // availability check below.
        WebClientSessionManager wcsMgr = WebClientSessionManager
                .getWebClientSessionManager(wcs.getHttpSession());

        if (LiveChatLogHelper.isDebugEnabled()) {
            LiveChatLogHelper.debugNote(CLASS, METHOD,
                    "Current web client session count = "
                            + wcsMgr.getWebClientSessionCount());
        }
        
        // Set only after this call creates pendingUserChat, so the error and IO cleanups never
        // discard a launch started by an earlier request.
        boolean cleanupPendingFlag = false;
        // If there is already a chat window launch pending or active, display
        // an error instead of invoking the window.
        if (state.pendingUserChat != null) {
            // Launch chat must be in progress--there is no active user chat
            // session at this point
            String msg = HTML
                    .encode(wcs
                            .getMaxMessage("pmtco",
                                    "UserChatLaunchPending")
                            .getTaggedMessage());
            // Only message is added, and pendingUserChat is left as is for the launch already in
            // progress.
            data.put("message", msg);
        } else if (!enableMultipleChatWindows
                && state.activeUserChatSessions.size() > 0) {
            // With multiple windows disabled, a single active chat session is enough to refuse.
            String msg = HTML.encode(wcs.getMaxMessage(
                    "pmtco", "EndUserChatWindowActive")
                    .getTaggedMessage());
            data.put("message", msg);
        } else if (!wcsMgr.hasAvailableSessions()) {
            // Refused when the session manager reports no available sessions.
            String msg = HTML.encode(wcs.getMaxMessage("pmtco",
                    "ChatSessionLimitExceeded")
                    .getTaggedMessage());
            data.put("message", msg);
        } else {
            // Claimed before any request is created, so a second launch that arrives in the
            // meantime is refused at the pending check.
            state.pendingUserChat = new EndUserChatContext();
            cleanupPendingFlag = true;
            String errorMsg = null;
            
            try {
                // The bean for the current page supplies the record the chat is about, and that
                // record's table decides the branch below.
                DataBean bean = wcs.getCurrentApp().getDataBean(pageId);
                if (bean != null) {
                    MboRemote mbo = bean.getMbo();
                    if (mbo != null) {
                        MboRemote sr = null;
                        // If the current mbo is based on the SOLUTION table,
                        // create a ticket with the solution ID
                        if (mbo.isBasedOn("SOLUTION")) {
                            if (LiveChatLogHelper.isDebugEnabled()) {
                                LiveChatLogHelper.debugNote(CLASS,
                                        METHOD,
                                        "solution = "
                                                + mbo.getString("SOLUTION"));
                            }
                            // The service is looked up on every call and cast to the concrete
                            // SccdChatService class to reach createServiceRequest.
                            ServiceRemote chatService = (ServiceRemote) MXServer.getMXServer()
                                    .lookup("SCCDCHATSERVICE");
                            // The logged-in user's person ID is passed as the originator of the
                            // new request.
                            String originator = wcs.getUserInfo()
                                    .getPersonId();
                            // invoke chat service to create a service request,
                            // this method creates service request using solution
                            sr = ((SccdChatService) chatService)
                                    .createServiceRequest((SolutionRemote)mbo, originator);
                             
                            // we have created new ticket
                            // Save the ticket ID and UID in the state object
                            state.pendingUserChat.endUserTicketId = HTML
                                    .encode(sr.getString("TICKETID"));
                            // The UID is kept as an encoded decimal string, for example TICKETUID
                            // 1234 becomes "1234". It is parsed back with Long.valueOf below and
                            // handed to deleteServiceRequest by resetChat.
                            state.pendingUserChat.endUserTicketUid = HTML
                                    .encode(new Long(sr.getLong("TICKETUID"))
                                            .toString());
                            // Marks the request as created by this launch, so resetChat deletes it
                            // if the launch does not complete.
                            state.pendingUserChat.isNewSR = true;

                            if (LiveChatLogHelper.isDebugEnabled()) {
                                LiveChatLogHelper.debugNote(CLASS,
                                        METHOD,
                                        "created SR ticket ID = "
                                                + state.pendingUserChat.endUserTicketId);
                            }
                            // Save a record of all solutions as displayed to
                            // the user
                            try {
                                // A failure here is only logged, so a bean that is not an
                                // SRMSSSolutionDataBean, or a failed save, does not stop the chat.
                                if (LiveChatLogHelper.isDebugEnabled()) {
                                    LiveChatLogHelper.debugNote(
                                            CLASS,
                                            METHOD,
                                            "Saving solutions viewed by the user in the SR, tickedUID = "
                                                    + state.pendingUserChat.endUserTicketUid);
                                }
                                ((SRMSSSolutionDataBean) bean)
                                        .saveSolutionsTrack(Long
                                                .valueOf(state.pendingUserChat.endUserTicketUid));
                            } catch (Exception e) {
                                // ignore any problems, just log them
                                LiveChatLogHelper.logException(CLASS, METHOD, e);
                            }

                            // Determine the chat queue ID based on the group of
                            // the ticket we are using for this chat
                            MboSetRemote groups = sr.getMboSet("REP_OWNERGROUP");
                            // The first owner group of the new request becomes the chat queue.
                            // With no group the launch fails, and resetChat deletes the request
                            // just created.
                            if(groups.isEmpty()) {
                                errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                                "OwnerGroupIsNull" ).getTaggedMessage());     
                            } else {
                                // The queue ID is the group's PERSONGROUP value.
                                MboRemote group = groups.getMbo(0);
                                state.pendingUserChat.endUserTicketQueueId = group
                                        .getString("PERSONGROUP");
                            }
                            
                            // When no group was found, this logs a null queue ID.
                            if (LiveChatLogHelper.isDebugEnabled()) {
                                LiveChatLogHelper.debugNote(CLASS, METHOD,
                                        "using chat queue = "
                                                + state.pendingUserChat.endUserTicketQueueId);
                            }
                            
                            

                        }//If the current mbo is based on the PMTCOCHATTOPICSR table
                        
                        else if (mbo.isBasedOn("PMTCOCHATTOPICSR")) {
                            String templateid = null;
                            // The template comes from the bean registered under
                            // getDataBeanTableName(), cast to LiveChatTopicBean. Any exception
                            // from this lookup or cast is caught below as an unknown error.
                            DataBean dataBean = wcs.getCurrentApp().getDataBean(getDataBeanTableName());
                            MboRemote tktemplate = ((LiveChatTopicBean)dataBean).getTkTemplate();
                            templateid =tktemplate.getString("TEMPLATEID");
                          //check if a SR has been selected
                            String ticketid = mbo.getString("TICKETID");
                            
                            
                            if (LiveChatLogHelper.isDebugEnabled()) {
                                LiveChatLogHelper.debugNote(CLASS,
                                        METHOD,
                                        "current mbo is PMTCOCHATTOPICSR, ticketid: "
                                                + ticketid + ", templateid: "
                                                + templateid);
                            }
                            // An empty template ID only records the error message. No request is
                            // created or linked while errorMsg is set.
                            if(templateid.isEmpty()){
                                LiveChatLogHelper.errorNote(CLASS, METHOD,
                                        "Ticket template set is empty, please verify whether chat topic has been selected");
                                errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                                "TKTemplateIsNull" ).getTaggedMessage());
                            }
                            
                            //Since chat is in the context of group, need to find the group from template
                            MboSetRemote groupSet = tktemplate.getMboSet("PMTCOOWNERGRP");
                            // With no owner group on the template, OwnerGroupIsNull replaces any
                            // earlier message, because the later assignment wins.
                            if(groupSet.isEmpty()){
                                LiveChatLogHelper.errorNote(CLASS, METHOD,
                                        "Person group mbo set is empty, please verify person group has been added to the ticket template");
                                errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                                "OwnerGroupIsNull" ).getTaggedMessage());
                            }
                                
                            // The group is used only when errorMsg is still null at the check
                            // below.
                            MboRemote group = groupSet.getMbo(0);
                            // Both template checks must pass before a request is created or
                            // chosen.
                            if(errorMsg == null) {
                            
                                // An empty TICKETID means the topic record names no existing
                                // request, so a new one is built from the template.
                                if(ticketid.isEmpty()){                         
                                    LiveChatLogHelper.debugNote(CLASS,
                                            METHOD,
                                            "no existing SR has selected, create new SR");              
                                    ServiceRemote chatService = (ServiceRemote) MXServer.getMXServer()
                                            .lookup("SCCDCHATSERVICE");

                                    // invoke chat service to create a service
                                    // request from the ticket template
                                    String originator = wcs.getUserInfo()
                                            .getPersonId();
                                    // The new request is created from the selected template, with
                                    // the same originator rule as the SOLUTION branch.
                                    sr = ((SccdChatService) chatService)
                                            .createSRWithTemplate((TKTemplateRemote)tktemplate, originator);
                                 
                                    // we have created new ticket
                                    state.pendingUserChat.isNewSR = true;

                                }
                                else{
                                    // Otherwise the request is the first record of the topic's
                                    // TICKET relationship.
                                    MboSetRemote srSet = mbo.getMboSet("TICKET");
                                    if(srSet.isEmpty()){
                                        LiveChatLogHelper.errorNote(CLASS, METHOD,
                                            "SR mbo set is empty");
                                        errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                                        "SRIsNull" ).getTaggedMessage());
                                    }
                                    sr = srSet.getMbo(0);
                                    // Setting isNewSR to false stops resetChat from deleting the
                                    // user's existing request.
                                    state.pendingUserChat.isNewSR = false;
                                }
                                // Only a request found without error is written into the pending
                                // context.
                                if(errorMsg == null) {
                                    // Save the ticket ID and UID in the state object
                                    state.pendingUserChat.endUserTicketId = HTML
                                            .encode(sr.getString("TICKETID"));
                                    state.pendingUserChat.endUserTicketUid = HTML
                                            .encode(new Long(sr.getLong("TICKETUID"))
                                                    .toString());
                                    if (LiveChatLogHelper.isDebugEnabled()) {
                                        LiveChatLogHelper.debugNote(CLASS,
                                                METHOD,
                                                "using SR ticket ID = "
                                                        + state.pendingUserChat.endUserTicketId);
                                    }
                            
                                    // Unlike the SOLUTION branch, the queue comes from the
                                    // template's owner group, not from the request's own owner
                                    // group.
                                    state.pendingUserChat.endUserTicketQueueId = group.getString("PERSONGROUP");
                                                      
                           
                            
                                    if (LiveChatLogHelper.isDebugEnabled()) {
                                        LiveChatLogHelper.debugNote(CLASS, METHOD,
                                                "using chat queue = "
                                                        + state.pendingUserChat.endUserTicketQueueId);
                                    }
                            
                            
                                }
                            }
                       }
                       else { // mbo cannot be used for a chat session
                            // Only SOLUTION and PMTCOCHATTOPICSR records can start a chat. Any
                            // other type fails with the same message used when no record is found.
                            LiveChatLogHelper.errorNote(CLASS, METHOD,
                                    "mbo is not a SOLUTION or PMTCOCHATTOPICSR!");
                            errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                                    "ProperMboNotFoundForSRCreation" ).getTaggedMessage());    
                        }
                    }
                    else { // bean.getMbo() is null
                        LiveChatLogHelper
                                .errorNote(CLASS, METHOD, "mbo is null!");
                        errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                                "ProperMboNotFoundForSRCreation" ).getTaggedMessage());    
                    }
                }
                else { // wcs.getCurrentApp().getDataBean(pageId) is null
                    LiveChatLogHelper.errorNote(CLASS, METHOD, "bean is null!");
                    errorMsg = HTML.encode(wcs.getMaxMessage("pmtco",
                    "ProperMboNotFoundForSRCreation" ).getTaggedMessage());    
                }
            
           } catch (MXException e) {
                LiveChatLogHelper.errorNote(CLASS, METHOD,
                        "MXException " + e.getMessage());

                // Builds the message from the exception's own group, key and parameters, so the
                // user sees the specific error text and not a generic one.
                errorMsg = HTML.encode(wcs.getMaxMessage(e.getErrorGroup(),
                                e.getErrorKey()).getTaggedMessage(convertToStringArray(e.getParameters())));    
            } catch (RemoteException e) {
                e.printStackTrace();
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                // Remote failures while the request is created or read produce the generic system
                // message.
                errorMsg = HTML.encode(
                        wcs.getMaxMessage("system", "remoteexception")
                        .getTaggedMessage());   
            } catch (Exception e) { // any other unexpected error
                // Catches everything else, including a failed cast or a missing bean or record.
                e.printStackTrace();
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                errorMsg = HTML.encode(
                        wcs.getMaxMessage("system", "unknownerror")
                        .getTaggedMessage());   
            }
            
            // Any error set in the branches above replaces the launch. resetChat deletes a newly
            // created SR and drops the pending context, so the user can try again.
            if(errorMsg != null) {
                // On this path data has no message yet, so this is the only message the reply
                // carries.
                data.put("message", errorMsg);  
                if(cleanupPendingFlag==true) resetChat();    
             }
         
            
        } // pending and active chat windows checks

        // Send the response
        try {
            HttpServletResponse response = wcs.getResponse();
            // Content type and encoding are set before getWriter, because the servlet writer takes
            // its charset when it is obtained.
            response.setContentType("application/json");
            response.setCharacterEncoding("utf-8");
            PrintWriter writer = response.getWriter();
            // Produces a JSON object text. For a successful launch it holds appname, winwidth,
            // winheight, mxevent and pageid.
            String jsonStr = data.serialize();
            if (LiveChatLogHelper.isDebugEnabled()) {
                LiveChatLogHelper.debugNote(CLASS, METHOD, "jsonStr=" + jsonStr);
            }
            writer.println(jsonStr);
            writer.flush();
            // Closing the writer ends the response for this event.
            writer.close();
        } catch (IOException ex) {
            // Only the pending context is cleared here, and then the exception goes to the caller.
            if(cleanupPendingFlag==true) state.pendingUserChat = null; 
            ex.printStackTrace();
            LiveChatLogHelper.logException(CLASS, METHOD, ex);
            throw ex;
        }

        LiveChatLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

    /**
     * Cancels a pending launch. It asks the chat service to delete a newly created SR by its UID, and clears
     * the pending context even if that call fails.
     */
    public int resetChat() {
        final String METHOD = "resetChat";
        LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

        WebClientSession wcs = clientSession.getCurrentApp()
                .getWebClientSession();
        // This is the same per-session state object that launchChat filled.
        LiveChatState state = LiveChatState.getInstance(wcs);

        // Remove all information on current pending chat request
        if (state.pendingUserChat != null) {
            // Only a pending launch is cancelled; active chat sessions are untouched. With nothing
            // pending, the method just logs and returns 1.
            try {
                MXServer mxServer = MXServer.getMXServer();
                // Deletion happens only when isNewSR is set, so an existing request linked from a
                // chat topic is kept.
                ServiceRemote chatService = (ServiceRemote) mxServer
                        .lookup("SCCDCHATSERVICE");
                // invoke chat service to cancel a service request
                if (state.pendingUserChat.isNewSR) {
                    ((SccdChatServiceRemote) chatService)
                            .deleteServiceRequest(state.pendingUserChat.endUserTicketUid);
                }
            } catch (Exception e) {
                // A failed lookup or delete is printed and logged but not rethrown, so the pending
                // context is still cleared.
                e.printStackTrace();
                LiveChatLogHelper.logException(CLASS, METHOD, e);
            }
            // With pendingUserChat cleared, the next launchChat passes the pending check.
            state.pendingUserChat = null;
        }

        LiveChatLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

    
    /**
     * Turns MXException parameters into the String array that getTaggedMessage takes. A null array
     * stays null, and for example {42, "A"} becomes {"42", "A"}, each element mapped through
     * toString.
     */
    private String[] convertToStringArray (Object[] objs){
        if(objs==null) return null;
        String strs[] = new String [objs.length];
        for (int i=0; i < objs.length ; i++){
            strs[i] =  objs[i].toString();
        }
        return strs;
       
    }
    
    /**
     * The bean key launchChat uses to find the LiveChatTopicBean that holds the ticket template; a
     * subclass can override it to name another bean.
     */
    protected String getDataBeanTableName() {
        return "pmtcochatqueue_table";
    }
    
}

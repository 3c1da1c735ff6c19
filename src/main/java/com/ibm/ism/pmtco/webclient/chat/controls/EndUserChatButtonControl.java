/*
 * Handles an end user's request to start a live chat and answers it with JSON written straight
 * into the HTTP response. launchChat checks the per-session limits kept in LiveChatState, reserves
 * pendingUserChat, then finds or creates a service request from the record on the current page (a
 * solution or a chat-topic record) and takes an owner person group from it as the chat queue. On
 * any failure it calls resetChat, which clears the reservation and deletes the request through the
 * chat service only when this launch created it. Both methods share pendingUserChat, and only
 * launchChat also reads activeUserChatSessions.
 */
package com.ibm.ism.pmtco.webclient.chat.controls;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.ism.pmtco.chatservice.SccdChatService;
import com.ibm.ism.pmtco.chatservice.SccdChatServiceRemote;
import com.ibm.ism.pmtco.webclient.chat.beans.LiveChatTopicBean;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.pmsol.webclient.beans.selfsrv.SRMSSSolutionDataBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletResponse;

import psdi.app.solution.SolutionRemote;
import psdi.app.ticket.TKTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.ServiceRemote;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.controls.Pushbutton;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSessionManager;

/**
 * Extends the standard push button; the window size and optional event come from the control's
 * configured properties.
 */
public class EndUserChatButtonControl extends Pushbutton
{
	/**
	 * Passed as the class tag to every log call in this control.
	 */
	private static final Class<EndUserChatButtonControl> CLASS = EndUserChatButtonControl.class;

	/**
	 * Validates limits, prepares the ticket and queue for a pending end-user chat, and replies
	 * with JSON; a "message" key means launch refused.
	 */
	public int launchChat() throws IOException
	{
		final String METHOD = "launchChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Fixed to false, so the one-active-window check below always applies.
		boolean enableMultipleChatWindows = false;
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugNote(CLASS, METHOD, "enableMultipleChatWindows=" + enableMultipleChatWindows);
		
		String chatwinheight = getProperty("chatwinheight");
		String chatwinwidth = getProperty("chatwinwidth");
		// The page ID is used twice: it is sent to the client with mxevent, and it is the key for
		// finding the data bean that holds the current record.
		String pageId = getWebClientSession().getCurrentApp().getCurrentPageId();
		String mxevent =  getProperty("mxevent");
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugNote(CLASS, METHOD, "chatwinheight=" + chatwinheight + ", chatwinwidth=" + chatwinwidth + ", pageId=" + pageId + ", mxevent=" + mxevent);
		
		// This class is not a LiveChatControl, so the shared state is fetched from the web client
		// session directly.
		LiveChatState state = LiveChatState.getInstance(getWebClientSession());
		
		// appname, winwidth and winheight go into every reply, whether the launch is accepted or
		// refused.
		JSONObject data = new JSONObject();
		data.put("appname", "pmtcochatu");
		data.put("winwidth", chatwinwidth);
		data.put("winheight", chatwinheight);
		// The event and page are only sent when an mxevent property is configured.
		if ((mxevent != null) && (mxevent.length() > 0))
		{
			data.put("mxevent", mxevent);
			data.put("pageid", pageId);
		}
		
		// The manager for this HTTP session supplies the session count for logging and the
		// availability check below.
		WebClientSessionManager wcsMgr = WebClientSessionManager.getWebClientSessionManager(getWebClientSession().getHttpSession());
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugNote(CLASS, METHOD, "Current web client session count = " + wcsMgr.getWebClientSessionCount());
		
		boolean cleanupPendingFlag = false;
		
		// The checks run in order and the first hit wins. For example, a pending chat with an
		// active window open reports only UserChatLaunchPending.
		if (state.pendingUserChat != null)
		{
			// limit to one pending user chat in the system
			String msg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "UserChatLaunchPending").getTaggedMessage());
			data.put("message", msg);
		} else if ((!enableMultipleChatWindows) && (state.activeUserChatSessions.size() > 0))
		{
			// only one active end user chat window is allowed
			String msg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "EndUserChatWindowActive").getTaggedMessage());
			data.put("message", msg);
		} else if (!wcsMgr.hasAvailableSessions())
		{
			// also check for web client session limit
			String msg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "ChatSessionLimitExceeded").getTaggedMessage());
			data.put("message", msg);
		} else
		{
			// Reserved before ticket work so any errorMsg below can release it through the flag.
			state.pendingUserChat = new EndUserChatContext();
			cleanupPendingFlag = true;
			
			String errorMsg = null;
			try
			{
				// The bean registered under the current page ID supplies the record that decides
				// which branch below runs.
				DataBean bean = getWebClientSession().getCurrentApp().getDataBean(pageId);
				if (bean == null)
				{
					LiveChatLogHelper.errorNote(CLASS, METHOD, "bean is null!");
					errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "ProperMboNotFoundForSRCreation").getTaggedMessage());
				} else
				{
					MboRemote mbo = bean.getMbo();
					if (mbo == null)
					{
						LiveChatLogHelper.errorNote(CLASS, METHOD, "mbo is null!");
						errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "ProperMboNotFoundForSRCreation").getTaggedMessage());
					} else if (mbo.isBasedOn("SOLUTION"))
					{
						if (LiveChatLogHelper.isDebugEnabled())
							LiveChatLogHelper.debugNote(CLASS, METHOD, "solution = " + mbo.getString("SOLUTION"));
						// The service is looked up by name and cast to the concrete class to reach
						// its request-creation methods.
						ServiceRemote chatService = MXServer.getMXServer().lookup("SCCDCHATSERVICE");
						String originator = getWebClientSession().getUserInfo().getPersonId();
						// Creates a new service request from the solution the user is viewing, on
						// behalf of the signed-in person.
						MboRemote sr = ((SccdChatService)chatService).createServiceRequest((SolutionRemote)mbo, originator);
						// Both values are stored HTML-encoded. resetChat later passes the UID
						// string, for example "1234" from a TICKETUID of 1234, to the delete call,
						// and saveSolutionsTrack parses it back with Long.valueOf.
						state.pendingUserChat.endUserTicketId = (String)HTML.encode(sr.getString("TICKETID"));
						state.pendingUserChat.endUserTicketUid = (String)HTML.encode(new Long(sr.getLong("TICKETUID")).toString());
						state.pendingUserChat.isNewSR = true;
						if (LiveChatLogHelper.isDebugEnabled())
							LiveChatLogHelper.debugNote(CLASS, METHOD, "created SR ticket ID = " + state.pendingUserChat.endUserTicketId);
						
						try 
						{
							if (LiveChatLogHelper.isDebugEnabled())
								LiveChatLogHelper.debugNote(CLASS, METHOD, "Saving solutions viewed by the user in the SR, tickedUID = " + state.pendingUserChat.endUserTicketUid);
	
							((SRMSSSolutionDataBean)bean).saveSolutionsTrack(Long.valueOf(state.pendingUserChat.endUserTicketUid));
						}
						catch (Exception e)
						{
							LiveChatLogHelper.logException(CLASS, METHOD, e);
							// Note: we do not stop creation of the live chat here
						}
						
						// Only the first owner group row becomes the queue. If the set is empty
						// the request already exists, so the error path below deletes it through
						// resetChat because isNewSR is true.
						MboSetRemote groups = sr.getMboSet("REP_OWNERGROUP");
						if (groups.isEmpty())
							errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "OwnerGroupIsNull").getTaggedMessage());
						else
							state.pendingUserChat.endUserTicketQueueId = groups.getMbo(0).getString("PERSONGROUP");
						if (LiveChatLogHelper.isDebugEnabled())
							LiveChatLogHelper.debugNote(CLASS, METHOD, "using chat queue = " + state.pendingUserChat.endUserTicketQueueId);
	
					} 
					else if (mbo.isBasedOn("PMTCOCHATTOPICSR"))
					{
						// The template comes from the topic bean named by getDataBeanTableName,
						// not from the current record.
						String templateid = null;
						MboRemote sr = null;
						// Get template id from LiveChatTopicBean
						DataBean dataBean = getWebClientSession().getCurrentApp().getDataBean(getDataBeanTableName());
						MboRemote tktemplate = ((LiveChatTopicBean)dataBean).getTkTemplate();
						templateid = tktemplate.getString("TEMPLATEID");

						String ticketid = mbo.getString("TICKETID");
						if (LiveChatLogHelper.isDebugEnabled())
							LiveChatLogHelper.debugNote(CLASS, METHOD, "current mbo is PMTCOCHATTOPICSR, ticketid: " + ticketid + ", templateid: " + templateid);
						
						// A later check can overwrite errorMsg. With both an empty template ID and
						// no owner group, the user sees OwnerGroupIsNull.
						if (templateid.isEmpty())
						{
							LiveChatLogHelper.errorNote(CLASS, METHOD, "Ticket template set is empty, please verify whether chat topic has been selected");
							errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "TKTemplateIsNull").getTaggedMessage());
						}

						MboSetRemote groupSet = tktemplate.getMboSet("PMTCOOWNERGRP");
						if (groupSet.isEmpty())
						{
							LiveChatLogHelper.errorNote(CLASS, METHOD, "Person group mbo set is empty, please verify person group has been added to the ticket template");
							errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "OwnerGroupIsNull").getTaggedMessage());
						}
						// The group is read before the error check but only used when errorMsg is
						// still null, which requires groupSet to have had a row.
						MboRemote group = groupSet.getMbo(0);
						if (errorMsg == null)
						{
						
							// An empty TICKETID means no existing SR was chosen, so one is built from
							// the template.
							if (ticketid.isEmpty())
							{
								LiveChatLogHelper.debugNote(CLASS, METHOD, "no existing SR has selected, create new SR");
								// Create a new SR here
								ServiceRemote chatService = MXServer.getMXServer().lookup("SCCDCHATSERVICE");
								String originator = getWebClientSession().getUserInfo().getPersonId();
								sr = ((SccdChatService)chatService).createSRWithTemplate((TKTemplateRemote)tktemplate, originator);
								state.pendingUserChat.isNewSR = true;
							}
							else
							{
								// Get existing SR here
								MboSetRemote srSet = mbo.getMboSet("TICKET");
								if (srSet.isEmpty())
								{
									LiveChatLogHelper.errorNote(CLASS, METHOD, "SR mbo set is empty");
									errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "SRIsNull").getTaggedMessage());
								}
								sr = srSet.getMbo(0);
								// Marks the ticket as existing so that resetChat never deletes a
								// request the user chose.
								state.pendingUserChat.isNewSR = false;
							}
							// The ticket and queue fields are filled only when the existing-ticket
							// lookup found a row or a new request was built.
							if (errorMsg == null)
							{

								state.pendingUserChat.endUserTicketId = (String)HTML.encode(sr.getString("TICKETID"));
								state.pendingUserChat.endUserTicketUid = (String)HTML.encode(new Long(sr.getLong("TICKETUID")).toString());
								if (LiveChatLogHelper.isDebugEnabled())
									LiveChatLogHelper.debugNote(CLASS, METHOD, "using SR ticket ID = " + state.pendingUserChat.endUserTicketId);
						
								state.pendingUserChat.endUserTicketQueueId = group.getString("PERSONGROUP");
								if (LiveChatLogHelper.isDebugEnabled())
									LiveChatLogHelper.debugNote(CLASS, METHOD, "using chat queue = " + state.pendingUserChat.endUserTicketQueueId);
							}
						}
					}
					else
					{
						LiveChatLogHelper.errorNote(CLASS, METHOD, "mbo is not a SOLUTION or PMTCOCHATTOPICSR!");
						errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "ProperMboNotFoundForSRCreation").getTaggedMessage());
					}
				}
			} catch (MXException e)
			{
				// Only the message text is logged here, and no stack trace is printed.
				LiveChatLogHelper.errorNote(CLASS, METHOD, "MXException " + e.getMessage());
				// Re-renders the server's own error with its parameters so the user sees the
				// original cause.
				errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage(e.getErrorGroup(), e.getErrorKey()).getTaggedMessage(convertToStringArray(e.getParameters())));
			} catch (RemoteException e)
			{
	             e.printStackTrace();
				LiveChatLogHelper.logException(CLASS, METHOD, e);
				// Remote failures get a generic system message because no server error key is
				// available.
				errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("system", "remoteexception").getTaggedMessage());
			} catch (Exception e)
			{
	             e.printStackTrace();
				LiveChatLogHelper.logException(CLASS, METHOD, e);
				errorMsg = (String)HTML.encode(getWebClientSession().getMaxMessage("system", "unknownerror").getTaggedMessage());
			}
			// Any error drops the reservation so the user can try again.
			if (errorMsg != null)
			{
				// The client reads a "message" key as a refused launch.
				data.put("message", errorMsg);
				// Inside this branch the flag is always true, because the reservation was made a
				// few lines above.
				if (cleanupPendingFlag)
				{
					// Deletes the SR this launch created, if any, and clears the slot.
					resetChat();
				}
			}
		}
		
		// The reply is written for every outcome, including refusals and errors.
		try
        {
			HttpServletResponse response = getWebClientSession().getResponse();
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter writer = response.getWriter();
			String jsonStr = data.serialize();
			if (LiveChatLogHelper.isDebugEnabled())
				LiveChatLogHelper.debugNote(CLASS, METHOD, "jsonStr=" + jsonStr);
			writer.println(jsonStr);
			writer.flush();
			writer.close();
        } catch (IOException ex)
        {
        	// Release the reservation only if this call made it, matching the error path above.
        	if (cleanupPendingFlag)
        	{
        		state.pendingUserChat = null;
        	}
        	ex.printStackTrace();
            LiveChatLogHelper.logException(CLASS, METHOD, ex);
            // The exception is rethrown after logging, so the caller sees the failed write.
            throw ex;
        }
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		// Every path that completes normally returns 1.
		return 1;
	}
	
	/**
	 * Abandons a pending launch and deletes its ticket by UID when the launch created it; delete
	 * failures are logged and the slot is still cleared.
	 */
	public int resetChat()
	{
		final String METHOD = "resetChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		
		LiveChatState state = LiveChatState.getInstance(getWebClientSession());
		// Does nothing when no chat is pending, so repeated calls have no further effect.
		if (state.pendingUserChat != null)
		{
			try{
				// Here the service is cast to its remote interface to make the delete call.
				ServiceRemote chatService = MXServer.getMXServer().lookup("SCCDCHATSERVICE");
				// isNewSR is true for the solution path and the template path, and false when an
				// existing ticket was picked, so only requests made by this launch are deleted.
				if (state.pendingUserChat.isNewSR)
					((SccdChatServiceRemote) chatService).deleteServiceRequest(state.pendingUserChat.endUserTicketUid);
			} catch (Exception e){
				e.printStackTrace();
                LiveChatLogHelper.logException(CLASS, METHOD, e);
			}
			state.pendingUserChat = null;
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
	
	/**
	 * Null in, null out; a null element would throw on toString.
	 */
	private String[] convertToStringArray(Object[] objs)
    {
		// Converts MXException parameters for getTaggedMessage. For example, {42, "X"} becomes
		// {"42", "X"}.
		if (objs == null)
			return null;
        String[] strs = new String[objs.length];
        for(int i = 0; i < objs.length; i++)
            strs[i] = objs[i].toString();
        return strs;
    }
	
	/**
	 * Names the bean that holds the chat topic's ticket template, which the PMTCOCHATTOPICSR
	 * branch reads. Being protected, it can be overridden in a subclass.
	 */
	protected String getDataBeanTableName()
	{
		return "pmtcochatqueue_table";
	}
}

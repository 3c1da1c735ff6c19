/*
 * Loads the signed-in user's chat queue names (person groups) once into the shared chat state,
 * reports whether the user is an agent, and returns those names as an HTML-encoded JSON array.
 * launchChat reserves a single pending agent chat in the same state and writes a JSON reply with
 * the chat window settings, plus a message when the launch is refused. resetChat clears that
 * reservation. setupAgent must run before isChatAgent or getQueueListJson, because both read
 * agentQueueList.
 */
package com.ibm.ism.pmtco.webclient.chat.controls;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSessionManager;

@SuppressWarnings("unchecked")
public class AgentChatQueueControl  extends LiveChatControl
{
	private static final Class<AgentChatQueueControl> CLASS = AgentChatQueueControl.class;
	
	/**
	 * Looks up the queues only while agentQueueList is null, so repeat calls reuse the first
	 * result. If the lookup throws, the list stays null and a later call tries again.
	 */
	public void setupAgent()
	{
		final String METHOD = "setupAgent";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		LiveChatState state = getStateObject();
		if (state.agentQueueList == null)
		{
			try
			{
				state.agentQueueList = lookupAgentChatQueues();
			} catch (Throwable e)
	        {
	            e.printStackTrace();
	            LiveChatLogHelper.logException(CLASS, METHOD, e);
	        }
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Both a null list (not set up, or the lookup failed) and an empty list give false, so only a
	 * user with at least one queue counts as an agent.
	 */
	public boolean isChatAgent()
	{
		final String METHOD = "isChatAgent";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		LiveChatState state = getStateObject();
		boolean isAgent = false;
		if (state.agentQueueList != null)
		{
			isAgent = !state.agentQueueList.isEmpty();
		}
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugExit(CLASS, METHOD, "isAgent = " + isAgent);
		return isAgent;
	}
	
	public String getQueueListJson()
	{
		final String METHOD = "getQueueListJson";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		JSONArray data = new JSONArray();
		LiveChatState state = getStateObject();
		// Requires setupAgent to have filled agentQueueList. Each name is encoded separately, so
		// the queue "A&B" is sent as "A&amp;B".
		Iterator<String> it = state.agentQueueList.iterator();
		while (it.hasNext())
		{
			// assumes that encoding is done per-element
			data.add(HTML.encode(it.next()));
		}
		// If serialization fails, the caller gets this empty string rather than an exception.
		String jsonStr = "";
        try
        {
        	jsonStr = data.serialize();
        } catch (IOException e)
        {
            e.printStackTrace();
            LiveChatLogHelper.logException(CLASS, METHOD, e);
        }
        if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugExit(CLASS, METHOD, "jsonStr = " + jsonStr);
        return jsonStr;
	}
	
	private ArrayList<String> lookupAgentChatQueues() throws MXException, RemoteException
	{
		final String METHOD = "lookupAgentChatQueues";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		ArrayList<String> list = new ArrayList<String>();
		// The PERSON set is closed in the finally block below, so it is released even when reading
		// the queues throws.
		MboSetRemote persons = getWebClientSession().getMXSession().getMXServerRemote().getMboSet("PERSON", getWebClientSession().getUserInfo());
		try
		{
			// Exact matching on PERSONID keeps the query to the current user's own record instead
			// of partial matches.
			persons.setQbeExactMatch(true);
			String user = getWebClientSession().getUserInfo().getPersonId();
			persons.setQbe("PERSONID", user);
			persons.reset();
			// The first row is the one person matching the exact PERSONID. Its PMTCOCHATQUEUES
			// relation supplies the queue rows.
			MboRemote person = persons.getMbo(0);
			MboSetRemote queues = person.getMboSet("PMTCOCHATQUEUES");
			// There is no count check; the loop stops when getMbo returns null past the last row.
			for (int i = 0; true; i++)
			{
				MboRemote queue = queues.getMbo(i);
				if (queue == null)
					break;
				// Each queue row adds its PERSONGROUP value, and duplicates are kept.
				list.add(queue.getString("PERSONGROUP"));
			}
		} finally
		{
			persons.close();
		}
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugExit(CLASS, METHOD, "list = " + list);
        return list;
	}
	
	public int launchChat() throws IOException
	{
		final String METHOD = "launchChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		
		String chatwinheight = getProperty("chatwinheight");
		String chatwinwidth = getProperty("chatwinwidth");
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugNote(CLASS, METHOD, "chatwinheight=" + chatwinheight + ", chatwinwidth=" + chatwinwidth);
		
		LiveChatState state = getStateObject();
		
		// The reply always carries appname, winwidth and winheight. "message" is added only when
		// the launch is refused.
		JSONObject data = new JSONObject();
		data.put("appname", "pmtcochata");
		data.put("winwidth", chatwinwidth);
		data.put("winheight", chatwinheight);
		
		WebClientSessionManager wcsMgr = WebClientSessionManager.getWebClientSessionManager(getWebClientSession().getHttpSession());
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugNote(CLASS, METHOD, "Current web client session count = " + wcsMgr.getWebClientSessionCount());
		
		boolean cleanupPendingFlag = false;
		
		// The pending check comes first, so when a chat is already pending the reply says
		// AgentChatLaunchPending even if the session limit is also reached.
		if (state.pendingAgentChat != null)
		{
			// limit to one pending agent chat in the system
			String msg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "AgentChatLaunchPending").getTaggedMessage());
			data.put("message", msg);
		} else if (!wcsMgr.hasAvailableSessions())
		{
			// also check for web client session limit
			String msg = (String)HTML.encode(getWebClientSession().getMaxMessage("pmtco", "ChatSessionLimitExceeded").getTaggedMessage());
			data.put("message", msg);
		} else
		{
			// cleanupPendingFlag marks that this call made the reservation, so the error path
			// undoes only a reservation it created, never one made by an earlier launch.
			state.pendingAgentChat = new AgentChatContext();
			cleanupPendingFlag = true;
		}
		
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
        	// Dropping the reservation when the reply cannot be written keeps a failed launch from
        	// blocking every later launch. The exception is then rethrown to the caller.
        	if (cleanupPendingFlag)
        		state.pendingAgentChat = null;
        	ex.printStackTrace();
            LiveChatLogHelper.logException(CLASS, METHOD, ex);
            throw ex;
        }
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
	
	/**
	 * Clearing the reservation lets the next launchChat create one. The call has no effect when
	 * nothing is pending.
	 */
	public int resetChat()
	{
		final String METHOD = "resetChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		LiveChatState state = getStateObject();
		if (state.pendingAgentChat != null)
		{
			state.pendingAgentChat = null;
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}

/*
 * Closes an agent chat window. The event value carries a client id and a UI session id joined by a
 * slash. The UI session id is removed from the active agent chat map in the shared state, the chat
 * service is told the client left, and the web client session is invalidated. getQueueListJson
 * returns the agent's queue names as an HTML-encoded JSON array, and agentQueueList must already
 * be filled.
 */
package com.ibm.ism.pmtco.webclient.chat.controls;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.ism.pmtco.webclient.chat.service.SCCDCometDChatService;
import com.ibm.json.java.JSONArray;

import java.io.IOException;
import java.util.Iterator;

import psdi.util.HTML;
import psdi.webclient.system.session.WebClientSessionManager;

@SuppressWarnings("unchecked")
public class AgentChatWindowControl extends LiveChatControl
{
	private static final Class<AgentChatWindowControl> CLASS = AgentChatWindowControl.class;
	
	public int closeChat()
	{
		final String METHOD = "closeChat";
		String input = (String)getWebClientSession().getCurrentEvent().getValueString();
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "input = " + input);
		// The value must contain a slash. It is split at the first one, so "c42/ui7/x" gives
		// clientID "c42" and uiSessionId "ui7/x".
		int index = input.indexOf('/');
		String clientID = input.substring(0, index);
		String uiSessionId = input.substring(index+1);
		if (LiveChatLogHelper.isDebugEnabled())
		{
			LiveChatLogHelper.debugNote(CLASS, METHOD, "clientID = " + clientID);
			LiveChatLogHelper.debugNote(CLASS, METHOD, "uiSessionId = " + uiSessionId);
		}
		
		// note: we use the user interface session ID to map the agent chat window
		// to the corresponding entry in the activeAgentChatSessions map
		LiveChatState state = getStateObject();
		// An unknown UI session id is only logged. The chat service is still notified and the
		// session is still invalidated.
		if (state.activeAgentChatSessions.containsKey(uiSessionId))
			state.activeAgentChatSessions.remove(uiSessionId);
		else
			LiveChatLogHelper.errorNote(CLASS, METHOD, "unexpected - uiSessionId " + uiSessionId + " was not in active list");
		
		// notify the chat service that this client has left the chat
		SCCDCometDChatService.getInstance().notifyLeaveChatDirect(clientID);
		
		WebClientSessionManager wcsMgr = WebClientSessionManager.getWebClientSessionManager(getWebClientSession().getHttpSession());
		if (LiveChatLogHelper.isDebugEnabled())
			LiveChatLogHelper.debugNote(CLASS, METHOD, "Current web client session count = " + wcsMgr.getWebClientSessionCount());
		
		getWebClientSession().useLeftContextInterval(true);
		// Invalidation comes last, after the state map and the chat service have been updated
		// through this session.
		getWebClientSession().invalidate();
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
	
	public String getQueueListJson()
	{
		final String METHOD = "getQueueListJson";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		JSONArray data = new JSONArray();
		LiveChatState state = getStateObject();
		// Requires agentQueueList to be filled beforehand. Each name is HTML-encoded on its own.
		Iterator<String> it = state.agentQueueList.iterator();
		while (it.hasNext())
		{
			// assumes that encoding is done per-element
			data.add(HTML.encode(it.next()));
		}
		// If serialization fails, this empty string is returned.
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
}

/*
 * Holds one live chat state per HTTP session. getInstance creates it on first use and stores it
 * under the LIVE_CHAT_STATE attribute, so every control in that session shares the same pending
 * chats, active chat maps and agent queue list.
 */
package com.ibm.ism.pmtco.webclient.chat.controls;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import psdi.webclient.system.session.WebClientSession;

public class LiveChatState {
	private final static Class<LiveChatState> CLASS = LiveChatState.class;

	public static LiveChatState getInstance(WebClientSession webClientSession) {
		final String METHOD = "getInstance";
		LiveChatState state = (LiveChatState) webClientSession.getHttpSession().getAttribute("LIVE_CHAT_STATE");
		if ( state == null ) {
			state = new LiveChatState();
			webClientSession.getHttpSession().setAttribute("LIVE_CHAT_STATE", state);
			LiveChatLogHelper.debugNote(CLASS,METHOD,"Created new LiveChatState object");
		}
		return state;
	}


	public AgentChatContext pendingAgentChat;
	public EndUserChatContext pendingUserChat;

	public HashMap<String, AgentChatContext> activeAgentChatSessions = new HashMap<String, AgentChatContext>();
	/**
	 * Keyed by UI session ID; closing the end user chat window removes the entry by that key.
	 */
	public HashMap<String, EndUserChatContext> activeUserChatSessions = new HashMap<String, EndUserChatContext>();

	/**
	 * Stays null until a caller assigns it, so readers must check for null.
	 */
	public ArrayList<String> agentQueueList = null;

}

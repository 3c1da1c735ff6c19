package com.ibm.ism.pmtco.webclient.chat.controls;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.ism.pmtco.webclient.chat.service.SCCDCometDChatService;

import psdi.webclient.system.session.WebClientSessionManager;

//
// handles user behavior when the user closes the chat window
//
public class EndUserChatWindowControl extends LiveChatControl {
	private static final Class<EndUserChatWindowControl> CLASS = EndUserChatWindowControl.class;
	
	/**
	 * closes the end user chat and invalidates the web client session
	 * @return 1
	 */
	public int closeChat() {
		final String METHOD = "closeChat";
		final String input = getWebClientSession().getCurrentEvent().getValueString();
		
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "input = " + input);
		}
		// break string into clientID and uiSessionId
		int i = input.indexOf('/');
		final String clientID = input.substring(0,i);
		final String uiSessionId = input.substring(i + 1);
		
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugNote(CLASS, METHOD, "clientID = " + clientID);
			LiveChatLogHelper.debugNote(CLASS, METHOD, "uiSessionId = " + uiSessionId);
		}

		LiveChatState state = this.getStateObject();

		// remove from list of active user sessions
		if ( state.activeUserChatSessions.containsKey(uiSessionId) == true ) {
			state.activeUserChatSessions.remove(uiSessionId);
		} else {
			LiveChatLogHelper.errorNote(CLASS, METHOD, "unexpected - uiSessionId " + uiSessionId + " was not in active list");
		}
		
		// Simulate the user leaving the chat
		SCCDCometDChatService.getInstance().notifyLeaveChatDirect(clientID);
		
		// Check number of web client session in the web client session manager
		WebClientSessionManager wcsMgr = WebClientSessionManager.getWebClientSessionManager(getWebClientSession().getHttpSession());
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugNote(CLASS, METHOD, "Current web client session count = " + wcsMgr.getWebClientSessionCount() );
		}
		
		// Go ahead and invalidate web client session
	    getWebClientSession().useLeftContextInterval(true);
		getWebClientSession().invalidate();
		
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		
		return 1;
	}
}

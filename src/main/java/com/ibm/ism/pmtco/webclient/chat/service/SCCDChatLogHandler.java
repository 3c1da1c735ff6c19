/*
 * Buffers the chat messages for one ticket, agent and end user in memory. It then sends the whole
 * list to the remote chat service in a single addCommLog call.
 */
package com.ibm.ism.pmtco.webclient.chat.service;

import com.ibm.ism.pmtco.chatservice.SccdChatServiceRemote;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.util.MXException;

public class SCCDChatLogHandler {

	private String agentId;
	private String endUserId;
	private String ticketUid;
	private List<Map<String, Object>> log;
	
	public SCCDChatLogHandler(String ticketUid, String agentId, String endUserId)
	{
		this.ticketUid = ticketUid;
		this.agentId = agentId;
		this.endUserId = endUserId;
		// A Vector, so concurrent addMessage calls are synchronized.
		this.log = new Vector<Map<String, Object>>();
	}
	
	public void addMessage(Map<String, Object> map)
	{
		log.add(map);
	}
	
	/**
	 * The buffer is not cleared, so a second call sends every earlier message again along with any
	 * new ones.
	 */
	public void persistMessage(SccdChatServiceRemote service) throws MXException, RemoteException
	{
		service.addCommLog(ticketUid, endUserId, agentId, log);
	}
}

/*
 * Declares the remote operations of a chat application service: opening service requests from a
 * ticket template or a solution for a contact email, recording chat ownership, communication logs
 * and chat users, reading queue counts and session details, changing, releasing or deleting chats,
 * and registering and cleaning up hosts. Because it extends AppServiceRemote, each operation
 * declares RemoteException along with MXException. The sessionId-based operations, plus
 * getOldestUser, setUserAgentInfo, getEntryByChannel and getOortCloud, also declare SQLException,
 * so callers of those must handle database errors themselves.
 */
package com.ibm.ism.pmtco.chatservice;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.solution.SolutionRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.TKTemplateRemote;
import psdi.server.AppServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public interface SccdChatServiceRemote extends AppServiceRemote {
  SRRemote createSRWithTemplate(TKTemplateRemote template, String contactEmail) throws MXApplicationException, MXException, RemoteException;  
  SRRemote createServiceRequest(SolutionRemote solution, String contactEmail) throws MXApplicationException, MXException, RemoteException;
	void setChatOwner(String userId, String ticketId) throws MXApplicationException, MXException, RemoteException;
	void addCommLog(String sender, String recipient, String message, List<Map<String, Object>> attributes) throws MXException, RemoteException;	
	void addChatUser(String userId, String userName, String originIP, String state, String country, boolean operator, String originUID, String originType) throws MXException, RemoteException;
 	Map<String, Object> getQueueCounts() throws MXException, RemoteException;
 	/**
 	 * Returns a ConcurrentHashMap of strings rather than a plain Map, so the declared result type
 	 * itself supports concurrent access by the caller.
 	 */
 	ConcurrentHashMap<String, String> getOldestUser(String[] keys) throws MXException, RemoteException, SQLException;
	int setUserAgentInfo(String userId, String agentId, String name, String chatLimit, String status) throws MXException, RemoteException, SQLException;
 	ConcurrentHashMap<String, String> getSessionInfo(String sessionId) throws MXException, RemoteException, SQLException;
	void deleteChat(String sessionId, boolean transferred) throws MXException, RemoteException, SQLException;
	void deleteAbandonedChat(String sessionId, String state) throws MXException, RemoteException, SQLException;
	void updateChatStatus(String sessionId, String status) throws MXException, RemoteException, SQLException;
	ConcurrentHashMap<String, String> getEntryByChannel(String channel) throws MXException, RemoteException, SQLException;
	void registerHost(String host) throws MXException, RemoteException;
	ArrayList<String> getOortCloud(String self) throws MXException, RemoteException, SQLException;
	void deleteServiceRequest(String ticketId) throws MXException, RemoteException;
	void releaseChatRequest(String requestId) throws MXException, RemoteException;
	void cleanUpChats(String host) throws MXException, RemoteException;

}

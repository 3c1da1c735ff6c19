/*
 * Runs the live chat back end: it creates chat service requests and tracks each waiting or active
 * chat as a row of the pmtcolivechat object. A row is added by addChatUser and claimed by
 * getOldestUser, which stamps it with a fresh uuid. setUserAgentInfo then binds the claimed row to
 * an agent through that uuid, and releaseChatRequest returns it to the waiting state. deleteChat,
 * deleteAbandonedChat and cleanUpChats remove rows; the first two write a statistics record first.
 * Methods that touch data run as the user named by the mxe.int.dfltuser property, and they share
 * the mxServer field; chat node host URLs live in a separate object.
 */
package com.ibm.ism.pmtco.chatservice;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.ism.pmtco.chat.LiveChatOortRemote;
import com.ibm.ism.pmtco.chat.LiveChatOortSetRemote;
import com.ibm.ism.pmtco.chat.LiveChatRemote;
import com.ibm.ism.pmtco.chat.LiveChatSetRemote;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.person.PersonRemote;
import psdi.app.solution.SolutionRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TKTemplateRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.plusprespplan.PlusPRPFinder;
import psdi.plusp.app.plusprespplan.PlusPResponsePlanSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Implementing MboConstants lets the access flags such as NOACCESSCHECK be used unqualified
 * throughout.
 */
public class SccdChatService extends AppService implements SccdChatServiceRemote, MboConstants {
	/**
	 * Passed to every LiveChatLogHelper call as the source class of the log entry.
	 */
	private static final Class<SccdChatService> CLASS = SccdChatService.class;
	static final long serialVersionUID = 4446551174610740839L;
	/**
	 * Names of the three objects this service reads and writes: live chat rows, their statistics
	 * records, and registered chat host URLs.
	 */
	private static final String chatMboName = "pmtcolivechat";
	private static final String chatStatMboName = "pmtcolivechatstats";
	private static final String chatOortMboName = "pmtcolivechatoort";
	/**
	 * An HTML break tag appended after each transcript line, so the comm log message shows one
	 * chat entry per line.
	 */
	private static final String LINE_FEED = "</br>";
	/**
	 * Compared against StringBuffer.length(), which counts characters, to decide when addCommLog
	 * starts a new comm log record.
	 */
	private final static int MAX_HISTORY_BYTES_LENGTH = 30000;
	private static final String DEFAULTDBUSERPROPERTY = "mxe.int.dfltuser";
	/**
	 * Set by the MXServer constructor, refreshed by init and cleared by destroy; every data method
	 * reads its object sets through it.
	 */
	private MXServer mxServer = null;

	/**
	 * This constructor leaves mxServer null until init assigns it.
	 */
	public SccdChatService() throws RemoteException {
	}

	public SccdChatService(MXServer mxServer) throws RemoteException {
		super(mxServer);
		this.mxServer = mxServer;
	}

	@Override
	public void restart() throws RemoteException {
		super.restart();
	}

	@Override
	public void init() {
		super.init();
		// do service specific initialization
		try {
			// Takes the server from the AppService base, which also covers the no-argument
			// constructor path.
			mxServer = getMXServer();

		} catch (final Throwable t) {
			// A failure is logged as fatal and not rethrown, so the service stays registered with
			// whatever mxServer already held.
			MXException mxe = null;
			// log the error for service initialization
			mxe = new MXApplicationException("pmtco", "SccdChatServiceInitFailed", t);
			getServiceLogger().fatal(mxe);
		}
	}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeQuotes(String value) {
		// For example O'Neil becomes O''Neil, and a null value passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Looks the property up in the cached MAXPROP table on every call and converts its value, a
	 * user id, into the UserInfo that every object set here is opened with.
	 */
	private UserInfo getUserInfo() throws RemoteException, MXException {
		final String property = DEFAULTDBUSERPROPERTY;
		String propValue = null;
		UserInfo userInfo = null;

		MaxPropCache propCache = (MaxPropCache) MXServer.getMXServer().getFromMaximoCache("MAXPROP");
		// A property missing from the cache leaves propValue null, which ends in
		// SccdChatServiceUserLookupFailed instead of a later null user lookup.
		if (propCache.propertyExistsInCache(property)) {
			propValue = propCache.getProperty(property);
		}

		if (propValue == null) {
			throw new MXApplicationException("pmtco", "SccdChatServiceUserLookupFailed");
		}

		userInfo = this.mxServer.getUserInfo(propValue);
		return userInfo;
	}

	/**
	 * Adds a new SR, applies the chat topic template and tags the SR with the CHAT ticket source.
	 * It saves only after confirming that the owner group is an active chat queue with available
	 * agents; any failed check throws before srSet.save(), so the SR is not saved.
	 */
	@Override
	public SRRemote createSRWithTemplate(TKTemplateRemote template, String originator)
			throws MXApplicationException, MXException, RemoteException {
		final String METHOD = "createSRWithTemplate";
		SRRemote serviceReq = null;

		UserInfo userInfo = getUserInfo();
		SRSetRemote srSet = (SRSetRemote) this.mxServer.getMboSet("SR", userInfo);

		serviceReq = (SRRemote) srSet.add();
		// set the originator of this request
		serviceReq.setValue("reportedby", originator, NOACCESSCHECK);

		try {
			serviceReq.applyTemplate(template);
			if (LiveChatLogHelper.isDebugEnabled()) {
				LiveChatLogHelper.debugNote(CLASS, METHOD,
						"Chat topic ticket template id is: " + template.getString("TEMPLATEID") + ", owner group is: "
								+ template.getString("OWNERGROUP"));
			}
		} catch (MXException mxe) {
			// The original exception is printed only; the caller receives
			// FailToApplyChatQueueTemplate.
			mxe.printStackTrace();
			LiveChatLogHelper.errorNote(CLASS, METHOD,
					"Error applying a chat queue ticket template to a chat request. Configure ticket template to route chat requests.");
			throw new MXApplicationException("pmtco", "FailToApplyChatQueueTemplate");
		}

		// Translates the internal CHAT value of the TSDTKTSOURCE domain to its external value, so
		// the SR is marked as coming from chat whatever the site's external wording is.
		String value = this.mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("TSDTKTSOURCE", "CHAT",
				serviceReq);
		serviceReq.setValue("externalsystem", value, NOACCESSCHECK);

		// Only the first group of the REP_OWNERGROUP relationship is checked.
		MboSetRemote persongroups = serviceReq.getMboSet("REP_OWNERGROUP");
		if (persongroups.isEmpty()) {
			LiveChatLogHelper.errorNote(CLASS, METHOD,
					"Error applying a chat queue ticket template to a chat request, the person group of the SR is empty");
			throw new MXApplicationException("pmtco", "OwnerGroupIsNull");
		} else {
			MboRemote persongroup = persongroups.getMbo(0);
			// The checks run in a fixed order, each with its own message key. A group that is not
			// a chat queue reports OwnerGroupNotAChatQueue even when it is also inactive, and an
			// inactive queue reports ChatQueueNotOnLine before agents are looked at.
			if (persongroup.getBoolean("pmtcoischatq")) {
				if (persongroup.getBoolean("pmtcoischatqactive")) {
					MboSetRemote members = persongroup.getMboSet("PMTCOAVAILAGTS");
					// A null or empty PMTCOAVAILAGTS set means no agent can take the chat, so the
					// request is refused.
					if (members == null || members.isEmpty()) {
						throw new MXApplicationException("pmtco", "NoChatAgentsAvailable");
					}
				} else {
					throw new MXApplicationException("pmtco", "ChatQueueNotOnLine");
				}
			} else {
				throw new MXApplicationException("pmtco", "OwnerGroupNotAChatQueue");
			}
		}

		// save the request to the database
		srSet.save();

		return serviceReq;
	}

	/**
	 * Builds the SR from a solution instead of a template and lets response plans set the owner
	 * group. It then applies the same chat queue checks as createSRWithTemplate before saving.
	 */
	@Override
	public SRRemote createServiceRequest(SolutionRemote solution, String originator)
			throws MXApplicationException, MXException, RemoteException {
		final String METHOD = "createServiceRequest";
		SRRemote serviceReq = null;

		UserInfo userInfo = getUserInfo();
		SRSetRemote srSet = (SRSetRemote) this.mxServer.getMboSet("SR", userInfo);

		serviceReq = (SRRemote) srSet.add();
		// set the originator of this request
		serviceReq.setValue("reportedby", originator, NOACCESSCHECK);

		String[] responsePlans = null;
		// The description is always copied; classification, CI and asset with its site are copied
		// only when they are not null on the solution.
		String solutionDesc = solution.getString("description");
		serviceReq.setValue("description", solutionDesc);
		if (!solution.isNull("classstructureid")) {
			serviceReq.setValue("classstructureid", solution.getString("classstructureid"), NOACCESSCHECK);
		}
		if (!solution.isNull("cinum")) {
			serviceReq.setValue("cinum", solution.getString("cinum"), 11L);
		}
		if (!solution.isNull("assetnum")) {
			serviceReq.setValue("assetnum", solution.getString("assetnum"), 11L);
			serviceReq.setValue("assetsiteid", solution.getString("assetsiteid"), 11L);
		}

		String value = this.mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("TSDTKTSOURCE", "CHAT",
				serviceReq);
		serviceReq.setValue("externalsystem", value, NOACCESSCHECK);

		// The site comes from the default site of the user behind the REQUESTEDBY person; a null
		// person or an absent user leaves siteid as it is.
		MboSetRemote persons = serviceReq.getMboSet("REQUESTEDBY");
		if (persons.isEmpty()) {
			// FIXME: should an exception be thrown here?
		}
		MboRemote person = persons.getMbo(0);
		MboSetRemote users = person == null ? null : person.getMboSet("USER");
		if (users == null || users.isEmpty()) {
			// FIXME: should an exception be thrown here?
		}
		MboRemote user = users == null ? null : users.getMbo(0);
		if (user != null) {
			serviceReq.setValue("siteid", user.getString("defsite"), NOACCESSCHECK);
		}

		// applyRP returns the identifiers of the response plans it applied. Afterwards the owner
		// group is read back from the SR to find the chat queue.
		PlusPResponsePlanSetRemote responsePlanSet = (PlusPResponsePlanSetRemote) this.mxServer
				.getMboSet("PLUSPRESPPLAN", userInfo);
		PlusPRPFinder finder = new PlusPRPFinder();
		// Send it in as an MboSet, not as an MboSetRemote
		try {
			responsePlans = finder.applyRP((MboSet) responsePlanSet, serviceReq);
		} catch (MXException mxe) {
			LiveChatLogHelper.errorNote(CLASS, METHOD,
					"Error applying a response plan to a chat request. Configure response plans to route chat requests.");
			throw new MXApplicationException("pmtco", "FailToApplyResponsePlan");
		}

		// Three cases end in the same FailToApplyResponsePlan key: an exception from applyRP, no
		// plan returned, or a blank owner group after the plans ran.
		if (responsePlans == null || responsePlans.length == 0) {
			// No reponse plan specified
			throw new MXApplicationException("pmtco", "FailToApplyResponsePlan");
		} else {
			String ownerGroup = serviceReq.getString("ownergroup");
			if (ownerGroup == null || ownerGroup.isEmpty()) {
				throw new MXApplicationException("pmtco", "FailToApplyResponsePlan");
			} else {
				// Same queue, active and agent checks as in createSRWithTemplate, in the same
				// order.
				MboSetRemote persongroups = serviceReq.getMboSet("REP_OWNERGROUP");
				if (persongroups.isEmpty()) {
					LiveChatLogHelper.errorNote(CLASS, METHOD,
							"Error applying a chat queue ticket template to a chat request, the person group of the SR is empty");
					throw new MXApplicationException("pmtco", "OwnerGroupIsNull");
				} else {
					MboRemote persongroup = persongroups.getMbo(0);
					if (persongroup.getBoolean("pmtcoischatq")) {
						if (persongroup.getBoolean("pmtcoischatqactive")) {
							MboSetRemote members = persongroup.getMboSet("PMTCOAVAILAGTS");
							if (members == null || members.isEmpty()) {
								throw new MXApplicationException("pmtco", "NoChatAgentsAvailable");
							}
						} else {
							throw new MXApplicationException("pmtco", "ChatQueueNotOnLine");
						}
					} else {
						throw new MXApplicationException("pmtco", "OwnerGroupNotAChatQueue");
					}
				}
			}
		}

		// save the request to the database
		srSet.save();

		return serviceReq;
	}

	/**
	 * Destroys the service
	 */
	@Override
	public void destroy() {
		// The server reference is dropped before the base class tears the service down.
		this.mxServer = null;
		super.destroy();
	}

	/**
	 * Parses ticketUid as a long, so a non-numeric value throws NumberFormatException before any
	 * lookup. It finds the SR by unique id, sets OWNER and saves.
	 */
	@Override
	public void setChatOwner(String ticketUid, String agent) throws RemoteException, MXException {
		UserInfo userInfo = getUserInfo();
		SRSetRemote srSetRemote = (SRSetRemote) this.mxServer.getMboSet("SR", userInfo);
		SRRemote srRemote = (SRRemote) srSetRemote.getMboForUniqueId(Long.parseLong(ticketUid));
		srRemote.setValue("OWNER", agent);
		srSetRemote.save();
	}

	/**
	 * Turns a chat transcript into one or more comm log records on the SR named by ticketUid. Each
	 * record is made by createCommLogRecord, and all of them are committed with a single save at
	 * the end.
	 */
	@Override
	public void addCommLog(String ticketUid, String userId, String agentId,
			List<Map<String, Object>> chatHistory)
			throws MXException, RemoteException {
		final String METHOD = "addCommLog";

		if (LiveChatLogHelper.isDebugEnabled()) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD,
					"ticketuid = " + ticketUid + ", userid = " + userId + ", agentId = " + agentId);
		}

		UserInfo userInfo = getUserInfo();
		SRSetRemote srSetRemote = (SRSetRemote) this.mxServer.getMboSet("SR", userInfo);
		SRRemote srRemote = (SRRemote) srSetRemote.getMboForUniqueId(Long.parseLong(ticketUid));

		// Each name falls back to the raw id when no person record exists or its display name is
		// empty.
		MboRemote agent = getPersonRecord(agentId);
		MboRemote endUser = getPersonRecord(userId);
		String agentName = agent == null ? "" : agent.getString("displayname");
		if (agentName.isEmpty()) {
			agentName = agentId;
		}
		String endUserName = endUser == null ? "" : endUser.getString("displayname");
		if (endUserName.isEmpty()) {
			endUserName = userId;
		}

		int recordCount = 0;
		StringBuffer buff = new StringBuffer();

		// Only entries holding a "chat" key are written to the comm log; "serverdate", when present,
		// supplies the time stamp. Once the text grows past MAX_HISTORY_BYTES_LENGTH it is split
		// into several comm log records.
		Iterator<Map<String, Object>> it = chatHistory.iterator();
		// 24-hour clock time only, e.g. 14:05:09; the date part is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		while (it.hasNext()) {
			Map<String, Object> map = it.next();
			if (!map.containsKey("chat")) {
				continue;
			}

			// The value is cast to Date, so a serverdate of any other type throws
			// ClassCastException.
			Date date = (Date) map.get("serverdate");
			if (date != null) {
				buff.append(sdf.format(date));
				buff.append(" ");
			}
			// The speaker is the displayname entry when present, otherwise personid; a missing
			// personid is appended by StringBuffer as the text null.
			if (map.containsKey("displayname")) {
				buff.append(map.get("displayname"));
			} else {
				buff.append(map.get("personid"));
			}
				
			buff.append(": ");
			buff.append(map.get("chat"));
			buff.append(LINE_FEED);

			// A part is cut only when more entries follow, so the last chunk is always written
			// after the loop. Example with three 20000-character entries: after the second the
			// buffer holds about 40000 characters, so part 1 is written; the third starts a new
			// buffer, which becomes part 2 below. A buffer that crosses the limit on its last
			// entry is not split.
			if (buff.length() > MAX_HISTORY_BYTES_LENGTH && it.hasNext()) {
				recordCount++;
				String subject = srRemote.getMessage("pmtco", "ChatLogSubjectLabelWithParts",
						new Object[] { endUserName, agentName, recordCount });
				createCommLogRecord(srRemote, userId, agentId, subject, buff.toString());
				buff = new StringBuffer();
			}
		}

		// When earlier parts were written, the remainder gets the next part number; otherwise a
		// single record uses the unnumbered subject. A history with no chat entries writes no
		// record, but the SR set is still saved.
		if (buff.length() > 0) {
			String subject;
			if (recordCount > 0) {
				recordCount++;
				subject = srRemote.getMessage("pmtco", "ChatLogSubjectLabelWithParts",
						new Object[] { endUserName, agentName, recordCount });
			} else {
				subject = srRemote.getMessage("pmtco", "ChatLogSubjectLabel",
						new Object[] { endUserName, agentName });
			}
			createCommLogRecord(srRemote, userId, agentId, subject, buff.toString());
		}

		// Persists the comm logs added through createComm along with the SR.
		srSetRemote.save();
	}

	/**
	 * createComm attaches the new comm log to the SR; nothing is saved here, so the caller's save
	 * on the SR set persists it.
	 */
	private void createCommLogRecord(SRRemote srRemote, String userId, String agentId, String subject, String message)
			throws MXException, RemoteException {
		MboRemote commLog = srRemote.createComm();
		commLog.setValue("sendto", agentId);
		commLog.setValue("sendfrom", userId);
		commLog.setValue("replyto", userId);
		commLog.setValue("subject", subject);
		commLog.setValue("message", message);
	}

	/**
	 * Opens a fresh PERSON set with an exact-match filter on PERSONID; getMbo(0) gives null when
	 * no person has that id.
	 */
	private MboRemote getPersonRecord(String personId) throws MXException, RemoteException {
		MboSetRemote persons = this.mxServer.getMboSet("PERSON", getUserInfo());
		persons.setQbeExactMatch(true);
		persons.setQbe("PERSONID", personId);
		persons.reset();
		MboRemote person = persons.getMbo(0);
		return person;
	}

	/**
	 * Inserts a chat row without a useruuid, which is what marks it as waiting for getQueueCounts
	 * and getOldestUser. REQUESTTIME is set to now, and saveChatHistoricalRecord later measures
	 * the wait time from it.
	 */
	@Override
	public void addChatUser(String ticketUID, String clientID, String personID, String tkClass, String ticketID,
			boolean isNewSR, String queueID, String nodeUrl) throws MXException, RemoteException {
		LiveChatRemote lcReq = null;

		UserInfo userInfo = getUserInfo();
		LiveChatSetRemote lcrSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);

		lcReq = (LiveChatRemote) lcrSet.add();
		if (lcReq != null) {
			lcReq.setValue("TICKETUID", ticketUID, NOACCESSCHECK);
			lcReq.setValue("USERCLIENTID", clientID, NOACCESSCHECK);
			lcReq.setValue("USERID", personID, NOACCESSCHECK);
			lcReq.setValue("TICKETCLASS", tkClass, NOACCESSCHECK);
			lcReq.setValue("TICKETID", ticketID, NOACCESSCHECK);
			lcReq.setValue("NEWSR", isNewSR, NOACCESSCHECK);
			lcReq.setValue("CHATQUEUEID", queueID, NOACCESSCHECK);
			lcReq.setValue("REQUESTTIME", new Date(System.currentTimeMillis()));
			lcReq.setValue("NODEURL", nodeUrl);

			lcrSet.save();
		}
	}

	/**
	 * Groups waiting rows, those with a null useruuid, by CHATQUEUEID. It returns a map whose
	 * queuecounts entry is an array of maps holding queueid and count, or an empty map when
	 * nothing is waiting. Example: waiting rows in queues A, A, B give {queueid=A, count=2} and
	 * {queueid=B, count=1}, in hash map iteration order.
	 */
	@Override
	public Map<String, Object> getQueueCounts() throws MXException, RemoteException {
		String chatQueueColumn = "CHATQUEUEID";
		final String METHOD = "getQueueCounts";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		// Counts are kept as strings and parsed again on each increment, then converted to Integer
		// when the result is built.
		ConcurrentHashMap<String, String> queueValues = new ConcurrentHashMap<String, String>();
		Map<String, Object> queueList = new HashMap<String, Object>();
		int numWaitingRequests = 0;

		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo, "useruuid is null");
		String whereClause = sqf.format();
		MboSetRemote lcMboSet = MXServer.getMXServer().getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);

		numWaitingRequests = lcMboSet.count();
		if (LiveChatLogHelper.isDebugEnabled()) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "numWaitingRequests = " + numWaitingRequests);
		}

		if (numWaitingRequests > 0) {

			// The loop bound is the count taken above, and a null row at an index is skipped.
			for (int i = 0; i < numWaitingRequests; i++) {
				MboRemote lcMbo = lcMboSet.getMbo(i);
				if (lcMbo != null) {
					if (queueValues.containsKey(lcMbo.getString("CHATQUEUEID"))) {
						int queueCount = Integer.valueOf(queueValues.get(lcMbo.getString("CHATQUEUEID")));
						queueCount++;
						queueValues.replace(lcMbo.getString("CHATQUEUEID"), String.valueOf(queueCount));
					} else {
						queueValues.put(lcMbo.getString("CHATQUEUEID"), "1");
					}
				}
			}

			Object[] queues = new Object[queueValues.size()];
			int queueCounter = 0;
			for (Map.Entry<String, String> entry : queueValues.entrySet()) {
				Map<String, Object> queue = new HashMap<String, Object>();
				queue.put("queueid", entry.getKey());
				queue.put("count", new Integer(entry.getValue()));
				queues[queueCounter] = queue;
				queueCounter++;
			}

			if (LiveChatLogHelper.isDebugEnabled()) {
				for (int j = 0; j < queues.length; j++) {
					LiveChatLogHelper.debugEntry(CLASS, METHOD, "queue = " + queues[j]);
				}
			}

			queueList.put("queuecounts", queues);
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");

		return queueList;
	}

	/**
	 * Claims the waiting row with the lowest pmtcolivechatid in the given queues by writing a
	 * fresh uuid into its useruuid, then reads that row back by the uuid. It returns null when no
	 * row was claimed. The returned useruuid is the key that setUserAgentInfo and
	 * releaseChatRequest later use to find the row.
	 */
	@Override
	public ConcurrentHashMap<String, String> getOldestUser(String[] queues) throws MXException, RemoteException, SQLException {
		String uuid = UUID.randomUUID().toString();
		UserInfo userInfo = getUserInfo();
		ConcurrentHashMap<String, String> userInfoMap = null;
		Connection conn = null;
		DBManager dbMgr = null;
		Statement statementUpdate = null;
		Statement statementQuery = null;
		ResultSet resultSetQuery = null;

		// Builds the quoted IN list, e.g. queues Q1 and Q2 give 'Q1','Q2'.
		StringBuffer whereClause = new StringBuffer("");
		String comma = "";
		for (int i = 0; i < queues.length; i++) {
			whereClause.append(comma).append("'").append(escapeQuotes(queues[i])).append("'");
			comma = ",";
		}

		// claim the oldest waiting request of the given queues by stamping it with a fresh uuid
		String selectStatementUpdate = "update pmtcolivechat set useruuid='" + uuid
				+ "' where pmtcolivechatid=(select min(pmtcolivechatid) from pmtcolivechat where chatqueueid in ("
				+ whereClause + ") and useruuid is null)";
		String selectStatementQuery;

		try {
			dbMgr = MXServer.getMXServer().getDBManager();
			// A raw JDBC connection tied to the service user's connection key; it is handed back
			// to the DBManager in the finally block.
			conn = dbMgr.getConnection(userInfo.getConnectionKey());
			statementUpdate = conn.createStatement();

			int numrows = statementUpdate
					.executeUpdate(new SqlFormat(userInfo, selectStatementUpdate).format());

			// Commits the claim before the follow-up select, so the row stays taken even if the
			// read fails. Zero updated rows means nothing was waiting, and null is returned.
			if (numrows > 0) { // successfully assigned a user
				conn.commit();
				selectStatementQuery = "select * from pmtcolivechat where useruuid='" + uuid + "'";
				statementQuery = conn.createStatement();
				resultSetQuery = statementQuery.executeQuery(new SqlFormat(userInfo, selectStatementQuery).format());
				if (resultSetQuery.next()) {
					userInfoMap = new ConcurrentHashMap<String, String>();
					// Every value is returned as a string; TICKETUID is read as a long and
					// converted.
					userInfoMap.put("ticketuid", new Long(resultSetQuery.getLong("TICKETUID")).toString());
					userInfoMap.put("ticketid", resultSetQuery.getString("TICKETID"));
					userInfoMap.put("ticketclass", resultSetQuery.getString("TICKETCLASS"));
					userInfoMap.put("userid", resultSetQuery.getString("USERID"));
					userInfoMap.put("userclientid", resultSetQuery.getString("USERCLIENTID"));
					userInfoMap.put("chatqueueid", resultSetQuery.getString("CHATQUEUEID"));
					userInfoMap.put("useruuid", resultSetQuery.getString("USERUUID"));
					userInfoMap.put("isnewsr", resultSetQuery.getString("NEWSR"));
				}
			}
		} catch (SQLException sqle) {
			// Any SQL failure rolls back and is passed on to the caller, so it is not mistaken
			// for an empty queue.
			conn.rollback();
			sqle.printStackTrace();
			throw sqle;
		} finally {
			if (resultSetQuery != null) {
				try {
					resultSetQuery.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statementQuery != null) {
				try {
					statementQuery.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statementUpdate != null) {
				try {
					statementUpdate.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbMgr.freeConnection(userInfo.getConnectionKey());
		}
		return userInfoMap;
	}

	/**
	 * Binds the claimed row identified by useruuid to an agent. It sets the status to the external
	 * value of CHATTING and records the agent ids, the channel, the accept time and the node URL.
	 * It returns 0 when a row was updated and 1 when no row matched.
	 */
	@Override
	public int setUserAgentInfo(String agentPersonID, String agentClientID, String chatChannel, String useruuid,
			String nodeUrl) throws MXException, RemoteException, SQLException {
		final String METHOD = "setUserAgentInfo";
		int rc = 1;
		if (LiveChatLogHelper.isDebugEnabled()) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "useruuid = " + useruuid);
		}
		String agentUIDSessionID = "future";

		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo, "useruuid='" + escapeQuotes(useruuid) + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		// FIXME: more than one record may match the useruuid; the first one is used
		if (!lcMboSet.isEmpty()) {
			LiveChatRemote lcMbo = (LiveChatRemote) lcMboSet.getMbo(0);
			if (lcMbo != null) {
				lcMbo.setValue("status", this.mxServer.getMaximoDD().getTranslator()
						.toExternalDefaultValue("PMTCOCHATSTAT", "CHATTING", lcMbo),
						11L);
				lcMbo.setValue("agentid", agentPersonID, 11L);
				lcMbo.setValue("agentclientid", agentClientID, 11L);
				lcMbo.setValue("agentuisessionid", agentUIDSessionID, 11L);
				lcMbo.setValue("chatchannel", chatChannel, 11L);
				// ACCEPTTIME is what saveChatHistoricalRecord uses to split wait time from chat
				// time.
				lcMbo.setValue("accepttime", new Date(System.currentTimeMillis()), 11L);
				lcMbo.setValue("nodeurl", nodeUrl, 11L);
				if (LiveChatLogHelper.isDebugEnabled()) {
					LiveChatLogHelper.debugNote(CLASS, METHOD,
							"status=" + this.mxServer.getMaximoDD().getTranslator().toExternalDefaultValue(
									"PMTCOCHATSTAT", "CHATTING", lcMbo)
									+ ", agentid=" + agentPersonID + ", agentclientid=" + agentClientID
									+ ", agentuisessionid=" + agentUIDSessionID + ", chatchannel=" + chatChannel);
				}
				lcMboSet.save();
				rc = 0;
			}
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "" + rc);
		return rc;
	}

	/**
	 * Finds the first row where either the agent or the user side has this client id. The ticket,
	 * user and queue keys are always filled; agent, channel and status keys are added only when
	 * non-empty; an empty map means no row matched.
	 */
	@Override
	public ConcurrentHashMap<String, String> getSessionInfo(String clientID) throws MXException, RemoteException, SQLException {
		final String METHOD = "getSessionInfo";
		if (LiveChatLogHelper.isDebugEnabled()) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "clientID = " + clientID);
		}

		ConcurrentHashMap<String, String> sessionInfo = new ConcurrentHashMap<String, String>();
		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo,
				"agentclientid='" + escapeQuotes(clientID) + "' or userclientid='" + escapeQuotes(clientID) + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		// FIXME: more than one record may match either agentclientid or userclientid; the first one is used
		if (!lcMboSet.isEmpty()) {
			if (LiveChatLogHelper.isDebugEnabled()) {
				LiveChatLogHelper.debugNote(CLASS, METHOD, "Mbo found, clientID=" + clientID);
			}
			LiveChatRemote lcMbo = (LiveChatRemote) lcMboSet.getMbo(0);
			sessionInfo.put("ticketuid", new Long(lcMbo.getLong("TICKETUID")).toString());
			sessionInfo.put("ticketid", lcMbo.getString("TICKETID"));
			sessionInfo.put("ticketclass", lcMbo.getString("TICKETCLASS"));
			sessionInfo.put("userid", lcMbo.getString("USERID"));
			sessionInfo.put("userclientid", lcMbo.getString("USERCLIENTID"));
			sessionInfo.put("chatqueueid", lcMbo.getString("CHATQUEUEID"));
			if (!lcMbo.getString("AGENTCLIENTID").isEmpty()) {
				sessionInfo.put("agentclientid", lcMbo.getString("AGENTCLIENTID"));
			}
			if (!lcMbo.getString("AGENTID").isEmpty()) {
				sessionInfo.put("agentid", lcMbo.getString("AGENTID"));
			}
			if (!lcMbo.getString("CHATCHANNEL").isEmpty()) {
				sessionInfo.put("chatchannel", lcMbo.getString("CHATCHANNEL"));
			}
			if (!lcMbo.getString("STATUS").isEmpty()) {
				LiveChatLogHelper.debugNote(CLASS, METHOD, "status is not empty");
				sessionInfo.put("status", lcMbo.getString("STATUS"));
			}

			if (LiveChatLogHelper.isDebugEnabled()) {
				LiveChatLogHelper.debugNote(CLASS, METHOD,
						"ticketid = " + lcMbo.getString("TICKETID") + ", userid = " + lcMbo.getString("USERID")
								+ ", userclientid = " + lcMbo.getString("USERCLIENTID") + ", agentid = "
								+ lcMbo.getString("AGENTID") + ", status = " + lcMbo.getString("STATUS"));
			}
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return sessionInfo;
	}

	/**
	 * Ends a chat by channel. It writes a statistics record for the first matching row with
	 * abandoned false, then deletes every matching row; the SR is kept.
	 */
	@Override
	public void deleteChat(String channel, boolean timedOut) throws MXException, RemoteException, SQLException {
		final String METHOD = "deleteChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo, "chatchannel='" + escapeQuotes(channel) + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		if (!lcMboSet.isEmpty()) {
			boolean abandoned = false;
			// The statistics record is written before the delete because it reads its fields from
			// the live row.
			saveChatHistoricalRecord(userInfo, (LiveChatRemote) lcMboSet.getMbo(0), abandoned, timedOut);
			lcMboSet.deleteAll();
			lcMboSet.save();
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Removes a chat that the user left, matched on user client id and ticket uid. The SR is
	 * deleted too, but only when the row says it was created for this chat. The ticket uid is
	 * parsed first, so a non-numeric value fails before any change.
	 */
	@Override
	public void deleteAbandonedChat(String clientid, String ticketUid) throws MXException, RemoteException, SQLException {
		final String METHOD = "deleteAbandonedChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "clientid = " + clientid + ", ticketuid = " + ticketUid);

		long lTicketUID = Long.parseLong(ticketUid);
		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo,
				"userclientid='" + escapeQuotes(clientid) + "' and ticketuid='" + lTicketUID + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		if (!lcMboSet.isEmpty()) {
			LiveChatRemote liveChatMbo = (LiveChatRemote) lcMboSet.getMbo(0);
			boolean newSR = liveChatMbo.getBoolean("NEWSR");
			// deleteSR saves in its own set, so the SR is gone even if a later step fails.
			if (newSR) {
				deleteSR(userInfo, lTicketUID);
			}
			boolean abandoned = true;
			boolean timedOut = false;
			saveChatHistoricalRecord(userInfo, liveChatMbo, abandoned, timedOut);
			lcMboSet.deleteAll();
			lcMboSet.save();
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Copies the live row into a statistics record and derives the times in whole seconds.
	 * Example: request at 10:00:00, accept at 10:02:30 and end at 10:12:30 give a wait of 150 and
	 * a chat time of 600. Any exception is logged and swallowed, so the caller's delete still goes
	 * ahead.
	 */
	private void saveChatHistoricalRecord(UserInfo userInfo, LiveChatRemote liveChatMbo, boolean abandoned,
			boolean timedOut) {
		final String METHOD = "saveChatHistoricalRecord";
		try {
			MboSetRemote lcStatsMboSet = this.mxServer.getMboSet(chatStatMboName, userInfo);
			MboRemote lcStatsMbo = lcStatsMboSet.add();
			String agentID = liveChatMbo.getString("AGENTID");
			Date requestTime = liveChatMbo.getDate("REQUESTTIME");
			Date acceptTime = liveChatMbo.getDate("ACCEPTTIME");
			Date endTime = new Date(System.currentTimeMillis());
			lcStatsMbo.setValue("USERID", liveChatMbo.getString("USERID"));
			lcStatsMbo.setValue("AGENTID", agentID);
			lcStatsMbo.setValue("REQUESTTIME", requestTime);
			lcStatsMbo.setValue("ACCEPTTIME", acceptTime);
			lcStatsMbo.setValue("ENDTIME", endTime);
			lcStatsMbo.setValue("CHATQUEUEID", liveChatMbo.getString("CHATQUEUEID"));
			lcStatsMbo.setValue("TICKETUID", liveChatMbo.getLong("TICKETUID"));
			lcStatsMbo.setValue("TIMEDOUT", timedOut);
			lcStatsMbo.setValue("ABANDONED", abandoned);
			// Without an accept time, the whole span from request to now counts as waiting and the
			// chat time stays 0; integer division drops partial seconds.
			long waitTime = 0;
			if (acceptTime != null) {
				waitTime = (acceptTime.getTime() - requestTime.getTime()) / 1000;
			} else {
				waitTime = (endTime.getTime() - requestTime.getTime()) / 1000;
			}
			long chatTime = 0;
			if (acceptTime != null) {
				chatTime = (endTime.getTime() - acceptTime.getTime()) / 1000;
			}
			lcStatsMbo.setValue("WAITTIME", waitTime);
			lcStatsMbo.setValue("CHATTIME", chatTime);

			// The agent's pmtconumofchats value is recorded only for chats that were not
			// abandoned; abandoned chats and unknown agents record 0.
			int numOfChats = 0;
			if (!abandoned) {
				MboSetRemote personSetRemote = this.mxServer.getMboSet("PERSON", userInfo);
				SqlFormat agentSF = new SqlFormat(userInfo, "personid='" + escapeQuotes(agentID) + "'");
				String agentWhereClause = agentSF.format();
				personSetRemote.setWhere(agentWhereClause);
				// FIXME: more than one record may match personid=agentID; the first one is used


				if (!personSetRemote.isEmpty()) {
					PersonRemote agent = (PersonRemote) personSetRemote.getMbo(0);
					numOfChats = agent.getInt("pmtconumofchats");
				}

			}
			lcStatsMbo.setValue("NUMOFCHATSAGENT", numOfChats);
			lcStatsMboSet.save();

		} catch (Exception e) {
			LiveChatLogHelper.errorNote(CLASS, METHOD, "Exception trying to save live chat historical record: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Parses the uid, so a non-numeric value throws before anything is deleted, then removes the
	 * SR through deleteSR.
	 */
	@Override
	public void deleteServiceRequest(String ticketUid) throws MXException, RemoteException {
		final String METHOD = "deleteServiceRequest";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "ticketuid = " + ticketUid);

		long lTicketUID = Long.parseLong(ticketUid);
		deleteSR(getUserInfo(), lTicketUID);
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");

	}

	/**
	 * Looks the SR up by unique id, deletes it and saves its own set straight away.
	 */
	private void deleteSR(UserInfo userInfo, long ticketUID) throws MXException, RemoteException {
		final String METHOD = "deleteSR";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "" + ticketUID);
		SRSetRemote srSetRemote = (SRSetRemote) this.mxServer.getMboSet("SR", userInfo);
		SRRemote srRemote = (SRRemote) srSetRemote.getMboForUniqueId(ticketUID);
		srRemote.delete();
		srSetRemote.save();
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");

	}
	/**
	 * The status argument is an internal value of the PMTCOCHATSTAT domain; it is stored as its
	 * external value on the first row matching the client id on either side.
	 */
	@Override
	public void updateChatStatus(String status, String clientID) throws MXException, RemoteException, SQLException {
		final String METHOD = "updateChatStatus";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo,
				"agentclientid='" + escapeQuotes(clientID) + "' or userclientid='" + escapeQuotes(clientID) + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		// FIXME: more than one record may match either agentclientid or userclientid; the first one is used
		if (!lcMboSet.isEmpty()) {
			LiveChatRemote lcMbo = (LiveChatRemote) lcMboSet.getMbo(0);
			lcMbo.setValue("status", this.mxServer.getMaximoDD().getTranslator()
					.toExternalDefaultValue("PMTCOCHATSTAT", status, lcMbo));
			lcMboSet.save();
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Returns the same map shape as getSessionInfo but selects the row by chat channel; an empty
	 * map means no match.
	 */
	@Override
	public ConcurrentHashMap<String, String> getEntryByChannel(String chatChannel) throws MXException, RemoteException, SQLException {
		final String METHOD = "getEntryByChannel";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
		ConcurrentHashMap<String, String> sessionInfo = new ConcurrentHashMap<String, String>();
		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo, "chatchannel='" + escapeQuotes(chatChannel) + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		// FIXME: more than one record may match; the first one is used

		if (!lcMboSet.isEmpty()) {
			LiveChatRemote lcMbo = (LiveChatRemote) lcMboSet.getMbo(0);
			sessionInfo.put("ticketuid", new Long(lcMbo.getLong("TICKETUID")).toString());
			sessionInfo.put("ticketid", lcMbo.getString("TICKETID"));
			sessionInfo.put("ticketclass", lcMbo.getString("TICKETCLASS"));
			sessionInfo.put("userid", lcMbo.getString("USERID"));
			sessionInfo.put("userclientid", lcMbo.getString("USERCLIENTID"));
			sessionInfo.put("chatqueueid", lcMbo.getString("CHATQUEUEID"));
			if (!lcMbo.getString("AGENTCLIENTID").isEmpty()) {
				sessionInfo.put("agentclientid", lcMbo.getString("AGENTCLIENTID"));
			}
			if (!lcMbo.getString("AGENTID").isEmpty()) {
				sessionInfo.put("agentid", lcMbo.getString("AGENTID"));
			}
			if (!lcMbo.getString("CHATCHANNEL").isEmpty()) {
				sessionInfo.put("chatchannel", lcMbo.getString("CHATCHANNEL"));
			}
			if (!lcMbo.getString("STATUS").isEmpty()) {
				sessionInfo.put("status", lcMbo.getString("STATUS"));
			}
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return sessionInfo;
	}

	/*
	 * This method attempts to register the host machine's URL, if it isn't on the
	 * list already.
	 */
	@Override
	public void registerHost(String URL) throws MXException, RemoteException {
		final String mboColumn = "hosturl";
		LiveChatOortRemote lcOortReq = null;
		UserInfo userInfo = getUserInfo();
		LiveChatOortSetRemote lcrOortSet = (LiveChatOortSetRemote) this.mxServer.getMboSet(chatOortMboName, userInfo);
		lcrOortSet.setQbeExactMatch(true);
		lcrOortSet.setQbe(mboColumn, URL);
		lcrOortSet.reset();
		// An existing exact match ends the method, so repeated calls with the same URL add no
		// further rows.
		if (lcrOortSet.getMbo(0) != null) {
			return;
		}
		lcOortReq = (LiveChatOortRemote) lcrOortSet.add();
		if (lcOortReq != null) {
			lcOortReq.setValue("HOSTURL", URL, NOACCESSCHECK);
			lcrOortSet.save();
		}
	}

	/*
	 * This method is used to retrieve all other LiveChat nodes, to be used for
	 * redirecting agents to foreign users if that agent is local, and vise versa
	 */
	@Override
	public ArrayList<String> getOortCloud(String URL) throws MXException, RemoteException, SQLException {
		final String METHOD = "getOortCloud";
		if (LiveChatLogHelper.isDebugEnabled()) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "url = " + URL);
		}

		ArrayList<String> oorts = new ArrayList<String>();

		final String mboColumn = "hosturl";

		UserInfo userInfo = getUserInfo();
		// Selects every registered host URL except the caller's own, read one by one up to the
		// counted size.
		SqlFormat sqf = new SqlFormat(userInfo, mboColumn + " != '" + escapeQuotes(URL) + "'");
		String whereClause = sqf.format();
		LiveChatOortSetRemote lcOortMboSet = (LiveChatOortSetRemote) this.mxServer.getMboSet(chatOortMboName, userInfo);
		lcOortMboSet.setWhere(whereClause);
		int size = lcOortMboSet.count();
		for (int i = 0; i < size; i++) {
			oorts.add(lcOortMboSet.getMbo(i).getString(mboColumn));
		}

		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
		return oorts;
	}

	/**
	 * Undoes a claim and any agent binding for the row with this useruuid. It sets the status back
	 * to the external WAITING value and clears the agent fields, the channel and useruuid. With
	 * useruuid null again, the row is once more counted by getQueueCounts and can be claimed by
	 * getOldestUser, keeping its original id and so its place in the order.
	 */
	@Override
	public void releaseChatRequest(String useruuid) throws MXException, RemoteException {
		final String METHOD = "releaseChatRequest";

		if (LiveChatLogHelper.isDebugEnabled()) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "useruuid = " + useruuid);
		}

		UserInfo userInfo = getUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo,
				"useruuid='" + escapeQuotes(useruuid) + "'");
		String whereClause = sqf.format();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);
		lcMboSet.setWhere(whereClause);
		if (!lcMboSet.isEmpty()) {
			LiveChatRemote lcMbo = (LiveChatRemote) lcMboSet.getMbo(0);
			String nullString = null;
			if (lcMbo != null) {
				lcMbo.setValue("status",
						this.mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("PMTCOCHATSTAT",
								"WAITING", lcMbo),
						11L);
				lcMbo.setValue("agentid", nullString, 11L);
				lcMbo.setValue("agentclientid", nullString, 11L);
				lcMbo.setValue("agentuisessionid", nullString, 11L);
				lcMbo.setValue("chatchannel", nullString, 11L);
				lcMbo.setValue("useruuid", nullString, 11L);
				lcMboSet.save();
			}
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Deletes the chat rows of one node, or every chat row when nodeurl is null because then no
	 * where clause is set. SRs created for those chats are deleted first, each with its own save.
	 * No statistics records are written.
	 */
	@Override
	public void cleanUpChats(String nodeurl) throws MXException, RemoteException {
		final String METHOD = "cleanUpChats";

		LiveChatLogHelper.debugEntry(CLASS, METHOD, "nodeurl = " + nodeurl);

		UserInfo userInfo = getUserInfo();
		LiveChatSetRemote lcMboSet = (LiveChatSetRemote) this.mxServer.getMboSet(chatMboName, userInfo);

		if (nodeurl != null) {
			SqlFormat sqf = new SqlFormat(userInfo,
					"nodeurl='" + escapeQuotes(nodeurl) + "'");
			String whereClause = sqf.format();
			lcMboSet.setWhere(whereClause);
		}
		if (!lcMboSet.isEmpty()) {
			// SRs are removed only for rows flagged NEWSR; other tickets stay in place.
			int count = lcMboSet.count();
			for (int i = 0; i < count; i++) {
				LiveChatRemote liveChatMBO = (LiveChatRemote) lcMboSet.getMbo(i);
				boolean newSR = liveChatMBO.getBoolean("NEWSR");
				if (newSR) {
					long ticketUID = liveChatMBO.getLong("TICKETUID");
					deleteSR(userInfo, ticketUID);
				}
			}
			// The rows are deleted in one pass after the SR loop, and the count logged is the
			// number read before deletion.
			lcMboSet.deleteAll();
			lcMboSet.save();
			LiveChatLogHelper.debugNote(CLASS, METHOD, "Deleted " + count + " live chat request records.");
		}
		LiveChatLogHelper.debugExit(CLASS, METHOD, "");
	}
}

package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.app.escalation.EscalationRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class contains the OOTB methods required for the Survey MBO, along with some additional custom functionalities
 */
public class Survey extends StatefulMbo implements SurveyRemote {

	/**
	 * Page name that marks a survey link as not Maximo based (untracked)
	 */
	private final CharSequence jspBased = "jspsurvey.jsp";

	/** Define TSD Logger **/
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	/** Define the class {@code Class Object} for logging purposes. **/
	private static final Class<Survey> CLASSNAME = Survey.class;

	/**
	 * The class constructor, required for all Maximo MBOs
	 *
	 * @param ms the mbo set that will be associated with this MBO when passed back to the application
	 * @throws MXException
	 * @throws RemoteException
	 */
	public Survey(MboSet ms) throws MXException, RemoteException {
		super(ms);

	}

	/**
	 * Sets the fields read-only for active or closed surveys and fills in the survey URLs.
	 */
	@Override
	public void init() throws MXException {
		super.init();
		try {
			String status = getString("status");
			enableFields(isActiveOrClosedStatus(status));
			// Read-only records do not have their URL fields written.
			if (isFlagSet(MboConstants.READONLY)) {
				/*
				 * when it is Readonly, skip trying to set objectname and trackedurl
				 * values
				 */
			} else {
				if (getString("objectname") != null && !getString("objectname").equals("")) {
					setSurveyURLValue();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		Date currentDate = MXServer.getMXServer().getDate();
		this.setValue("createdby", getUserInfo().getUserName(), 11L);
		this.setValue("creationdate", currentDate, 11L);
		this.setValue("changedate", currentDate, 11L);
	}

	public void setSurveyURLValue() throws MXException, RemoteException {
		String contextPath = SurveyUtil.getContextPath();
		String loginId = this.getUserInfo().getLoginID();
		String lang = this.getUserInfo().getLangCode();
		// With no context path, both URL fields keep their current values.
		if (contextPath.equals("")) {
			return;
		}

		this.setValue("trackedurl",
				contextPath + "/ui/maximo.jsp?event=loadapp&value=surveyreq&sid=" + getString("surveyid") + "&recordclass="
						+ getString("objectname") + "&recordkey=:TICKETID&");
		this.setValue("untrackedurl",
				contextPath + "/webclient/survey/jspsurvey.jsp?userId=" + loginId + "&lan=" + lang + "&sid="
						+ getString("surveyid") + "&recordclass=" + getString("objectname")
						+ "&recordkey=:TICKETID&");

	}

	/**
	 * process the survey when the escalation is executed..
	 *
	 * @param row
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean processEscalation(int row) throws MXException, RemoteException {

		SurveyScheduleSetRemote surveyScheduleMboSet = (SurveyScheduleSetRemote) this
				.getMboSet("SURVEYTOSCHEDULE");
		SurveyScheduleRemote surveyScheduleMbo = null;
		boolean processExecution = false;
		if (surveyScheduleMboSet != null) {
			// An empty schedule set gets a new row, and otherwise the row at the given index is
			// used. A schedule that already names an escalation is left unchanged and returns
			// false.
			if (surveyScheduleMboSet != null && surveyScheduleMboSet.isEmpty()) {
				surveyScheduleMbo = (SurveyScheduleRemote) surveyScheduleMboSet.add();
			} else {
				surveyScheduleMbo = (SurveyScheduleRemote) surveyScheduleMboSet.getMbo(row);
			}
			if (surveyScheduleMbo != null && (surveyScheduleMbo.getString("escalation") == null
					|| surveyScheduleMbo.getString("escalation").equals(""))) {
				MboSetRemote escalationMboSet = surveyScheduleMbo.getMboSet("ESCALATION");
				surveyScheduleMbo.setValue("surveyid", this.getString("surveyid"), 11L);
				MboRemote escalationMbo = null;
				// An escalation is created only when the schedule has no related escalation yet.
				// It is added through a separate set under the system user, starts inactive, and
				// is saved at once so its generated key can be copied back.
				if (escalationMboSet != null && escalationMboSet.isEmpty()) {
					MXServer mxServer = MXServer.getMXServer();
					escalationMboSet = mxServer.getMboSet("ESCALATION", mxServer.getSystemUserInfo());
					escalationMbo = escalationMboSet.add();

					if (escalationMbo != null) {
						escalationMbo.setValue("active", false, 11L);
						// An object name of "DEFAULT" is not copied into the escalation's
						// objectname. The expobject field still receives it below.
						if (this.getString("objectname") != null && !this.getString("objectname").equals("DEFAULT")) {
							escalationMbo.setValue("objectname", this.getString("objectname"),
									11L);
							escalationMbo.setFieldFlag("objectname", MboConstants.READONLY, true);
						}
						escalationMbo.setValue("siteid", this.getString("siteid"), 11L);
						escalationMbo.setValue("orgid", this.getString("orgid"), 11L);
						escalationMbo.setValue("description", surveyScheduleMbo.getString("description"),
								11L);
						escalationMbo.setValue("expobject", this.getString("objectname"), 11L);
						escalationMbo.setFieldFlag("escalation", MboConstants.READONLY, true);

						escalationMboSet.save();

						surveyScheduleMbo.setValue("escalation", escalationMbo.getString("escalation"),
								11L);
						// Once an escalation is linked, the survey's object name and the schedule
						// description are made read-only so they cannot drift from the escalation.
						this.setFieldFlag("objectname", MboConstants.READONLY, true);
						surveyScheduleMbo.setFieldFlag("description", MboConstants.READONLY, true);
						processExecution = true;
					}
					escalationMboSet.close();
				}
			}
		}
		return processExecution;
	}

	/**
	 * Adds the selected questions to the survey. If the survey would then hold more than 20 questions, throws an error
	 * message asking the user to delete some questions from the survey.
	 *
	 * @param questionset
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void addQuestionToSurvey(QuestionSetRemote questionset) throws MXException, RemoteException {
		Vector vector = questionset.getSelection();
		MboSetRemote surveyManagementSet = this.getMboSet("SURVEYMGMENT");
		// New questions are numbered after the highest existing "ordered" value. With a maximum of
		// 4, the next two additions get 5 and 6.
		int ordered = 1;
		if (surveyManagementSet != null && surveyManagementSet.count() > 0) {
			ordered = (int) surveyManagementSet.max("ordered") + 1;
		}
		if (!vector.isEmpty()) {
			surveyLogger.debugNote(Survey.class, "addQuestionToSurvey()",
					"---- number of questions choosed to add to the survey = " + vector.size());

			// At most 20 questions are allowed in total. With 18 already present, adding 3 throws
			// and adds nothing.
			if (surveyManagementSet.count() + vector.size() > 20) {
				throw new TSDApplicationException(TSDSurveyMessage.CTGRD7005E_maxquestionallowed);
			}
			Enumeration e = vector.elements();
			while (e.hasMoreElements()) {
				QuestionRemote question = (QuestionRemote) e.nextElement();
				SurveyManagementRemote surveyMgment = (SurveyManagementRemote) surveyManagementSet.add();
				surveyMgment.setValue("questionid", question.getString("questionid"), 11L);
				surveyMgment.setValue("ordered", ordered++, 11L);
			}
		}
	}

	/**
	 * Creates the survey requests for manually sent emails. Note: user can use "To", "CC" and "BCC" emails to send out
	 * the surveys.
	 * this method joins the fields as "emails" seperated by comma's and calls "processSurveyRequest"
	 *
	 * @param commLog - holds the information.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateSurveyRequest(MboRemote commLog) throws MXException, RemoteException {
		String METHOD = "updateSurveyRequest";
		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugEntry(CLASSNAME, METHOD);
			surveyLogger.debugNote(Survey.class, "updateSurveyRequest()",
					"\n###### SENDING MANUAL EMAILS for = surveyid = " + getString("surveyid"));
		}

		/** Variable holding the Mbo Set for Survey request record(s) **/
		SurveyRequestSetRemote requestMboSet = null;

		try {
			requestMboSet = (SurveyRequestSetRemote) this.getMboSet("SURVEYREQUEST");

			String to = commLog.getString("sendto");
			String cc = commLog.getString("cc");
			String bcc = commLog.getString("bcc");
			// A null sendto becomes the text "null" when cc or bcc is appended. A null sendto on
			// its own makes the empty check below throw a NullPointerException.
			to += (cc == null || cc.equals("")) ? "" : ("," + cc);
			to += (bcc == null || bcc.equals("")) ? "" : ("," + bcc);

			if (to.equals("")) {
				return;
			}

			String message = commLog.getString("message");

			// This strips the rich text tail after the link, so the recordkey token in the message
			// ends at its own value.
			message = message.replaceAll("</a><br /><!-- RICH TEXT -->", "");
			boolean isFromEscalation = false;

			processSurveyRequest(to, message, requestMboSet, null, isFromEscalation);
		} catch (MXException ex) {
			surveyLogger.logException(CLASSNAME, "updateSurveyRequest", ex);
			throw ex;
		} finally {
			try {
				if (requestMboSet != null) {
					requestMboSet.clear();
					requestMboSet.close();
				}
			} catch (Exception ex) {
				surveyLogger.warnNote(Survey.class, "updateSurveyRequest", "not possible close MboSet requestMboSet");
			}
		}

		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * Creates the survey requests for emails sent by an escalation. A request is created for each comma separated
	 * email that has no open survey request for the same record yet.
	 *
	 * @param email
	 * @param subject
	 * @param message
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateSurveyRequest(String email, String subject, String message) throws MXException, RemoteException {

		String METHOD = "updateSurveyRequest";
		surveyLogger.debugNote(Survey.class, "updateSurveyRequest",
				"\n-----SENDING ESCALATION EMAILS for = surveyid = " + getString("surveyid"));

		SurveyRequestSetRemote requestMboSet = (SurveyRequestSetRemote) this.getMboSet("SURVEYREQUEST");
		SurveyResultsSetRemote resultsMboSet = (SurveyResultsSetRemote) this.getMboSet("SURVEYTORESULTS");

		try {
			// Each flag that is set on the request set is cleared on both sets, so both can be
			// added to and saved from within an escalation run.
			if (requestMboSet.isFlagSet(MboConstants.NOADD)) {
				requestMboSet.setFlag(MboConstants.NOADD, false);
				resultsMboSet.setFlag(MboConstants.NOADD, false);
			}
			if (requestMboSet.isFlagSet(MboConstants.NODELETE)) {
				requestMboSet.setFlag(MboConstants.NODELETE, false);
				resultsMboSet.setFlag(MboConstants.NODELETE, false);
			}
			if (requestMboSet.isFlagSet(MboConstants.NOUPDATE)) {
				requestMboSet.setFlag(MboConstants.NOUPDATE, false);
				resultsMboSet.setFlag(MboConstants.NOUPDATE, false);
			}
			if (requestMboSet.isFlagSet(MboConstants.NOSAVE)) {
				requestMboSet.setFlag(MboConstants.NOSAVE, false);
				resultsMboSet.setFlag(MboConstants.NOSAVE, false);
			}

			// The record key and class come from the message once, and every address in the list
			// is checked against that same pair.
			String[] keyClass = getKeyClass(message);
			StringTokenizer emailIDs = new StringTokenizer(email, ",");
			while (emailIDs.hasMoreTokens()) {
				String emailID = emailIDs.nextToken().trim();

				/**
				 * user already received the survey for this work order, don't send another survey
				 */

				boolean isExist = isSurveyUserExists(emailID, keyClass[0], keyClass[1],
						message == null || !message.contains(jspBased));
				if (isExist == true) {
					continue;
				}
				boolean isFromEscalation = true;
				processSurveyRequest(emailID, message, requestMboSet, resultsMboSet, isFromEscalation);

			}

		} finally {
			try {
				if (requestMboSet != null) {
					requestMboSet.clear();
					requestMboSet.close();
				}
				if (resultsMboSet != null) {
					resultsMboSet.clear();
					resultsMboSet.close();
				}
			} catch (Exception ex) {
				surveyLogger.warnNote(Survey.class, "updateSurveyRequest",
						"not possible close MboSet resultsMboSet or requestMboSet");
			}
		}
	}

	private String[] getKeyClass(String message) {
		String METHOD = "getKeyClass";
		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		/**
		 * get the key & class values from the messages
		 */
		String[] keyClass = new String[2];
		keyClass[0] = "";
		keyClass[1] = "";
		if (message != null && !message.equals("")) {
			String token;
			StringTokenizer keys = new StringTokenizer(message, "&");
			while (keys.hasMoreTokens()) {
				token = keys.nextToken();

				if (token.indexOf("recordkey=") > -1) {
					if (surveyLogger.isDebugEnabled()) {
						surveyLogger.debugNote(Survey.class, "getKeyClass", "recordkey token = " + token);
					}
					// parse the recordkey value from string including
					// "recordkey=" and other string
					int endPosition = token.indexOf("</a>");
					if (endPosition == -1) {
						endPosition = token.indexOf("<br />");
					}
					if (endPosition == -1) {
						endPosition = token.indexOf("<div>");
					}
					if (endPosition > -1) {
						keyClass[0] = token.substring(token.indexOf("=") + 1, endPosition).trim();
					} else {
						keyClass[0] = token.substring(token.indexOf("=") + 1, token.length()).trim();
					}
					if (surveyLogger.isDebugEnabled()) {
						surveyLogger.debugNote(Survey.class, "getKeyClass", "keyClass[0] = " + keyClass[0]);
					}
				} else if (token.indexOf("recordclass=") > -1) {
					if (surveyLogger.isDebugEnabled()) {
						surveyLogger.debugNote(Survey.class, "getKeyClass", "recordclass token = " + token);
					}
					// parse the class value from string including "recordclass="
					// and other string
					keyClass[1] = token.substring(token.indexOf("=") + 1, token.length()).trim();

					if (surveyLogger.isDebugEnabled()) {
						surveyLogger.debugNote(Survey.class, "getKeyClass", "keyClass[1] = " + keyClass[1]);
					}
				}
			}

		}

		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return keyClass;
	}

	private void processSurveyRequest(String emails, String message, SurveyRequestSetRemote requestMboSet,
			SurveyResultsSetRemote resultsMboSet, boolean isFromEscalation) throws MXException, RemoteException {

		String METHOD = "processSurveyRequest";
		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugEntry(CLASSNAME, METHOD);
			surveyLogger.debugNote(Survey.class, "processSurveyRequest()",
					"\n-----Start = emails = " + emails + "-----messages = " + message);
		}

		try {
			Date expireDate;
			// get the time period for the survey to be expired( 2 * 7 = 14
			// days )
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			int d1 = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar is lenient, so a day of month past the end rolls into the next month; for
			// example, the 25th plus 14 gives the 8th of the following month. Only the date is
			// shifted, so the current time of day is kept.
			cal.set(Calendar.DAY_OF_MONTH, (d1 + (2 * 7)));
			expireDate = cal.getTime();
			boolean isMaximoBasedURL = true;
			/*
			 * if message is empty, the tracked URL is used by default
			 */
			if (message != null && !message.equals("")) {
				// A link to the jsp survey page marks every request from this message as
				// untracked. Any other non-empty message, and an empty or null message, counts as
				// Maximo based (tracked).
				isMaximoBasedURL = message.contains(jspBased) == true ? false : true;
			}

			/**
			 * get the key & class values from the messages
			 */
			String[] keyClass = getKeyClass(message);

			// The count includes addresses that are skipped as duplicates below. The tracked and
			// untracked totals therefore grow by every token, not only by the requests that are
			// created.
			int count = 0;
			StringTokenizer emailIDs = new StringTokenizer(emails, ",");
			while (emailIDs.hasMoreTokens()) {
				count++;
				String emailID = emailIDs.nextToken().trim();

				boolean isExist = false;
				/**
				 * user already received the survey for this work order, don't send another survey
				 */
				if (isFromEscalation != true) {
					isExist = isSurveyUserExists(emailID, keyClass[0], keyClass[1], isMaximoBasedURL);
				}

				if (isExist == true) {
					continue;
				}

				SurveyRequestRemote requestMbo = (SurveyRequestRemote) requestMboSet.add();
				requestMbo.setValue("surveyid", this.getString("surveyid"));
				requestMbo.setValue("emailid", emailID);
				requestMbo.setValue("expirationdate", expireDate);
				requestMbo.setValue("isurlmaximobased", isMaximoBasedURL);

				requestMbo.setValue("recordkey", keyClass[0]);
				requestMbo.setValue("recordclass", keyClass[1]);
				requestMbo.setValue("issurveysubmitted", false);

			}

			if (resultsMboSet == null) {
				resultsMboSet = (SurveyResultsSetRemote) this.getMboSet("SURVEYTORESULTS");
			}

			SurveyResults surveyResultsMbo = null;
			if (resultsMboSet != null) {
				// Only the first results row is used. One is created with NOACCESSCHECK when none
				// exists yet, with its launch date taken from the survey's changedate.
				surveyResultsMbo = (SurveyResults) resultsMboSet.getMbo(0);
				if (surveyResultsMbo == null) {
					surveyResultsMbo = (SurveyResults) resultsMboSet.add(MboConstants.NOACCESSCHECK);
					surveyResultsMbo.setValue("surveyid", this.getString("surveyid"), 11L);
					surveyResultsMbo.setValue("launcheddate", this.getString("changedate"), 11L);
				}
				surveyLogger.debugNote(Survey.class, "processSurveyRequest()",
						"-----isMaximoBasedURL = " + isMaximoBasedURL);
				if (isMaximoBasedURL == true) {
					int noOfTrackedURL = surveyResultsMbo.getInt("notrackedemail");
					surveyResultsMbo.setValue("notrackedemail", count + noOfTrackedURL, 11L);
				} else {
					int noOfUnTrackedURL = surveyResultsMbo.getInt("nountrackedemail");
					surveyResultsMbo.setValue("nountrackedemail", count + noOfUnTrackedURL, 11L);
				}

				// Results are saved before the requests. If saving the requests then fails, the
				// counters stay incremented.
				resultsMboSet.save();
			}

			requestMboSet.save();
		} catch (MXException ex) {
			surveyLogger.logException(CLASSNAME, "processSurveyRequest", ex);
			throw ex;
		}
		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	public void updateSurveyRequestInClosedStatus() throws MXException, RemoteException {
		String METHOD = "updateSurveyRequestInClosedStatus";
		SurveyRequestSetRemote requestMboSet = (SurveyRequestSetRemote) this.getMboSet("SURVEYREQUEST");
		if (requestMboSet != null) {
			surveyLogger.debugNote(Survey.class, "METHOD", "---- = surveyid = " + getString("surveyid")
					+ "--- updating all this sur_requet to submitted =" + requestMboSet.count());

			MboRemote requestMbo = null;
			int i = 0;
			try {
				// Every request for the survey is marked submitted, so later duplicate checks no
				// longer treat those requests as open.
				while ((requestMbo = requestMboSet.getMbo(i)) != null) {
					if (requestMbo != null) {
						requestMbo.setValue("issurveysubmitted", true);
					}
					i++;
				}
				requestMboSet.save();
			} finally {
				try {
					if (requestMboSet != null) {
						requestMboSet.clear();
						requestMboSet.close();
					}
				} catch (Exception ex) {
					surveyLogger.warnNote(Survey.class, "updateSurveyRequestInClosedStatus",
							"not possible close MboSet resultsMboSet or requestMboSet");
				}
			}

		}
	}

	/**
	 * finds whether an open survey request exists with these criteria
	 *
	 * @param emailID
	 * @param recordKey
	 * @param recordClass
	 * @param urlmaximobased
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private synchronized boolean isSurveyUserExists(String emailID, String recordKey, String recordClass,
			boolean urlmaximobased) throws MXException, RemoteException {
		String METHOD = "isSurveyUserExists";
		String surveyId = this.getString("surveyid");
		surveyLogger.debugNote(Survey.class, "isSurveyUserExists", " surveyId=" + surveyId + " emailid=" + emailID
				+ " recKey= " + recordKey + " recClass=" + recordClass + " URLbased=" + urlmaximobased);
		if (emailID != null && surveyId != null) {
			boolean surveyUserExists = false;
			SurveyRequestSetRemote srMboSet = null;

			try {
				// A named relationship is used here so this lookup gets its own set and does not
				// disturb the survey's SURVEYREQUEST set.
				srMboSet = (SurveyRequestSetRemote) this.getMboSet("$SUR_REQUEST", "SUR_REQUEST");
				// quotes are doubled so the values cannot break out of the SQL literals
				StringBuilder sql = new StringBuilder();
				sql.append("emailid='" + emailID.replace("'", "''") + "'");
				sql.append(" AND isurlmaximobased=" + (urlmaximobased == true ? "1" : "0"));
				sql.append(" AND ");
				sql.append("(");
				sql.append("surveyid='" + surveyId.replace("'", "''") + "'");
				// A null key or class is written as the text 'null' inside quotes, so it matches
				// only stored values that are that literal text.
				sql.append(" AND recordkey='" + (recordKey == null ? null : recordKey.replace("'", "''")) + "'");
				sql.append(" AND recordclass='" + (recordClass == null ? null : recordClass.replace("'", "''")) + "'");
				sql.append(" AND issurveysubmitted=0");
				sql.append(")");

				surveyLogger.debugNote(Survey.class, "isSurveyUserExists", "sqL =" + sql.toString());
				srMboSet.setWhere(sql.toString());
				// The reset is needed so the set runs the new where clause before it is counted.
				srMboSet.reset();
				if (srMboSet.count() > 0) {
					surveyUserExists = true;
				} else {
					surveyLogger.debugNote(Survey.class, "isSurveyUserExists", " not found");
				}

			} finally {
				/**
				 * close mbo set
				 */
				try {
					if (srMboSet != null) {
						srMboSet.clear();
						srMboSet.close();
					}
				} catch (Exception ex) {
					surveyLogger.warnNote(Survey.class, "isSurveyUserExists", "not possible close MboSet srMboSet");
				}
			}
			return surveyUserExists;
		} else {
			return false;
		}
	}

	@Override
	public void initRelationship(String relationName, MboSetRemote mboSet) throws MXException, RemoteException {
		if (relationName.equalsIgnoreCase("SURVEYREQUEST")) {
			// Survey requests become read-only whenever the survey itself is read-only.
			setReadonlyWhenParentIsReadonly(relationName, mboSet, true);
		}
	}

	public void setClosedDate() throws MXException, RemoteException {
		SurveyResultsSetRemote resultsMboSet = (SurveyResultsSetRemote) this.getMboSet("SURVEYTORESULTS");
		SurveyResults surveyResultsMbo = (SurveyResults) resultsMboSet.getMbo(0);
		if (surveyResultsMbo != null) {

			Date currentDate = MXServer.getMXServer().getDate();
			// This sets the closed date only when a results row already exists, and it does not
			// save the row.
			surveyResultsMbo.setValue("closeddate", currentDate);
		}
	}

	/*************************************************************
	 * Method Name: getStatusListName
	 *
	 * @return String
	 ************************************************************/
	@Override
	public String getStatusListName() {
		return "SURVEYSTATUS";
	}

	/*************************************************************
	 * Method Name: getStatusHistory
	 *
	 * @return MboSetRemote
	 ************************************************************/
	@Override
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return this.getMboSet("SLADUMMYSTATUS");
	}

	/*************************************************************
	 * Method Name: getStatusHandler
	 *
	 * @return StatusHandler SurveyStatusHandler
	 ************************************************************/
	@Override
	protected StatusHandler getStatusHandler() {
		return new SurveyStatusHandler(this);
	}

	/**********************************************************
	 * Method Name: changeStatus
	 *
	 * @param String status
	 * @exception MXException Function: deactivates the escalation when closing, then calls changeStatus of super class
	 ***********************************************************/
	public void changeStatus(String status) throws MXException, RemoteException {

		String prevStatus = this.getString("status");
		// Changing to the same status, compared without regard to case, does nothing and does not
		// touch the escalation.
		if (prevStatus != null && status != null && prevStatus.equalsIgnoreCase(status)) {
			return;
		}

		String internalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("SURVEYSTATUS",
				status);
		// The status is translated to its internal value, so closing works with any synonym of
		// CLOSED.
		if (internalStatus.equals("CLOSED")) {
			deactiveEscalation();
		}

		super.changeStatus(status, null, "");
	}

	@Override
	protected void save() throws MXException, RemoteException {
		// NOACCESSCHECK sets the value without the access check, so stamping the change date is not
		// refused on a read-only field.
		this.setValue("changedate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		MboSetRemote surveyManagementSet = this.getMboSet("SURVEYMGMENT");
		surveyLogger.debugNote(Survey.class, "save()",
				"---- = surveyid = " + getString("surveyid") + "--------surveyManagementSet.isEmpty() = "
				        + surveyManagementSet.isEmpty());
		// A survey with no questions cannot be saved. Rows are first looked up directly by
		// surveyid, in case the relationship set is empty while saved rows already exist.
		if (surveyManagementSet.isEmpty()) {
			/* check whether question already exists but relationship not existing with survey */
			surveyManagementSet = this.getMboSet("$sursave", "SUR_SURVEYMGMENT",
					"surveyid = :surveyid");
			if (surveyManagementSet.isEmpty()) {
				throw new TSDApplicationException(TSDSurveyMessage.CTGRD7004E_minquestionallowed);
			}

		}
		super.save();
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {

		Survey newSurveyMbo = (Survey) this.copy();
		newSurveyMbo.setValue("status",
				getTranslator().toExternalDefaultValue("SURVEYSTATUS", "DRAFT", this), 11L);

		String newSurveyId = newSurveyMbo.getString("surveyid");

		MboSetRemote oldSurveyMgmentSet = this.getMboSet("SURVEYMGMENT");

		MboSetRemote newSurveyMgmentSet = newSurveyMbo.getMboSet("SURVEYMGMENT");
		// The question rows are copied, and then each copy is pointed at the new survey's id.
		oldSurveyMgmentSet.copy(newSurveyMgmentSet);

		MboRemote newSurveyMgment = null;
		int i = 0;
		while ((newSurveyMgment = newSurveyMgmentSet.getMbo(i)) != null) {
			newSurveyMgment.setValue("SURVEYID", newSurveyId);
			i++;
		}

		return newSurveyMbo;
	}

	/**
	 * Deletes the current record as well as its survey question records
	 *
	 * @param accessModifier access modifier passed to the delete of the super class
	 * @throws MXException Exceptions raised
	 * @throws RemoteException Exceptions raised
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {

		// Only draft surveys, meaning any status other than active or closed, can be deleted.
		// Their question rows are deleted along with them.
		if (isActiveOrClosed() == true) {
			throw new TSDApplicationException(TSDSurveyMessage.CTGRD7016E_surveycannotdeleteactiveclosed);
		}
		super.delete(accessModifier);
		MboSetRemote surveyManagementSet = this.getMboSet("SURVEYMGMENT");
		surveyManagementSet.deleteAll(MboConstants.NOACCESSCHECK);
	}

	public boolean isActiveOrClosed() throws MXException, RemoteException {
		String status = this.getString("status");
		return isActiveOrClosedStatus(status);
	}

	public boolean isActiveOrClosedStatus(String status) throws MXException {
		boolean statusResults = false;

		if (status != null && status.trim().length() != 0) {
			status = getTranslator().toInternalString("SURVEYSTATUS", status);
			if (status != null && status.equals("ACTIVE")) {
				statusResults = true;

			} else if (status != null && status.equals("CLOSED")) {
				statusResults = true;
			}
		}
		return statusResults;
	}

	public boolean isDraftOrClosedStatus(String status) throws MXException {
		boolean statusResults = false;

		if (status != null && status.trim().length() != 0) {
			status = getTranslator().toInternalString("SURVEYSTATUS", status);
			if (status != null && status.equals("DRAFT")) {
				statusResults = true;

			} else if (status != null && status.equals("CLOSED")) {
				statusResults = true;
			}
		}
		return statusResults;
	}

	public boolean isClosedStatus(String status) throws MXException {

		if (status != null && status.trim().length() != 0) {
			status = getTranslator().toInternalString("SURVEYSTATUS", status);
			if (status != null && status.equals("CLOSED")) {
				return true;

			}
		}
		return false;
	}

	public void enableFields(boolean enable) throws MXException {
		try {
			Iterator it = this.getMboSetInfo().getAttributes();
			while (it.hasNext()) {
				MboValueInfo attributeInfo = (MboValueInfo) it
						.next();
				// Key and non-persistent attributes are never flagged. True makes the fields
				// read-only.
				if (!attributeInfo.isKey() && attributeInfo.isPersistent()) {
					this.setFieldFlag(attributeInfo.getAttributeName(), MboConstants.READONLY, enable);
				}
			}
			MboSetRemote surveyManagementSet = this.getMboSet("SURVEYMGMENT");
			int n = 0;
			SurveyManagementRemote surveyMgment;
			while (true) {
				surveyMgment = (SurveyManagementRemote) surveyManagementSet.getMbo(n);
				if (surveyMgment == null) {
					break;
				}
				surveyMgment.enableFields(enable);
				n++;
			}
		} catch (RemoteException ex) {
		}
	}

	private void deactiveEscalation() {
		String METHOD = "deactiveEscalation";
		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}

		MboSetRemote surveyScheduleSet = null;
		try {
			surveyScheduleSet = this.getMboSet("SURVEYTOSCHEDULE");
			// This assumes a first schedule row and a first escalation row exist. If either is
			// missing, the exception is logged and swallowed, so closing the survey still goes
			// ahead.
			MboSetRemote escaltionSet = surveyScheduleSet.getMbo(0).getMboSet("ESCALATION");

			EscalationRemote escalation = (EscalationRemote) escaltionSet.getMbo(0);
			boolean active = escalation.getBoolean("active");
			if (surveyLogger.isDebugEnabled()) {
				surveyLogger.debugNote(CLASSNAME, METHOD, "escalation active=" + active);
			}
			if (active) {
				// Only an active escalation is switched. An inactive one is left alone so this
				// switch cannot turn it back on.
				escalation.actDeactEscalation();

				if (surveyLogger.isDebugEnabled()) {
					surveyLogger.debugNote(CLASSNAME, METHOD,
							"deactive escalation=" + escalation.getString("escalation"));
				}
				escaltionSet.save();
			}

		} catch (Exception ex) {
			surveyLogger.logException(CLASSNAME, METHOD, ex);
		} finally {
			if (surveyScheduleSet != null) {
				try {
					surveyScheduleSet.clear();
					surveyScheduleSet.close();
				} catch (Exception ex) {
					surveyLogger.logException(CLASSNAME, METHOD, ex);
				}
			}
		}
		if (surveyLogger.isDebugEnabled()) {
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}
}

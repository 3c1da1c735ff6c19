/*
 * Feeds survey requests from the escalation engine's notification event for escalations that have
 * a survey schedule. init registers one shared instance for the topics in EVENTS, and destroy
 * unregisters it. When eventAction runs inside EscalationTask.executeNotifications, it builds a
 * where clause for each reference point of the escalation. The clause combines the escalation's
 * org, site and condition, the point's condition, an elapsed-time cutoff and a repeat guard. For
 * each matching record it resolves the communication template's recipients, subject and message
 * and passes them to the survey of the first schedule. The private helpers build that clause and
 * share the server locale and time zone fields.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.app.escalation.EscalationNotification;
import psdi.app.escalation.engine.EscalationData;
import psdi.app.escalation.engine.ReferencePointData;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Listens for escalation notifications raised by the escalation engine. When the
 * escalation has a survey schedule, the recipients, subject and message resolved
 * for each escalated record are passed to the scheduled survey as a survey request.
 */
public class SurveyListener implements EventListener {

	/**
	 * Shared instance, assigned inside the constructor and cleared by destroy, so init builds a
	 * new one only when none is held.
	 */
	private static SurveyListener singleton = null;
	/**
	 * Created lazily by getLogger, separate from the per-instance surveyLogger used for trace
	 * notes.
	 */
	private static MXLogger logger = null;
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	
	/**
	 * Event topics this listener registers for; registrations holds the matching handle at the
	 * same index.
	 */
	private static final String[] EVENTS = {
		"maximo.escnotification.init"
	};

	/**
	 * Interval units in milliseconds used by computeElapsedTimeInMillis; a month is fixed at 30
	 * days, so 1 month gives 2,592,000,000 ms whatever the calendar month.
	 */
	private static final long ONESECOND = 1000;
	private static final long ONEMINUTE = 60 * ONESECOND;
	private static final long ONEHOUR = 60 * ONEMINUTE;
	private static final long ONEDAY = 24 * ONEHOUR;
	private static final long ONEWEEK = 7 * ONEDAY;
	private static final long ONEMONTH = 30 * ONEDAY;

	private static final String REL_ESCALATION_REFPOINT = "ESCREFPOINT";
	private static final String REL_REFPOINT_NOTIFICATIONS = "ESCNOTIFICATION";
	private static final String REL_REFPOINT_ACTIONS = "ESCACTION";
	/**
	 * Server default locale and time zone, used when formatting SQL conditions
	 */
	private Locale locale = Locale.getDefault();
	private TimeZone timeZone = TimeZone.getDefault();
	
	/**
	 * Handles returned by register, kept at the index of their topic in EVENTS so destroy can
	 * unregister each one.
	 */
	private static int[] registrations = new int[EVENTS.length];
	private static final String REL_NOTIFICATION_COMMTEMPLATE = "ESCCOMM";
	public static final String SURVEYREQUEST = "SURVEYREQUEST";

	private SurveyListener() throws RemoteException, MXException {

		singleton = this;
		int numEvents = EVENTS.length;
		for (int i = 0; i < numEvents; i++) {
			// Each topic gets its own handle; destroy later passes these same handles back to
			// unregister.
			registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i],
					this);
		}
	}

	/**
	 * Returns the singleton listener, creating it and registering it for the
	 * events on first use.
	 */
	public static SurveyListener init() throws RemoteException, MXException {

		// Later calls return the existing instance, so repeated init calls do not register the
		// listener a second time.
		if (singleton == null)
			singleton = new SurveyListener();
		return singleton;
	}

	/**
	 * Returns the survey application logger.
	 */
	private static MXLogger getLogger() {

		if (logger == null) {
			logger = MXLoggerFactory.getLogger("maximo.application.SURVEY");
		}
		return logger;
	}

	/**
	 * Always accepts the event.
	 */
	public boolean eventValidate(EventMessage em) throws MXException {

		return true;
	}

	public void preSaveEventAction(EventMessage em) throws MXException {

	}

	/**
	 * Handle method.
	 * If there are records in "sur_schedule" for the escalation of this notification,
	 * the records matching each reference point are collected and, for each one whose
	 * resolved message mentions the survey, the recipients, subject and message are
	 * handed to the scheduled survey as a survey request.
	 */
	public void eventAction(EventMessage em) throws MXException {
		surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-Entered-----------");
		// Check to see if this was called from within the context of an EscalationTask only

		boolean found = false;
		// A throwaway Throwable captures the current call stack; the scan starts at index 1,
		// skipping the first frame, and looks for the engine's notification step anywhere further
		// up.
		Throwable t = new Throwable();
		StackTraceElement[] stack = t.getStackTrace();
		for (int i = 1; i < stack.length; i++) {
			String callerMethodName = stack[i].getMethodName();
			String callerClassName = stack[i].getClassName();
			if (callerMethodName.equals("executeNotifications")
					&& callerClassName.equals("psdi.app.escalation.engine.EscalationTask")) {
				found = true;
				break;
			}
		}

		// Notification events raised outside that engine path leave surveys untouched.
		if (!found) { // not called from a class we care about
			return;
		}

		EscalationNotification escNotificationMbo = (EscalationNotification) em.getEventObject();
		try {
			// Survey schedule rows whose escalation equals this notification's escalation; an
			// empty set means the escalation has no survey and nothing more is done.
			MboSetRemote surveyScheduleMboSet =
					(MboSetRemote) escNotificationMbo.getMboSet("$notifyesc", "sur_schedule", "escalation = :escalation");
			surveyScheduleMboSet.reset();
			surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-11-----------surveyScheduleMboSet.isEmpty() = " + surveyScheduleMboSet.isEmpty());
			if(surveyScheduleMboSet.isEmpty())
				return;//no survey schedule for this escalation
			// The notification's communication template supplies the recipient lists, subject and
			// message text; only its first record is used.
			MboSetRemote templateSet = escNotificationMbo.getMboSet(REL_NOTIFICATION_COMMTEMPLATE);
			MboRemote template = (MboRemote) templateSet.getMbo(0);
			surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-22-----------templateid = " + (String) template.getString("templateid"));
			MboSetRemote escalationMboSet =
					(MboSetRemote) escNotificationMbo.getMboSet("$objectesc", "escalation", "escalation = :escalation");
			escalationMboSet.reset();// we need to reinit the partial Mboset
			MboRemote escalationMbo = (MboRemote) escalationMboSet.getMbo(0);
			// Object name of the escalated records, used to open their record set and, in the
			// helpers, to look up columns in the data dictionary.
			String objectName = escalationMbo.getString("OBJECTNAME");
			surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-33-----------objectName = " + objectName);
			CommTemplateRemote commTemplate = (CommTemplateRemote) template;
			// Without a sender on the template, no survey request is made for any reference point.
			if ((commTemplate.getString("sendFrom") == null) || (commTemplate.getString("sendFrom").equals(""))) {
				return;
			}
			EscalationData esclationData = getEscalationData(escalationMbo);
			MboSetRemote rferencePoints = getReferencePoints(escalationMbo);
			rferencePoints.setFlag(39L, true);
			int i = 0;
			MboRemote referencePoint = rferencePoints.getMbo(i);
			// getMbo returns null past the last reference point, which ends the loop; each point
			// runs its own record query.
			while (referencePoint != null) {
				// Server time is read again for each reference point, so each cutoff is measured
				// from the moment that point is processed.
				java.util.Date currentTime = MXServer.getMXServer().getDate();
				ReferencePointData refPointData = getReferencePointData(referencePoint, esclationData);
				String condition = getEscalationRefPointCondition(currentTime, refPointData, esclationData);
				surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-44-----------condition = " + condition);
				// The clause is empty only for a repeatable point with no org, site, condition or
				// event column; such a point is skipped rather than matching every record.
				if (condition.equals("")) {// no conditions hence no messages
				i++;
					referencePoint = rferencePoints.getMbo(i);
					continue;
				}
				// A new record set per reference point, opened with the escalation's user, is
				// filtered by the built clause and closed after its loop.
				MboSetRemote escObjectSet = getMboSet(objectName, escalationMbo.getUserInfo());
				escObjectSet.setFlag(39L, true);
				escObjectSet.setWhere(condition);
				escObjectSet.reset();
				surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-55-----------escObjectSet.count() = " + escObjectSet.count());
				MboRemote escObject = null;
				int k = 0; //getMbo returns null past the last record
				while ((escObject = escObjectSet.getMbo(k)) != null) {
					// Each address list is resolved against the current record, so recipients can
					// differ from record to record.
					String to = commTemplate.convertSendTo("COMMTMPLT_TO", escObject);
					String cc = commTemplate.convertSendTo("COMMTMPLT_CC", escObject);
					String bcc = commTemplate.convertSendTo("COMMTMPLT_BCC", escObject);
					// cc and bcc recipients are merged into the to list
					to += ((cc != null && !cc.equals("")) ? ("," + cc) : "");
					to += ((bcc != null && !bcc.equals("")) ? ("," + bcc) : "");
					// With no address in any of the three lists, the record is skipped and nothing
					// reaches the survey.
					if (to.equals("")) {
						k = k + 1;
						continue;// no recipients then no message..
					}
					
					surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-66-----------to = " + to + "---cc = " + cc + "-- bcc = " + bcc);					
					// SqlFormat fills the template text with the current record's values;
					// setIgnoreUnresolved keeps unresolvable variables from failing the
					// resolution.
					SqlFormat sqf = new SqlFormat(escObject, commTemplate.getString("subject"));
					sqf.setIgnoreUnresolved(true);
					String subject = sqf.resolveContent();
					sqf = new SqlFormat(escObject, commTemplate.getString("message"));
					sqf.setIgnoreUnresolved(true);
					String message = sqf.resolveContent();
					// a non-empty message gets a final newline
					message += (message.length() > 0 ? "\r\n" : "");

					// A record goes on only with a non-empty subject or message, and then only if
					// the message contains the lowercase text survey; the check is case-sensitive,
					// so Survey alone does not match.
					if ((!subject.equals("")) || (!message.equals(""))) {
						CharSequence surveyUrl = "survey";
						if (message.contains(surveyUrl)) {
							surveyLogger.infoNote(SurveyListener.class, "eventAction", "\nSurveyListener.eventAction()-77--FINALLY calling Survey.updateSurveyRequest---------to = " + to);
							// The survey comes from the first schedule row only, even when several
							// rows share this escalation, and it is reloaded for every matching
							// record.
							MboSetRemote surveyMboSet = (MboSetRemote) surveyScheduleMboSet.getMbo(0).getMboSet("$survey", "sur_survey", "surveyid = :surveyid");
							// Clears READONLY on the survey set so the survey can be updated.
							surveyMboSet.setFlag(MboConstants.READONLY, false);
							surveyMboSet.reset();
							SurveyRemote surveyMbo = (SurveyRemote) surveyMboSet.getMbo(0);
							// One request update per matching record, carrying the merged
							// recipient list and the resolved subject and message.
							surveyMbo.updateSurveyRequest(to, subject, message);
						}
					}
					// Moves to the next record; the skip path above advances the index separately.
					k =k+1;
				}
				escObjectSet.close();
				i++;
				referencePoint = rferencePoints.getMbo(i);
			}
		}
		catch (RemoteException re) {
			// A remote failure ends processing of this event and is logged, not rethrown; an
			// MXException still propagates to the caller.
			logRemoteException(re);
		}
	}

	public void postCommitEventAction(EventMessage em) throws MXException {

	}

	/**
	 * Standard MBO exception handler.
	 */
	private void logRemoteException(RemoteException re) {

		// The wrapping exception is built only when error logging is enabled.
		if (getLogger().isErrorEnabled()) {
			MXException mxe = new MXApplicationException("system", "REinREL", re);
			getLogger().error(mxe);
		}
	}

	/**
	 * Unregister the singleton.
	 */
	public static void destroy() {

		// Each handle is unregistered on its own, so a failure on one topic is logged and the rest
		// still run; clearing singleton lets a later init register again.
		if (singleton != null) {
			int numEvents = registrations.length;
			for (int i = 0; i < numEvents; i++) {
				try {
					MXServer.getEventTopicTree().unregister(EVENTS[i],
							registrations[i]);
				} catch (MXException e) {
					MXException mxe = new MXApplicationException("system",
							"EventListenerDestroy");
					getLogger().error(mxe, e);
				}
			}

			singleton = null;
		}
	}
	/**
	 * Get the MboSet for the object name passed in
	 */
	private MboSetRemote getMboSet(String name, UserInfo user)
			throws MXException, RemoteException {

		MboSetRemote mboSetRemote = null;
		// Opens an unfiltered set for the named object under the given user; eventAction then
		// applies the where clause.
		mboSetRemote = MXServer.getMXServer().getMboSet(name, user);
		return mboSetRemote;
	}

	/**
	 * Get the EscalationData from the EscalationMbo
	 */
	private EscalationData getEscalationData(MboRemote escalationMbo)
			throws MXException, RemoteException {

		// Copies the escalation row into EscalationData; condition, org and site reach their
		// setters only when the columns are non-null, and the condition builder leaves out parts
		// whose getters return null.
		String escalation = escalationMbo.getString("ESCALATION");
		boolean active = escalationMbo.getBoolean("ACTIVE");
		String condition = escalationMbo.getString("CONDITION");
		String objectName = escalationMbo.getString("OBJECTNAME");
		String org = escalationMbo.getString("ORGID");
		String site = escalationMbo.getString("SITEID");
		boolean escStatusFlag = escalationMbo.getBoolean("escstatusflag");

		EscalationData escalationData = new EscalationData();
		escalationData.setEscalation(escalation);
		escalationData.setActive(active);
		escalationData.setObjectName(objectName);
		escalationData.setEscStatusFlag(escStatusFlag);

		if (!escalationMbo.isNull("CONDITION")) {
			escalationData.setCondition(condition);
		}

		if (!escalationMbo.isNull("ORGID")) {
			escalationData.setOrg(org);
		}

		if (!escalationMbo.isNull("SITEID")) {
			escalationData.setSite(site);
		}

		return escalationData;
	}

	/**
	 * Get the reference point Mbo Set associated with the parent Escalation Mbo
	 */
	private MboSetRemote getReferencePoints(MboRemote escalationMbo)
			throws MXException, RemoteException {

		MboSetRemote rferencePoints = escalationMbo.getMboSet(REL_ESCALATION_REFPOINT);
		return rferencePoints;
	}

	/**
	 * Get the ReferencePointData from the Reference Point Mbo
	 */
	private ReferencePointData getReferencePointData(MboRemote referencePoint, EscalationData esclationData)
			throws MXException, RemoteException {

		// Builds ReferencePointData from one reference point row; the event attribute is mapped
		// through the data dictionary to its database column, because the where clause compares
		// columns.
		ReferencePointData refPointData = new ReferencePointData();

		String eventDateTimeAttribute = referencePoint.getString("EVENTATTRIBUTE");
		String condition = referencePoint.getString("EVENTCONDITION");
		double elapsedTimeInterval = referencePoint.getDouble("ELAPSEDINTERVAL");

		String intervalUnitOfMeasure = referencePoint.getString("INTERVALUOM");
		boolean repeatable = referencePoint.getBoolean("REPEAT");
		String refPointId = referencePoint.getString("REFPOINTID");

		refPointData.setElapsedTimeInterval(elapsedTimeInterval);
		refPointData.setRepeatable(repeatable);
		refPointData.setRefPointId(refPointId);

		if (!referencePoint.isNull("EVENTCONDITION")) {
			refPointData.setCondition(condition);
		}

		if (!referencePoint.isNull("EVENTATTRIBUTE")) {
			refPointData.setEventDateTimeAttribute(eventDateTimeAttribute);

			MaximoDD dd = MXServer.getMXServer().getMaximoDD();
			MboSetInfo mboSetInfo = dd.getMboSetInfo(esclationData.getObjectName());
			MboValueInfo mboValueInfo = mboSetInfo.getAttribute(eventDateTimeAttribute);

			// An attribute not found on the object sets no column, so the point gets no date
			// condition.
			if (mboValueInfo != null) {
				String columnName = mboValueInfo.getEntityColumnName();
				refPointData.setEventDateTimeColumn(columnName);

			}
		}

		// The unit is converted to milliseconds here; when INTERVALUOM is null, no elapsed time is
		// set.
		if (!referencePoint.isNull("INTERVALUOM")) {
			refPointData.setIntervalUnitOfMeasure(intervalUnitOfMeasure);

			long timeInMillis = computeElapsedTimeInMillis(intervalUnitOfMeasure, elapsedTimeInterval);
			refPointData.setElapsedTimeInMillis(timeInMillis);
		}

		return refPointData;
	}

	/**
	 * Return the elapsed time interval in milliseconds
	 */
	private long computeElapsedTimeInMillis(String intervalUnitOfMeasure, double elapsedTimeInterval)
			throws MXException, RemoteException {

		// The stored unit is a value of the ESCTIMEINTERVAL domain and is translated to its
		// internal value before the comparisons; for example 2 HOURS gives 2 × 3,600,000 =
		// 7,200,000 ms and 1.5 DAYS gives 129,600,000 ms.
		Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
		String internalUOM = t.toInternalString("ESCTIMEINTERVAL",intervalUnitOfMeasure);
		long elapsedTimeInMillis = 0;
		double timeInMillis = 0;

		if (internalUOM.equalsIgnoreCase("SECONDS")) {
			timeInMillis = elapsedTimeInterval * ONESECOND;
		}

		else if (internalUOM.equalsIgnoreCase("MINUTES")) {
			timeInMillis = elapsedTimeInterval * ONEMINUTE;
		}

		else if (internalUOM.equalsIgnoreCase("HOURS")) {
			timeInMillis = elapsedTimeInterval * ONEHOUR;
		}

		else if (internalUOM.equalsIgnoreCase("DAYS")) {
			timeInMillis = elapsedTimeInterval * ONEDAY;
		}

		else if (internalUOM.equalsIgnoreCase("WEEKS")) {
			timeInMillis = elapsedTimeInterval * ONEWEEK;
		}

		else if (internalUOM.equalsIgnoreCase("MONTHS")) {
			timeInMillis = elapsedTimeInterval * ONEMONTH;
		}

		// A unit that matches no branch yields 0, and the cast drops any fraction of a
		// millisecond.
		elapsedTimeInMillis = (long) timeInMillis;

		return elapsedTimeInMillis;
	}

	/**
	 * Return the condition used to find all the reference object Mbos of the
	 * input escalation parent Mbo
	 */
	private String getEscalationRefPointCondition(Date currentTime,
			ReferencePointData refPointData, EscalationData esclationData)
			throws MXException, RemoteException {

		String escalationRefPointCondition = null;

		// Parts are joined in the order org, site, escalation condition, reference point condition
		// and event date, then the repeat guard for a non-repeatable point; appendWhere brackets
		// each one and skips empty ones.
		String eventDateTimeCondition = getEventDateTimeAttributeCondition(
				currentTime, refPointData);

		String orgWhere = null;

		if (esclationData.getOrg() != null) {
			// The org and site values are bound into the :1 placeholder through SqlFormat as the
			// ORGANIZATION.ORGID and SITE.SITEID attributes instead of being pasted into the text.
			orgWhere = "orgid=:1";
			SqlFormat sqlFormat = new SqlFormat(locale, timeZone, orgWhere);
			sqlFormat.setObject(1, "ORGANIZATION", "ORGID", esclationData
					.getOrg());
			orgWhere = sqlFormat.format();
		}

		String siteWhere = null;

		if (esclationData.getSite() != null) {
			siteWhere = "siteid=:1";
			SqlFormat sqlFormat = new SqlFormat(locale, timeZone, siteWhere);
			sqlFormat.setObject(1, "SITE", "SITEID", esclationData.getSite());
			siteWhere = sqlFormat.format();
		}

		String escalationCondition = esclationData.getCondition();

		if (escalationCondition != null) {
			// Free-text conditions are passed through SqlFormat with the server locale and time
			// zone before they are joined.
			SqlFormat sqlFormat = new SqlFormat(locale, timeZone,
					escalationCondition);
			escalationCondition = sqlFormat.format();
		}

		String refPointCondition = refPointData.getCondition();

		if (refPointCondition != null) {
			SqlFormat sqlFormat = new SqlFormat(locale, timeZone,
					refPointCondition);
			refPointCondition = sqlFormat.format();
		}

		StringBuffer buf = new StringBuffer();
		appendWhere(buf, orgWhere);
		appendWhere(buf, siteWhere);
		appendWhere(buf, escalationCondition);
		appendWhere(buf, refPointCondition);
		appendWhere(buf, eventDateTimeCondition);

		String nonRepeatableWhere = "";

		// For a non-repeatable point, a not exists subquery on the object's unique id column
		// excludes records already in escrepeattrack for this object, reference point and
		// escalation; this part is never empty, so such a point always gets a non-empty clause.
		if (!refPointData.isRepeatable()) {

			MaximoDD dd = MXServer.getMXServer().getMaximoDD();
			MboSetInfo mboSetInfo = dd.getMboSetInfo(esclationData.getObjectName());
			String uniqueIdColumnName = mboSetInfo.getUniqueIDName();

			nonRepeatableWhere = "not exists (select ownerid from escrepeattrack where ownerid = "
					+ uniqueIdColumnName
					+ " and objectname=:1 and refpointid=:2 and escalation=:3)";

			SqlFormat sqlFormat = new SqlFormat(locale, timeZone,
					nonRepeatableWhere);
			sqlFormat.setObject(1, "ESCREPEATTRACK", "OBJECTNAME",
					esclationData.getObjectName());
			sqlFormat.setObject(2, "ESCREPEATTRACK", "REFPOINTID",
					refPointData.getRefPointId());
			sqlFormat.setObject(3, "ESCREPEATTRACK", "ESCALATION",
					esclationData.getEscalation());

			nonRepeatableWhere = sqlFormat.format();

			appendWhere(buf, nonRepeatableWhere);
		}

		escalationRefPointCondition = buf.toString();
		return escalationRefPointCondition;
	}

	/**
	 * Return the condition on the event date time column
	 */
	private String getEventDateTimeAttributeCondition(Date currentTime,
			ReferencePointData refPointData) throws MXException,
			RemoteException {

		StringBuffer buf = new StringBuffer();

		String eventDateTimeColumn = refPointData.getEventDateTimeColumn();

		// With no event column the result is an empty string, which appendWhere then drops.
		if (eventDateTimeColumn != null) {
			// Matches records whose event date is at or before the reference point date, that is,
			// at least the elapsed interval old.
			String dbEventCondition = eventDateTimeColumn + " <= :1";
			SqlFormat sqlFormat = new SqlFormat(locale, timeZone,
					dbEventCondition);

			Date referencePointDate = getReferencePointDate(currentTime,
					refPointData);
			sqlFormat.setTimestamp(1, referencePointDate);

			dbEventCondition = sqlFormat.format();

			buf.append(dbEventCondition);
		}

		return buf.toString();
	}

	/**
	 * Return the reference point date
	 */
	private Date getReferencePointDate(Date currentTime,
			ReferencePointData refPointData) {

		long currentTimeInMillis = currentTime.getTime();
		long elapsedTimeInMillis = refPointData.getElapsedTimeInMillis();
		// The cutoff is now minus the elapsed interval: at 10:00 with a 2-hour interval it is
		// 08:00, so an event at 07:30 qualifies and one at 08:30 does not.
		long referencePointTimeInMillis = currentTimeInMillis
				- elapsedTimeInMillis;

		Date referencePointDate = new Date(referencePointTimeInMillis);
		return referencePointDate;
	}

	/**
	 * Append the partial where clause to the complete where clause
	 */
	private void appendWhere(StringBuffer where, String partialWhere) {

		// Each part goes in brackets and later parts are joined with " and ", e.g.
		// "(orgid='A') and (siteid='B')"; null or empty parts are skipped.
		if ((partialWhere != null) && (partialWhere.length() > 0)) {
			// A null buffer is left unchanged.
			if ((where != null) && (where.length() > 0)) {
				where.append(" and (");
				where.append(partialWhere);
				where.append(")");
			} else if ((where != null) && (where.length() == 0)) {
				where.append("(");
				where.append(partialWhere);
				where.append(")");
			}

		}
	}
}

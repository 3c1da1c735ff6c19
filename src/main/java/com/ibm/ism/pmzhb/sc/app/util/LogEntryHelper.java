package com.ibm.ism.pmzhb.sc.app.util;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.LogMboRemote;
import com.ibm.ism.pmzhb.sc.app.LogParamMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MaxMessage;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Static helpers that write log records and rebuild their full message text from the message
 * cache.
 */
public class LogEntryHelper {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = LogEntryHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    /**
     * Creates, saves and closes one log entry for currentMbo; params become child parameter
     * records whose index is the array position, so null elements leave gaps in the numbering.
     */
    public static void addLogEntry(MboRemote currentMbo, String msgGroup,
	    String msgKey, Object[] params, String logType, String woNum,
	    String siteId) throws MXException, RemoteException {

	final String METHOD = "addLogEntry";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	// Get log entry mbo set
	MboSetRemote logEntries = MboHelper.getMboSetFromMXServer(
		SCMBO.PMZHBSLOG.PMZHBSLOG.toString(), currentMbo);
	try {

	// Add new log entry
	LogMboRemote logMbo = (LogMboRemote) logEntries.add();

	// Set log entry attributes
	logMbo.setValue(SCMBO.A_PMZHBSLOG.PMZHBSLOGID.toString(), logMbo
		.getUniqueIDValue());
	// Group and key are stored as given, with no emptiness check; initFullMessageText looks the
	// message up by these two values.
	logMbo.setValue(SCMBO.A_PMZHBSLOG.MESSAGE_GROUP.toString(), msgGroup);
	logMbo.setValue(SCMBO.A_PMZHBSLOG.MESSAGE_KEY.toString(), msgKey);
	// Empty optional values are skipped so the attributes keep their defaults instead of being set
	// to empty.
	if (!StringUtil.isEmpty(logType))
	    logMbo.setValue(SCMBO.A_PMZHBSLOG.LOGTYPE.toString(), logType);
	if (!StringUtil.isEmpty(woNum))
	    logMbo.setValue(SCMBO.A_PMZHBSLOG.WONUM.toString(), woNum);
	if (!StringUtil.isEmpty(siteId))
	    logMbo.setValue(SCMBO.A_PMZHBSLOG.SITEID.toString(), siteId);

	if (params != null) {
	    // Add log entry parameters (if available)
	    MboSetRemote logParams = logMbo.getMboSet(
		    SCMBO.R_PMZHBSLOG.LOGPARAMS.toString());
	    for (int i = 0; i < params.length; i++) {
		Object param = params[i];
		if (param != null) {
		    LogParamMboRemote logParamMbo = (LogParamMboRemote) logParams
			    .add();

		    String parmString = param.toString();

		    // Caps the stored value at 508 characters: 505 kept plus "...". A 600-character value
		    // becomes its first 505 characters followed by "...".
		    if (parmString.length() >= 512)
			parmString = parmString.substring(0, 512 - 7) + "...";

		    logParamMbo.setValue(
			    SCMBO.A_PMZHBSLOGP.PARM_STRING.toString(),
			    parmString);
		    // The array position is stored so getLogParams can put each value back in its original
		    // slot.
		    logParamMbo.setValue(SCMBO.A_PMZHBSLOGP.INDEX
			    .toString(), i);
		}
	    }
	}

	logMbo.setValue(
		SCMBO.A_PMZHBSLOG.SERVICEDEFINITIONORINSTANCEID.toString(),
		currentMbo.getUniqueIDValue());

	String uniqueIDName = currentMbo.getUniqueIDName();
	// Owner type is "I" for a service instance and "D" for a service definition, found from the
	// unique id name; any other owner leaves it unset.
	if (uniqueIDName.equals(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()))
	    logMbo.setValue(SCMBO.A_PMZHBSLOG.OWNERTYPE.toString(), "I");
	else if (uniqueIDName.equals(SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID
		.toString()))
	    logMbo.setValue(SCMBO.A_PMZHBSLOG.OWNERTYPE.toString(), "D");

	logMbo.setValue(SCMBO.A_PMZHBSLOG.OWNER_OBJECTID.toString(),
		currentMbo.getUniqueIDValue());
	logMbo.setValue(SCMBO.A_PMZHBSLOG.OWNER_OBJECTNAME.toString(),
		currentMbo.getName());

	// Save the new LogEntry mbo
	logEntries.save();
	// The set is saved and closed here, so the entry is committed independently of the caller's
	// transaction.
	} finally {
	    logEntries.close();
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Tries to initialize the getFullMessageText() field and the
     * getMessageType() field of the specified Mbo.<br>
     * The field "FULL_MSG_TEXT" is initialized via the PSDI.MBO.MaxMessage
     * methods getTaggedMessage()<br>
     * The getMessageType() field is initialized via the last char of the
     * MaxMesage object getId() method:<br>
     * Last char = 'I' --> I<br>
     * Last char = 'W' --> W<br>
     * Last char = 'E' --> E<br>
     * else --> ?<br>
     * 
     * @param mbo
     *            mbo to work on
     * @throws MXException
     *             if setting a value fails
     */
    public static void initFullMessageText(Mbo mbo) throws MXException {

	final String METHOD = "initFullMessageText";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	try {
	    String msgKey = mbo.getString(SCMBO.A_PMZHBSLOG.MESSAGE_KEY
		    .toString());
	    String msgGroup = mbo.getString(SCMBO.A_PMZHBSLOG.MESSAGE_GROUP
		    .toString());
	    // Does nothing unless both key and group were read.
	    if ((msgKey) != null && (msgGroup != null)) {
		// only if valid key and group ...
		UserInfo ui = mbo.getUserInfo();
		// Kept as the fallback text only when the message is missing; in that case nothing is
		// written because the code below is skipped.
		String msgText = "Message not found:" + msgGroup + ":" + msgKey;
		MaxMessage msg = MXServer.getMXServer().getMaxMessageCache()
			.getMaxMessage(msgGroup, msgKey, ui);
		if (null != msg) {
		    Vector logParams = mbo.getMboDataSet(SCMBO.R_PMZHBSLOG.LOGPARAMS
			    .toString());
		    // With parameter records the stored values fill the message placeholders; otherwise
		    // the untagged form is used.
		    if (null != logParams) {
			String[] parmArray = getLogParams(logParams);
			msgText = msg.getTaggedMessage(parmArray);
		    } else
			msgText = msg.getTaggedMessage();
		    // now, based on the MaxMessage id ,we set the message
		    // type ...
		    String msgId = msg.getId();

		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:" + msgId);
		    String msgType = "?";
		    // The checks run in sequence, so the last matching suffix wins; an id ending in none
		    // of I, W or E gives "?".
		    if (msgId.endsWith("I"))
			msgType = "I";
		    if (msgId.endsWith("W"))
			msgType = "W";
		    if (msgId.endsWith("E"))
			msgType = "E";

		    // NOACCESSCHECK is passed on both writes so these derived fields can be set
		    // regardless of the usual edit rules.
		    mbo.setValue(
			    SCMBO.A_PMZHBSLOG.MESSAGE_TYPE.toString(), msgType,
			    MboConstants.NOACCESSCHECK);

		    // Field length of attr FULL_MSG_TEXT is 512
		    if (msgText.length() > 512)
			msgText = msgText.substring(0, 511);
		    mbo.setValue(SCMBO.A_PMZHBSLOG.FULL_MSG_TEXT.toString(),
			    msgText, MboConstants.NOACCESSCHECK);
		}
	    }

	} catch (RemoteException e) {
	    // ignore this ...
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "RemoteException ignored");
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

    }

    /**
     * Rebuilds the parameter array by stored index; the array is at least the record count and
     * grows to hold any higher index, and empty values leave null slots.
     */
    private static String[] getLogParams(Vector logParams)
	    throws MXException, RemoteException {

	final String METHOD = "getLogParams";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	String[] parmArray = new String[logParams.size()];

	Iterator iter = logParams.iterator();
	while (iter.hasNext()) {
	    MboRemote element = (MboRemote) iter.next();
	    String parmString = element
		    .getString(SCMBO.A_PMZHBSLOGP.PARM_STRING.toString());
	    int index = element.getInt(SCMBO.A_PMZHBSLOGP.INDEX.toString());
	    if (!StringUtil.isEmpty(parmString)) {
		if (index >= parmArray.length)
		    parmArray = Arrays.copyOf(parmArray, index + 1);
		parmArray[index] = parmString;
	    }
	}
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	return parmArray;
    }
}

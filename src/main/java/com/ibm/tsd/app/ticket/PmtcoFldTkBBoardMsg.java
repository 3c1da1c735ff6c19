/*
 * Builds the HTML text of the active service notices that apply to a ticket and stores it on the
 * PMTCOBBOARDMSG attribute this adapter is attached to. When the attribute initializes, initValue
 * calls refreshServiceNoticesList. That method checks the calling application with
 * isAppListServiceNotices. It then loads matching bulletin board rows through getBBServiceNotices,
 * which assembles a SQL where clause from the ticket header, buildMultiAssetLocCIClause and
 * getFormatFieldClause. The bracketed notice ids kept in PMTCOBBOARDMSGIDS are compared across
 * refreshes so that displayServiceNoticesWarning can queue a warning listing the notices when
 * newly applicable ones appear.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.condition.MaxCondition;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

/**
 * This class implements the PMTCOBBOARDMSG attribute. It is used by the ticket
 * applications in order to automatically show all applicable service notices.
 * 
 */
public class PmtcoFldTkBBoardMsg extends MboValueAdapter {

    static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n"
		    + "The source code for this program is not published or otherwise divested\n" + "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";

    /**
     * Passed as the source class to every logger entry, exit and note call in this file.
     */
    private static final Class CLASS = PmtcoFldTkBBoardMsg.class;


    /**
     * Name of property to control whether warning dialog should be displayed on Incident/SR/Ticket Template
     * application or not.
     */
    public static final String ENABLE_SERVICE_BULLETING_WARNING_DIALOG = "pmcom.ticket.enable.serviceBulletinWarningDialog";

    /**
     * Name of property to control whether service notice feature should be enabled for self service application
     * or not.
     */
    public static final String ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE = "pmcom.ticket.enable.serviceBulletinInSelfService";


    /**
     * Binds the adapter to the attribute's value so getMboValue can reach the owning ticket.
     */
    public PmtcoFldTkBBoardMsg(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * This method initializes PMTCOBBOARDMSG attribute value.
     * 
     * Overwriting method initValue from parent class.
     * 
     */
    public void initValue() throws MXException, RemoteException {
	// Runs when the attribute is first read. It rebuilds the notice text but never warns, because
	// toDisplayWarning is passed as false.
	String METHOD = "initValue";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "initValue");

	// The ticket is the record that owns this attribute. A null owner leaves the attribute
	// untouched.
	MboRemote ticketMbo = getMboValue().getMbo();
	if (ticketMbo != null) {
	    refreshServiceNoticesList(null, ticketMbo, false);
	}

	comLogger.debugExit(CLASS,"initValue");
    }

    /**
     * This function refreshes the list of applicable service notices on the
     * ticket based on its Asset / CI / Location / Classification / Customer
     * information, and optionally displays a warning for new notices.
     * 
     * @param mboValue
     * @param ticketMbo
     * @param toDisplayWarning
     * @throws MXException
     * @throws RemoteException
     */
    public static void refreshServiceNoticesList(MboValue mboValue, MboRemote ticketMbo, boolean toDisplayWarning) throws MXException, RemoteException {
	// Needs a ticket from one of the applications accepted by isAppListServiceNotices. It rewrites
	// both PMTCOBBOARDMSGIDS and PMTCOBBOARDMSG from the current query result, so notices that no
	// longer apply drop out.
	String METHOD = "refreshServiceNoticesList";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "refreshServiceNoticesList");

	// countMessages counts every notice found. msgChangeCount counts only those whose id was not
	// stored by the previous refresh, and it alone drives the warning.
	int countMessages = 0;
	int msgChangeCount = 0;
	if (ticketMbo != null && isAppListServiceNotices(ticketMbo)) {
	    MboSetRemote bboardMsgSet = getBBServiceNotices(ticketMbo);
	    // Holds the ids stored by the previous refresh, each wrapped in brackets, for example
	    // "[5][7]".
	    String preServiceNoticesIds = ticketMbo.getString("pmtcobboardmsgids");
	    StringBuffer sbMsgTextbox = new StringBuffer("");
	    StringBuffer sbMsgDialog = new StringBuffer("");
	    StringBuffer sbCurServiceNoticesIds = new StringBuffer("");

	    comLogger.debugNote(CLASS, METHOD, "preServiceNoticesIds = " + preServiceNoticesIds);

	    MboRemote bboardMbo;
	    // getMbo returns null past the last row, which ends the loop. An empty set leaves both
	    // stored values as empty strings.
	    for (int i = 0; (bboardMbo = bboardMsgSet.getMbo(i)) != null; i++) {
		String msgUniqueId = bboardMbo.getString("bulletinboarduid");
		String msgId = bboardMbo.getString("bulletinboardid");
		String msgSubject = bboardMbo.getString("subject");
		String msg = bboardMbo.getString("message");
		String msgTitle = msgId + ": " + msgSubject;
		// The textbox copy is HTML with a bold "id: subject" title. The dialog copy is plain text
		// with one title per line.
		sbMsgTextbox.append("<b>" + msgTitle + " </b><br />");
		sbMsgDialog.append(msgTitle + "\n");
		// A null message body adds no body line, but the blank separator line below is still
		// added.
		if (!bboardMbo.isNull("message")) {
		    sbMsgTextbox.append(msg + " <br />");
		}
		sbMsgTextbox.append("<br />");
		countMessages++;
		// The brackets stop id 1 from matching inside "[12]". With a previous value of "[5][7]"
		// and current ids 7 and 9, only 9 counts as new, so msgChangeCount ends at 1.
		if (preServiceNoticesIds.indexOf("[" + msgUniqueId + "]") == -1) {
		    msgChangeCount++;
		}
		// Rebuilt from scratch each time, so the stored ids always mirror exactly the notices just
		// listed.
		sbCurServiceNoticesIds.append("[" + msgUniqueId + "]");
	    }

	    // Reset Service Notices Ids
	    ticketMbo.setValue("PMTCOBBOARDMSGIDS", sbCurServiceNoticesIds.toString(), 11L);
	    // Reset Service Notices Text
	    ticketMbo.setValue("PMTCOBBOARDMSG", sbMsgTextbox.toString(), 11L);

	    // Display Warning
	    displayServiceNoticesWarning(msgChangeCount, toDisplayWarning, ticketMbo, sbMsgDialog.toString());

	    comLogger.debugNote(CLASS, METHOD, "sbCurServiceNoticesIds = " + sbCurServiceNoticesIds);
	}

	comLogger.debugExit(CLASS,"refreshServiceNoticesList");
    }

    /**
     * This function returns the list of applicable service notices based on
     * the ticket's Asset / CI / Location / Classification / Customer information.
     * 
     * @param ticketMbo
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public static MboSetRemote getBBServiceNotices(MboRemote ticketMbo) throws MXException, RemoteException {

	String METHOD = "getBBServiceNotices";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "getBBServiceNotices");

	// A null ticket yields a null set. refreshServiceNoticesList has already excluded this case.
	if (ticketMbo == null) {
	    return null;
	}

	// The server's current date is bound below to both :1 markers of the posting window.
	Date currentDate = MXServer.getMXServer().getDate();
	String classificationAttr = "classstructureid";

	// Built first so it can be added as one more OR branch inside the notice subquery.
	String multiClause = buildMultiAssetLocCIClause(ticketMbo);
	StringBuffer whereClause = new StringBuffer("");
	// A board matches if some pmtcosrvnotice row for it satisfies one of the OR branches that
	// follow, or if the board has no pmtcosrvnotice rows at all.
	whereClause.append("(exists(select 1 from pmtcosrvnotice");
	whereClause.append("  where (");
	// Single-field branch: a notice aimed only at this asset and its site, with every other target
	// column null. The CI, location, classification and customer branches below follow the same
	// pattern.
	if (!ticketMbo.isNull("assetnum")) {
	    whereClause.append(" (").append("pmtcosrvnotice.assetnum ").append(getFormatFieldClause(ticketMbo, "assetnum", "assetnum", "pmtcosrvnotice")).append(" and pmtcosrvnotice.cinum is null").append(
		    " and pmtcosrvnotice.location is null").append(" and pmtcosrvnotice.assetsiteid ").append(getFormatFieldClause(ticketMbo, "assetsiteid", "assetsiteid", "pmtcosrvnotice")).append(
			    " and pmtcosrvnotice.classstructureid is null").append(" and pmtcosrvnotice.customer is null").append(") ").append("or ");
	}
	// Added only when the ticket has a CI. It matches a notice aimed at that CI alone.
	if (!ticketMbo.isNull("cinum")) {
	    whereClause.append(" (").append("pmtcosrvnotice.assetnum is null").append(" and pmtcosrvnotice.cinum ").append(getFormatFieldClause(ticketMbo, "cinum", "cinum", "pmtcosrvnotice")).append(
		    " and pmtcosrvnotice.location is null").append(" and pmtcosrvnotice.classstructureid is null").append(" and pmtcosrvnotice.customer is null").append(") ").append("or ");
	}

	// A notice location matches the ticket's location itself, or any ancestor of it recorded in
	// locancestor for the ticket's asset site. A notice on a parent location therefore reaches
	// tickets on its children.
	if (!ticketMbo.isNull("location")) {
	    whereClause.append(" (").append(" (pmtcosrvnotice.location ").append(getFormatFieldClause(ticketMbo, "location", "location", "pmtcosrvnotice")).append(
		    " or exists(select 1 from locancestor where").append(" locancestor.location ").append(getFormatFieldClause(ticketMbo, "location", "location", "pmtcosrvnotice")).append(
			    " and locancestor.siteid ").append(getFormatFieldClause(ticketMbo, "assetsiteid", "locsiteid", "pmtcosrvnotice")).append(
				    " and locancestor.ancestor=pmtcosrvnotice.location)) ").append(" and pmtcosrvnotice.locsiteid ").append(
					    getFormatFieldClause(ticketMbo, "assetsiteid", "locsiteid", "pmtcosrvnotice")).append(" and pmtcosrvnotice.assetnum is null").append(
						    " and pmtcosrvnotice.cinum is null").append(" and pmtcosrvnotice.classstructureid is null").append(" and pmtcosrvnotice.customer is null").append(") ").append(
							    "or ");
	}

	// Matches when the notice's classification appears as an ancestor of the ticket's
	// classification in classancestor.
	if (!ticketMbo.isNull(classificationAttr)) {
	    whereClause.append(" (").append("pmtcosrvnotice.assetnum is null").append(" and pmtcosrvnotice.cinum is null").append(" and pmtcosrvnotice.location is null").append(
		    " and exists(select 1 from classancestor where classancestor." + classificationAttr + " " + getFormatFieldClause(ticketMbo, classificationAttr, classificationAttr, "pmtcosrvnotice") + " and classancestor.ancestor=pmtcosrvnotice.classstructureid )").append(
			    " and pmtcosrvnotice.customer is null").append(") ").append("or ");
	}

	// The ticket's pluspcustomer value is compared with the notice's customer column.
	if (!ticketMbo.isNull("pluspcustomer")) {
	    whereClause.append(" (").append("pmtcosrvnotice.assetnum is null").append(" and pmtcosrvnotice.cinum is null").append(" and pmtcosrvnotice.location is null").append(
		    " and pmtcosrvnotice.classstructureid is null").append(" and pmtcosrvnotice.customer ").append(getFormatFieldClause(ticketMbo, "pluspcustomer", "customer", "pmtcosrvnotice")).append(") ").append(
			    "or ");
	}

	// The steps below use AND setup to meet the combination of all the
	// fields.
	whereClause.append(" (pmtcosrvnotice.assetnum ").append(getFormatFieldClause(ticketMbo, "assetnum", "assetnum", "pmtcosrvnotice"));
	// Combination branch: every notice column must equal the ticket's value, or be null where the
	// ticket's is null, because getFormatFieldClause yields " is null". A ticket with asset A and
	// location L matches a notice targeting A and L together, but not one targeting A and a CI.
	if (!ticketMbo.isNull("assetnum")) {
	    whereClause.append(" and pmtcosrvnotice.assetsiteid ").append(getFormatFieldClause(ticketMbo, "assetsiteid", "assetsiteid", "pmtcosrvnotice"));
	} else {
	    whereClause.append(" and pmtcosrvnotice.assetsiteid is null");
	}
	// This comparison is added even when the ticket has no CI, in which case it becomes "is null".
	whereClause.append(" and pmtcosrvnotice.cinum ").append(getFormatFieldClause(ticketMbo, "cinum", "cinum", "pmtcosrvnotice"));

	// The same location-or-ancestor test is used as in the single-field branch, now joined to the
	// other columns with AND.
	if (!ticketMbo.isNull("location")) {
	    whereClause.append(" and (").append(" (pmtcosrvnotice.location ").append(getFormatFieldClause(ticketMbo, "location", "location", "pmtcosrvnotice")).append(
		    " or exists(select 1 from locancestor where").append(" locancestor.location ").append(getFormatFieldClause(ticketMbo, "location", "location", "pmtcosrvnotice")).append(
			    " and locancestor.siteid ").append(getFormatFieldClause(ticketMbo, "assetsiteid", "locsiteid", "pmtcosrvnotice")).append(
				    " and locancestor.ancestor=pmtcosrvnotice.location)) ").append(" and pmtcosrvnotice.locsiteid ").append(
					    getFormatFieldClause(ticketMbo, "assetsiteid", "locsiteid", "pmtcosrvnotice")).append(")");
	} else {
	    whereClause.append(" and pmtcosrvnotice.location is null");
	    whereClause.append(" and pmtcosrvnotice.locsiteid is null");
	}

	// The classification test uses the ancestor table. A ticket without a classification accepts
	// only notices with no classification.
	if (!ticketMbo.isNull(classificationAttr)) {
	    whereClause.append(" and exists(select 1 from classancestor where classancestor." + classificationAttr + " " + getFormatFieldClause(ticketMbo, classificationAttr, classificationAttr, "pmtcosrvnotice") + " and classancestor.ancestor=pmtcosrvnotice.classstructureid )");
	} else {
	    whereClause.append(" and pmtcosrvnotice.classstructureid is null");
	}

	// filter by customer
	whereClause.append(" and pmtcosrvnotice.customer ").append(getFormatFieldClause(ticketMbo, "pluspcustomer", "customer", "pmtcosrvnotice")).append(")");

	// Filter multi-assets/locations/CIs
	if (multiClause != null && !multiClause.trim().equals("")) {
	    whereClause.append(" or ").append(multiClause);
	}

	// Closes the group opened by "where (" inside the notice subquery.
	whereClause.append(")");

	// Ties the notice subquery to the outer bulletin board row being filtered.
	whereClause.append(" and pmtcosrvnotice.bulletinboardid=bulletinboard.bulletinboardid)");

	// A board with no notice rows at all is not targeted, so it applies to every ticket.
	whereClause.append(" or not exists(select 1 from pmtcosrvnotice where pmtcosrvnotice.bulletinboardid=bulletinboard.bulletinboardid)");
	whereClause.append(")");

	// Keeps only boards shown as service notices, approved through the status synonym domain, and
	// currently inside their window. Both bounds are strict, so a board posting or expiring at
	// exactly the current instant is excluded.
	whereClause.append(" and bulletinboard.pmtcoshowas in ('SERVICENOTICE','BOTH')");
	whereClause.append(" and (bulletinboard.postdate < :1 and bulletinboard.expiredate > :1)");
	whereClause.append(" and bulletinboard.status in (select value from synonymdomain where domainid= 'BULLETINSTATUS'  and maxvalue= 'APPROVED')");

	// In the self-service template application, only boards flagged for self-service access are
	// kept.
	if (isAppSelfService(ticketMbo)) {
	    // Only show self-service service notices for Self-service Ticket
	    // Template applications
	    whereClause.append(" and bulletinboard.selfservaccess = ('1')");
	}

	comLogger.debugNote(CLASS, METHOD, "whereClause = " + whereClause.toString());
	// SqlFormat replaces both :1 markers with the same timestamp.
	SqlFormat sql = new SqlFormat(whereClause.toString());
	sql.setTimestamp(1, currentDate);
	comLogger.debugNote(CLASS, METHOD, "sql = " + sql.format());

	comLogger.debugExit(CLASS,"getBBServiceNotices");
	// The where clause is applied to BULLETINBOARD through a relationship named on the ticket.
	return (MboSetRemote) ticketMbo.getMboSet("$PMTCOBBAUDTK", "BULLETINBOARD", sql.format());
    }

    /**
     * 
     * This method builds the where clause for the ticket's multi
     * assets/locations/CIs. Each row adds OR conditions for its asset, CI and
     * location alone and for their combination. If the rows together with the
     * ticket header hold at most one asset, one CI and one location, an extra
     * condition combining all of them with AND is added.
     * 
     * @param ticketMbo
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public static String buildMultiAssetLocCIClause(MboRemote ticketMbo) throws MXException, RemoteException {
	String METHOD = "buildMultiAssetLocCIClause";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "buildMultiAssetLocCIClause");

	// multiClause collects OR branches, one set per row. combineRowClause collects an AND of every
	// row's values and, later, the header's values.
	StringBuffer multiClause = new StringBuffer("");
	StringBuffer combineRowClause = new StringBuffer("");

	if (ticketMbo != null) {
	    // Rows come from the ticket's MULTIASSETLOCCI relationship.
	    MboSetRemote multiAssetLocCISet = ticketMbo.getMboSet("MULTIASSETLOCCI");
	    MboRemote multiAssetLocCIMbo = null;
	    int countRows = 0;
	    int countAssets = 0;
	    int countCIs = 0;
	    int countLocations = 0;
	    String classificationAttr = "classstructureid";

	    // Uses classificationid for the classancestor lookup when classstructureid is empty but
	    // classificationid is set. Otherwise it stays classstructureid.
	    if (ticketMbo.isNull(classificationAttr) && !ticketMbo.isNull("classificationid")) {
		classificationAttr = "classificationid";
	    }

	    for (int i = 0; (multiAssetLocCIMbo = multiAssetLocCISet.getMbo(i)) != null; i++) {
		// Rows marked for deletion are skipped and not counted.
		if (multiAssetLocCIMbo.toBeDeleted()) {
		    continue;
		}
		countRows++;
		// If Asset is not null
		if (!multiAssetLocCIMbo.isNull("assetnum")) {
		    // A length above 1 means something was already appended, since every fragment starts
		    // with at least two characters, so an OR separator is needed.
		    if (multiClause.length() > 1) {
			multiClause.append(" or ");
		    }
		    // Column names are unqualified because this text is placed inside the pmtcosrvnotice
		    // subquery of getBBServiceNotices, so by SQL scoping they refer to that table. The
		    // asset site is taken from the row's siteid.
		    multiClause.append(" (").append("assetnum ").append(getFormatFieldClause(multiAssetLocCIMbo, "assetnum", "assetnum", "pmtcosrvnotice")).append(" and cinum is null").append(
			    " and location is null").append(" and assetsiteid ").append(getFormatFieldClause(multiAssetLocCIMbo, "siteid", "assetsiteid", "pmtcosrvnotice")).append(
				    " and classstructureid is null").append(" and customer is null").append(") ");

		    if (combineRowClause.length() > 1) {
			combineRowClause.append(" and ");
		    }

		    // Every non-null row value is ANDed in here. The result is used only if the counts
		    // below show at most one of each kind.
		    combineRowClause.append("assetnum ").append(getFormatFieldClause(multiAssetLocCIMbo, "assetnum", "assetnum", "pmtcosrvnotice")).append(" and assetsiteid ").append(
			    getFormatFieldClause(multiAssetLocCIMbo, "siteid", "assetsiteid", "pmtcosrvnotice"));
		    countAssets++;
		}
		// If CI is not null
		if (!multiAssetLocCIMbo.isNull("cinum")) {
		    if (multiClause.length() > 1) {
			multiClause.append(" or ");
		    }
		    // Matches a notice aimed at this row's CI alone, with every other target column null.
		    multiClause.append(" (").append(" assetnum is null").append(" and cinum ").append(getFormatFieldClause(multiAssetLocCIMbo, "cinum", "cinum", "pmtcosrvnotice")).append(
			    " and location is null").append(" and classstructureid is null").append(" and customer is null").append(") ");
		    if (combineRowClause.length() > 1) {
			combineRowClause.append(" and ");
		    }

		    combineRowClause.append("cinum ").append(getFormatFieldClause(multiAssetLocCIMbo, "cinum", "cinum", "pmtcosrvnotice"));
		    countCIs++;
		}
		// If Location is not null
		if (!multiAssetLocCIMbo.isNull("location")) {
		    if (multiClause.length() > 1) {
			multiClause.append(" or ");
		    }
		    // The location test is the same as the header's, but the site comes from the row's
		    // siteid.
		    multiClause.append(" (").append(" (location ").append(getFormatFieldClause(multiAssetLocCIMbo, "location", "location", "pmtcosrvnotice")).append(
			    " or exists(select 1 from locancestor where").append(" locancestor.location ").append(getFormatFieldClause(multiAssetLocCIMbo, "location", "location", "pmtcosrvnotice")).append(
				    " and locancestor.siteid ").append(getFormatFieldClause(multiAssetLocCIMbo, "siteid", "locsiteid", "pmtcosrvnotice")).append(
					    " and locancestor.ancestor=pmtcosrvnotice.location)) ").append(" and locsiteid ").append(
						    getFormatFieldClause(multiAssetLocCIMbo, "siteid", "locsiteid", "pmtcosrvnotice")).append(" and assetnum is null").append(" and cinum is null").append(
							    " and classstructureid is null").append(" and customer is null").append(") ");
		    if (combineRowClause.length() > 1) {
			combineRowClause.append(" and ");
		    }
		    combineRowClause.append(" (location ").append(getFormatFieldClause(multiAssetLocCIMbo, "location", "location", "pmtcosrvnotice")).append(
			    " or exists(select 1 from locancestor where").append(" locancestor.location ").append(getFormatFieldClause(multiAssetLocCIMbo, "location", "location", "pmtcosrvnotice")).append(
				    " and locancestor.siteid ").append(getFormatFieldClause(multiAssetLocCIMbo, "siteid", "locsiteid", "pmtcosrvnotice")).append(
					    " and locancestor.ancestor=pmtcosrvnotice.location)) ").append(" and locsiteid ").append(
						    getFormatFieldClause(multiAssetLocCIMbo, "siteid", "locsiteid", "pmtcosrvnotice"));
		    countLocations++;
		}

		// The steps below use AND setup to filter the extra condition
		// among multi fields.
		if (multiClause.length() > 1) {
		    multiClause.append(" or ");
		}
		multiClause.append("(").append("assetnum ").append(getFormatFieldClause(multiAssetLocCIMbo, "assetnum", "assetnum", "pmtcosrvnotice")).append(" and cinum ").append(
			getFormatFieldClause(multiAssetLocCIMbo, "cinum", "cinum", "pmtcosrvnotice"));

		if (!multiAssetLocCIMbo.isNull("assetnum")) {
		    multiClause.append(" and assetsiteid ").append(getFormatFieldClause(multiAssetLocCIMbo, "siteid", "assetsiteid", "pmtcosrvnotice"));
		} else {
		    multiClause.append(" and assetsiteid is null");
		}

		if (!multiAssetLocCIMbo.isNull("location")) {
		    multiClause.append(" and (location ").append(getFormatFieldClause(multiAssetLocCIMbo, "location", "location", "pmtcosrvnotice")).append(
			    " or exists(select 1 from locancestor where").append(" locancestor.location ").append(getFormatFieldClause(multiAssetLocCIMbo, "location", "location", "pmtcosrvnotice")).append(
				    " and locancestor.siteid ").append(getFormatFieldClause(multiAssetLocCIMbo, "siteid", "locsiteid", "pmtcosrvnotice")).append(
					    " and locancestor.ancestor=pmtcosrvnotice.location)) ").append(" and locsiteid ").append(
						    getFormatFieldClause(multiAssetLocCIMbo, "siteid", "locsiteid", "pmtcosrvnotice"));
		} else {
		    multiClause.append(" and location is null");
		    multiClause.append(" and locsiteid is null");
		}

		// Classification and customer always come from the ticket header, because rows carry
		// neither.
		if (!ticketMbo.isNull(classificationAttr)) {
		    multiClause.append(" and exists(select 1 from classancestor where classancestor." + classificationAttr + " " + getFormatFieldClause(ticketMbo, classificationAttr, classificationAttr, "pmtcosrvnotice") + " and classancestor.ancestor=pmtcosrvnotice.classstructureid )");
		} else {
		    multiClause.append(" and classstructureid is null");
		}

		// Closes the parenthesis opened for this row's combination branch.
		multiClause.append(" and customer ").append(getFormatFieldClause(ticketMbo, "pluspcustomer", "customer", "pmtcosrvnotice")).append(")");

	    }
	    // if there are rows, we should add the row of header Asset / Loc /
	    // CI
	    if (countRows > 0) {
		// The header's own asset, CI and location join the cross-row combination only when at
		// least one row exists. With no rows, the header combination branch already covers them.
		if (!ticketMbo.isNull("assetnum")) {
		    combineRowClause.append(combineRowClause.length() > 1 ? " and " : "").append("assetnum ").append(getFormatFieldClause(ticketMbo, "assetnum", "assetnum", "pmtcosrvnotice")).append(" and assetsiteid ").append(
			    getFormatFieldClause(ticketMbo, "assetsiteid", "assetsiteid", "pmtcosrvnotice"));
		    countAssets++;
		}

		if (!ticketMbo.isNull("cinum")) {
		    combineRowClause.append(combineRowClause.length() > 1 ? " and " : "").append("cinum ").append(getFormatFieldClause(ticketMbo, "cinum", "cinum", "pmtcosrvnotice"));
		    countCIs++;
		}

		if (!ticketMbo.isNull("location")) {
		    combineRowClause.append(combineRowClause.length() > 1 ? " and " : "").append("(location ").append(getFormatFieldClause(ticketMbo, "location", "location", "pmtcosrvnotice")).append(" or exists(select 1 from locancestor where").append(
			    " locancestor.location ").append(getFormatFieldClause(ticketMbo, "location", "location", "pmtcosrvnotice")).append(" and locancestor.siteid ").append(
				    getFormatFieldClause(ticketMbo, "assetsiteid", "locsiteid", "pmtcosrvnotice")).append(
					    " and locancestor.ancestor=pmtcosrvnotice.location)) ").append(" and locsiteid ").append(getFormatFieldClause(ticketMbo, "assetsiteid", "locsiteid", "pmtcosrvnotice"));
		    countLocations++;
		}

		// A single notice row holds one value per column, so the cross-row AND can match only when
		// there is at most one asset, one CI and one location. Example: a row with asset A plus a
		// header location L gives counts 1, 0 and 1. The clause then requires asset A, CI null and
		// location L or its ancestor.
		if (countAssets < 2 && countCIs < 2 && countLocations < 2 && multiClause.length() > 1 && combineRowClause.length() > 1) {
		    // Target kinds absent from both rows and header must be null on the notice, as in the
		    // single-table combination.
		    if (countAssets == 0) {
			combineRowClause.append(" and assetnum is null and assetsiteid is null");
		    }
		    if (countCIs == 0) {
			combineRowClause.append(" and cinum is null");
		    }
		    if (countLocations == 0) {
			combineRowClause.append(" and location is null and locsiteid is null");
		    }

		    if (!ticketMbo.isNull(classificationAttr)) {
			combineRowClause.append(" and exists(select 1 from classancestor where classancestor." + classificationAttr + " " + getFormatFieldClause(ticketMbo, classificationAttr, classificationAttr, "pmtcosrvnotice") + " and classancestor.ancestor=pmtcosrvnotice.classstructureid )");
		    } else {
			combineRowClause.append(" and classstructureid is null");
		    }

		    combineRowClause.append(" and customer ").append(getFormatFieldClause(ticketMbo, "pluspcustomer", "customer", "pmtcosrvnotice"));

		    multiClause.append(" or ").append("(").append(combineRowClause.toString()).append(")");
		}
	    }

	}

	comLogger.debugExit(CLASS,"buildMultiAssetLocCIClause", "multiClause="+multiClause.toString());
	// Returns an empty string when the ticket is null or has no surviving rows.
	// getBBServiceNotices then skips the extra OR.
	return multiClause.toString();
    }

    /**
     * This function gets the format clause for one field, which could be used
     * as one single condition.
     * 
     * @param mboRemote
     * @param attributeValue
     * @param attribute
     * @param table
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public static String getFormatFieldClause(MboRemote mboRemote, String attributeValue, String attribute, String table) throws MXException, RemoteException {
	// attributeValue names the field read from the record, and attribute names the column of table
	// used to type the bound value. The ticket's assetsiteid, for example, is formatted as the
	// locsiteid column.
	String METHOD = "getFormatFieldClause";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "getFormatFieldClause", "attributeValue="+attributeValue+", attribute="+attribute+", table="+table);

	String tmpCondition = "";

	// If the record, column or table is null, an empty string is returned and no condition is
	// produced.
	if (mboRemote != null && attribute != null && table != null) {

	    // A null field gives " is null", so the caller's "column" plus this text stays valid SQL
	    // either way.
	    if (mboRemote.isNull(attributeValue)) {
		tmpCondition = " is null";
	    } else {
		// Otherwise the result is "= " followed by the value formatted by SqlFormat as a literal
		// for that column.
		SqlFormat sql = new SqlFormat("= :1");
		sql.setObject(1, table, attribute, mboRemote.getString(attributeValue));
		tmpCondition = sql.format();
	    }

	    comLogger.debugExit(CLASS,"getFormatFieldClause");
	    return tmpCondition;
	} else {
	    return tmpCondition;
	}
    }

    /**
     * This method gets whether property to control warning dialog is enabled
     * for Incident/SR/Ticket Template application.
     * 
     * @return Boolean
     */
    public static boolean getSrvNoticeWarnOption() throws MXException, RemoteException {

	String METHOD = "getSrvNoticeWarnOption";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "getSrvNoticeWarnOption");

	boolean enableServiceBulletinWarningDialog = false;
	// Enabled only when the property reads "1" or "Y" in either case. A missing property gives
	// null and so false.
	String value = MXServer.getMXServer().getConfig().getProperty(ENABLE_SERVICE_BULLETING_WARNING_DIALOG);
	enableServiceBulletinWarningDialog = ("1".equals(value) || "Y".equalsIgnoreCase(value));

	comLogger.debugEntry(CLASS, "getSrvNoticeWarnOption", "enableServiceBulletinWarningDialog="+enableServiceBulletinWarningDialog+", "+ENABLE_SERVICE_BULLETING_WARNING_DIALOG+"="+value);

	comLogger.debugExit(CLASS,"getSrvNoticeWarnOption");
	return enableServiceBulletinWarningDialog;

    }

    /**
     * This method gets whether self service ticket is filtered by service
     * bulletins for Self-Service application (SRMSSCTR).
     * 
     * @return Boolean
     */
    public static boolean getSrvBulletinInSelfServOption() throws MXException, RemoteException {

	String METHOD = "getSrvBulletinInSelfServOption";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "getSrvBulletinInSelfServOption");

	boolean enableServiceBulletinSSC = false;
	// Same parsing as getSrvNoticeWarnOption: "1" or any case of "Y" enables it, and anything
	// else, including absence, disables it.
	String value = MXServer.getMXServer().getConfig().getProperty(ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE);
	enableServiceBulletinSSC = ("1".equals(value) || "Y".equalsIgnoreCase(value));

	comLogger.debugEntry(CLASS, "getSrvBulletinInSelfServOption", "enableServiceBulletinSSC="+enableServiceBulletinSSC+", "+ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE+"="+value);

	comLogger.debugExit(CLASS,"getSrvBulletinInSelfServOption");
	return enableServiceBulletinSSC;

    }

    /**
     * This method display service Notices Warning Dialog for Incident / SR /
     * Ticket Template application.
     */
    public static void displayServiceNoticesWarning(int msgChangeCount, boolean toDisplayWarning, MboRemote ticketMbo, String msg) throws MXException, RemoteException {

	String METHOD = "displayServiceNoticesWarning";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS,"displayServiceNoticesWarning", "msgChangeCount="+msgChangeCount+", toDisplayWarning="+toDisplayWarning);

	// Warn only when new service notices have appeared.
	if (msgChangeCount > 0 && toDisplayWarning && getSrvNoticeWarnOption()) {
	    // The plain-text list of notice titles fills the message's single parameter.
	    Object[] params = { msg };
	    MboSet thisMboSet = (MboSet) ticketMbo.getThisMboSet();
	    // The warning is added to the ticket's own set rather than thrown, so processing
	    // continues.
	    thisMboSet.addWarning(new MXApplicationWarningException("ticket", "pmtcoTktSrvNoticeExist", params));
	    comLogger.debugNote(CLASS, METHOD, "msg = " + msg);
	}

	comLogger.debugExit(CLASS,"displayServiceNoticesWarning");
    }

    /**
     * This method check whether the application need to list service notices
     * Incident / SR / Ticket Template application.
     */
    public static boolean isAppListServiceNotices(MboRemote mbo) {

	String METHOD = "isAppListServiceNotices";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "isAppListServiceNotices");

	boolean manageServiceNotice = false;

	try {
	    // The parent application of the ticket's set decides whether notices are listed. Incident
	    // and service request always qualify.
	    MboSetRemote mboSet = mbo.getThisMboSet();
	    if (mboSet != null) {
		String applicationName = mboSet.getParentApp();
		if ("INCIDENT".equalsIgnoreCase(applicationName)) {
                    manageServiceNotice = true;
                }
		else if ("SR".equalsIgnoreCase(applicationName)) {
                    manageServiceNotice = true;
                }
		else if ("SRMSSCTR".equalsIgnoreCase(applicationName) && getSrvBulletinInSelfServOption()) {
		    // True for Self-service Ticket Template application.
		    MaxCondition condition = ((Mbo) mbo).getCondition("SCTICKET");
		    if (condition != null && !condition.evaluate(mbo, true)) {
			manageServiceNotice = true;
		    }
		}
		comLogger.debugNote(CLASS, METHOD, "applicationName= " + applicationName + ", manageServiceNotice=" + manageServiceNotice);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	comLogger.debugExit(CLASS, "isAppListServiceNotices");
	return manageServiceNotice;
    }

    /**
     * Helper function to check application is self service ticket template or
     * not.
     * 
     * @param mbo
     */
    private static boolean isAppSelfService(MboRemote mbo) {

	String METHOD = "isAppSelfService";
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	comLogger.debugEntry(CLASS, "isAppSelfService");

	boolean isSelfServiceApp = false;

	try {
	    MboSetRemote mboSet = mbo.getThisMboSet();
	    if (mboSet != null) {
		String applicationName = mboSet.getParentApp();
		// Only the self-service template application gets the selfservaccess filter in
		// getBBServiceNotices. The property check is not repeated here.
		if ("SRMSSCTR".equalsIgnoreCase(applicationName)) {
		    isSelfServiceApp = true;
		}
		comLogger.debugNote(CLASS, METHOD, "applicationName= " + applicationName + ", isSelfServiceApp=" + isSelfServiceApp);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	comLogger.debugExit(CLASS, "isAppSelfService");
	return isSelfServiceApp;
    }

}

package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Action run on an activity work order: creates a PMCOMSR common service request from it and links
 * that request to the activity's top-level non-activity ancestor through a RELATEDRECORD row.
 */
public class PmChgCommReqCreatorActionFmActivity implements ActionCustomClass,
		MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgCommReqCreatorActionFmActivity.class;

	public PmChgCommReqCreatorActionFmActivity() {
	}

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String methodName = "applyCustomAction";

		PmChgLogHelper.debugEntry(getClass(), "applyCustomAction", "");

		String woNum, woClass, siteId, orgId;
		long accessModifier;

		// Store all the necessary information
		woNum = mbo.getString("wonum");
		woClass = mbo.getString("woclass");
		siteId = mbo.getString("siteid");
		orgId = mbo.getString("orgid");
		
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "wonum=" + woNum);
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "woClass="
				+ woClass);
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "siteId=" + siteId);
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "orgId=" + orgId);

		// Get the server and the system user info
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();

		// Get the associated top level wonum via raw sql query
		String topLevelWonum = processSqlRawQuery(mbo);
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "topLevelWonum="
				+ topLevelWonum);

		// Use top level wonum to get the top level work order
		MboSetRemote workOrderSet = mxserver.getMboSet("WORKORDER", userinfo);
		SqlFormat sqf = new SqlFormat(userinfo, "wonum=:1");
		sqf.setObject(1, "WORKORDER", "wonum", topLevelWonum);
		String whereClause = sqf.format();
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "whereClause="
				+ whereClause);
		workOrderSet.setWhere(whereClause);
		workOrderSet.reset();
		workOrderSet.moveFirst();

		PmChgLogHelper.debugNote(CLASS, "applyCustomAction",
				"workOrderSet.count()=" + workOrderSet.count());
		// Assumes exactly one work order matches. If the ancestor query found no row,
		// topLevelWonum is the empty string, getMbo(0) returns null, and the getString calls below
		// fail.
		MboRemote topLevelWorkOrderMbo = workOrderSet.getMbo(0);

		// Continue to store all the necessary information
		String topLevelSiteid = topLevelWorkOrderMbo.getString("siteid");
		String topLevelOrgid = topLevelWorkOrderMbo.getString("orgid");

		String topLevelWoClass = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue("WOCLASS",
						topLevelWorkOrderMbo.getString("WOCLASS"),
						topLevelWorkOrderMbo);

		PmChgLogHelper.debugNote(CLASS, "applyCustomAction",
				"topLevelWonum=" + topLevelWonum + ",topLevelWoClass="
						+ topLevelWoClass);
		workOrderSet.close();

		// Get the common service request set
		// and add a new request to it
		MboSetRemote commonServiceReqSet = mbo.getMboSet(
				"commonServiceReqSet", "PMCOMSR");

		// The new request inherits site and org from the activity itself, not from the top-level
		// order. The top-level site and org are used only on the related record.
		Mbo commonServiceReq = (Mbo) commonServiceReqSet.add();
		commonServiceReq.setValue("origrecsiteid", mbo.getString("siteid"));
		commonServiceReq.setValue("origrecorgid", mbo.getString("orgid"));
		// Continue to store all the necessary information
		commonServiceReq.setValue("siteid", mbo.getString("siteid"));
		commonServiceReq.setValue("orgid", mbo.getString("orgid"));
		commonServiceReq.setValue("origrecordid", woNum);
		commonServiceReq.setValue("origrecordclass", woClass);
		
		// Set configuration
       String config = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMPTYPE", "CONFIG", commonServiceReq);
	   commonServiceReq.setValue("pmcomtype", config);

       // copy plus p customer number
       commonServiceReq.setValue("pluspcustomer", mbo.getString("pluspcustomer"));
		
		// Get the common service request ticket id
		String ticketId = commonServiceReq.getString("ticketid");

		// Get the ticket class of the common service request
		String ticketClass = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue("TKCLASS", "SR",
						commonServiceReq);

		// Get the common service request's
		// related record set
		MboSetRemote relatedRecSet = commonServiceReq
				.getMboSet("RELATEDRECORD");

		PmChgLogHelper.debugNote(CLASS, "applyCustomAction",
				"relatedRecSet.count()=" + relatedRecSet.count());

		// Set the access modifier
		accessModifier = 11L;

		// Add a related record and:
		// 1) set the record key to the
		// top level wonum
		// 2) set the record class to the
		// top level wo's record class
		// 3) set the relatedreckey to the
		// common service request's ticket id
		// 4) set the relatedrecclass to
		// the common service request's
		// ticket class
		// 5) set the relatedrecsiteid to
		// top level wonum's site id
		// 6) set the relatedrecorgid to
		// top level wonum's org id
		// 7) set the relatetype to RELATED
		// 8) save the relatedRecSet
		Mbo relatedRec = (Mbo) relatedRecSet.add();
		relatedRec.setValue("recordkey", topLevelWonum);
		relatedRec.setValue("class", topLevelWoClass);
		// The relationship runs from the top-level work order to the new ticket, not from the
		// activity.
		relatedRec.setValue("relatedreckey", ticketId, accessModifier);
		relatedRec.setValue("relatedrecclass", ticketClass, accessModifier);
		relatedRec.setValue("relatedrecsiteid", topLevelSiteid);
		relatedRec.setValue("relatedrecorgid", topLevelOrgid);
		
		String originator = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
				"RELATETYPE", "RELATED", relatedRec);
		
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction", "originator=" + originator);
		
		relatedRec.setValue("relatetype", originator);
		// Only the related record set is saved here. The new service request is left for the
		// owning transaction to save.
		relatedRecSet.save();
		PmChgLogHelper.debugNote(CLASS, "applyCustomAction",
				"after relatedRecSet.save(),relatedRecSet.count()="
						+ relatedRecSet.count());

		PmChgLogHelper.debugExit(getClass(), "applyCustomAction",
				"Created CommonRequest: " + ticketId);
	}

	/**
	 * Returns the wonum of the nearest ancestor whose class does not map to ACTIVITY. It returns
	 * an empty string when there is none.
	 */
	public String processSqlRawQuery(MboRemote mbo) throws MXException,
			RemoteException {
		final String methodName = "processSqlRawQuery";

		// Get another connection from the connection pool
		Connection con = ((Mbo) mbo).getMboServer().getDBConnection(
				mbo.getUserInfo().getConnectionKey());
		String topLevelWonum = null;

		// Internal SQL Query String, both parameters are the wonum
		// @formatter:off
		String query = "select ancestor from woancestor where wonum=?" 
		+ " and HIERARCHYLEVELS = "
		+ " (select min(woancestor.HIERARCHYLEVELS) from woancestor, workorder where " 
		+ " woancestor.ancestor=workorder.wonum and woancestor.siteid=workorder.siteid and "
		+ " woancestor.orgid=workorder.orgid and workorder.woclass not in (select value from SYNONYMDOMAIN "
		+ " where domainid = 'WOCLASS' and maxvalue in ('ACTIVITY')) and "
		+ " woancestor.wonum=? )";
		// @formatter:on

		PmChgLogHelper.debugNote(CLASS, methodName, "query=" + query);

		// The connection is freed in finally even when the query throws.
		try {
			topLevelWonum = identifySqlResults(con, query, mbo.getString("wonum"));
		} finally {
			// always free the connection
			if (con != null) {
				((Mbo) mbo).getMboServer().freeDBConnection(
						mbo.getUserInfo().getConnectionKey());
			}
		}
		return topLevelWonum;
	}

	/**
	 * Binds wonum to both placeholders, because the outer and inner query each filter on it. Only
	 * the last row read is returned; the set exists only for debug output. Returns "" for an empty
	 * result.
	 */
	private String identifySqlResults(Connection con, String sql, String wonum)
			throws MXException {
		final String METHOD = "identifySqlResults";

		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugEntry(CLASS, METHOD, "sql=" + sql);
		}

		// Hash set to hold the results
		// of the above query
		HashSet<String> set = new HashSet<String>();

		PreparedStatement s = null;
		String ancestor = "";
		ResultSet rs = null;

		try {
			s = con.prepareStatement(sql);
			s.setString(1, wonum);
			s.setString(2, wonum);
			rs = s.executeQuery();

			while (rs.next()) {
				ancestor = rs.getString(1);
				set.add(ancestor);

				PmChgLogHelper.debugNote(CLASS, METHOD, "string added="
						+ ancestor);
			}
		}
		catch (SQLException e) {
			// @formatter:off
			Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };
			// @formatter:on
			throw new MXSystemException("system", "sql", params, e);
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (SQLException ignore) {
				}
			}

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ignore) {
				}
			}
		}

		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugExit(CLASS, METHOD, "set=" + set);
		}

		return ancestor;
	}
}

/*
 * Activates baseline members during a traversal. The constructor stores the baseline number, the
 * version and a copy of the activation date. Then processState handles each visited member: it
 * reloads the member into a fresh set filtered by CI number, baseline number and version,
 * activates it as of that date, saves it and closes the set.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineMemberRemote;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CCICIBaselineActivateAction implements ITraversableAction, CCIBaselineConstants {

	private static final Class<CCICIBaselineActivateAction> CLASS = CCICIBaselineActivateAction.class;

	protected String baselinenum;
	protected int version;
	protected Date asOf;

	public CCICIBaselineActivateAction(CCIBaselineRemote theBaseline, Date asOf) throws MXException, RemoteException {

		this.baselinenum = theBaseline.getString("BASELINENUM");
		this.version = theBaseline.getInt("VERSION");
		// Cloning means later changes to the caller's Date do not alter the activation time.
		this.asOf = (Date) asOf.clone();
	}

	// Reloads the member in its own set, activates it and saves it
	public void processState(TraversalState state, UserInfo userInfo) throws Exception {
		String METHOD = "processState";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// The traversal must only visit baseline members here, or this cast throws.
		CCIBaselineMemberRemote member = (CCIBaselineMemberRemote) state.currentNode;

		String currentCinum = member.getString("CINUM");

		MboSetRemote reloadedMemberSet = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", userInfo);

		// The version is joined in as an int, while the CI number and baseline number are bound as
		// typed parameters below.
		SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1 and baselinenum=:2 and version=" + version);

		sqlf.setObject(1, "CCIBASELINEMEMBER", "CINUM", currentCinum);
		sqlf.setObject(2, "CCIBASELINEMEMBER", "BASELINENUM", baselinenum);

		reloadedMemberSet.setWhere(sqlf.format());

		try {
			// Only the first matching row is activated and saved.
			member = (CCIBaselineMemberRemote) reloadedMemberSet.getMbo(0);

			member.activate(asOf);
			reloadedMemberSet.save();
		} finally {
			// Closing in finally releases the set even when activation or save throws.
			reloadedMemberSet.close();
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "activated member: " + currentCinum);
	}

	public void postTraverseAction(UserInfo userInfo) {

	}

}

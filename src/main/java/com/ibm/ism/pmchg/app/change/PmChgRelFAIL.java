/*
 * Provides a custom action that detaches change records from their release and marks the release
 * state as FAIL. From a ticket, it finds each change named in the ticket's PMCHGTARGETCHANGE
 * records at the ticket's site. From a change, it re-queries that change's own set for it. Each
 * change found has its three release key fields cleared and pmchgrelstate set to the external
 * value of the given status.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.ticket.Ticket;
import psdi.app.workorder.WOChange;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgRelFAIL implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
 "5725-E24\n" + //$NON-NLS-1$
 "(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
 "All Rights Reserved.\n" + //$NON-NLS-1$
 "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
 "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

private static final Class CLASS = PmChgRelFAIL.class;
public static final String FAIL_ACTION = "PMCHG_REL_FAIL";//$NON-NLS-1$

public void applyCustomAction(MboRemote mbo, Object[] params)
		throws MXException, RemoteException {
	// Passes the internal status FAIL. pmChgRelFail takes the status as a parameter, so any
	// internal PMCHGRSTYPE value can be applied the same way.
	pmChgRelFail(mbo, params, "FAIL");
}


public static void pmChgRelFail(MboRemote mbo, Object[] params, String status)
		throws MXException, RemoteException {
	MboRemote chng = null;
	String whereClause = null;
	MXServer mxserver = MXServer.getMXServer();
	if (mbo instanceof Ticket) {
		MboSetRemote specSet = mbo.getMboSet("PMCHGTARGETCHANGE");//$NON-NLS-1$
		int specSetCount = specSet.count();
		// A ticket with no target change records leaves everything unchanged.
		if (0 == specSetCount) {
			return;
		}
		UserInfo userinfo = mbo.getUserInfo();
		// The WONUM and site are bound as typed WOCHANGE attributes through SqlFormat rather than
		// joined into the text.
		SqlFormat sqf2 = new SqlFormat(userinfo, "wonum=:1 and siteid=:2");//$NON-NLS-1$
		for (int i = 0; i < specSetCount; i++) {
			MboRemote spec = specSet.getMbo(i);
			// Each target record's tablevalue is taken as a change WONUM and is always paired with
			// the ticket's own site.
			sqf2.setObject(1, "WOCHANGE", "wonum", spec.getString("tablevalue"));//$NON-NLS-1$ //$NON-NLS-2$
			sqf2.setObject(2, "WOCHANGE", "siteid", mbo.getString("siteid"));//$NON-NLS-1$ //$NON-NLS-2$
			// A distinct relationship name for each index gives every pass its own set, instead of
			// one already fetched under the same name.
			MboSetRemote chngSet = mbo.getMboSet("changeset" + i, "WOCHANGE", sqf2.format());//$NON-NLS-1$
			if (chngSet.isEmpty())
				return;
			chng = chngSet.getMbo(0);
			chng.setValue("pmchgrelid", "", 11L); //$NON-NLS-1$ //$NON-NLS-2$
			chng.setValue("pmchgrelsiteid", "", 11L); //$NON-NLS-1$ //$NON-NLS-2$
			chng.setValue("pmchgrelorgid", "", 11L); //$NON-NLS-1$ //$NON-NLS-2$

			// The internal status is translated to the default external value of the PMCHGRSTYPE
			// domain for this change, and that external value is what gets stored.
			String result = mxserver.getMaximoDD().getTranslator()
					.toExternalDefaultValue("PMCHGRSTYPE", status, chng);
			chng.setValue("pmchgrelstate", result, 11L); //$NON-NLS-1$
		}
	} else if (mbo instanceof WOChange) {
		MboSetRemote chngSet = mbo.getThisMboSet();
		UserInfo userinfo = mbo.getUserInfo();
		String querywhere = "wonum=:1 and siteid=:2";//$NON-NLS-1$
		SqlFormat sqf2 = new SqlFormat(userinfo, querywhere);
		sqf2.setObject(1, "WOCHANGE", "wonum", mbo.getString("wonum"));//$NON-NLS-1$ //$NON-NLS-2$
		sqf2.setObject(2, "WOCHANGE", "siteid", mbo.getString("siteid"));//$NON-NLS-1$ //$NON-NLS-2$
		whereClause = sqf2.format();
		// Requerying replaces the where clause of the record's own set, so afterwards that set
		// holds only the matching change.
		chngSet.setWhere(whereClause);
		chngSet.reset();
		if (chngSet.isEmpty()) {
			return;
		}
		chng = chngSet.getMbo(0);
		chng.setValue("pmchgrelid", "", 11L); //$NON-NLS-1$ //$NON-NLS-2$
		chng.setValue("pmchgrelsiteid", "", 11L); //$NON-NLS-1$ //$NON-NLS-2$
		chng.setValue("pmchgrelorgid", "", 11L); //$NON-NLS-1$ //$NON-NLS-2$
		String result = mxserver.getMaximoDD().getTranslator()
				.toExternalDefaultValue("PMCHGRSTYPE", status, chng);
		chng.setValue("pmchgrelstate", result, 11L); //$NON-NLS-1$

	}

}
}

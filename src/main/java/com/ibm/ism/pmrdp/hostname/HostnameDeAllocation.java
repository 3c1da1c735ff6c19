/*
 * Releases the hostname pool entry tied to a landscape work order's target topology node by
 * clearing its node link, which makes it selectable again by HostnameAllocation, whose pool query
 * requires PMZHBWTNID to be null. A missing target node id is logged on the work order and yields
 * false. A node with no entry, or an MBO that is not a work order, yields true.
 */
package com.ibm.ism.pmrdp.hostname;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class HostnameDeAllocation implements CustomCondition {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";

	static final Class CLASS = HostnameDeAllocation.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {

		LandscapeWorkorderMboRemote lwo = null;

		/*
		 * get delivered target node input container and switch it off from the pool
		 */
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;
			// The target node id is read from the work order's input container.
			String targetNodeId = lwo.getInputContainer().getValue("$$TARGET_NODE_ID");

			if (StringUtil.isEmpty(targetNodeId)) {
				lwo.addLogEntry("ctjzh", "CTJZH3111E", new String[] {"$$TARGET_NODE_ID"}, "ALLOCATION");
				return false;
			}

			MboSetRemote hnpool = lwo.getMboSet("__HOSTNAMEPOOL", "PMRDPHNPOOL");
			// SqlFormat binds the id as a typed PMRDPHNPOOL.PMZHBWTNID parameter instead of
			// concatenating it into the SQL.
			SqlFormat where = new SqlFormat(lwo, "PMZHBWTNID = :1");
			where.setObject(1, "PMRDPHNPOOL", "PMZHBWTNID", targetNodeId);
			hnpool.setWhere(where.format());
			hnpool.reset();
			// Only the first matching entry is released, and no save is issued in this method.
			MboRemote hn = hnpool.getMbo(0);
			if (hn == null) {
				// hostname wasn't allocated to a TN
				return true;
			} else {
				hn.setValueNull("PMZHBWTNID");
			}

		}

		return true;
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}
}

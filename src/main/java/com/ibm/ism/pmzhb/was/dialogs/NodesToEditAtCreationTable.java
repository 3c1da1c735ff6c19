/*
 * Lists the topology nodes that a role still has to fill in while a topology is being created. The
 * main record's first service instance leads to its first topology. The where clause then keeps
 * PMZHBWTN rows of that topology that are in state CREATING, whose classification is marked
 * CHANGE_ON_CREATE = 1 for the same topology in PMZHBWSAEXI, and whose responsible role matches
 * the main record's NEXT_ASSIGNEE_ROLE.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class NodesToEditAtCreationTable extends DataBean {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems Ltd.\n" + 
			"5724-W78\n" + 
			"(C) Copyright Example Systems Ltd. 2010\n" + 
			"All Rights Reserved\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	private static final Class CLASS = NodesToEditAtCreationTable.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String $METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		MboSetRemote mboSet = null;
		// No type check is made on the main record, so it has to carry the
		// PMZHBWSERVICEINSTANCEREL relationship and the NEXT_ASSIGNEE_ROLE attribute.
		MboRemote wo = app.getAppBean().getMbo();
			MboRemote serviceInstance = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			TopologyMboRemote topology = (TopologyMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			String currentRole = wo.getString(WASMBO.A_PMZHBWLSWO.NEXT_ASSIGNEE_ROLE.toString());
			LogHelper.debugNote(LOGGER, CLASS, "Current role is: " + currentRole, null);
			String whereClause = WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topology.getUniqueIDValue() + " and " +
					WASMBO.A_PMZHBWTN.INSTANCE_STATE + " = " + "'CREATING'" +  " and " +
					WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + " in (select " + WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID + " from " + 
						WASMBO.PMZHBWSAEXI.PMZHBWSAEXI + " where " + 
						WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID + " = " + topology.getUniqueIDValue() + " and " +
						WASMBO.A_PMZHBWSAEXI.CHANGE_ON_CREATE + " = 1)";
			// quotes in the role are doubled so it stays inside the SQL string literal
			whereClause += " and (" + WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE + " = '" + currentRole.replace("'", "''") + "'"; 
			// nodes without a responsible role are also offered to this role
			if (currentRole.equals("PMZHBSSIO")) {
				// For role PMZHBSSIO the clause ends with "RESPONSIBLE_ROLE = 'PMZHBSSIO' or
				// RESPONSIBLE_ROLE is null)". For a role X it ends with "RESPONSIBLE_ROLE = 'X')".
				// In both cases the final parenthesis closes the one opened before the role test.
				whereClause += " or " + WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE +" is null)";
			} else {
				whereClause += ")";	
			}
			LogHelper.debugNote(LOGGER, CLASS, "Using whereClause " + whereClause, null);
			// The set name carries the role, so each role gets its own named set on the topology.
			mboSet = topology.getMboSet("TOPOLOGYNODES_TO_INIT_FOR_ROLE_" + currentRole, 
					WASMBO.PMZHBWTN.PMZHBWTN.toString(),whereClause);
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return mboSet;
	}
}

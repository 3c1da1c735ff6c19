package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class implements the data bean for the table that selects from a list
 * of nodes the other nodes within the same topology from which a classification
 * attribute shall be a mapping expression for the task.
 *
 */
public class OtherNodeTableDataBean extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = OtherNodeTableDataBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Lists the parent topology's nodes through the relationship configured for this bean, leaving
	 * out the current task's executing and target nodes.
	 */
	@Override
	public MboSetRemote getMboSetRemote() throws MXException,
	RemoteException {
		final String METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		MboSetRemote nodeSet = null;
		
		final MboRemote topology = this.parent.getMbo();
		nodeSet = topology.getMboSet(parentRelationship);
		
		/*
		 * Only select those nodes that are not already element of the task.
		 */
		final MboRemote task = this.app.getDataBean("mgmttask_table").getMbo();
		final int executingNodeId = task.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString());
		final int targetNodeId = task.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString());

		// For example, executing node 12 and target node 15 give "PMZHBWTNID NOT IN (12,15)". If
		// both ids are the same, the list simply holds it twice.
		final String whereClause = "PMZHBWTNID NOT IN (" + executingNodeId + "," + targetNodeId + ")";
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "WhereClause:" + whereClause);
		// This replaces any where clause already on the related set.
		nodeSet.setWhere(whereClause);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return nodeSet;
	}
}

/*
 * Lets the user pick a monitoring agent type to attach to a topology node. getMboSetRemote works
 * out the topology, the node and the service definition from the main record, which may be a
 * topology, a topology node or a service definition. It then lists the PMZHBPMAT rows of that
 * service definition not yet assigned to the node. selectrecord adds a row holding the chosen id
 * as AGENT_ID to the parent bean's set, closes the dialog and saves the application bean.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SelectAgentTypeDialog extends DataBean implements MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems Ltd.\n" +
	"5724-W78\n" + 
	"(C) Copyright Example Systems Ltd. 2010\n" + 
	"All Rights Reserved\n" + 
	"US Government Users Restricted Rights - Use, duplication or\n" + 
	" disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";

	private static final Class CLASS = SelectAgentTypeDialog.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Only adds logging around the inherited execute. The exit note is written before
	 * super.execute runs.
	 */
	public synchronized int execute() throws MXException, RemoteException {
		final String $METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return super.execute();
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String $METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		MboSetRemote mboSet = null;
		MboRemote topology = null;
		MboRemote topologyNode = null;
		DataBean topologyNodeDataBean = null;
		MboRemote sd = null;
		MboRemote mbo = app.getAppBean().getMbo();
		// When the main record is a topology or a service definition, the node is the current row
		// of the "tmonitored_nodes_table" bean. When the main record is a node, its topology comes
		// through the TOPOLOGY relationship.
		if (mbo instanceof TopologyMboRemote) {
			topology = mbo;
			topologyNodeDataBean = app.getDataBean("tmonitored_nodes_table");
			int selectedNode = topologyNodeDataBean.getCurrentRow();
			topologyNode=topologyNodeDataBean.getMbo(selectedNode);
		} else if (mbo instanceof TopologyNodeMboRemote) {
			topologyNode = mbo;
			topology = mbo.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);
		}
		if (mbo instanceof ServiceDefinitionMboRemote) {
			sd = mbo;
			topologyNodeDataBean = app.getDataBean("tmonitored_nodes_table");

			int selectedNode = topologyNodeDataBean.getCurrentRow();
			topologyNode=topologyNodeDataBean.getMbo(selectedNode);
		} else {
			// For a topology or node main record, the service definition is read through the
			// topology's SERVICE_DEFINITION relationship and has to be unique.
			MboSetRemote sdSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_DEFINITION.toString());
			if (sdSet.count() != 1) {
				// no unique service definition: return an empty set
				mboSet = topology.getMboSet("__ALL_AGENTS_FOR_THE_SERVICE_DEFINTIION__",PDMBO.PMZHBPMAT.PMZHBPMAT.toString(), "1 = 2");
				return mboSet;
			} else {
				sd = sdSet.getMbo(0);
			}
		}
		int sdId = sd.getInt(SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString());

		// Keeps agent types whose monitoring definition belongs to this service definition, whose
		// TOPOLOGYNODEID is -1, and which no PMZHBWMAAS row already links to this node. The
		// product-key test appended below closes the outer subquery's parenthesis.
		String whereClause = PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID + " in (select " +PDMBO.A_PMZHBPMD.PMZHBPMDID +
			" from " + PDMBO.PMZHBPMD.PMZHBPMD + " where " +
				PDMBO.A_PMZHBPMD.SERVICEDEFINITIONID + " = " + sdId + " and " +
				PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID + "= -1" + " and " +  PDMBO.A_PMZHBPMAT.PMZHBPMATID + " not in " + 
				"(select " +WASMBO.A_PMZHBWMAAS.AGENT_ID + " from " + 
					WASMBO.PMZHBWMAAS.PMZHBWMAAS + " where " +
				WASMBO.A_PMZHBWMAAS.TOPOLOGY_NODE_ID + " = " + topologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()) + ")  and " ;
		
		if (topologyNode instanceof TopologyNodeMboRemote) {
			String classificationId =  ((TopologyNodeMboRemote)topologyNode).getClassificationID();
			// Nodes classified PMZHBWTNCDBMSZOS or PMZHBWTNCDBINST, compared ignoring case, get
			// only the product keys MVSSYS and DB2. Every other node gets all product keys except
			// those two.
			if (classificationId.equalsIgnoreCase(WASCLASSIFICATION.PMZHBWTNCDBMSZOS.PMZHBWTNCDBMSZOS.toString()) ||
				classificationId.equalsIgnoreCase(WASCLASSIFICATION.PMZHBWTNCDBINST.PMZHBWTNCDBINST.toString())) {
				whereClause += PDMBO.A_PMZHBPMAT.PRODUCTKEY + " in ('MVSSYS', 'DB2'))";
			} else {
				whereClause += PDMBO.A_PMZHBPMAT.PRODUCTKEY + " not in ('MVSSYS', 'DB2'))";
			} 
		}
		
		// The set name ends with the node id, so node 57 gives
		// "__ALL_AGENTS_FOR_THE_SERVICE_DEFINTIION__57" and each node's list is a separate named
		// set.
		mboSet= sd.getMboSet("__ALL_AGENTS_FOR_THE_SERVICE_DEFINTIION__" + topologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()), PDMBO.PMZHBPMAT.PMZHBPMAT.toString(), whereClause);
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return mboSet;
	}
	
	public int selectrecord() throws MXException, RemoteException {
		final String $METHOD = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		WebClientEvent event = clientSession.getCurrentEvent();
		// The clicked row is taken from the current event, not from the bean's current row.
		int row = getRowIndexFromEvent(event);
		MboRemote agentType = getMbo(row);
		int  agentTypeId = agentType.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString());
		MboSetRemote maasSet = getParent().getMboSet();
		
		// The new row goes into the parent bean's set. The dialog is then closed through a
		// "dialogclose" event for the current page, before the application bean is saved, and 1 is
		// returned.
		MboRemote maas = maasSet.add();
		maas.setValue(WASMBO.A_PMZHBWMAAS.AGENT_ID.toString(),agentTypeId, 11L);
		WebClientEvent dialogCloseEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession);
		WebClientRuntime.sendEvent(dialogCloseEvent);
		app.getAppBean().save();
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return 1;
	}

}

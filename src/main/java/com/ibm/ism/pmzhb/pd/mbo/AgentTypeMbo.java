/*
 * Business object for an agent type that can be copied, together with its scenario types, into
 * another agent type set. copyAgentType duplicates the record, overwrites its placement attributes
 * and asks each source scenario type to copy itself under the new agent. add fills default
 * monitoring definition and topology node values, and delete removes scenario types and monitoring
 * agent assignments before the record itself. Copies skip key attributes and the id, topology
 * node, monitoring definition and copy-of attributes, which copyAgentType sets explicitly.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class AgentTypeMbo extends Mbo implements AgentTypeMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = AgentTypeMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";	
	static final long serialVersionUID = 2616524468203330782L;
	
	/**
	 * Upper-case attribute names excluded from copies; filled once by the static block and shared
	 * by all instances.
	 */
	private static Set<String> skipCopyFieldNames = null;
			
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.COPYOF.toString().toString());
	}
	
	public AgentTypeMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}
	
	// copy agent type
	public AgentTypeMboRemote copyAgentType(AgentTypeMboSetRemote targetAgentTypeSet, int monitoringDefId, int topologyNodeID, boolean isExactCopy, int serviceInstanceId ) throws MXException, RemoteException {
		ScenarioTypeMboSetRemote scenarioTypeSet = null;
		// The duplicate lacks the skipped attributes, so the following lines set the topology node
		// and monitoring definition from the arguments.
		AgentTypeMboRemote newAgent = (AgentTypeMboRemote) MboHelper.duplicateMbo(this, targetAgentTypeSet);
		newAgent.setValue(PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString(), topologyNodeID);
		newAgent.setValue(PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID.toString(), monitoringDefId);
		
		// An exact copy keeps the source's copy-of value and copies all scenario types; otherwise
		// copy-of points at this record's id and the SCENARIOTYPES_WOCOPIES relation is used. A
		// source with id 42 and copy-of 7, for example, gives 7 in the first case and 42 in the
		// second.
		if (isExactCopy) {
			newAgent.setValue(PDMBO.A_PMZHBPMAT.COPYOF.toString(), this.getInt(PDMBO.A_PMZHBPMAT.COPYOF.toString()));
			scenarioTypeSet = (ScenarioTypeMboSetRemote) this.getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES.toString());
		}
		else {
			newAgent.setValue(PDMBO.A_PMZHBPMAT.COPYOF.toString(), this.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()));
			scenarioTypeSet = (ScenarioTypeMboSetRemote) this.getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES_WOCOPIES.toString());
		}
		newAgent.setValue(PDMBO.A_PMZHBPMAT.SERVICEINSTANCEID.toString(), serviceInstanceId);
		
		// Each source scenario type copies itself into this target set of the new agent, receiving
		// the new agent, the topology node and the exact-copy flag.
		ScenarioTypeMboSetRemote targetScenarioTypeSet = (ScenarioTypeMboSetRemote) newAgent.getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES.toString());
		int count = scenarioTypeSet.count();
		// for each scenario type
		for (int i=0; i<count; i++) {
			ScenarioTypeMboRemote scenarioType = (ScenarioTypeMboRemote) scenarioTypeSet.getMbo(i);
			// copy scenario type
			scenarioType.copyScenarioType(newAgent, targetScenarioTypeSet, topologyNodeID, isExactCopy);
		}
		
		return newAgent;
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Inside a monitoring definition the new agent type takes that definition's id; standing
		// alone it gets 0. The topology node starts at -1 in both cases.
		if (getOwner() instanceof MonitoringDefinitionMboRemote) {
			this.setValue(PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID.toString(), getOwner().getLong(PDMBO.A_PMZHBPMD.PMZHBPMDID.toString()));
		}
		else {
			this.setValue(PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID.toString(), 0);
		}
		this.setValue(PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString(), -1);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Deletes the related scenario types and monitoring agent assignments
	 * before the agent type itself.
	 */
	public void delete(long accessModifier) throws MXException,
			RemoteException {
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// delete scenario types and nested related records
		this.getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES.toString()).deleteAll(accessModifier);

		// delete monitoring agent assignments
		this.getMboSet(PDMBO.R_PMZHBPMAT.MONITORING_AGENT_ASSIGNMENTS.toString()).deleteAll(accessModifier);
		
		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}//end delete
	
    /**
     * Override this method to determine which fields should not be
     * copied for this specific MBO.
     */
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // we are always skipping key attributes and the id, topology node,
        // monitoring definition and copy-of fields.
        if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) return true;
        
        // Any attribute that is neither named in the set nor a key is copied; the set must hold
        // upper-case names because only the attribute name is upper-cased.
        return false; 
    }//end skipCopyField
	
	/**
	 * Returns a fresh Vector of the set's attribute metadata on each call, in enumeration order.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		MboValueInfo attribute;
		Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()) {
		  attribute = attributes.nextElement();
		  mboValueInfo.add(attribute);
		}//end-while
		return mboValueInfo;
	}//end getMboValuesInfoVector
		
}//end AgentTypeMbo

/*
 * Models a logical agent instance under a monitoring definition instance and builds the scenario
 * instances that hang off it. initialize() records the agent type, service instance, topology node
 * instance and monitoring definition instance ids, then calls MboHelper.copyMboAttributes from the
 * agent type. It then creates one scenario instance per scenario type of that agent type in the
 * SCENARIOINSTANCES relation. delete() clears that same relation before removing the record
 * itself. skipCopyField and skipCopyFieldNames treat key attributes and three named fields as not
 * copyable.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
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

/**
 * A Logical Agent Instance belongs to a Monitoring Definition Instance and is
 * initialized from the attributes of an Agent Type
 *
 */
public class LogicalAgentInstanceMbo extends Mbo implements LogicalAgentInstanceMboRemote {

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Examplesoft" + "\n" + //
			"5724-W78" + "\n" + //
			"(C) Copyright Examplesoft 2010" + "\n" + //
			"All Rights Reserved" + "\n" + //
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
			" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//

	private static final Class CLASS = LogicalAgentInstanceMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2616524468203330782l;

	/**
	 * The static block builds this once from attribute name constants. Lookups upper-case the name
	 * first, so stored entries must be upper case to match.
	 */
	private static Set<String> skipCopyFieldNames = null;
	
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(PDMBO.A_PMZHBPSCT.TOPOLOGYNODEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPSCT.AGENTTYPEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPSCT.COPYOF.toString());
	}
	
	public LogicalAgentInstanceMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();

		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Only a monitoring definition instance owner supplies the monitoring definition instance id,
		// and it is read through the PMZHBPMDI id attribute.
		if (this.getOwner() != null && "PMZHBPMDI".equalsIgnoreCase(this.getOwner().getName())) {
			setValue(PDMBO.A_PMZHBPLAI.MONITORINGDEFINITIONINSTANCEID.toString(), this.getOwner().getLong(
					PDMBO.A_PMZHBPMDI.PMZHBPMDIID.toString()));
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Related scenario instances are deleted first, with the same access modifier. Deleting an
		// agent instance therefore also removes every scenario instance created for it by
		// instantiateScenarioInstances.
		getMboSet(PDMBO.R_PMZHBPLAI.SCENARIOINSTANCES.toString()).deleteAll(accessModifier);
			
		super.delete(accessModifier);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	public void initialize(int monitordefInstId, ServiceInstanceMboRemote serviceInstance,
			AgentTypeMboRemote agentType, int topologyNodeInstanceId)
	throws MXException, RemoteException {
		
		final String METHOD = "initialize";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The agent type's primary id becomes this record's AGENTTYPEID.
		setValue(PDMBO.A_PMZHBPLAI.AGENTTYPEID.toString(), agentType.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()));
		
		int serviceInstanceId = serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance ID is " + serviceInstanceId, null);
		
		setValue(PDMBO.A_PMZHBPMDI.SERVICEINSTANCEID.toString(), serviceInstanceId);
		setValue(PDMBO.A_PMZHBPLAI.TOPOLOGYNODEINSTANCEID.toString(), topologyNodeInstanceId);
		// All four ids are set before the attribute copy and before scenario instances are
		// created, so the children are built under a parent whose ids are already filled in.
		setValue(PDMBO.A_PMZHBPLAI.MONITORINGDEFINITIONINSTANCEID.toString(), monitordefInstId);		
		
		MboHelper.copyMboAttributes(agentType,this);	
				
		// This must run after this record's own ids are set; each new scenario instance is added
		// through this record's SCENARIOINSTANCES relation.
		instantiateScenarioInstances(serviceInstance, agentType);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Walks the agent type's SCENARIOTYPES relation. For each type it adds one row to this
	 * record's SCENARIOINSTANCES relation and initializes that row with the service instance and
	 * the scenario type. Three scenario types give three instances, and an agent type with none
	 * gives nothing.
	 */
	private void instantiateScenarioInstances(ServiceInstanceMboRemote serviceInstance,					
			AgentTypeMboRemote agentType) 
	throws MXException, RemoteException {
					
		final String METHOD = "instantiateScenarioInstances";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			
		ScenarioTypeMboSetRemote scenarioTypeSet = 
		(ScenarioTypeMboSetRemote) agentType.
		getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES.toString());		
		
		String agentTypeName = agentType.getString(PDMBO.A_PMZHBPMAT.NAME.toString());
		int agentTypeID = agentType.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, "Scenario Type count for agent type " + " "
		+ agentTypeID + " = "+ scenarioTypeSet.count(), null);
		
		// count() is evaluated again on each pass, and getMbo(i) reads members by position from 0
		// up to count minus one.
		for (int i =0; i < scenarioTypeSet.count(); i++) {
			ScenarioTypeMboRemote scenarioType = (ScenarioTypeMboRemote) scenarioTypeSet.getMbo(i);			
			// Each add() on the related set creates a new row there, so calling initialize twice
			// creates a second set of scenario instances.
			ScenarioInstanceMboRemote scenarioInstance = 
				(ScenarioInstanceMboRemote) getMboSet(PDMBO.R_PMZHBPLAI.SCENARIOINSTANCES.toString()).add();
			
			String scenarioTypeName = scenarioType.getString(PDMBO.A_PMZHBPSCT.NAME.toString());
			int scenarioTypeId = scenarioType.getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString());
			LogHelper.debugNote(LOGGER, CLASS, "*******initialize Scenario Type " + scenarioTypeName 
			+ scenarioTypeId + " for Agent Type " + 
					agentTypeName, null);
			scenarioInstance.initialize(serviceInstance, scenarioType);
		}	
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * This follows the same rule as GoodPracticesTypeMbo: a key attribute, or a name found in
	 * skipCopyFieldNames after upper-casing, returns true.
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) return true;
		
		return false;
	}

	/**
	 * Returns a new Vector on each call with every attribute description of this record's set, in
	 * enumeration order; it is empty when the set defines no attributes.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector()
			throws RemoteException, MXException {

		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		
		while ( attributes.hasMoreElements() ) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		
		return mboValueInfo;
	}	
}

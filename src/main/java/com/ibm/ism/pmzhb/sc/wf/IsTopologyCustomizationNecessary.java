/*
 * Decides whether a landscape work order must go through topology customization, choosing the test
 * by the state of the service instance's topology. When the topology is already instantiated, the
 * method finds or creates a customization record under the work order. It then gathers the node
 * creation requirements per variability group from the work order, topology and management plan,
 * and asks the topology whether modification needs customizing. Otherwise it checks the topology
 * against the service definition's template, using the service instance's customization. Any other
 * record type returns false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Checks if the topology needs customization for initialization or if the topology is already initialized for modification.
 */
public class IsTopologyCustomizationNecessary implements CustomCondition 
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		       + "5724-W78\n"
		       + "(C) Copyright IBM Corp. 2010\n"
		       + "All Rights Reserved\n"
		       + "US Government Users Restricted Rights - Use, duplication or\n"
		       + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    private static final Class CLASS = IsTopologyCustomizationNecessary.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param)
    	throws MXException, RemoteException
    {
    	String METHOD = "evaluateCondition";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	
    	boolean condition = false;
		
    	if (mbo instanceof LandscapeWorkorderMboRemote)
    	{
    		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
    		
    		// Each lookup takes the first record of its relationship. The service instance is used
    		// to reach the topology and, in the second branch, its customization.
    		MboRemote serviceInstance = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			TopologyMboRemote topologyInstance = (TopologyMboRemote) (serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0)); 
			
			String internalState = topologyInstance.getString(WASMBO.A_PMZHBWTOPO.INTERNAL_STATE.toString());
			// The state match ignores case. A null or any other state takes the initialization
			// branch below.
			if ((internalState != null) && internalState.equalsIgnoreCase(TopologyMboRemote.InternalState.INSTANTIATED.toString()))
			{
				LogHelper.debugNote(LOGGER, CLASS, "Topology is initialized", null);
				// topology is initialized
				
				ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)(lswo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0));

				// In this branch, customizations are reached through the work order's own
				// relationship, not through the service instance.
				MboSetRemote customizationSet = lswo.getMboSet("PMZHB*" + WASMBO.PMZHBWTOCU.PMZHBWTOCU);
				TopologyCustomizationMboRemote topologyCustomization = null;
				
				// When no customization exists, one is added and tied to this topology; otherwise
				// the first existing one is reused.
				if (customizationSet.count() == 0)
				{
					// create new empty customization mbo for instantiation topology (empty because we dont know what needs to be customized yet)
					topologyCustomization = (TopologyCustomizationMboRemote) customizationSet.add();
					// Null is passed as the second argument, so the new record is set up from the
					// service instance alone before TOPOLOGY_ID is filled.
					topologyCustomization.initializeWithServiceInstance((ServiceInstanceMboRemote)serviceInstance, null);
					// TOPOLOGY_ID links the new customization to the topology instance by its
					// unique id.
					topologyCustomization.setValue(WASMBO.A_PMZHBWTOCU.TOPOLOGY_ID.toString(), topologyInstance.getUniqueIDValue());
				}
				else
				{
					// reuse existing customization
					topologyCustomization = (TopologyCustomizationMboRemote)customizationSet.getMbo(0);
				}
				
				TopologyInstanceHelper topoHelper = new TopologyInstanceHelper();
				// The map holds a list of topology nodes for each variability group id; the
				// management plan is part of what the helper reads.
				Map<Long, List<TopologyNodeMboRemote>> reqsByGroup = topoHelper.getCreationRequirementsByVariabilityGroup(lswo, topologyInstance, managementPlan);
				// The result depends on both the grouped requirements and the customization
				// record, whether new or reused.
				condition = topologyInstance.needsCustomizationForModification(reqsByGroup, topologyCustomization);
			}
			else
			{
				LogHelper.debugNote(LOGGER, CLASS, "Topology is not initialized -> initial management plan", null);
				// topology has not been initialized yet (instantiated)
				
				TopologyCustomizationMboRemote topologyCustomization = (TopologyCustomizationMboRemote)(serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString()).getMbo(0));
				
				// The template topology is reached through the service definition related to the
				// work order, using the same topology relationship name as for the service
				// instance.
				MboRemote serviceDefinition = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEDEFINITIONREL.toString()).getMbo(0);
				TopologyMboRemote topologyTemplate = (TopologyMboRemote)(serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0));
				
				// The instance is checked against the template with the service instance's first
				// customization; this branch neither creates nor sets a customization.
				condition = topologyInstance.needsCustomizationForInitialization(topologyTemplate, topologyCustomization);
			}
    	}
    	
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return condition;
    }
    
    /**
     * Returns null, so this condition supplies no where clause.
     */
    public String toWhereClause(Object param, MboSetRemote msr)
		throws MXException, RemoteException 
	{
		return null;
	}
}

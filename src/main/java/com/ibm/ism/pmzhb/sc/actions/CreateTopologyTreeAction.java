/*
 * Runs as an action on a landscape workorder and instantiates the service instance's topology from
 * the service definition's topology. It finds both topologies through the workorder's relations,
 * then reloads the instance topology by unique id from a separate set fetched from the server.
 * Unless that topology's internal state is already INSTANTIATED, it deep-copies the definition
 * topology into it. The copy uses the instance's topology customization, the workorder's
 * instantiation record and name/value pairs read from the workorder's input containers. After a
 * successful copy it adapts the instance's management plans and saves the reloaded set; an mbo of
 * any other type is only logged as an error.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Instantiates the service instance's topology from the service definition's
 * topology and adapts the management plans to the instantiated topology.
 */
public class CreateTopologyTreeAction implements ActionCustomClass {
	
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-W78\n" +
        "(C) Copyright Acme Systems 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Acme Systems";

	
	/**
	 * CLASS and LOGGER are passed to every LogHelper call in this class, so all of its messages go
	 * to the same logger.
	 */
	private static final Class CLASS = CreateTopologyTreeAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// The cast below needs a landscape workorder, so other mbo types go to the error branch
		// instead of failing with a ClassCastException.
		if(mbo instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;
			
			/*
			 * Getting service instance's and service definitions's topology
			 */
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) landscapeWorkorder
					.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			// Each relation lookup takes the first mbo with getMbo(0).
			ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) landscapeWorkorder
					.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEDEFINITIONREL.toString()).getMbo(0);
			TopologyMboRemote topologyOfServiceDefinition = (TopologyMboRemote) serviceDefinition.getMboSet(
				SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
			// This topology is used only for its unique id; the changes are made on the copy
			// loaded from topoSet.
			TopologyMboRemote topologyOfServiceInstanceRO = (TopologyMboRemote)serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			
			// get target topology using unique id
			long topologyId = topologyOfServiceInstanceRO.getUniqueIDValue();
			// The topology is loaded again through this set so that topoSet.save() at the end
			// commits what instantiateFromTemplate and the plan adaptation changed on it.
			MboSetRemote topoSet = MboHelper.getMboSetFromMXServer(
					WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), mbo);
			TopologyMboRemote topologyOfServiceInstance = (TopologyMboRemote)topoSet.getMboForUniqueId(topologyId);
			
			// skip step if instantiation already done
			String internalState = topologyOfServiceInstance.getString(WASMBO.A_PMZHBWTOPO.INTERNAL_STATE.toString());
			
			// A null state, or any value other than INSTANTIATED, leads to instantiation. Running
			// the action again after a successful instantiation and save therefore only logs a
			// note and skips the work.
			if(internalState != null &&
			   internalState.equals(TopologyMboRemote.InternalState.INSTANTIATED.toString())) {
				
				LogHelper.debugNote(LOGGER, CLASS, "Topology has already been instantiated. Skipping second instantiation step.", null);
			} else {
				/*
				 * Performs the deepcopy from service definition's topology to service instance's topology
				 */
			    TopologyCustomizationMboRemote topologyCustomization = (TopologyCustomizationMboRemote)serviceInstance.getMboSet( SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString()).getMbo(0);
				// The variable starts as null so that a failed lookup below is logged and not
				// rethrown; the null record is then passed to both instantiateFromTemplate and
				// adaptManagementPlansToTopologyInstance.
				TopologyInstantiationRecordMboRemote topologyInstantiationRecord = null;
				try {
					topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote)landscapeWorkorder.getMboSet(
						WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString()).getMbo(0);
				} catch (Exception e) {
					LogHelper.logException(LOGGER, CLASS, "Failed to get TopologyInstantiationRecordMboRemote from LandscapeWorkorder.", e);
				}
	
				// Errors during the deep copy are logged and rethrown, so plan adaptation and the
				// save do not run after a failed copy.
				try {
					// This is null when the workorder has no input containers, and
					// instantiateFromTemplate receives that null.
					Map<String, String> inputData = getInputDataFromWorkorder(landscapeWorkorder);
					
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Calling Deep Copy on Topology.");
					topologyOfServiceInstance.instantiateFromTemplate(
							topologyOfServiceDefinition, topologyCustomization, topologyInstantiationRecord, inputData);
					
				} catch (Exception e) {
					LogHelper.logException(LOGGER, CLASS, "-------------------> Problem encountered doing deep copy of topology to service instance", e);
					e.printStackTrace(System.err);
					// The exception is rethrown after logging, so a failed copy ends the method
					// here without adapting plans or saving topoSet.
					throw e;
				}
	
				/*
				 * Adapting management plans to instantiated topology instance
				 */
				serviceInstance.adaptManagementPlansToTopologyInstance(topologyInstantiationRecord);
				// save instantiated topology
				topoSet.save();
			}
		} else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Called with wrong MBO Instance. Expected: LandscapeWorkorderMboRemote. Got: " + mbo.getClass());
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/**
	 * Builds a map from input container NAME to ALNVALUE for the workorder's input containers.
	 */
	private Map<String, String> getInputDataFromWorkorder(LandscapeWorkorderMboRemote landscapeWorkorder) throws RemoteException, MXException {
		final String methodName = "getInputDataFromWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, "getInputDataFromWorkorder", null);
		
		Map<String, String> inputData = null;
		
		MboSetRemote icSet = landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
		// An absent or empty container set yields null, not an empty map.
		if(icSet != null && icSet.count() > 0) {
			inputData = new HashMap<String, String>(icSet.count());
			for(int i=0; i<icSet.count(); i++) {
				MboRemote ic = icSet.getMbo(i);
				String name = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString());
				// Containers with a null ALNVALUE add no key. If two containers share a NAME, the
				// later one overwrites the earlier value in the HashMap. For example, A=x followed
				// by A=y leaves A mapped to y.
				if (!ic.isNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString())) {
					String alnValue = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
					inputData.put(name, alnValue);
				}
			}
		}
		// The map's toString, or the string "null", is logged as the exit value.
		LogHelper.debugExit(LOGGER, CLASS, "getInputDataFromWorkorder", "" + inputData);
		return inputData;
	}
}

/*
 * Expands the service topology of the service instance linked to a landscape workorder, driven by
 * the workorder's management plan, an optional customization, an optional instantiation record and
 * the workorder's recorded input values. applyCustomAction resolves these records in order:
 * service instance, its topology, instantiation record, plan and topology requirements.
 * getInputDataFromWorkorder supplies the name-to-value map. The topology is reloaded from a set
 * fetched from the server, expanded there, and that set is saved and then closed in the finally
 * block. Topology requirements scoped to this workorder are deleted after the expansion.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboSet;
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
 * Implementation of Maximo Workflow Action which is used to add nodes in a topology for
 * a specific service instance.
 */
public class ModifyTopologyTreeAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT =
	    "Licensed Materials - Property of IBM\n" +
	    "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * deliver the current class reference
	 */
	private static final Class CLASS = ModifyTopologyTreeAction.class;
	
	/**
	 * the logger name 
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	 /**
     * {@inheritDoc}
     */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
				
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
	
		System.out.println("-----> MODIFY TOPOLOGY TREE ACTION: START <-----");
		
		// Any other object type only produces an error log entry; no exception is thrown, so the
		// workflow step still completes.
		if (mbo instanceof LandscapeWorkorderMboRemote) {
			
			LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;
			
			// Find ServiceInstance with relationship
			ServiceInstanceMboRemote serviceInstance = 
				(ServiceInstanceMboRemote) landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			
			// Find Topology of ServiceInstance with relationship
			TopologyMboRemote topologyOfServiceInstance =
				(TopologyMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			
			// Check if there already exists a TopologyInstantiationRecord that will be provided
			// If not then topologyInstantiationRecord is null
			TopologyInstantiationRecordMboRemote topologyInstantiationRecord = null;
			// A failed lookup is logged and swallowed, so the expansion still runs with a null
			// instantiation record.
			try {
				topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote)
					landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString()).getMbo(0);
				
			}
			catch (Exception e) {
				LogHelper.logException(LOGGER, CLASS,
						"Failed to get TopologyInstantiationRecordMboRemote from LandscapeWorkorder.", e);
			}
			
			// The plan id comes from a classification spec attribute of the workorder and picks
			// one plan out of the service instance's plans by unique id.
			long managementPlanId = landscapeWorkorder.getSpecLong(
					COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
			
			ManagementPlanMboRemote managementPlan =
				(ManagementPlanMboRemote) serviceInstance.getMboSet(
						SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString()).getMboForUniqueId(managementPlanId);
			
			// Without a matching plan nothing is expanded; the exception carries the plan id as
			// its message parameter.
			if(managementPlan == null) {
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
				"no appropriate Management Plan found");
				
				throw new PmZhbApplicationException("ctjzh", "CTJZH0007E_NO_MGMT_PLAN_FOUND",
					new Object[] { managementPlanId });		 	
			}
			
			// Appending the workorder id to the relationship name gives each workorder its own
			// set. The filter keeps this plan's requirements that are unscoped or scoped to this
			// workorder: for plan 42 and workorder 7, rows with plan id 42 and a workorder id that
			// is empty or 7.
			ManagementPlanTopologyRequirementMboSet topologyRequirements =
				(ManagementPlanTopologyRequirementMboSet) managementPlan.getMboSet(
						SCMBO.PMZHBSMPTR.PMZHBSMPTR.toString() + landscapeWorkorder.getUniqueIDValue(),
						SCMBO.PMZHBSMPTR.PMZHBSMPTR.toString(), 
						SCMBO.A_PMZHBSMPTR.PMZHBSMPLNID + " = " + managementPlan.getUniqueIDValue() + " and (" + 
						SCMBO.A_PMZHBSMPTR.WOID + " is null or " + SCMBO.A_PMZHBSMPTR.WOID + " = " + landscapeWorkorder.getUniqueIDValue() + ")");
			
			// The count is taken before the expansion, which is the set the deletion loop below
			// walks.
			LogHelper.debugNote(LOGGER, CLASS, "Got " + topologyRequirements.count() + " topology requirements", null);
			
			// Any exception from here on is logged, printed and rethrown, so a failed expansion or
			// save fails the workflow step.
			MboSetRemote mxTopologySet = null;
			try {
		        // This is null when the workorder has no input container rows carrying values.
		        Map<String, String> inputData = getInputDataFromWorkorder(landscapeWorkorder);
		        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Calling instantiateNode on Topology.");
		        
		        // INSTANTIATE TOPOLOGY ON ACTUAL MAXIMO INSTANCE (!NOT LANDSCAPE)
		        mxTopologySet = MboHelper.getMboSetFromMXServer(
		        		WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), landscapeWorkorder);
		        // The topology is looked up by the service instance topology's id in the
		        // server-fetched set, so the expansion's changes land in mxTopologySet, which is
		        // the set saved below.
		        TopologyMboRemote mxTopology = (TopologyMboRemote) mxTopologySet.getMboForUniqueId(
		        		topologyOfServiceInstance.getUniqueIDValue());
		        
		        TopologyCustomizationMboRemote topologyCustomization = null;		        
		        
		        // Only the first customization row is used; when the set is empty the
		        // customization stays null.
		        MboSetRemote customizationSet = 
		        	landscapeWorkorder.getMboSet("PMZHB*" + WASMBO.PMZHBWTOCU.PMZHBWTOCU);
		        if(customizationSet.count() > 0)
		        	topologyCustomization = (TopologyCustomizationMboRemote) customizationSet.getMbo(0);
		        
		        // EXPAND TOPOLOGY IN SPECIFIED MAXIMO INSTANCE USING LANDSCAPE INFORMATION (managementPlan)
		        mxTopology.expandTopology(managementPlan, topologyCustomization, topologyInstantiationRecord, 
		        		landscapeWorkorder.getUniqueIDValue(), inputData);
			 	
			 	// remove now obsolete topology requirements from management plan
				 for(int i = 0; i < topologyRequirements.count(); i++) {
	
				 	MboRemote topoReq = topologyRequirements.getMbo(i);

				 	// Only requirements whose workorder id equals this workorder's id are deleted;
				 	// unscoped requirements with a null id stay on the plan.
				 	if(!topoReq.isNull(SCMBO.A_PMZHBSMPTR.WOID.toString())
				 			&& topoReq.getLong(SCMBO.A_PMZHBSMPTR.WOID.toString()) 
				 					== landscapeWorkorder.getUniqueIDValue()) {
				 		
				 		LogHelper.debugNote(LOGGER, CLASS, 
					 			"Found a topology requirement with current workorder scope. Deleting requirement.", null);
				 		
				 		topoReq.delete();
				 	}
				 }
				 
				 // Saving happens only after the expansion and deletions have finished without an
				 // exception.
				 mxTopologySet.save();
			}
			catch (Exception e) {
				// The exception is logged, printed and rethrown so that the workflow step fails.
				LogHelper.logException(LOGGER, CLASS,
						"-------------------> Problem encountered doing topologyOfServiceInstance.instantiateNode", e);
				e.printStackTrace();
				throw e;
			}
			finally {
				// The set is null when the failure came before it was fetched. Close errors are
				// only logged, so they cannot replace an exception already being thrown.
				if (mxTopologySet != null) {
					try {
						mxTopologySet.close();
					}
					catch (Exception e) {
						LogHelper.logException(LOGGER, CLASS, "Failed to close topology set.", e);
					}
				}
			}
			
		}
		else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Called with wrong MBO Instance. Expected: "
					+ "LandscapeWorkorderMboRemote. Got: " + mbo.getClass());
		}
		
		System.out.println("-----> MODIFY TOPOLOGY TREE ACTION: END <-----");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/**
	 * Get the input container from a workorder.
	 * @param workorder The workorder.
	 * @return map of name value pairs that were recorded.
	 */
	private Map<String, String> getInputDataFromWorkorder(LandscapeWorkorderMboRemote workorder)
	throws RemoteException, MXException {
		
		final String methodName = "getInputDataFromWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		// The method returns null rather than an empty map when there are no rows.
		Map<String, String> inputData = null;
		MboSetRemote icSet = workorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
		if (icSet != null && icSet.count() > 0) {
			inputData = new HashMap<String, String>(icSet.count());
			for (int i = 0; i < icSet.count(); i++) {
				MboRemote ic = icSet.getMbo(i);
				String name = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString());
				// Rows with a null value are skipped. When two rows share a name, the later row's
				// value overwrites the earlier one.
				if (!ic.isNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString())) {
					String alnValue = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
					inputData.put(name, alnValue);
				}
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, methodName, "" + inputData);
		
		return inputData;
	}
		
}

package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.OSConstants;
import com.ibm.ism.pmzhb.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public abstract class AuthCIActionBase implements ActionCustomClass, MboConstants {
	
	/*
	 * define class for logging with LogHelper 
	 */
	private static final Class CLASS = AuthCIActionBase.class;
	
	/*
	 * logger name for logging
	 */
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * attribute name of the configuration item classification
	*/
	protected static final String CI_ATTR_CLASSIFICATION = "CLASSSTRUCTUREID";

	////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the status of the config item Mbo 
	 * 
	 * @param ciMbo
	 * @param status
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void setCIStatus(final MboRemote ciMbo, final String status) throws RemoteException, MXException {
		
		String METHOD_NAME = "setCIStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		// CISTATUS holds a domain, so the internal status value is mapped to the external value
		// configured for it before it is stored; writing the internal value straight in would skip
		// that mapping.
		String extStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("CISTATUS", status, ciMbo);
		ciMbo.setValue("Status", extStatus);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	
	/**
	* Handles exceptions by logging them to the landscape work order 
	* and setting its workflow state to 'failed'. 
	* 
	* @param lwo
	* @param cl
	* @param methodname
	* @param e
	*/
	protected void handleException(final LandscapeWorkorderMboRemote lwo, final Class cl,
			final String methodname, final Throwable e) {
		try {
			// Known errors carry their own message key and parameters, so they go to the work
			// order log as-is; any other throwable is wrapped in the generic unexpected-exception
			// key with the class, method and exception text.
			if (e instanceof PmZhbOSZSystemException) {
				PmZhbOSZSystemException knownErr = (PmZhbOSZSystemException) e;
				knownErr.printStackTrace(System.err);
				LWOHelper.addPmZhbLwoLogEntry(lwo, knownErr.getErrorKey(), knownErr.getParameters());

			} else {
				e.printStackTrace(System.err);
				LWOHelper.addPmZhbLwoLogEntry(lwo, "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[]{cl,
						methodname,
						e.toString()});
			}
			// The failed workflow state is set after the log entry, so the log is written even
			// though only the state drives the workflow.
			lwo.getInputContainer().setValue("WorkflowState", OSConstants.WorkflowState.failed.toString());
		} catch(Exception e1) {
			e1.printStackTrace(System.err);
		}
	}

	/**
	 * Returns the Topology Mbo of the TopLandscapeWorkorder Mbo 
	 * of the given LandscapeWorkorder Mbo. 
	 * @param lwo:  the LandscapeWorkorder Mbo
	 * @return  the Topology Mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboRemote getTopology(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {

		String METHOD_NAME = "getTopology";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		//  Retrieve the Topology Mbo from the Top Landscape Workorder Mbo
		LandscapeWorkorderMboRemote mpwo = lwo.getTopLandscapeWorkorder();
		// Only the first service instance of the top work order is used; if the relationship is
		// empty, getMbo(0) gives null and the not-found check below reports it.
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)mpwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
		MboSetRemote topologyMboSet = serviceInstance == null ? null : serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
		// An empty topology set is reported as a known error so that handleException logs it under
		// its message key.
		if(topologyMboSet == null || topologyMboSet.count() == 0){
			throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", 
					new Object[]{CLASS, 
							METHOD_NAME, 
							"Topology"}, 
							lwo, 
							"LSWO");

		}
		MboRemote topology = topologyMboSet.getMbo(0);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return topology;
	}
	
	/**
	 * Convenience method: calls {@link #getTopologyNodeX( LandscapeWorkorderMboRemote lwo, String inputContainerKey)}.
	 */
	protected MboRemote getTopologyNode(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException{
		
		// A null key makes getTopologyNodeX fall back to $$TARGET_NODE_ID.
		return getTopologyNodeX(lwo, null);
	}

	
	/**
	 * Get the Topologynode Mbo of the topology of the work order for 
	 * the TopologyNode Id which is contained in the input container.
	 * 
	 * @param inputContainerKey The input container key specifying the 
	 *                          value which stores the node id.  
	 *                          If no input container key is specified the default key 
	 *                          $$TARGET_NODE_ID is used instead.
	 * @param lwo
	 *                          
	 * @return Topologynode Mbo
	 */
	protected MboRemote getTopologyNodeX(LandscapeWorkorderMboRemote lwo, String inputContainerKey) throws MXException, RemoteException {
		
		String METHOD_NAME = "getTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		MboRemote topology = getTopology(lwo);
		MboSetRemote topologyNodeMboSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		
		// Null selects the default key, but an empty string is used as a key as it stands.
		if (null == inputContainerKey){
		    inputContainerKey = "$$TARGET_NODE_ID";
		}
		String topologyNodeMboId = lwo.getInputContainer()
				.getValue(inputContainerKey);
				
		// Find the Topologynode Mbo
		MboRemote topologyNode = topologyNodeMboSet.findByIntegrationKey(new String[]{WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()} ,new String[]{topologyNodeMboId});
		
		/*
		 * throw if no topology node is found
		 */
		if(topologyNode == null){
			throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND",
					new Object[]{CLASS,
							METHOD_NAME,
							"Topology Node",
							topologyNodeMboId},
							lwo,
							"LSWO");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return topologyNode;
	}

	/*
	 * ////////////////////////////////////////////////////////////////////////
	 * // Utility methods - begin // ////////////////////////////////////////////////////////////////////////
	 */

  /**
   * Returns whether a string is empty or not.
   * @param s
   * @return
   */
  protected boolean isEmpty( final String s ) {

    return s == null || s.length() == 0;
  }
}

package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <p>
 * This action synchronizes the virtual server nodes of the TSAM topology with
 * the virtual servers provisioned by the WebSphere CloudBurst Appliance. For
 * each topology node of type virtual server the action performs the following
 * tasks:
 * <ol>
 * <li>the action retrieves the virtual server information (or generates it in
 * backendless mode)</li>
 * <li>the action updates the name of the Maximo topology node with the virtual
 * server node name</li>
 * <li>the action then updates the specification attributes of the Maximo
 * topology node with the virtual server information</li>
 * </ol>
 * An error is raised if the number of topology nodes and virtual servers
 * does not match.
 */
public class SynchronizeTopologyWithVirtualSystem extends WcaCommonCustomAction
		implements WcaCommonCustomActionImpl
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	// class name of this class
	private final static Class CLASS = SynchronizeTopologyWithVirtualSystem.class;

	// logger
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	@Override
	public int applyCustomActionImpl(LandscapeWorkorderMboRemote lwo,
			Object[] params) throws MXException, RemoteException
	{
		final String METHOD_NAME = "applyCustomActionImpl"; //$NON-NLS-1$ 
		
		// Stays null when no topology node is found, because that branch throws before the list is
		// read.
		ArrayList<WcaVirtualServerAttrDataBean> vsattrlist = null;
		//
		// Log methods entry
		//
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		if (lwo == null)
		{
			return -1;
		}

		// The returned input container is not used here.
		lwo.getInputContainer();
		OutputContainer outputContainer = lwo.getOutputContainer();

		// find the virtual server topology nodes within the topology node mbo
		MboSetRemote vsTopoNodes = this.getTopologyNodeSet(lwo);

		// An empty or absent node set is an error, not a no-op: the else branch logs code
		// CTJZH8476E with argument "1" and throws.
		if (null != vsTopoNodes && vsTopoNodes.count() >= 1)
		{
			// get required information about virtual servers. For this it queries the DCM via TPM
			// Check correct execution mode
			boolean fBackendless = this.isBackendlessExecutionMode();
			// 
			// Get ServerIDs
			//
			if (!fBackendless)
			{
				// ServerID must already be in the output container, put there by an earlier step.
				// An empty value stops the action before any DCM query runs.
				String virtualSystem = outputContainer.getValue("ServerID"); //$NON-NLS-1$
				if (StringUtil.isEmpty(virtualSystem))
				{
					LogHelper
							.errorNote(
									LOGGER,
									CLASS,
									METHOD_NAME,
									"ServerID not in outputContainer"); //$NON-NLS-1$
					lwo.addLogEntry("ctjzh", "CTJZH0311E", new String[] //$NON-NLS-1$ //$NON-NLS-2$
							{"ServerID"}, "LSWO"); //$NON-NLS-1$ //$NON-NLS-2$

					throw new WcaSynchronizationException("ctjzh", //$NON-NLS-1$
							"CTJZH0311E", //$NON-NLS-1$
							new String[] { "ServerID" }); //$NON-NLS-1$
				}

				vsattrlist = this.getVirtualServerAttributes(virtualSystem);
			}
			else
			{
				// In backendless mode simply call with # of servers to be found in WCA
				vsattrlist = this.getVirtualServerAttributesBackendless(vsTopoNodes.count());
			}

			int tn = 0;
			Iterator<WcaVirtualServerAttrDataBean> iter = vsattrlist.iterator();
			// Walks beans and nodes in lockstep by position, so the n-th virtual server always
			// lands on the n-th topology node in the set's order. Stops at whichever runs out
			// first; the check after the loop turns any leftover on either side into an error.
			while (iter.hasNext() && tn < vsTopoNodes.count())
			{

				// The index is post-incremented here, so after the loop tn equals the number of
				// nodes updated, which the mismatch check relies on.
				TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote)(vsTopoNodes.getMbo(tn++));
				LogHelper
						.debugNote(
								LOGGER,
								CLASS,
								METHOD_NAME,
								"Set spec attributes for topology node: " //$NON-NLS-1$
										+ topologyNode
												.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID
														.toString()));

				WcaVirtualServerAttrDataBean vsBean = iter.next(); 
 
				// set attributes in topology node
				topologyNode.setValue("NAME", vsBean.getNodeName()); //$NON-NLS-1$
				setSpecValue(topologyNode,
						"PMZHB_SOURCE_TOKEN", vsBean.getVmDcmId()); //$NON-NLS-1$
				setSpecValue(topologyNode,
						"PMRDPCLCVS_NAME", vsBean.getHostName()); //$NON-NLS-1$
				setSpecValue(topologyNode,
						"PMZHB_NETWORK_INTERFACE_IP_ADDRESS", vsBean.getIpAddress()); //$NON-NLS-1$
				setSpecValue(
						topologyNode,
						"PMRDPCLCVS_TYPE", vsBean.getType()); //$NON-NLS-1$
				setSpecValue(
						topologyNode,
						"PMRDPCLCVS_NUMBER_CPUS", vsBean.getCpuCount()); //$NON-NLS-1$
				setSpecValue(
						topologyNode,
						"PMRDPCLCVS_MEMORY", vsBean.getMemory()); //$NON-NLS-1$

				LogHelper
						.debugNote(
								LOGGER,
								CLASS,
								METHOD_NAME,
								"Spec attributes set: \n" + "Source Token.. : " //$NON-NLS-1$//$NON-NLS-2$
										+ vsBean.getVmDcmId() + "\n" //$NON-NLS-1$ 
										+ "Nodename ..... : " + vsBean.getNodeName() + "\n" //$NON-NLS-1$//$NON-NLS-2$ 
										+ "Hostname ..... : " + vsBean.getHostName() + "\n" //$NON-NLS-1$//$NON-NLS-2$ 
										+ "IP-Address ... : " + vsBean.getIpAddress() + "\n" //$NON-NLS-1$//$NON-NLS-2$
										+ "Type ......... : " + vsBean.getType() + "\n" //$NON-NLS-1$//$NON-NLS-2$ 
										+ "Number CPU ... : " + vsBean.getCpuCount() + "\n" //$NON-NLS-1$//$NON-NLS-2$ 
										+ "Amount memory  : " + vsBean.getMemory()); //$NON-NLS-1$
			}
			
			// now throw an error if mbos do not match
			if (tn < vsTopoNodes.count() || iter.hasNext())
			{
				LogHelper.errorNote(LOGGER,CLASS,METHOD_NAME,"Virtual servers in TSAM topology do not match those provisioned by the WebSphere CloudBurst Appliance!"); //$NON-NLS-1$
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[] //$NON-NLS-1$ //$NON-NLS-2$
						{"2"}, "LSWO"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new WcaSynchronizationException("ctjzh", //$NON-NLS-1$
						"CTJZH8476E", new String[]{"2"}); //$NON-NLS-1$
			}
		}
		else
		{
			LogHelper
					.errorNote(
							LOGGER,
							CLASS,
							METHOD_NAME,
							"No Virtual Server topology node found"); //$NON-NLS-1$
			lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[] //$NON-NLS-1$ //$NON-NLS-2$
					{"1"}, "LSWO"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new WcaSynchronizationException("ctjzh", //$NON-NLS-1$
					"CTJZH8476E", new String[]{"1"}); //$NON-NLS-1$
		}

		//
		// Log methods exit and return the result
		//
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return 0;
	}
	
	private boolean isBackendlessExecutionMode() throws RemoteException
	{
		// The logged method name differs from the method's own name.
		final String METHOD_NAME = "getExecutionMode"; //$NON-NLS-1$
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode"); //$NON-NLS-1$
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
		
		// Attention: Mode has to be explicitly set to Y in order to be backendless mode
		return !StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y"); 
	}

	/**
	 * This method finds all virtual server nodes in the topology of the top
	 * landscape work order.
	 * 
	 * @param lwo - the landscapeWorkOrder Mbo
	 * @return a MboSet containing all virtual server nodes
	 * @throws RemoteException
	 * @throws MXException
	 */
	private MboSetRemote getTopologyNodeSet(LandscapeWorkorderMboRemote lwo)
			throws RemoteException, MXException
	{
		final String METHOD_NAME = "getTopologyNodeSet"; //$NON-NLS-1$ 
		

		// Log methods entry
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		

		MboSetRemote topology = lwo
				.getTopLandscapeWorkorder().getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL
				.toString());
		// Only the first related topology is used. Getting its node set assumes at least one
		// topology exists.
		MboSetRemote topologyNodes = (topology.getMbo(0)).getMboSet(WASMBO.R_PMZHBWTOPO.NODES
				.toString());
		// Narrows the node set to nodes classified as virtual servers. reset() reloads it with the
		// new where clause; without it the filter would not take effect.
		topologyNodes
				.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()
						+ " = '" + RDP_CLASSIFICATION.PMRDPCLCVS.PMRDPCLCVS.toString() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		topologyNodes.reset();
		//
		// Log methods exit and return the result
		//
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return topologyNodes;
	}

	/**
	 * This method will query all virtual servers within the physical container
	 * (server identified by id) together with their properties.
	 * 
	 * @param serverID - the id of the physical container
	 * @return a list of beans, one per virtual server
	 */
	private ArrayList<WcaVirtualServerAttrDataBean> getVirtualServerAttributes(String serverID)
	{
		final String METHOD_NAME = "getVirtualServerAttributes"; //$NON-NLS-1$
		
		ArrayList<WcaVirtualServerAttrDataBean> vsattrlist = new ArrayList<WcaVirtualServerAttrDataBean>(10);
		//
		// Log methods entry
		//
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// 
		// DCM query params
		// 
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		Map<String, String> queryParams = new HashMap<String, String>(3);
		queryParams.put("id", serverID); //$NON-NLS-1$

		LogHelper
				.debugNote(
						LOGGER,
						CLASS,
						METHOD_NAME,
						"Query all virtual servers within physical container id=" //$NON-NLS-1$
								+ serverID);
		
		//
		// DCM Query: Get virtual server IDs
		//
		String[] virtMachines = invocation.invokeDcmSelect(
				"/server[@physicalcontainerid=$id]/@id", queryParams); //$NON-NLS-1$ 

		LogHelper
				.debugNote(
						LOGGER,
						CLASS,
						METHOD_NAME,
						"Return from query all virtual servers within physical container id=" //$NON-NLS-1$
								+ serverID);
 		String[] hostName;
		String[] ipAddress;
		String[] name;
		String[] cpus;
		String[] type;
		String[] memory;
		
		// A null or empty result from the DCM gives an empty list, which the caller reports as a
		// count mismatch.
		if (null != virtMachines && virtMachines.length > 0)
		{
			for (int i = 0; i < virtMachines.length; i++) {
				// The "vm" and "property" keys are overwritten on each pass, and "id" stays set
				// from the first query.
				queryParams.put("vm", virtMachines[i]); //$NON-NLS-1$ // set additional variable to queryParams

				String queryProperty = "/server[@id=$vm]/property[@key=$property]/@value"; //$NON-NLS-1$ 

				LogHelper
						.debugNote(
								LOGGER,
								CLASS,
								METHOD_NAME,
								"Query virtual machine properties for id=" //$NON-NLS-1$
										+ virtMachines[i]);

				// 
				// Now add data to vsattrlist: Query server hostname,
				// ipAddress, name, cpus, type, memory 
				// query for server's hostname for given serverId
				queryParams.put("property", "VirtualMachine.hostname"); //$NON-NLS-1$ //$NON-NLS-2$
				hostName = invocation.invokeDcmSelect(queryProperty, queryParams);
				// query for server's ipAddress for given serverId
				queryParams.put("property", "VirtualMachine.ipaddress"); //$NON-NLS-1$ //$NON-NLS-2$
				ipAddress = invocation.invokeDcmSelect(queryProperty, queryParams);
				// query for server's name for given serverId
				queryParams.put("property", "VirtualMachine.name"); //$NON-NLS-1$ //$NON-NLS-2$
				name = invocation.invokeDcmSelect(queryProperty, queryParams);
 
				// query for the virtualization type of the physical container
				Map<String, String> typeParams = new HashMap<String, String>(1);
				typeParams.put("serv", "" + serverID); //$NON-NLS-1$
				String typeQuery = "/server[@id=$serv]/resource[@name=\"platform\"]/property[@key=\"platform.virtualization.type\"]/@value"; //$NON-NLS-1$
				type = invocation.invokeDcmSelect(typeQuery, typeParams);
 
				// query for server's number of cpus for given serverId
				queryParams.put("property", "VirtualMachine.cpucount"); //$NON-NLS-1$ //$NON-NLS-2$
				cpus = invocation.invokeDcmSelect(queryProperty, queryParams);
				//
				// query for server's memory for given serverId
				queryParams.put("property", "VirtualMachine.memory"); //$NON-NLS-1$ //$NON-NLS-2$
				memory = invocation.invokeDcmSelect(queryProperty, queryParams);
 
				LogHelper
				.debugNote(
						LOGGER,
						CLASS,
						METHOD_NAME,
						"Return from query virtual machine properties for id=" //$NON-NLS-1$
						+ virtMachines[i]);

				// Only the first value of each property query is used. A property with no value at
				// all would make the [0] index fail.
				vsattrlist.add(new WcaVirtualServerAttrDataBean(virtMachines[i], name[0], hostName[0], ipAddress[0], type[0], cpus[0], memory[0]));
			}
		}

		//
		// Log methods exit and return the result
		//
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return vsattrlist;
	}
	
	/**
	 * This method provides a list of beans with generated virtual server information
	 * for backendless mode, based on sub-string lists which will be used to generate names.
	 * 
	 * @param count - the number of beans to generate
	 * @return a list of generated beans
	 */
	private ArrayList<WcaVirtualServerAttrDataBean> getVirtualServerAttributesBackendless(int count)
	{
		final String METHOD_NAME = "getVirtualServerAttributesBackendless"; //$NON-NLS-1$ ; 
		//
		// Log methods entry
		//
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		ArrayList<WcaVirtualServerAttrDataBean> vsattrlist = new ArrayList<WcaVirtualServerAttrDataBean>(10);
		String[] smallList = new String[]{"Standalone ", "IHS Only Node "};
		String[] bigList = new String[]{"DMGR ", "IHS Only Node ", "Custom Node "};
		
		// constants for fixed values/rules
		final String fixHostName1 = "vm-007-0";
		final String fixHostName2 = ".vmlab.example";
		final String fixIpAddress = "172.16.13.";
		final String fixType = "VMware-ESXi"; // BE capitals/small letters!
		final String fixCpu = "2";
		final String fixMemory = "2048";

		
		// generate the beans
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "generate " + count + " beans... ");
		for (int i = 0; i < count; ++i)
		{
			StringBuffer nodeName = new StringBuffer(32);
			StringBuffer hostName = new StringBuffer(fixHostName1);
			StringBuffer ipAddress = new StringBuffer(fixIpAddress);
			// "Generate" the values required for the mock node to be created
			// apply rules to make the names match the pattern
			if (count <= 2)
			{
				// take from small list as entered - here we have control to set the pattern
				nodeName.append(smallList[i]).append(i+1 + "");
			}
			else
			{
				// for the case one wants to simulate 3 or more servers
				if (i < 3)
				{
					// take from list entered
					nodeName.append(bigList[i]).append(i+1 +"");
				}
				else
				{
					// now for simulation mode just take always the extension from bigList[2]
					nodeName.append(bigList[2]).append(i+1  +"");
				}
			}
			// The host name uses the zero-based index. For example, i=3 gives
			// "vm-007-03.vmlab.example".
			hostName.append(i+""+fixHostName2);
			
			ipAddress.append(i+90+""); // start with 90
			
			// set new bean
			vsattrlist.add(new WcaVirtualServerAttrDataBean("noid", nodeName.toString(), hostName.toString(), ipAddress.toString(), fixType, fixCpu, fixMemory));
		}
		//
		// Log methods exit and return the result
		//
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return vsattrlist;
	}
	

	/**
	 * Sets a value for a String attribute in the specification table for a
	 * topology node. Note that spec attribute should be of data type String
	 * (ALN).
	 * 
	 * @param topologyNode -
	 *            the appropriate topology node MBO
	 * @param attrName -
	 *            the name of the attribute
	 * @param alnValue -
	 *            the value of the specification
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void setSpecValue(TopologyNodeMboRemote topologyNode,
			String attrName, String alnValue) throws RemoteException,
			MXException
	{
		final String METHOD_NAME = "setSpecValue (ALN)"; //$NON-NLS-1$

		// Log methods entry
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// find topology node spec for given attribute
		MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
		// The spec row is looked up by ASSETATTRID. The node's classification must already provide
		// a row for attrName, or there is nothing to set.
		MboRemote spec = specSet.findByIntegrationKey(new String[] { "ASSETATTRID" }, //$NON-NLS-1$
				new String[] { attrName });

		// set the value
		LogHelper.debugNote(LOGGER,CLASS,METHOD_NAME,"set assetattrid=" + attrName + " to " + alnValue);
		// The 3L access flags are passed to setValue unchanged. The value goes into ALNVALUE, so
		// only attributes stored as strings belong here.
		spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue,
				3L);
		// Log methods exit
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/**
	 * Sets a value for a numeric attribute in the specification table for a
	 * topology node. Note that spec attribute should be of a numeric data type.
	 * 
	 * @param topologyNode -
	 *            the appropriate topology node MBO
	 * @param attrName -
	 *            the name of the attribute
	 * @param numValue -
	 *            the value of the specification
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void setSpecValue(TopologyNodeMboRemote topologyNode,
			String attrName, int numValue) throws RemoteException,
			MXException
	{
		final String METHOD_NAME = "setSpecValue (NUMERIC)"; //$NON-NLS-1$
		
		
		// Log methods entry
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// find topology node spec for given attribute
		MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
		MboRemote spec = specSet.findByIntegrationKey(new String[] { "ASSETATTRID" }, //$NON-NLS-1$
				new String[] { attrName });

		// set the value
		LogHelper.debugNote(LOGGER,CLASS,METHOD_NAME,"set assetattrid=" + attrName + " to " + numValue);
		// Writes NUMVALUE instead of ALNVALUE. This overload is only chosen when an int is passed;
		// the calls in this class all pass strings.
		spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), numValue,
				3L);
		
		// Log methods exit
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}


}

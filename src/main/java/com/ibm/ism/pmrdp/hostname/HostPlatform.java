/*
 * Holds one host platform's identity and its remaining CPU and memory capacity, and copies that
 * identity onto a virtual server's topology node. Given no CI, the constructor fills a fixed
 * backendless identity. Given a CI, it reads the platform's DCM id and fully qualified host name
 * from the CI and then loads capacity. Capacity comes from DCM select queries run through a
 * TpmInvocation: the platform's total CPU and memory, minus the sizes allocated to each server
 * contained in it. After a placement decision, writePlatformToTopologyNode stores the DCM id, the
 * server's template id and the host name in the node's spec rows.
 */
package com.ibm.ism.pmrdp.hostname;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Representation of a host platform and its free capacity.
 */
public class HostPlatform {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";
	
	static final Class CLASS = HostPlatform.class;
	static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * DCM id of the platform: the fixed backendless id when the CI is null, otherwise the value
	 * the invocation returns for the CI.
	 */
	String dcmId;

	/**
	 * Fully qualified host name read from the CI's spec rows; stays null when the CI has no such
	 * row.
	 */
	String hostPlatformName;

	/**
	 * Total memory minus each contained server's memory allocation. It stays 0.0 when capacity is
	 * never loaded, as in backendless mode, and nothing clamps it, so it drops below zero when
	 * allocations exceed the total.
	 */
	double freememorysize = 0.0;

	/**
	 * Derived like the memory value; for example a CPU total of 16 with allocations of 4 and 2.5
	 * leaves 9.5.
	 */
	double freecpushares = 0.0;

	/**
	 * Source CI; null marks backendless mode.
	 */
	MboRemote ci;

	public HostPlatform(MboRemote ci) throws RemoteException, MXException {
		final String METHOD = "HostPlatform(ci)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		this.ci = ci;

		// A null CI skips every DCM call, so both capacity fields keep their 0.0 defaults.
		if (ci == null) {
			// backendless mode uses a fixed platform
			dcmId = "420815";
			hostPlatformName = "backendlessPlatform";
		} else {
			loadfromdcm();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Resolves identity and then capacity from this.ci, which must be non-null; the constructor
	 * calls this only in its non-null branch.
	 */
	private void loadfromdcm() throws RemoteException, MXException {
		final String METHOD = "loadfromdcm(CI)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

		// Get the DCM id
		this.dcmId = invocation.getDcmIdForCI(this.ci);

		// Get the hostname
		MboSetRemote cispecs = this.ci.getMboSet("CISPEC");
        // Exact matching, applied by the reset below, limits the set to spec rows whose attribute
        // is the computer-system FQDN.
        cispecs.setQbeExactMatch(true);
        cispecs.setQbe(WASMBO.A_PMZHBWRREQSPEC.ASSETATTRID.toString(), WASCLASSIFICATION.A_PMZHB_SYS_COMPUTERSYSTEM.COMPUTERSYSTEM_FQDN.toString());
        cispecs.reset();
        // getMbo(0) gives null on an empty set, which the branch below handles by logging only,
        // and capacity is still loaded afterwards.
        MboRemote cispec = cispecs.getMbo(0);
        if(cispec != null) {
        	this.hostPlatformName = cispec.getString(WASMBO.A_PMZHBWRREQSPEC.ALNVALUE.toString());
        } else {
        	LogHelper.infoNote(LOGGER, CLASS, METHOD, "No hostname found for CI");
        }

        // Get the free cpu and memory
        loadfromdcm(invocation, this.dcmId);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Package-visible so a caller holding only a DCM id can load capacity without a CI. It assigns
	 * both free values from the totals before subtracting, so a repeated call does not subtract
	 * allocations twice.
	 */
	void loadfromdcm(TpmInvocation invocation, String dcmId) throws MXException {
		final String METHOD = "loadfromdcm(dcmId)";

		// Binds $hostplatformServerId in the total and server-list queries below.
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("hostplatformServerId", dcmId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found DCM Id " + dcmId);

		String totalCpuQuery = "/ResourceType[@id=\"3\"]" + "/Resource[@systemId=$hostplatformServerId]" + "/property[@key=\"cpu.size\"]" + "/@value";
		String[] totalCPUResult = invocation.invokeDcmSelect(totalCpuQuery, params);
		// The result count is checked through the invocation before index 0 is read;
		// Double.parseDouble then throws NumberFormatException on non-numeric text.
		invocation.assertOneResult(totalCPUResult, dcmId, totalCpuQuery);
		String totalcpu = totalCPUResult[0];
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Total CPU: " + totalcpu);
		// Starts as the platform's CPU total; the loop below subtracts each contained server's
		// allocation.
		this.freecpushares = Double.parseDouble(totalcpu);

		String totalMemQuery = "/ResourceType[@id=\"6\"]" + "/Resource[@systemId=$hostplatformServerId]" + "/property[@key=\"memory.size\"]" + "/@value";
		String[] totalMemResult = invocation.invokeDcmSelect(totalMemQuery, params);
		invocation.assertOneResult(totalMemResult, dcmId, totalMemQuery);
		String totalMem = totalMemResult[0];
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Total Memory: " + totalMem);
		this.freememorysize = Double.parseDouble(totalMem);

		// Ids of servers whose physical container is this platform; there is no count check, so
		// with zero servers the totals remain the free values.
		String lparsQuery = "/server[@physicalContainerId=$hostplatformServerId]/@id";
		String[] lpars = invocation.invokeDcmSelect(lparsQuery, params);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Total count of lpars on platform: " + lpars.length);

		// Fresh map holding only lparId; put overwrites it on each pass, so both queries see the
		// current server.
		params = new HashMap<String, String>(1);

		String cpuSizeQuery = "/ResourceType[@id=\"3\"]/ResourceAllocation[@serverId=$lparId]" + "/@size";
		String memSizeQuery = "/ResourceType[@id=\"6\"]/ResourceAllocation[@serverId=$lparId]" + "/@size";
		for(String lpar: lpars) {
			params.put("lparId", lpar);

			String[] cpuSizeResult = invocation.invokeDcmSelect(cpuSizeQuery, params);
			invocation.assertOneResult(cpuSizeResult, lpar, cpuSizeQuery);
			String cpuSize = cpuSizeResult[0]; // Get result
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Size Value for CPU : " + cpuSize);

			String[] memSizeResult = invocation.invokeDcmSelect(memSizeQuery, params);
			invocation.assertOneResult(memSizeResult, lpar, memSizeQuery);
			String memorySize = memSizeResult[0];
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Size Value for Memory : " + memorySize);

			// Subtraction runs only after both sizes were read and checked, so a failure on a
			// later server leaves earlier servers already subtracted.
			this.freecpushares -= Double.parseDouble(cpuSize);
			this.freememorysize -= Double.parseDouble(memorySize);
		}
	}

	/**
	 * Targets the first topology of the top landscape work order and its node whose id is
	 * server.topologynodeid; values are set on the MBOs but not saved here.
	 */
	void writePlatformToTopologyNode(LandscapeWorkorderMboRemote lwo, VirtualServer server) throws RemoteException, MXException {
		String METHOD = "writePlatformToTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote topology = lwo.getTopLandscapeWorkorder().getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString());
		MboSetRemote topologyNodes = topology.getMbo(0).getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		// Node looked up by integration key, using the node id carried by the server.
		TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote) topologyNodes.findByIntegrationKey(new String[]{WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()}, new String[]{server.topologynodeid});
		MboSetRemote specs = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
		MboRemote spec = specs.findByIntegrationKey(new String[]{WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()}, new String[]{RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_TPMDCMID_PLATFORM.toString()});
		spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), dcmId);
		spec = specs.findByIntegrationKey(new String[]{WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()}, new String[]{RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_TPMDCMID_TEMPLATE.toString()});
		spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), server.vstId);

		spec = specs.findByIntegrationKey(new String[]{WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()}, new String[]{RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_HOSTPLATFORM.toString()});
		spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), hostPlatformName);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}
}

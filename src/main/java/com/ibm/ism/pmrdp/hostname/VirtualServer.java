/*
 * Models one requested virtual server with its memory and CPU share demand, and checks and books
 * that demand against a HostPlatform's free capacity. getVirtualServers builds one instance per
 * topology node key in the workorder's input for the current operation. Unless backendless is set,
 * it then calls loadfromdcm, which resolves the template's DCM id and rescales and bounds the CPU
 * shares from DCM queries. fitsOn tests a platform without changing it, while allocate subtracts
 * the demand, so the check has to come first.
 */
package com.ibm.ism.pmrdp.hostname;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

class VirtualServer {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final Class CLASS = VirtualServer.class;
	
	static final String LOGGER	= "maximo.application.pmzhb";

	/**
	 * Value stored in the input container under the PMZHBWTNID key this server was built from.
	 */
	String topologynodeid;

	double requestedmemory;

	/**
	 * Starts as the raw CPU count from the input; after loadfromdcm it holds shares scaled by the
	 * template and bounded by its min and max properties.
	 */
	double requestedcpushares;

	String type;

	/**
	 * Holds the template name given at construction; loadfromdcm replaces it with the template's
	 * DCM id, which the query helpers bind as serverId.
	 */
	String vstId;
	
	String stackId;

	/**
	 * constructor
	 */
	public VirtualServer(String topologynodeid, String requestedmemory,
			String requestedcpushares, String type, String vstName, String stackId) {
		final String METHOD = "VirtualServer()";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		this.topologynodeid = topologynodeid;
		this.requestedmemory = Double.parseDouble(requestedmemory);
		// Integer.parseInt rejects a value such as 2.5 with NumberFormatException, while memory
		// accepts decimals.
		this.requestedcpushares = Integer.parseInt(requestedcpushares);
		this.type = type;
		this.vstId = vstName;
		this.stackId = stackId;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * allocates the server to {@link HostPlatform}
	 * 
	 * @param pf
	 */
	public void allocate(HostPlatform pf) {
		final String METHOD = "fitsOn";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// There is no capacity check here, so free values can drop below zero; callers test fitsOn
		// first.
		pf.freecpushares -= this.requestedcpushares;
		pf.freememorysize -= this.requestedmemory;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * @param pf
	 *            A Platform
	 * @return true, if the virtual server fits on the platform
	 */
	public boolean fitsOn(HostPlatform pf) {
		final String METHOD = "fitsOn";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// Both limits are inclusive: requesting 2 shares and 4096 memory fits a platform with
		// exactly 2 shares and 4096 memory free.
		return (this.requestedcpushares <= pf.freecpushares)
				&& (this.requestedmemory <= pf.freememorysize);
	}

	/**
	 * loads the memory and cpu consumption from the dcm directly using tpm
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void loadfromdcm() throws RemoteException, MXException {
		final String METHOD = "loadfromdcm()";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		
		// For VMware the template id comes from the software stack, which must be set. Other types
		// look the template up by name and keep the single id found.
		if ("VMware".equals(this.type)) {
			invocation.assertNotNull(this.stackId, "SWStackName");
			String stackDCMId = invocation.getDcmIdForCI(this.stackId);
			this.vstId = getVSTSpecial(invocation, stackDCMId);
		} else {
			final String VSTIdFromNameQuery = "/VirtualServerTemplate[@name=$name]/@id";
			final Map<String, String> params = new HashMap<String, String>(1);
			params.put("name", this.vstId);
			final String[] vstIdQuery = invocation.invokeDcmSelect(VSTIdFromNameQuery, params);
			invocation.assertOneResult(vstIdQuery, this.vstId, VSTIdFromNameQuery);
			this.vstId = vstIdQuery[0];
		}

		// Normally we do not have the actual share, but we have to scale the shares from the VST with the
		// dcm share and read the min and max shares from the VST if they are present. 
		double size = this.loadCpuValsFromVST("size", invocation);
		// Scales the requested count by size per unit: with size 4, howMany 2 and 3 requested, the
		// shares become 6. A zero howMany sets the shares to 0 instead of dividing.
		double howMany = this.loadCpuValsFromVST("howMany", invocation);
		if (howMany != 0) {
			this.requestedcpushares = (size / howMany) * this.requestedcpushares;
		} else {
			this.requestedcpushares = 0;
		}
		
		// A property with no DCM row comes back as null, and that bound is skipped.
		String min = this.loadResourceProperty("cpu.min_proc_units", invocation);
		String max = this.loadResourceProperty("cpu.max_proc_units", invocation);

		// Min is applied before max, so with min 1 and max 4 a value of 6 ends at 4. A min that
		// cannot be parsed jumps to the catch, which also skips the max bound; the error is only
		// logged.
		try {
			if (null != min) {
				double minNum = Double.parseDouble(min);
				if (minNum > this.requestedcpushares) {
					this.requestedcpushares = minNum;
				}
			}
			if (null != max) {
				double maxNum = Double.parseDouble(max);
				if (maxNum < this.requestedcpushares) {
					this.requestedcpushares = maxNum;
				}
			}
		} catch (NumberFormatException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * The type argument names the ResourceRequirement attribute to read (size or howMany) and
	 * shadows the type field. The query is limited to ResourceType id 3, and the first result is
	 * parsed as a double, so a non-numeric value throws NumberFormatException.
	 */
	private double loadCpuValsFromVST(String type, final TpmInvocation invocation)
			throws MXException, MXApplicationException {
		final String METHOD = "loadCpuValsFromVST";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		final Map<String, String> params = new HashMap<String, String>(1);
		params.put("serverId", this.vstId);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Loading from VST Id "+this.vstId);
			
		final String vstCpuSizeQuery = "/ResourceType[@id=\"3\"]/ResourceRequirement[@serverTemplateId=$serverId]/@"+type;
		final String[] vstCpuSizeResult = invocation.invokeDcmSelect(vstCpuSizeQuery,
				params);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "CPU Shares in VST for Attribute"+type+"  is : "+Arrays.deepToString(vstCpuSizeResult));
					
		invocation.assertOneResult(vstCpuSizeResult, this.vstId, vstCpuSizeQuery);

		final double result = Double.parseDouble(vstCpuSizeResult[0]);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}
	
	private String loadResourceProperty(String property, final TpmInvocation invocation) {
		final String METHOD = "loadProperty";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		final Map<String, String> params = new HashMap<String, String>(1);
		params.put("serverId", this.vstId);
		params.put("key", property);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Loading cpu property "+property+" from VST Id "+this.vstId);
		
		final String cpuPropertyQuery = "/ResourceType[@id=\"3\"]/ResourceRequirement[@serverTemplateId=$serverId]/property[@key=$key]/@value";
		final String[] resourceProperty = invocation.invokeDcmSelect( cpuPropertyQuery ,
				params);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value for Property"+property+"  is : "+Arrays.deepToString(resourceProperty));
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		// An empty result maps to null, which loadfromdcm reads as no bound.
		return (0 == resourceProperty.length) ? null : resourceProperty[0];
	}
	
	/**
	 * Reads virtual_server.templateid from the module itself first. It falls back to the
	 * default-definition templates of the stack's entry modules only when the first query returns
	 * nothing. The assertion always names the stack query, even when the first query supplied the
	 * result.
	 */
	private String getVSTSpecial(final TpmInvocation invocation, final String stackDCMId) throws MXException {
		final Map<String, String> params = new HashMap<String, String>(1);
		params.put("SoftwareModuleID", stackDCMId);
		
		final String moduleTemplate = "/SoftwareModule[@id=$SoftwareModuleID]/SoftwareResourceTemplate/TemplateParam[@name=\"virtual_server.templateid\"]/@value";
		final String stackTemplate = "/StackSoftwareModule[@id=$SoftwareModuleID]/StackEntrySoftwareModule/SoftwareModule/SoftwareResourceTemplate[@defaultDefinition=\"Y\"]/TemplateParam[@name=\"virtual_server.templateid\"]/@value";
		
		String[] result = invocation.invokeDcmSelect(moduleTemplate, params);
		if (0 == result.length) {
			result = invocation.invokeDcmSelect(stackTemplate, params);
		}
		
		invocation.assertOneResult(result, stackDCMId, stackTemplate);
		
		return result[0];
	}

	/**
	 * @param lwo
	 * @param backendless
	 *            if true, the values are not loaded from the DCM
	 * @return the virtual servers requested in the input container
	 * @throws RemoteException
	 * @throws MXException
	 */
	static List<VirtualServer> getVirtualServers(final LandscapeWorkorderMboRemote lwo, final boolean backendless)
			throws RemoteException, MXException {
		
		final String METHOD = "getVirtualServers";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		final List<VirtualServer> result = new LinkedList<VirtualServer>();

		// Only input values for the workorder's current operation sequence are examined.
		final long operationSequenceNumber = lwo.getSpecLong(
				COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());

		final InputContainer inputContainer = lwo.getInputContainer();
		final HashMap<String, String> inputContainerVals = inputContainer
				.getAllValuesForOperation(operationSequenceNumber);

		for (final Map.Entry<String, String> entry : inputContainerVals
				.entrySet()) {
			final String icKey = entry.getKey();
			// A key such as PMZHBWTNID3 gives the suffix 3, which selects newMemValue3,
			// newCPUValue3, VMType3, VirtualServerTemplateName3 and SWStackName3. Iteration
			// follows the HashMap, so the list order need not follow the suffixes.
			if (icKey.startsWith(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString())) {
				final String num = icKey.substring(WASMBO.A_PMZHBWTN.PMZHBWTNID
						.toString().length());
				
				final String memory = HostPlatformAllocation.getFromICEnsureNonNull(lwo, "newMemValue" + num);
				final String cpus = HostPlatformAllocation.getFromICEnsureNonNull(lwo, "newCPUValue" + num);
				final String type = HostPlatformAllocation.getFromICEnsureNonNull(lwo, "VMType" + num);
				final String vstName = HostPlatformAllocation.getFromICEnsureNonNull(lwo, "VirtualServerTemplateName" + num);
				// Read without the non-null check; only the VMware path in loadfromdcm asserts
				// that it is present.
				final String stackId = lwo.getInputContainer().getValue("SWStackName"+num);
				
				final VirtualServer virtualServer = new VirtualServer(entry.getValue(), memory, cpus, type, vstName, stackId);
				if (!backendless) {
					virtualServer.loadfromdcm();
				}
				result.add(virtualServer);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}

}

/*
 * Sends provisioning data-model queries, inserts and deletes to an external integration service,
 * and resolves configuration items to their identifiers there. Each operation gets its invoker
 * settings from a static per-operation cache, which is filled on first use by looking up the
 * single matching OMP record and asking the OMP service for its preferred integration module.
 * Callers always receive a copy of the cached map and add their request keys to it.
 * invokeServiceInvoker checks the endpoint and invoker and runs the call. Results are then read
 * back from that same map. The find helpers build path queries with $-bound parameters on top of
 * invokeDcmSelect and use assertOneResult to insist on exactly one answer.
 */
package com.ibm.ism.pmzhb.tpm.im;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInternalHelper;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmOutputData;
import com.ibm.ism.pmzhb.tpm.TpmWorkflowParamInfo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import psdi.iface.mic.ServiceInvoker;
import psdi.iface.omp.OmpImLmoRelInfo;
import psdi.iface.omp.OmpServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <human_generated>TPM API.</human_generated>
 */
public class TpmInvocationHelper implements TpmInvocation
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Class CLASS = com.ibm.ism.pmzhb.tpm.im.TpmInvocationHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Used both as the name looked up on the MXServer to get the OMP service and as the object
     * name of the OMP record set.
     */
    private static final String OMP = "OMP";
    /**
     * Column holding the OMP identifier; it is read from the OMP record and also used as the
     * integration key when matching CI relations.
     */
    private static final String GUID = "OMPGUID";

    /**
     * Namespace passed with every preferred-module lookup, so all operations resolve within the
     * same namespace.
     */
    private static final String TPMIMLMONAMESPACE = "COM.IBM.ISM";

    /**
     * Cache of invoker maps keyed by operation, shared by every instance and thread. An entry is
     * written only after a lookup succeeds, so failed lookups are retried on the next call. If two
     * threads miss at once, both do the lookup and the later put replaces the earlier map.
     */
    protected static Map<TpmImOperation, Object> ServiceInvokerMaps = new ConcurrentHashMap<TpmImOperation, Object>();

    /**
     * The enum constant's name, via toString, is the operation string sent to getPreferredIM, so
     * renaming a constant changes which module the lookup finds.
     */
    public enum TpmImOperation
    {
        INVOKEOPERATION, GETINVOKESTATUS, DCMSELECT, DCMINSERT, DCMDELETE
    }

    public String[] invokeDcmSelect(String queryString,
    								Map<String, String> queryParams)
    {
    	return null;
    }

	public String[] invokeDcmInsert(String whereToInsert,
			Map<String, String> insertParams, String whatToInsert)
	{
		return null;
	}

	public String[] invokeDcmInsertNew(String whatToInsert,
			Map<String, String> insertParams) {
		return null;
	}

	public void invokeDcmUpdate(String whereToUpdate,
			Map<String, String> updateParams, String whatToUpdate)
	{
	}

	public void invokeDcmDelete(String whatToDelete,
			Map<String, String> deleteParams)
	{
	}

	public String invokeTpm(MboRemote mbo, MXServerRemote mxserver, Map<String, Object> tpmParams, String name) throws Exception
	{
		return null;
	}

	public String run(MboRemote mbo, MXServerRemote mxserver, Map<String, Object> tpmParams, String name) throws Exception
	{
		return null;
	}

	public String getDeploymentRequestStatus(LandscapeWorkorderMboRemote lwo,
			String deploymentRequestId, MXServer mxserver, UserInfo userInfo)
			throws RemoteException, MXException {
		return null;
	}

	public String getDeploymentRequestIdFromActivityPlanInstance(
			LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver,
			String instanceId) throws RemoteException, MXException {
		return null;
	}

	public void loadWorkflowErrorMessages(LandscapeWorkorderMboRemote lwo,
			long deploymentRequestId, TpmInternalHelper.WorkflowState state) throws MXException,
			RemoteException {
	}

	public Map<String, Object> getAllWorkflowParameters(
			String deploymentRequestId, MXServer mxserver, UserInfo userInfo) {
		return null;
	}

	public List<TpmOutputData> getOutputWorkflowParameters(
			String deploymentRequestId, MXServer mxserver, UserInfo userInfo) {
		return null;
	}


	// ///////////////////////
	// Platform API //
	// ///////////////////////

	public void invoke(MboRemote deployment, TpmImOperation selectedOperation)
			throws MXException, RemoteException {
		final String METHOD_NAME = "invoke";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// get Service Invoker Map
		Map<String, Object> invokerMap = getServiceInvokerMap(selectedOperation);
		// Runs the chosen operation with no extra request keys; the deployment record and its set
		// are handed to the invoker unchanged.
		invokeServiceInvoker(deployment, invokerMap);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return;

	}

	/**
	 * Validates the map before calling the invoker. An empty or null map fails with imincorrect. A
	 * missing or empty "endpoint" fails with endpointincorrect. A missing "IM" invoker fails with
	 * imincorrect. The endpoint is checked before the invoker, so a map lacking both reports the
	 * endpoint error.
	 */
	public void invokeServiceInvoker(MboRemote deployment,
			Map<String, Object> invokerMap) throws MXException,
			RemoteException {
		final String METHOD_NAME = "invokeServiceInvoker";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		if (invokerMap == null || invokerMap.isEmpty()) {

			MXApplicationException ex = new MXApplicationException("pmrelrel",
					"imincorrect");

			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"Exception: " + ex.getMessage());
			throw ex;
		}

		// Both entries come from the map produced by the OMP service; the request keys that
		// callers add sit alongside them in the same map.
		ServiceInvoker serviceInvoker = (ServiceInvoker) invokerMap.get("IM");
		String endpointName = (String) invokerMap.get("endpoint");

		if (endpointName == null || "".equals(endpointName)) {
			MXApplicationException ex = new MXApplicationException("pmrelrel",
					"endpointincorrect");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"Exception: " + ex.getMessage());
			throw ex;
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ENDPOINTNAME="
				+ endpointName);

		if (serviceInvoker == null) {
			MXApplicationException ex = new MXApplicationException("pmrelrel",
					"imincorrect");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"Exception: " + ex.getMessage());
			throw ex;
		}

		// call ServiceInvoker

		serviceInvoker.invoke(invokerMap, deployment,
				deployment.getThisMboSet(), 0, endpointName);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return;
	}

	/**
	 * On a cache hit this returns without touching the server. On a miss it needs exactly one OMP
	 * row matching the product-name filter; zero or several rows throw imincorrect. A null module
	 * info or an empty invoker map from the OMP service also throws. None of these failures leaves
	 * a cache entry.
	 */
	private Map<String, Object> getServiceInvokerMap(TpmImOperation operation)
			throws RemoteException, MXException {

		final String $METHOD_NAME = "getServiceInvokerMap";
		LogHelper.debugEntry(CLASS, $METHOD_NAME, null);

		Map<String, Object> invokerMap = null;

		invokerMap = (Map<String, Object>) ServiceInvokerMaps.get(operation);
		if (invokerMap == null) {
		OmpServiceRemote ompService = (OmpServiceRemote) MXServer.getMXServer().lookup(OMP);
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();

		// The set is opened before the try block so the finally clause can close it on both
		// success and exception.
		MboSetRemote ompSet = MboHelper.getMboSetFromMXServer(OMP);
		try {
			ompSet.setQbeExactMatch(true);
			ompSet.setQbe("PRODUCTNAME", "IBM Tivoli Provisioning Manager");
			ompSet.reset();
			int count = ompSet.count();
			if (count == 1) {
				MboRemote omp = ompSet.getMbo(0);
				String ompGuid = omp.getString(GUID);
				LogHelper.debugNote(LOGGER, CLASS, $METHOD_NAME, "guid=" + ompGuid);
				// Asks the OMP service which integration module handles this operation, for
				// example "DCMSELECT", for the found OMP identifier in the fixed namespace.
				OmpImLmoRelInfo ompImLmoRelInfo = ompService.getPreferredIM(ompGuid,
						operation.toString(), TPMIMLMONAMESPACE);
				if (ompImLmoRelInfo == null) {
					MXApplicationException ex = new MXApplicationException(
							"pmrelrel", "imincorrect");
					LogHelper.debugNote(CLASS, $METHOD_NAME,
							"Exception " + ex.getMessage());
					throw ex;
				}
				LogHelper.debugNote(CLASS, $METHOD_NAME, "ompGuid="
						+ ompImLmoRelInfo.getOmpGuid());
				LogHelper.debugNote(CLASS, $METHOD_NAME, "endpoint="
						+ ompImLmoRelInfo.getEndPointName());
				LogHelper.debugNote(CLASS, $METHOD_NAME, "im="
						+ ompImLmoRelInfo.getImName());

				invokerMap = ompService.getServiceInvoker(ompImLmoRelInfo, userInfo);
				if(invokerMap == null || invokerMap.isEmpty() ) {

					MXApplicationException ex = new MXApplicationException("pmrelrel", "imincorrect");

					LogHelper.debugNote(CLASS, $METHOD_NAME, "Exception: " + ex.getMessage());
					throw ex;
				}

				// Stores the map exactly as returned; callers never get this instance, only copies
				// of it.
				ServiceInvokerMaps.put(operation, invokerMap);
			} else {
				MXApplicationException ex = new MXApplicationException("pmrelrel",
						"imincorrect");
				LogHelper.debugNote(CLASS, $METHOD_NAME,
						"Exception " + ex.getMessage());
				throw ex;
			}
		} finally {
			ompSet.close();
		}
		}

   LogHelper.debugExit(CLASS, $METHOD_NAME, null);

         // The copy lets each caller add its query keys and receive results without changing the
         // cached entry. It is a shallow copy, so the invoker object itself is shared.
         return new HashMap<String, Object>(invokerMap);
    }


    /**
     * Puts the query and its bound parameters into a fresh copy of the select map and runs it. It
     * returns whatever array the invoker left under QLSERVICE_RESULTS, which may be null.
     */
    public String[] invokeDcmSelect(MboRemote deployment, String queryString,
            Map<String, String> queryParams) throws RemoteException, MXException
    {
        final String $METHOD_NAME = "invokeDcmSelect";
        LogHelper.debugEntry(CLASS, $METHOD_NAME, null);

        String[] result = null;
		Map<String, Object> invokerMap = getServiceInvokerMap(TpmImOperation.DCMSELECT);

        invokerMap.put("QLSERVICE_QUERY", queryString);
        invokerMap.put("QLSERVICE_PARAMS_MAP", queryParams);

	invokeServiceInvoker(deployment, invokerMap);
        // Results are read from the map passed to invoke, so the invoker must write its answer
        // into that map.
        result = (String[]) invokerMap.get("QLSERVICE_RESULTS");
        if (result != null) {
            LogHelper.debugNote(CLASS, $METHOD_NAME, "result=" + result.toString());
            for (int i=0; i < result.length; i++) {
                LogHelper.debugNote(CLASS, $METHOD_NAME, "result[" + i + "]="
                        + result[i]);
            }
        }

        LogHelper.debugExit(CLASS, $METHOD_NAME, null);
        return result;
    }

	/**
	 * Same request pattern as the select path, with the target path, parameters and fragment to
	 * insert as three separate keys. The returned strings are only logged.
	 */
	public void invokeDcmInsert(MboRemote deployment, String whereToInsert,
			Map<String, String> insertParams, String whatToInsert)
			throws RemoteException, MXException {
		final String $METHOD_NAME = "invokeDcmInsert";
		LogHelper.debugEntry(CLASS, $METHOD_NAME, null);

		Map<String, Object> invokerMap = getServiceInvokerMap(TpmImOperation.DCMINSERT);

		invokerMap.put("QLSERVICE_WHERE_TO_INSERT", whereToInsert);
		invokerMap.put("QLSERVICE_PARAMS_MAP", insertParams);
		invokerMap.put("QLSERVICE_WHAT_TO_INSERT", whatToInsert);

		invokeServiceInvoker(deployment, invokerMap);

		String[] result = (String[]) invokerMap.get("QLSERVICE_RESULTS");
		LogHelper
				.debugNote(CLASS, $METHOD_NAME, "result=" + result.toString());
		for (int i = 0; i < result.length; i++) {
			LogHelper.debugNote(CLASS, $METHOD_NAME, "result[" + i + "]="
					+ result[i]);
		}

		LogHelper.debugExit(CLASS, $METHOD_NAME, null);
	}

    /**
     * The delete path travels under the same QLSERVICE_QUERY key that selects use, and no result
     * is read back.
     */
    public void invokeDcmDelete(MboRemote deployment, String whatToDelete,
            Map<String, String> deleteParams) throws RemoteException,
            MXException
    {
        final String $METHOD_NAME = "invokeDcmDelete";
        LogHelper.debugEntry(CLASS, $METHOD_NAME, null);

        Map<String, Object> invokerMap = getServiceInvokerMap(TpmImOperation.DCMDELETE);

        invokerMap.put("QLSERVICE_QUERY", whatToDelete);
        invokerMap.put("QLSERVICE_PARAMS_MAP", deleteParams);

        invokeServiceInvoker(deployment, invokerMap);

        LogHelper.debugExit(CLASS, $METHOD_NAME, null);
    }

    /**
     * Binds name to $name in the query and requires exactly one match. Zero or several ids throw
     * from assertOneResult before moduleId[0] is reached, so the index only runs on a one-element
     * array.
     */
    public String findSoftwareModuleByName(MboRemote deployment,
            String name) throws RemoteException, MXException
    {
        final String METHOD_NAME = "findSoftwareModuleByName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("name", name);
        String queryString = "/softwareModule[@name=$name]/@id";
        String[] moduleId = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
                "SoftwareModule Id is : " + java.util.Arrays.deepToString(moduleId));
        assertOneResult(moduleId, name, queryString);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return moduleId[0];
    }

    /**
     * Same single-match lookup as findSoftwareModuleByName, with a different element in the query
     * path.
     */
    public String findSoftwareResourceTemplateByName(MboRemote deployment,
            String name) throws RemoteException, MXException
    {
        final String METHOD_NAME = "findSoftwareResourceTemplateByName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("name", name);
        String queryString = "/softwareresourcetemplate[@name=$name]/@id";
        String[] srtId = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareModule Id is : " +
                java.util.Arrays.deepToString(srtId));
        assertOneResult(srtId, name, queryString);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return srtId[0];
    }

    /**
     * Skips the remote query and returns "0" when id or key is empty. Otherwise it returns the
     * first value found. If the query yields nothing, it returns "NOT SET" instead of throwing.
     * Several matches are not an error here.
     */
    public String findVirtualServerTemplateProperty(MboRemote deployment,
            String id, String key) throws RemoteException, MXException
    {
        final String METHOD_NAME = "findVirtualServerTemplateProperty";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // StringUtil.isEmpty is used for both checks, so empty input gives the same "0" result as
        // null input.
        if (StringUtil.isEmpty(id))
        {
            return "0";
        }

        if (StringUtil.isEmpty(key))
        {
            return "0";
        }

        Map<String, String> params = new HashMap<String, String>(2);
        params.put("id", id);
        params.put("key", key);
        String queryString = "/VirtualServerTemplate[@id=$id]/property[@key=$key]/@value";
        String[] value = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

        if (value != null && value.length > 0)
        {
            return value[0];
        }

        return "NOT SET";
    }

    /**
     * Binds name to $name and requires exactly one matching server id, with the same error
     * handling as the other single-match finders.
     */
    public String findServerIdByName(MboRemote deployment,
            String name) throws RemoteException, MXException
    {
        final String METHOD_NAME = "findServerIdByName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("name", name);
        String queryString = "/server[@name=$name]/@id";
        String[] serverId = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareModule Id is : " +
                java.util.Arrays.deepToString(serverId));
        assertOneResult(serverId, name, queryString);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return serverId[0];
    }

    /**
     * Takes a server id, binds it as $id, and returns the one allocation id under the resource
     * type fixed in the query.
     */
    public String findCpuResourceAllocationIdByServerId(MboRemote deployment,
            String id) throws RemoteException, MXException
    {
        final String METHOD_NAME = "findCpuResourceAllocationIdByServerId";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("id", id);
        String queryString = "/ResourceType[@id=\"3\"]/ResourceAllocation[@serverId=$id]/@id";
        String[] allocationId = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareModule Id is : " +
                java.util.Arrays.deepToString(allocationId));
        assertOneResult(allocationId, id, queryString);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return allocationId[0];
    }

    /**
     * Binds the template id as $id and issues a delete for that template through the delete
     * operation.
     */
    public void deleteSoftwareResourceTemplateId(MboRemote deployment,
            String id) throws RemoteException, MXException
    {
        final String METHOD_NAME = "deleteSoftwareResourceTemplateId";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("id", id);
        String deleteString = "/SoftwareResourceTemplate[@id=$id]";
        invokeDcmDelete(deployment, deleteString, params);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Same as findCpuResourceAllocationIdByServerId except for the resource type id fixed in the
     * query.
     */
    public String findMemoryResourceAllocationIdByServerId(
            MboRemote deployment, String id) throws RemoteException,
            MXException
    {
        final String METHOD_NAME = "findMemoryResourceAllocationIdByServerId";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("id", id);
        String queryString = "/ResourceType[@id=\"6\"]/ResourceAllocation[@serverId=$id]/@id";
        String[] allocationId = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareModule Id is : " +
                java.util.Arrays.deepToString(allocationId));
        assertOneResult(allocationId, id, queryString);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return allocationId[0];
    }

    /**
     * Binds both the child name and the parent id. The error message for zero or several matches
     * names the child.
     */
    public String findSoftwareResourceTemplateByChildName(MboRemote deployment,
            String childName, String id) throws RemoteException, MXException
    {
        final String METHOD_NAME = "findSoftwareResourceTemplateByName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("name", childName);
        params.put("id", id);
        String queryString = "/SoftwareResourceTemplate[@parentTemplateId=$id and @name=$name]";
        String[] srtId = invokeDcmSelect(deployment, queryString, params);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareModule Id is : " +
                java.util.Arrays.deepToString(srtId));
        assertOneResult(srtId, childName, queryString);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return srtId[0];
    }

    /**
     * Makes one separate insert call per key in srtWasParams, each against the same target path.
     * The $id in that path is bound from insertParams, which is passed unchanged to every call.
     * HashMap key order is unspecified, so the insert order is not fixed. An empty map makes no
     * calls.
     */
    public void insertPropertiesToSoftwareResourceTemplate(MboRemote deployment,
            HashMap<String, String> srtWasParams, Map<String, String> insertParams)
            throws RemoteException, MXException
    {
        final String METHOD_NAME = "insertPropertiesToSoftwareResourceTemplate";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        Set<String> propertyNames = srtWasParams.keySet();
        String whereToInsert = "/SoftwareResourceTemplate[@id=$id]";
        for (String propertyName:propertyNames)
        {
        	String whatToInsert =
                buildSoftwareResourceTemplateProperty(propertyName, srtWasParams.get(propertyName));
        	invokeDcmInsert(deployment, whereToInsert, insertParams, whatToInsert);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Formats one property element by plain concatenation. For example, name "a" and value "b"
     * give <template-param name="a" value="b" />.
     */
    private String buildSoftwareResourceTemplateProperty(
            String propertyName, String propertyValue)
    {
        final String $METHOD_NAME = "buildSoftwareResourceTemplateProperty";
        LogHelper.debugEntry(CLASS, $METHOD_NAME, "propertyName = "
                + propertyName + ", propertyValue = " + propertyValue);
        String propertyString = "<template-param name=\"" + propertyName
                + "\" value=\"" + propertyValue + "\" />";
        LogHelper.debugExit(CLASS, $METHOD_NAME, "");
        return propertyString;
}

     /**
      * Resolves a CI record to its identifier in the provisioning data model. It needs exactly one
      * OMP row matching the product filter, a first ACTUALCI record, and an OMPCIRLN row whose
      * OMPGUID equals that OMP's identifier. It returns that row's CISOURCETOKEN. Any missing link
      * throws imincorrect.
      */
     public String getDcmIdForCI(MboRemote ci) throws RemoteException, MXException
	{
		final String METHOD_NAME = "getDcmIdForCI";

		MboSetRemote ompSet = ci.getMboSet("$_OMP", "OMP");
		ompSet.setQbeExactMatch(true);
		ompSet.setQbe("PRODUCTNAME", "IBM Tivoli Provisioning Manager");
		ompSet.reset();
		int count = ompSet.count();
		if (count == 1) {
			MboRemote omp = ompSet.getMbo(0);
			String ompGuid = omp.getString(GUID);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "guid=" + ompGuid);

			// getMbo(0) on an empty related set yields null here, which the next check turns into
			// an exception.
			MboRemote actci = ci.getMboSet("ACTUALCI").getMbo(0);
			if (actci == null) {
				LogHelper.debugNote(CLASS, METHOD_NAME, "No Actual CI found for CI " + ci.getUniqueIDValue());
				throw new MXApplicationException("pmrelrel",
						"imincorrect");
			}

			MboSetRemote ompcirlns = actci.getMboSet("OMPCIRLN");
			// Matches the relation row on the OMPGUID column, so the token returned belongs to
			// this specific OMP.
			MboRemote ompcirln = ompcirlns.findByIntegrationKey(new String[] { GUID },	new String[] { ompGuid });
			if(ompcirln == null) {
				LogHelper.debugNote(CLASS, METHOD_NAME, "No OMP CI Relation found for CI " + ci.getUniqueIDValue());
				throw new MXApplicationException("pmrelrel", "imincorrect");
			}
			return ompcirln.getString("CISOURCETOKEN");
		}


		// Reached when the OMP count is not exactly one.
		MXApplicationException ex = new MXApplicationException("pmrelrel", "imincorrect");

		LogHelper.debugNote(CLASS, METHOD_NAME, "Exception " + ex.getMessage());
		throw ex;
}

       /**
        * Looks up the CI by exact CINUM using the system user, then delegates to the record
        * overload.
        */
       public String getDcmIdForCI(String ciNum) throws RemoteException, MXException
    	{
    		final String METHOD_NAME = "getDcmIdForCI";
    		LogHelper.debugEntry(CLASS, METHOD_NAME,"ciNum = " + ciNum);

    		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
    		MboSetRemote ciSet = MboHelper.getMboSetFromMXServer("CI", userInfo);
		String dcmId = null;
		try {

			ciSet.setQbeExactMatch(true);
			ciSet.setQbe("CINUM", ciNum);
			ciSet.reset();
			int count = ciSet.count();
			// Zero or several CIs with this number fall through to the imincorrect exception
			// below.
			if(count == 1) {
				MboRemote ci = ciSet.getMbo(0);
				dcmId = getDcmIdForCI(ci);
				LogHelper.debugExit(CLASS, METHOD_NAME, "");
				return dcmId;
			}


			MXApplicationException ex = new MXApplicationException("pmrelrel", "imincorrect");

			LogHelper.debugNote(CLASS, METHOD_NAME, "Exception " + ex.getMessage());
			throw ex;
		} finally {
			// Runs on both the return path and the exception path, so the CI set is closed either
			// way.
			ciSet.close();
		}
}

    /**
     * Throws unless the result holds exactly one element.
     *
     * @param result
     * @param dcmQuery
     * @param parameter
     */
    public void assertOneResult(Object[] result, String dcmQuery, String parameter)
            throws MXApplicationException
    {
        final String METHOD_NAME = "assertOneResult";

        // The too-many case is checked first and reports the element count. For example, a
        // three-element array throws CTJZH7705E with the message text and 3.
        if (result != null && result.length > 1)
        {
            String msgKey = "CTJZH7705E_RESULT_NOT_OBVIOUS";
            Object[] objs = { dcmQuery + " " + parameter, new Integer(result.length) };
            throw new MXApplicationException("ctjzh", msgKey, objs);
        }

        // A null array and an empty array both report CTJZH7706E. The message text is the second
        // and third arguments joined by one space, which callers pass as the bound value and the
        // query.
        if (result == null || result.length == 0)
        {
            String msgKey = "CTJZH7706E_NO_RESULT_FOUND";
            Object[] objs = { dcmQuery + " " + parameter };
            throw new MXApplicationException("ctjzh", msgKey, objs);
        }
    }

    /**
     * Throws CTJZH3111E with paramName when value is empty according to StringUtil.isEmpty.
     */
    public void assertNotNull(String value, String paramName) throws MXApplicationException
    {
        if (StringUtil.isEmpty(value))
        {
            throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] {paramName});
        }
    }
	public List<TpmWorkflowParamInfo> getAllWorkflowParameterInfo(
			String workflowName, MXServerRemote mxserver, UserInfo userInfo)
			throws RemoteException, MXException {
		return null;
	}


}

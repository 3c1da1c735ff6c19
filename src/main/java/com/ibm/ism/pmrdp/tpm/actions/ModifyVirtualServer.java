/*
 * Builds the parameters for a virtual server modification and fills in the per-action hooks of
 * TpmBaseInternalAction. applyCustomAction adds only debug logging around the base action. The
 * backendless hook turns the workflow id into a request id. The backend hook rewrites the
 * parameter map through adaptParams. adaptParams replaces a newCPUValue or newMemValue entry with
 * a ResourceAllocationID plus a HowMany value. It finds that id with a DCM query against the
 * server named by DeviceID.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ModifyVirtualServer extends TpmBaseInternalAction implements
        ActionCustomClass, MboConstants {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    /**
     * Class passed to every LogHelper call here, so that log entries name this action.
     */
    private final static Class<?> CLASS = ModifyVirtualServer.class;

    /**
     * Adds only debug entry and exit logging around the base action. If the base call throws, the
     * exit line is never logged, because there is no finally block.
     */
    public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        super.applyCustomAction(mbo, parms);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    @Override
    protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String worfklowId) {
        // The request id is the workflow id with "01" appended, so workflow id "5012" gives
        // "501201". A null workflow id gives "null01" through Java string concatenation.
        final String deployRequestId = worfklowId + "01";
        return deployRequestId;
    }


    @Override
    protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String,String> tpmParams) 
            throws MXException, RemoteException {
        Map<String, String> monitoringProperties = adaptParams(tpmParams);
        return monitoringProperties;
    }


    /**
     * Builds a new map instead of editing tpmParams. Every entry is copied except the two size
     * keys, which are matched ignoring case. For example {DeviceID=42, newCPUValue=4} becomes
     * {DeviceID=42, ResourceAllocationID=<id found for server 42>, HowMany=4}.
     */
    protected Map<String,String> adaptParams(Map<String,String> tpmParams) throws MXException, RemoteException {
        final String METHOD_NAME = "adaptParams";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        final Map<String,String> monitoringProperties = new HashMap<String,String>();

        // One invocation is fetched before the loop and shared by both lookups.
        TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();

        // Read once before the loop. The DeviceID entry itself is still copied unchanged by the
        // final else branch.
        String serverId = tpmParams.get("DeviceID");

        for (String key : tpmParams.keySet()) {
            String value = tpmParams.get(key);

            // map new configuration names
            if (key.equalsIgnoreCase("newCPUValue")) {
                // A CPU change needs the server's allocation id, looked up remotely, while the
                // requested value itself goes into HowMany.
                String resourceAllocationId = findCpuResourceAllocationIdByServerId(tpmInvocation, serverId);
                monitoringProperties.put("ResourceAllocationID", resourceAllocationId);
                monitoringProperties.put("HowMany", value);
            }
            else if (key.equalsIgnoreCase("newMemValue")) {
                String resourceAllocationId = findMemoryResourceAllocationIdByServerId(tpmInvocation, serverId);
                monitoringProperties.put("ResourceAllocationID", resourceAllocationId);
                monitoringProperties.put("HowMany", value);
            } else {
                // Any other key, in any case, passes through with its value untouched.
                monitoringProperties.put(key, value);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return monitoringProperties;
    }

    /**
     * Runs a DCM select that binds the server id to $id and selects the allocation id under
     * resource type "3". The result goes to assertOneResult before its first element is returned.
     */
    private String findCpuResourceAllocationIdByServerId(TpmInvocation tpmInvocation, String serverId) throws RemoteException, MXException {
        final String METHOD_NAME = "findCpuResourceAllocationIdByServerId";
        LogHelper.debugEntry(LOGGER, CLASS, "findCpuResourceAllocationIdByServerId", "");
        final Map<String, String> parameters = new HashMap<String,String>(1);
        parameters.put("id", serverId);
        final String xpath = "/ResourceType[@id=\"3\"]/ResourceAllocation[@serverId=$id]/@id";
        final String[] result = tpmInvocation.invokeDcmSelect(xpath, parameters);
        LogHelper.debugNote(LOGGER, CLASS, "findCpuResourceAllocationIdByServerId", "ResourceAllocation Id is : " + Arrays.deepToString(result));
        tpmInvocation.assertOneResult(result, serverId, xpath);
        LogHelper.debugExit(LOGGER, CLASS, "findCpuResourceAllocationIdByServerId", "");
        return result[0];
    }

    /**
     * Same query as the CPU lookup except for resource type "6". Only the first element of the
     * result is returned.
     */
    private String findMemoryResourceAllocationIdByServerId(TpmInvocation tpmInvocation, String serverId) throws RemoteException, MXException {
        final String METHOD_NAME = "findMemoryResourceAllocationIdByServerId";
        LogHelper.debugEntry(LOGGER, CLASS, "findMemoryResourceAllocationIdByServerId", "");
        final Map<String, String> parameters = new HashMap<String,String>(1);
        parameters.put("id", serverId);
        final String xpath = "/ResourceType[@id=\"6\"]/ResourceAllocation[@serverId=$id]/@id";
        final String[] result = tpmInvocation.invokeDcmSelect(xpath, parameters);
        LogHelper.debugNote(LOGGER, CLASS, "findMemoryResourceAllocationIdByServerId", "SoftwareModule Id is : " + Arrays.deepToString(result));
        tpmInvocation.assertOneResult(result, serverId, xpath);
        LogHelper.debugExit(LOGGER, CLASS, "findMemoryResourceAllocationIdByServerId", "");
        return result[0];
    }

    /**
     * Log category shared by every debug call in this class.
     */
    private final static String LOGGER = "maximo.application.pmzhb";


}

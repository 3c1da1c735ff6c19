/*
 * Workflow custom action that asks the TPM backend to add a management network interface to a
 * server named by a landscape work order, and records the outcome on that work order.
 * applyCustomAction reads the current operation's values from the input container. Unless
 * backendless mode is on, it calls getWorkflowParameterFromInputContainer, which uses
 * selectLanConstantsForAdminLan to pick the LAN key set, resolves DCM identifiers through select
 * queries and returns the workflow parameters. It then invokes "UHub_AddMgmtInterface", registers
 * the returned correlation id with the request correlation service and writes a success or failed
 * WorkflowState back to the input container.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.LanConstants;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Called by the workflow engine through ActionCustomClass; all fields are static constants, so no
 * state is carried from one call to the next.
 */
public class AddManagementNetworkInterfaceAction implements ActionCustomClass,
      MboConstants {

   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
         + "5724-W78\n"
         + "(C) Copyright Example Corp. 2010\n"
         + "All Rights Reserved\n"
         + "US Government Users Restricted Rights - Use, duplication or\n"
         + " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   /**
    * Passed with LOGGER to every LogHelper call so debug output is grouped under the pmzhb
    * application logger and tagged with this class.
    */
   private static final Class ownerClass = AddManagementNetworkInterfaceAction.class;
   private static final String LOGGER = "maximo.application.pmzhb";

   public AddManagementNetworkInterfaceAction() {

   }

   /**
    * Invokes the TPM workflow that adds a management network interface (or
    * generates a request id in backendless mode), registers the request
    * correlation and stores the resulting workflow state in the input
    * container.
    * 
    * @param mbo
    *           the calling mbo
    * @param params
    *           any parameters; the second one may be the workflow instance
    * @throws MXException
    * @throws RemoteException
    */
   public void applyCustomAction(MboRemote mbo, Object[] params)
         throws MXException, RemoteException {
      // Kept in a local so the same text appears in the entry, note and exit traces and in the
      // unexpected-exception log entry.
      final String methodName = "applyCustomAction(MboRemote,Object[])";
      LogHelper.debugEntry(LOGGER, ownerClass, methodName, "");

      // The cast sits outside the try block, so a caller passing any other mbo type gets a
      // ClassCastException and no WorkflowState is written.
      LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

      // Starts as success and is changed only by the two catch blocks below, so any path that
      // completes the try reports success.
      OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
      try {
         // The operation sequence number selects which operation's values are read, since the
         // input container holds values for several operations.
         long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE
               .toString());
         HashMap<String, String> inputMap = lwo.getInputContainer()
               .getAllValuesForOperation(operationSequenceNumber);
         String strDeploymentRequestId;
         
         MXServerRemote mxserver = MXServer.getMXServer();
         // Read from the server properties on every call, so changing the property takes effect
         // without a restart of this class.
         String backendlessMode = ((MXServer)mxserver).getProperty("pmzhb.backendless.mode");
         LogHelper.debugNote(LOGGER, ownerClass, methodName, "backendlessMode = " + backendlessMode);

         // Only a value equal to "Y" in any letter case skips TPM; a null, empty or other value
         // takes the TPM path, and the random UUID then stands in as the correlation id.
         if (!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y")){
           strDeploymentRequestId = UUID.getUUID();
         }else{
            try {
               TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
               // Parameters are built inside the same try as the invocation, so a DCM query
               // failure is wrapped and logged exactly like a failed workflow call.
               Map<String, Object> workflowParams = getWorkflowParameterFromInputContainer(lwo, inputMap, invocation);
    
               // Invoke the TPM service
               strDeploymentRequestId = invocation
                     .invokeTpm(
                           mbo,
                           mxserver,
                           workflowParams,
                           "UHub_AddMgmtInterface");
            } catch (Exception exception) {
               // A PmZhbOSZSystemException is rethrown as is; any other exception is wrapped under
               // CTJZH7798E with the workflow name and "ClassName: message" as parameters.
               PmZhbOSZSystemException pmZhbFinalError = null;
               if (exception instanceof PmZhbOSZSystemException) {
                  pmZhbFinalError = (PmZhbOSZSystemException) exception;
               } else {
                  String errorDescription = exception.getClass().getName()
                        + ": " + exception.getMessage();
                  pmZhbFinalError = new PmZhbOSZSystemException(
                        "CTJZH7798E_WORKFLOW_INVOCATION_FAILURE", new Object[] {
                              "UHub_AddMgmtInterface", errorDescription }, exception);
               }
               // The log entry uses the error's own group, key and parameters with source "TPM";
               // the rethrown exception reaches the PmZhbOSZSystemException catch below, which
               // sets failed without logging again.
               LWOHelper.addLogEntry(lwo, pmZhbFinalError
                     .getErrorGroup(), pmZhbFinalError.getErrorKey(),
                     pmZhbFinalError.getParameters(), "TPM");
               throw pmZhbFinalError;
            }
         }
         
         // The workflow instance id comes only from a WFInstance passed as the second parameter,
         // read from its WFID attribute.
         Long workflowInstId = null;
         if (params != null && params.length > 1
               && params[1] instanceof WFInstance) {
            WFInstance wf = (WFInstance) params[1];
            workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
         }

         // The correlation service is looked up by its registered name on each call.
         RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver
               .lookup("PMZHBCREQSVC");

         String workorder = lwo
               .getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
         String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
         // Links the work order number and site to the workflow instance and the TPM correlation
         // id, so a later TPM reply can be matched back to this work order.
         long requestId = requestService.createRequest(workorder, siteId,
               workflowInstId.longValue(), Constants.ReqCorType.TPM, strDeploymentRequestId);
         LogHelper.debugNote(LOGGER, ownerClass, methodName,
               "RequestId=" + requestId + ", CorrelationID="
                     + strDeploymentRequestId);

         // -----------------------------------------------------------------------
         // log entry information
         // -----------------------------------------------------------------------
         LWOHelper.addLogEntry(lwo, "ctjzh",
               "CTJZH7408I_ADD_MGMT_NET_IF", new Object[] { inputMap
                     .get("ServerID") }, "LSWO");
      }catch (PmZhbOSZSystemException e) {
         // Already logged where it was raised, so only the state changes here.
         state = OSConstants.WorkflowState.failed;
      } catch (Throwable e) {
         // Any other failure, including runtime errors, is printed to stderr and logged as
         // CTJZH7712E with class, method and exception text, then reported as failed instead of
         // propagating.
         e.printStackTrace(System.err);
         LWOHelper.addLogEntry(
               lwo,
               "ctjzh",
               "CTJZH7712E_UNEXPECTED_EXCEPTION",
               new Object[] { ownerClass, methodName,
                     e.toString() }, "LSWO");
         state = OSConstants.WorkflowState.failed;
      }
      // Written on both success and failure so later workflow steps can branch on the
      // WorkflowState value.
      lwo.getInputContainer().setValue("WorkflowState",
            state.toString());
      LogHelper.debugExit(LOGGER, ownerClass, methodName, "");
   }

   /**
    * Builds the TPM parameter map: loads the work order values, resolves the admin VLAN id,
    * subnetwork id, gateway and NIC id through DCM select queries, and wraps any exception from
    * those queries in CTJZH7797E.
    */
   private Map<String, Object> getWorkflowParameterFromInputContainer(
         LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap, TpmInvocation invocation)
         throws RemoteException, MXException {
      final String methodName = "getWorkflowParameterFromInputContainer(LandscapeWorkorderMboRemote,TpmServiceHelper,HashMap<String, String>)";
      LogHelper.debugEntry(LOGGER, ownerClass, methodName, "");

      /*
       * Map containing the parameters passed to the TPM workflow
       */
      Map<String, Object> map = new HashMap<String, Object>();
      // The chosen LanConstants decides which input keys are read for the port device number,
      // domain name, VLAN name, subnet address and DNS servers.
      LanConstants lanConstants = selectLanConstantsForAdminLan(lwo, inputMap);

      String serverId = inputMap.get("ServerID");

      // Calls that pass false are for the values the code below treats as possibly null or blank:
      // the admin VLAN name and the secondary DNS.
      String mgnNicPortDeviceNumber = LWOHelper.loadAndCheckParameter(lwo,
            inputMap, lanConstants.PORT_DEVICE_NUMBER);

      String hostname = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString());
      String domainSuffix = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            lanConstants.DOMAIN_NAME);
      String ipAddress = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString());
      String adminVlanName = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            lanConstants.VLAN_DCM_NAME, false);
      String subnetAddress = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            lanConstants.SUBNET_ADDRESS);

      // Insertion-ordered and duplicate-free, so each VLAN name is queried once; only the trimmed
      // admin VLAN name is ever added here.
      Set<String> vlanNames = new LinkedHashSet<String>(3);

      // Each map stores a DCM answer keyed by the value it was queried with; a failed or empty
      // query leaves no entry, and the later lookup then yields null.
      Map<String, Long> subnetAddressDcmIdCorrelation = new HashMap<String, Long>();
      Map<String, String> subnetAddressGatewayCorrelation = new HashMap<String, String>();
      Map<String, Long> vlanNameIdCorrelation = new HashMap<String, Long>();

      // ServerID must be a decimal number; otherwise NumberFormatException is thrown here, before
      // the backend try block.
      Long dcmServerId = Long.parseLong(serverId);
      Long mgnNicDcmId = null;

      // A null or blank admin VLAN name leaves the set empty, so no VLAN query runs and
      // adminVlanId is later left out of the map.
      if (adminVlanName != null && adminVlanName.trim().length() > 0)
         vlanNames.add(adminVlanName.trim());
      try {
         // for all necessary VLAN-Names, get the correspondending VLAN-IDs
         // of each VLAN-Name specified
         Map<String, String> params = new HashMap<String, String>();
         // The same params map is reused; "name" is overwritten on each pass, and only the first
         // query result is taken as the VLAN id.
         for (String vlanName : vlanNames) {
            params.put("name", vlanName);
            String[] results = invocation.invokeDcmSelect(
                  "/vlan[@name=$name]/@id", params);
            if (results != null && results.length > 0) {
               // A non-numeric id is caught here and leaves no entry, so the VLAN is treated as
               // unresolved instead of failing the whole call.
               try {
                  vlanNameIdCorrelation.put(vlanName, Long.parseLong(results[0]));
               } catch (java.lang.NumberFormatException exception) {
                  String msgKey = "CTJZH7703E_NUMBER_FORMAT_EXCEPTION";
                  Object[] objs = { ownerClass.getName(),
                        methodName, "vlan", results[0] };
               }
            }
         }

         // get Subnetwork
         params.clear();
         // The clear drops the "name" binding, so only $ipaddress is bound for the subnetwork
         // query.
         params.put("ipaddress", subnetAddress);
         String[] results = invocation.invokeDcmSelect(
               "/subnetwork[@ipaddress=$ipaddress]/@id", params);
         if (results != null && results.length > 0) {
            try {
               Long subnetId = Long.parseLong(results[0]);
               subnetAddressDcmIdCorrelation.put(subnetAddress, subnetId);
            } catch (java.lang.NumberFormatException exception) {
               String msgKey = "CTJZH7703E_NUMBER_FORMAT_EXCEPTION";
               Object[] objs = { ownerClass.getName(),
                     methodName, "subnetwork", results[0] };
            }
         }

         // get Subnetwork => Gateway
         params.clear();
         // The property key is passed as the variable $gateway with the literal value "gateway"; a
         // blank gateway value is not stored.
         params.put("gateway", "gateway");
         params.put("ipaddress", subnetAddress);
         results = invocation.invokeDcmSelect(
               "/subnetwork[@ipaddress=$ipaddress]/property[@key=$gateway]/@value", params);
         if (results != null && results.length > 0 && results[0].trim().length() > 0)
            subnetAddressGatewayCorrelation.put(subnetAddress, results[0]);
         
         
         // get NIC
         if (mgnNicPortDeviceNumber != null && dcmServerId != null) {
            // The NIC takes two lookups: first the resource allocation of type 1 whose
            // zVM_NetworkPortDeviceNumber property equals the port device number, then the server
            // NIC whose resource.allocation.id property holds that allocation's id.
            params.clear();
            params.put("serverid", dcmServerId.toString());
            params.put("resourceAllocationTypeId", "1");
            params.put("propertyKey", "zVM_NetworkPortDeviceNumber");
            params.put("propertyValue", mgnNicPortDeviceNumber);
            results = invocation
                  .invokeDcmSelect(
                        "/server[@id=$serverid]/resourceallocation[@resourcetypeid=$resourceAllocationTypeId]/property[@key=$propertyKey and @value=$propertyValue]/dcmObject/@id",
                        params);
            // Stays null when the first query finds nothing, and the NIC query is then skipped.
            String resourceAllocationId = null;
            if (results != null && results.length > 0)
               resourceAllocationId = results[0];
            
            String strMgnNicDcmId = null;
            if (resourceAllocationId != null
                  && resourceAllocationId.length() > 0) {
               // Cleared again so the resource type binding from the first query is not carried
               // into this one.
               params.clear();
               params.put("serverid", dcmServerId.toString());
               params.put("propertyKey", "resource.allocation.id");
               params.put("propertyValue", resourceAllocationId);
               results = invocation
                     .invokeDcmSelect(
                           "/server[@id=$serverid]/nic/property[@key=$propertyKey and @value=$propertyValue]/dcmobject/@id",
                           params);
               if (results != null && results.length > 0)
                  strMgnNicDcmId = results[0];
            }
            
            // A non-numeric NIC id throws here and is caught below as a backend failure, unlike
            // the VLAN and subnetwork cases.
            if (strMgnNicDcmId != null && strMgnNicDcmId.length() > 0)
               mgnNicDcmId = Long.parseLong(strMgnNicDcmId);
         }

      } catch (Exception exception) {
         // Any query or parsing failure inside the block becomes CTJZH7797E with the original
         // exception as cause.
         throw new PmZhbOSZSystemException(
               "CTJZH7797E_TPM_BACKEND_FAILURE", exception);
      }

      // Get vLanId & subnetId
      Long vLanIdentifer = vlanNameIdCorrelation.get(adminVlanName != null ? adminVlanName.trim() : null);
      // For example, a VLAN query answering "1234" gives the Long 1234 and then "1234" again as
      // adminVlanId.
      String adminVlanId = vLanIdentifer!= null ? vLanIdentifer.toString() : null;
      Long subnetIdentifier = subnetAddressDcmIdCorrelation.get(subnetAddress);
      String subnetId = subnetIdentifier != null ? subnetIdentifier.toString() : null;
      String gateway = subnetAddressGatewayCorrelation.get(subnetAddress);
      Long mgnNicIdentifier = mgnNicDcmId;
      String strNicId = mgnNicIdentifier != null ? mgnNicIdentifier.toString() : null;
      // The DNS values are read only after the backend queries succeed, so a missing DNS value is
      // reported after any backend failure.
      String primaryDNS = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            lanConstants.PRIMARY_DNS);
      String secondaryDNS = LWOHelper.loadAndCheckParameter(lwo, inputMap,
            lanConstants.SECONDARY_DNS, false);
      
      // fill map to pass it to the TPM workflow
      map.put("serverId", serverId);
      // nicId, subnetId and gateway are stored even when null; only adminVlanId and secondaryDNS
      // are left out when absent.
      map.put("nicId", strNicId);
      map.put("ipAddress", ipAddress);
      map.put("hostname", hostname);
      map.put("domainSuffix", domainSuffix);
      if (adminVlanId != null)
         map.put("adminVlanId", adminVlanId);
      else
         LogHelper
               .debugNote(
                     LOGGER,
                     ownerClass,
                     methodName,
                     "Optional parameter \"Admin Vlan ID\" not specified for management network interface.");
      map.put("subnetId", subnetId);
      map.put("gateway", gateway);
      map.put("primaryDNS", primaryDNS);
      if (secondaryDNS != null && secondaryDNS.trim().length() > 0)
         map.put("secondaryDNS", secondaryDNS);
      else
         LogHelper
               .debugNote(
                     LOGGER,
                     ownerClass,
                     methodName,
                     "Optional parameter \"Secondary DNS\" server not specified for management network interface.");
      
      // Logs the map as "key=value, ..." in HashMap iteration order, built only when debug is on.
      if(LogHelper.isDebugEnabled()){
        StringBuilder buffer = new StringBuilder();
        for (String key: map.keySet()){
          if (buffer.length() > 0){
            buffer.append(", ");
          }
          buffer.append(key).append('=').append(map.get(key));
        }
        LogHelper.debugNote(LOGGER, ownerClass, methodName, buffer.toString());
      }
      
      LogHelper.debugExit(LOGGER, ownerClass, methodName, "");
      return map;
   }

   /**
    * Reads the admin NIC port device number and scans every LanConstants set for one whose port
    * device number key in the input holds the same trimmed value. A later match overwrites an
    * earlier one, so the last match wins, and null is returned when none matches. For example,
    * admin "0600", set A holding "0700" and set B holding " 0600 " selects B.
    */
   private LanConstants selectLanConstantsForAdminLan(
         LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap)
         throws PmZhbOSZSystemException {
      final String methodName = "selectLanConstantsForAdminLan(LandscapeWorkorderMboRemote,HashMap<String, String>)";
      String adminLanPortDeviceNumber = LWOHelper.loadAndCheckParameter(lwo,
            inputMap, SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER.toString());

      LanConstants lanConstantsArray[] = LanConstants.getLanConstants();
      LanConstants result = null;
      for (LanConstants lanConstants : lanConstantsArray) {
         String portNumber = inputMap
               .get(lanConstants.PORT_DEVICE_NUMBER);
         // Sets whose port key is missing or blank in the input are skipped before comparing.
         if (portNumber != null && portNumber.trim().length() > 0
               && portNumber.trim().equals(adminLanPortDeviceNumber.trim())) {
            result = lanConstants;
         }
      }
      return result;
   }
}

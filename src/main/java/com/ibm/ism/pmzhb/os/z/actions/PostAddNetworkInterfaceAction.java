package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * <p>
 * Custom action class that finds, for a given port device number, the NIC topology node and
 * records the network interface DCM id and name on its first child node.
 * </p>
 */
public class PostAddNetworkInterfaceAction implements ActionCustomClass, MboConstants {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = PostAddNetworkInterfaceAction.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    @Override
    public void applyCustomAction(MboRemote targetMbo, Object[] params) throws MXException,
            RemoteException {
        final String methodName = "applyCustomAction(MboRemote,Object[])";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, "");

        // Initialize the Workflow State as successful
        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) targetMbo;
        OSConstants.WorkflowState state = OSConstants.WorkflowState.success;

        try {

            // Get backend-less mode
            MXServerRemote mxserver = MXServer.getMXServer();
            String backendlessMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
            LogHelper.debugNote(LOGGER, CLASS, methodName, "backendlessMode = " + backendlessMode);

            // Get NIC topology node
            MboRemote foundNicMbo = getNicMbo(lwo);
            String nicDcmId = getTnSpecValue(foundNicMbo,
                    OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_DCMID);

            // Retrieve the network interface DCM id from TPM unless running in backend-less mode
            String niDcmId = null;
            String ipAddress = LWOHelper.loadAndCheckParameter(lwo,
                    SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString());
            // Backend-less mode is on only when the property is "Y" in any letter case. In that
            // mode TPM is never called and a fixed interface id is recorded, so the child node is
            // still updated.
            if (!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y")) {
                niDcmId = "4712";
            } else {
                try {
                    TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
                    HashMap<String, String> variablesMap = new HashMap<String, String>(2);
                    variablesMap.put("ipAddress", ipAddress);
                    variablesMap.put("nicid", nicDcmId);
                    String[] results = invocation.invokeDcmSelect(
                            "/networkinterface[@ipaddress=$ipAddress and @nicid=$nicid]/@id",
                            variablesMap);
                    // A null or empty result array leaves niDcmId null. The child node is then
                    // left unchanged and the workflow state stays successful.
                    niDcmId = ((results != null) && (results.length > 0)) ? results[0] : null;

                } catch (Exception exception) {
                    // Allow pre-processed PmZhb OS/Z System Exceptions to propagate
                    if (exception instanceof PmZhbOSZSystemException) {
                        PmZhbOSZSystemException phmhbExec = (PmZhbOSZSystemException) exception;
                        LWOHelper.addLogEntry(lwo, "ctjzh",
                                phmhbExec.getErrorKey(), phmhbExec.getParameters(), "TPM");
                        throw phmhbExec;
                    }

                    // Log and throw exception if not pre-processed
                    String errorDescription = exception.getClass().getName() + ": "
                            + exception.getMessage();
                    LogHelper.errorNote(LOGGER, CLASS, methodName, errorDescription);
                    exception.printStackTrace(System.err);
                    throw new PmZhbOSZSystemException("CTJZH7797E_TPM_BACKEND_FAILURE",
                            new Object[] {
                                errorDescription
                            }, exception, lwo, "TPM");
                }
            }

            // If specified network interface found, record it on the NIC's child node
            if (!StringUtil.isEmpty(niDcmId)) {
                // Retrieve the first child topology node of the NIC
                MboRemote niMbo = LWOHelper.getFirstMbo(foundNicMbo,
                        WASMBO.R_PMZHBWTN.CHILDREN.toString(), lwo, methodName);

                // The child is fetched through getFirstMbo with the work order passed in, so a NIC
                // with no child node is reported against this work order rather than returning
                // null here.
                setTnSpecValue(niMbo, OSZCLASSIFICATION.A_PMZHBCLOZNI.PMZHB_NETWORK_INTERFACE_DCMID,
                        niDcmId);

                // Set instance state to created
                niMbo.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(),
                        TopologyNodeMboRemote.InstanceStates.CREATED.toString());

                // Set Network Interface Name (and append it to its description)
                String niName = LWOHelper.loadAndCheckParameter(lwo, "interfaceName", false);
                // An empty or blank name under the current parameter falls back to the legacy
                // parameter. Whitespace-only values count as missing in both places.
                if ( (niName == null) || (niName.trim().length() == 0)) {
                    // may be the name is set under legacy parameter name
                    niName = LWOHelper.loadAndCheckParameter(lwo, "NetworkInterfaceName", false);
                }
                if (niName != null && niName.trim().length() > 0) {
                    // found network interface name, so we set that in the TN and
                    // append it to the node description
                    setTnSpecValue(niMbo, OSZCLASSIFICATION.A_PMZHBCLOZNI.PMZHB_NETWORK_INTERFACE_NAME,
                            niName);
                    String dscr = niMbo.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString());
                    // The name is appended as ", name" only when the description is not null.
                    // Running the action twice appends the name twice.
                    if (dscr != null) {
                        niMbo.setValue(WASMBO.A_PMZHBWTN.DESCRIPTION.toString(),
                                (dscr + ", " + niName));
                    }
                }

            }

        } catch (PmZhbOSZSystemException e) {
            state = OSConstants.WorkflowState.failed;
        } catch (Throwable e) {
            e.printStackTrace(System.err);
            LWOHelper.addLogEntry(
                    lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION",
                    new Object[] { CLASS, methodName, e.toString() }, "LSWO");
            state = OSConstants.WorkflowState.failed;
        }

        // Update the workflow state
        lwo.getInputContainer().setValue("WorkflowState", state.toString());

        LogHelper.debugExit(LOGGER, CLASS, methodName, "");
    }

    /**
     * Returns topology node associated to NIC whose port device number is the one specified by the
     * WorkOrder
     * 
     * @param lwo
     *            the landscape WorkOrder object
     * @return The MboRemote object associated with the topology node corresponding to the specified
     *         NIC port device number
     * @throws RemoteException
     */
    private MboRemote getNicMbo(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
        final String methodName = "getNicMbo()";

        MboRemote foundNicMbo = null;

        // Get port device number being looked for
        // First try interface port device number; if it is empty,
        // fall back to the admin nic port device number
        String portDeviceNumber = LWOHelper.loadAndCheckParameter(lwo,
                SOA_MBO.A_PMZHBOZMNIC.PORT_DEVICE_NUMBER.toString(), false);
        // If the interface port device number is empty, the admin NIC port device number is read
        // with the default check instead.
        if (StringUtil.isEmpty(portDeviceNumber)) {
            portDeviceNumber = LWOHelper.loadAndCheckParameter(lwo,
                    SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER.toString());
        }

        // Retrieve the top landscape WorkOrder's service instance mbo
        LandscapeWorkorderMboRemote mpwo = lwo.getTopLandscapeWorkorder();
        MboRemote siMbo = LWOHelper.getFirstMbo(mpwo,
                WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString(), lwo, methodName);

        // Retrieve its associated topology
        MboRemote topologyMbo = LWOHelper.getFirstMbo(siMbo,
                SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString(), lwo, methodName);

        // Retrieve topology's nodes and filter them on Network Interface Card class structure so
        // that only NIC nodes remains
        MboSetRemote nodesMboSet = topologyMbo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
        // The where clause below builds a subselect against CLASSSTRUCTURE using the NIC
        // classification id. reset() is needed so the set is queried again with the new filter
        // before it is counted.
        nodesMboSet.setQbeExactMatch(true);
        nodesMboSet.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()
                + " in (select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '"
                + OSZCLASSIFICATION.PMZHBCLOZNIC.PMZHBCLOZNIC.toString() + "')");
        nodesMboSet.reset();
        int count = nodesMboSet.count();
        // A topology with no NIC-classified nodes fails here with a not-found error. A topology
        // that has NICs but none matching the port fails with a different error after the loop.
        if (count == 0) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                    new Object[] { CLASS, methodName, WASMBO.PMZHBWTN.PMZHBWTN.toString() }, lwo, "LSWO");
        }

        // Lastly, look for the NIC whose port device number matches the one specified
        LogHelper.debugNote(LOGGER, CLASS, methodName, "found " + count + " NIC(s)");
        for (int i = 0; i < count; i++) {
            MboRemote nicMbo = nodesMboSet.getMbo(i);
            String currentPortDeviceNumber = getTnSpecValue(nicMbo,
                    OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_PORT_DEVICE_NUMBER);
            // The loop stops at the first node whose port device number matches, so if two NIC
            // nodes share a number the one earlier in set order is used. The comparison is exact
            // and case-sensitive, and it calls equals on the node's stored value, so the lookup
            // value may be empty without failing here.
            if (currentPortDeviceNumber.equals(portDeviceNumber)) {
                foundNicMbo = nicMbo;
                break;
            }
        }

        // No node carried the requested port device number. The error reports the number that was
        // searched for.
        if (foundNicMbo == null) {
            throw new PmZhbOSZSystemException("CTJZH7424E_NO_MATCHING_DEVICE_NUMBER",
                    new Object[] { CLASS, methodName, portDeviceNumber }, lwo, "LSWO");
        }

        return foundNicMbo;
    }

    /**
     * Sets the ALNVALUE field of a Topology Node spec value
     * 
     * @param topologyNode
     *            The MboRemote object representing the Topology Node containing the desired
     *            classstruct
     * @param attrName
     *            Specifies the topology node classification attribute
     * @param alnValue
     *            The ALNVALUE this classstruct attribute should be set to
     * @throws RemoteException
     * @throws MXException
     *             If the topology node speclist is missing or contains no such classstruct attribute
     */
    private void setTnSpecValue(MboRemote topologyNode, ClassificationAttribute attrName,
            String alnValue)
            throws RemoteException, MXException {
        // This method and getTnSpecValue look up the spec row the same way. They keep the same
        // rules: the spec set must be non-empty, and ASSETATTRID must equal the attribute's string
        // form.
        final String METHOD_NAME = "setTnSpecValue (String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Get speclist for this topology node
        MboSetRemote specMboSet = topologyNode.getMboSet("PMZHBWTNSPECCLASS");
        // Both an absent spec set and an empty one are reported as the same not-found error. These
        // exceptions carry no work order, unlike the ones in getNicMbo.
        if ( (specMboSet == null) || (specMboSet.count() == 0)) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                    new Object[] { CLASS, METHOD_NAME, "PMZHBWTNSPECCLASS" });
        } else {
            // Retrieve the spec mbo this attribute name
            String[] integrationKey = { "ASSETATTRID" };
            String[] integrationValue = { attrName.toString() };
            // The attribute id is the only key, so if duplicate rows exist, whichever one
            // findByIntegrationKey returns is the one updated.
            MboRemote specMbo = specMboSet.findByIntegrationKey(integrationKey, integrationValue);
            if (specMbo == null) {
                throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                        new Object[] { CLASS, METHOD_NAME, attrName });
            }

            // Set this mbo alnvalue to the one specified
            specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);
            // The exit trace is logged only on success. On a thrown error, no exit entry is
            // written.
            LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Set Spec Value "
                            + attrName + " to '" + alnValue + "'");
        }
    }

    /**
     * Returns the ALNVALUE field of a Topology Node spec value
     * 
     * @param topologyNode
     *            The MboRemote object representing the Topology Node containing the desired
     *            classstruct
     * @param attrName
     *            Specifies the topology node classification attribute
     * @return The ALNVALUE of this classstruct attribute
     * @throws RemoteException
     * @throws MXException
     *             If the topology node speclist is missing or contains no such classstruct attribute
     */
    private String getTnSpecValue(MboRemote topologyNode, ClassificationAttribute attrName)
            throws RemoteException,
            MXException {
        final String METHOD_NAME = "getTnSpecValue (String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Get speclist for this topology node
        MboSetRemote specMboSet = topologyNode.getMboSet("PMZHBWTNSPECCLASS");
        if ( (specMboSet == null) || (specMboSet.count() == 0)) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                    new Object[] { CLASS, METHOD_NAME, "PMZHBWTNSPECCLASS" });
        } else {
            // Retrieve the spec mbo this attribute name
            String[] integrationKey = { "ASSETATTRID" };
            String[] integrationValue = { attrName.toString() };
            MboRemote specMbo = specMboSet.findByIntegrationKey(integrationKey, integrationValue);
            if (specMbo == null) {
                throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                        new Object[] { CLASS, METHOD_NAME, attrName });
            }

            // Get, log and return its ALNVALUE field value
            String specValue = specMbo.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
            LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Get Spec Value "
                            + attrName + " to '" + specValue + "'");
            return specValue;
        }
    }

}

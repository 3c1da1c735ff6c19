/*
 * Turns the staged PMZHBOZMANI data record on a landscape work order into a new network-interface
 * topology node. The record's NIC topology node id leads, through the service instance and its
 * topology, to the matching NIC node (getNicTnMbo). The NIC's first child acts as the template,
 * and a new sibling is added through the same ALL_CHILDREN set. The new node is given
 * classification PMZHBCLOZNISUB. The setTnSpecValue overloads then fill its hostname, IP address
 * and type spec values. Name and description come from the template, the state is set to CREATING,
 * and the template id is linked. Classification is applied before any spec value is set, because
 * setTnSpecValue fails when the node has no PMZHBWTNSPECCLASS rows. The staged record is deleted
 * last, after all of its values have been read.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Runs as a custom action whose MBO must be a landscape work order that already carries a
 * PMZHBOZMANI record.
 */
public class AddNetworkInterfaceApplicationPostProcessing implements ActionCustomClass, MboConstants {
    private static final Class CLASS = AddNetworkInterfaceApplicationPostProcessing.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n"
                                               + "(C) Copyright Example Corp. 2010\nAll Rights Reserved\n"
                                               + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // A null MBO or one of the wrong type is reported as a missing "mbo" argument instead of
        // failing on the cast.
        if ((mbo == null) || (!(mbo instanceof LandscapeWorkorderMboRemote))) {
            throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS", new Object[] { CLASS, METHOD_NAME,
                    "mbo" });
        }

        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        // Get the PMZHBOZMANI instance.
        MboRemote niDataMbo =
                LWOHelper
                        .getFirstMbo(lwo, "PMZHB*" + SOA_MBO.PMZHBOZMANI.PMZHBOZMANI.toString(), lwo, METHOD_NAME);

        // The staged record refers to the NIC node by its PMZHBWTNID, read here as an int and
        // matched in getNicTnMbo.
        int nicId = niDataMbo.getInt(SOA_MBO.A_PMZHBOZMANI.NIC_TOPOLOGY_NODE_ID.toString());
        MboRemote nicMbo = getNicTnMbo(nicId, lwo, METHOD_NAME);

        // get all children of the NIC topology node
        TopologyNodeMboSetRemote niMboSet =
                (TopologyNodeMboSetRemote) nicMbo.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
        // The first child of the NIC node is taken as the template; a NIC with no children raises
        // CTJZH7701E.
        MboRemote niTemplateNode = niMboSet.getMbo(0);
        if (niTemplateNode == null) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    WASMBO.PMZHBWTN.PMZHBWTN.toString() });
        }
        // Stays 0 when the first child is not flagged IS_TEMPLATE, and that 0 is then written to
        // GROUP_TEMPLATE_NODE_ID.
        long niTemplateId = 0;
        if (niTemplateNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
            niTemplateId = niTemplateNode.getUniqueIDValue();
        }

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Id of network interface topology node template is: "
                                                        + niTemplateId);

        // The new node is added to the NIC's ALL_CHILDREN set, the same set the template was read
        // from.
        TopologyNodeMboRemote niNode = (TopologyNodeMboRemote) niMboSet.add();

        // Apply classification to network interface topology node instance
        applyClassification(niNode, "PMZHBCLOZNISUB");

        // populate NI node with the network interface data
        LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "populating NI topology node.");

        // Hostname and IP address are copied with the source-typed overload; the interface type is
        // the literal "Managed" through the string overload.
        setTnSpecValue(niNode, OSZCLASSIFICATION.A_PMZHBCLOZNISUB.PMZHB_NETWORK_INTERFACE_HOSTNAME, niDataMbo,
                SOA_MBO.A_PMZHBOZMANI.HOSTNAME.toString());
        setTnSpecValue(niNode, OSZCLASSIFICATION.A_PMZHBCLOZNISUB.PMZHB_NETWORK_INTERFACE_IP_ADDRESS, niDataMbo,
                SOA_MBO.A_PMZHBOZMANI.IP_ADDRESS.toString());
        setTnSpecValue(niNode, OSZCLASSIFICATION.A_PMZHBCLOZNISUB.PMZHB_NETWORK_INTERFACE_TYPE, "Managed");
        // The name is copied unchanged from the template node.
        niNode.setValue(WASMBO.A_PMZHBWTN.NAME.toString(), niTemplateNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()));
        niNode.setValue(
                WASMBO.A_PMZHBWTN.DESCRIPTION.toString(),
                niTemplateNode.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString()) + ","
                        + niDataMbo.getString(SOA_MBO.A_PMZHBOZMANI.HOSTNAME.toString()) + ","
                        + niDataMbo.getString(SOA_MBO.A_PMZHBOZMANI.IP_ADDRESS.toString()));
        // The node starts in the CREATING instance state.
        niNode.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(),
                TopologyNodeMboRemote.InstanceStates.CREATING.toString());
        niNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(), niTemplateId);

        // delete PMZHBOZMANI instance
        niDataMbo.delete();
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

    }


    /**
     * Sets the value of a spec attribute of a topology node from an attribute of another MBO.
     * 
     * @param topologyNode
     * @param attrName
     * @param srcMbo
     * @param srcAttr
     * @throws RemoteException
     * @throws MXException
     */
    private void setTnSpecValue(MboRemote topologyNode, ClassificationAttribute attrName, MboRemote srcMbo,
            String srcAttr) throws RemoteException, MXException {
        final String METHOD_NAME = "setTnSpecValue (String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Spec rows come from the node's PMZHBWTNSPECCLASS relationship; a null or empty set
        // raises CTJZH7701E naming the relationship.
        MboSetRemote specMboSet = topologyNode.getMboSet("PMZHBWTNSPECCLASS");
        if ((specMboSet == null) || (specMboSet.count() == 0)) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    "PMZHBWTNSPECCLASS" });
        }

        // The spec row is matched by ASSETATTRID equal to the classification attribute's string;
        // no match raises CTJZH7701E naming the attribute.
        String[] integrationKey = { "ASSETATTRID" };
        String[] integrationValue = { attrName.toString() };

        MboRemote specMbo = specMboSet.findByIntegrationKey(integrationKey, integrationValue);
        if (specMbo == null) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    attrName });
        }

        String alnValue = null;
        // The source attribute's static type decides the target column. Type 6 reads an int into
        // NUMVALUE and keeps its text form only for the log, so 42 gives NUMVALUE 42 and logs
        // "42". Every other type is read as a string into ALNVALUE.
        switch (srcMbo.getMboValueInfoStatic(srcAttr).getTypeAsInt()) {
        case 6: // integer attribute
            Integer iValue = srcMbo.getInt(srcAttr);
            specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), iValue.intValue());
            alnValue = String.valueOf(iValue);
            break;
        default:
            alnValue = srcMbo.getString(srcAttr);
            specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);
            break;
        } // switch

        // The exit trace records the attribute and the text form of the value written.
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Set Spec Value " + attrName + " to '" + alnValue
                                                        + "'");
    }

    /**
     * Sets the value of a spec attribute of a topology node.
     * 
     * @param topologyNode
     * @param attrName
     * @param alnValue
     * @throws RemoteException
     * @throws MXException
     */
    private void setTnSpecValue(MboRemote topologyNode, ClassificationAttribute attrName, String alnValue)
            throws RemoteException, MXException {
        final String METHOD_NAME = "setTnSpecValue (String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Same row lookup as the source-typed overload, but the given string is always written to
        // ALNVALUE.
        MboSetRemote specMboSet = topologyNode.getMboSet("PMZHBWTNSPECCLASS");
        if ((specMboSet == null) || (specMboSet.count() == 0)) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    "PMZHBWTNSPECCLASS" });
        }

        String[] integrationKey = { "ASSETATTRID" };
        String[] integrationValue = { attrName.toString() };

        MboRemote specMbo = specMboSet.findByIntegrationKey(integrationKey, integrationValue);
        if (specMbo == null) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    attrName });
        }

        // A null alnValue is passed straight to setValue.
        specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Set Spec Value " + attrName + " to '" + alnValue
                                                        + "'");
    }


    /**
     * Gets the NIC topology node with the given id from the service topology.
     * 
     * @param nicId
     *            The id of the NIC topology node.
     * @param lwo
     * @param METHOD_NAME
     * @return Return the NIC topology node MBO.
     * @throws RemoteException
     * @throws MXException
     */
    private MboRemote getNicTnMbo(int nicId, LandscapeWorkorderMboRemote lwo, final String METHOD_NAME)
            throws RemoteException, MXException {
        // navigate to service instance
        MboRemote siMbo = LWOHelper.getFirstMbo(lwo, WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL
                .toString(), lwo, METHOD_NAME);

        // navigate to service topology
        MboRemote topologyMbo = LWOHelper.getFirstMbo(siMbo, SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString(), lwo,
                METHOD_NAME);

        // navigate to topology nodes
        MboSetRemote nodesMboSet = topologyMbo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

        // Exact-match QBE plus a where clause limit the nodes to those in a class structure of
        // classification PMZHBCLOZNIC whose PMZHBWTNID equals nicId; the int is concatenated into
        // the clause as a number.
        nodesMboSet.setQbeExactMatch(true);
        nodesMboSet.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID
                .toString()
                + " in (select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '"
                + OSZCLASSIFICATION.PMZHBCLOZNIC.PMZHBCLOZNIC.toString() + "')" + " and "
                + WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() + " = " + nicId);
        // Reset re-runs the query so the following count and getMbo see only the filtered rows.
        nodesMboSet.reset();
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found " + nodesMboSet.count() + " NIC(s)");
        // The first match is used; no match raises CTJZH7700E carrying the requested nicId.
        MboRemote nicMbo = nodesMboSet.getMbo(0);
        if (nicMbo == null) {
            throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    WASMBO.PMZHBWTN.PMZHBWTN.toString(), Integer.valueOf(nicId) });
        }
        return nicMbo;
    }

    /**
     * Assign classification to topology node
     * 
     * @param topologyNode
     * @param className
     * @throws RemoteException
     * @throws MXException
     */
    private void applyClassification(TopologyNodeMboRemote topologyNode, String className)
            throws RemoteException, MXException {
        // The classification is looked up before the try, so the finally only handles a set that
        // was actually obtained.
        MboRemote classification = getClassification(className);
        try {
            // The node takes the CLASSSTRUCTUREID of the first structure under the classification.
            MboRemote classstructure = getClassstructure(classification);

            topologyNode.setValue(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(), (classstructure
                    .getString("CLASSSTRUCTUREID")));
        } finally {
            // Closes the CLASSIFICATION set opened in getClassification, whether or not setting
            // the value succeeded.
            if (classification != null) {
                classification.getThisMboSet().close();
            }
        }
    }

    /**
     * Gets a classification MBO from database
     * 
     * @param classificationId
     *            The ID of the required Classification
     * @return The Classification MBO
     * @throws RemoteException
     * @throws MXException
     */
    private MboRemote getClassification(String classificationId) throws RemoteException, MXException {
        // The set is opened with the system user's info rather than the work order's, and is
        // closed by the caller through getThisMboSet.
        MboSetRemote classificationSet = MXServer.getMXServer()
                .getMboSet("CLASSIFICATION",
                        MXServer.getMXServer().getSystemUserInfo());
        String[] integrationKey = { "CLASSIFICATIONID" };
        String[] integrationKeyValue = { classificationId };

        // Returns the classification whose CLASSIFICATIONID equals the argument, or null when none
        // matches.
        return classificationSet.findByIntegrationKey(integrationKey, integrationKeyValue);
    }

    /**
     * Gets the first classification structure MBO from "CLASSSTRUCTURE" relation.
     * 
     * @return The classstructure MBO
     * @throws RemoteException
     * @throws MXException
     */
    private MboRemote getClassstructure(MboRemote classification) throws RemoteException, MXException {
        // Takes the first row of the CLASSSTRUCTURE relationship; it is null when the
        // classification has none.
        MboSetRemote classstructureSet = classification.getMboSet("CLASSSTRUCTURE");
        return classstructureSet.getMbo(0);
    }
}

package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This <code>MboValue</code> domain has an <code>action</code> method. This
 * domain is on the source and target node ID of the topology relationship. The
 * <code>action</code> will automatically update the node name. The target
 * and source are opposites in this case, meaning that if the user
 * <br>
 * - Changes the source node ID to the same value as the target, the target node
 * attributes are set to null and vice versa.
 * <br>
 * - Changes the source node ID to a value that doesn't match the target node
 * ID, then the target node is set to the "other" node and vice versa.
 */
public class FldTopologyRelationNodeId extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldTopologyRelationNodeId.class;
	private static final String LOGGER = "maximo.application.pmzhb";
    
    public FldTopologyRelationNodeId(MboValue mbv) {
        super(mbv);
 
    }

    /**
     * Left empty so that any node ID is accepted here; the related fields are kept in step by
     * action.
     */
    public void validate() throws MXException, RemoteException {
    }

    /**
     * Work out if the source or the target node has changed and update the
     * related node fields.
     */
    public void action() {

        final String $METHOD = "action"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        // Grab handles to the objects we need
        MboRemote topoRel = getMboValue().getMbo();
        String attrName = getMboValue().getAttributeName();

        // Work out the name attribute of this side and the attributes of the
        // other side of the relation.
        String nameAttrName = null;
        String otherAttrName = null;
        String otherNameAttrName = null;
        // For any attribute other than the two node IDs the names stay null and the later setValue
        // calls will fail, so this domain only belongs on those two fields.
        if (attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString())) {
            nameAttrName = WASMBO.A_PMZHBWTR.SOURCE_NODE_NAME.toString();
            otherAttrName = WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString();
            otherNameAttrName = WASMBO.A_PMZHBWTR.TARGET_NODE_NAME.toString();
        } else if (attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString())) {
            nameAttrName = WASMBO.A_PMZHBWTR.TARGET_NODE_NAME.toString();
            otherAttrName = WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString();
            otherNameAttrName = WASMBO.A_PMZHBWTR.SOURCE_NODE_NAME.toString();
        }

        try {

            // Work out if the node ID has actually changed
            Long nodeId = getMboValue().getCurrentValue().isNull() ? null
                    : Long.valueOf(getMboValue().getCurrentValue().asLong());
            Long oldNodeId = getMboValue().getPreviousValue().isNull() ? null
                    : Long.valueOf(getMboValue().getPreviousValue().asLong());
            // Treats null and a value as different, and two nulls as unchanged, so the name is
            // only refreshed on a real change.
            if (nodeId == null ? oldNodeId != null : !nodeId.equals(oldNodeId)) {
                LogHelper.debugNote(LOGGER, CLASS, attrName + " has changed. New ID is " + nodeId, null); //$NON-NLS-1$

                // Update the node name
                if (nodeId == null) {
                    // ID set to NULL.
                    topoRel.setValueNull(nameAttrName, 11L);
                } else {
                    // Grab handle of new node
                    MboRemote node = topoRel.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN + "_" + nodeId, WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + nodeId).getMbo(0); //$NON-NLS-1$
                    // An ID with no matching node leaves the name and topology ID as they were.
                    if (node != null) {
                        String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
                        LogHelper.debugNote(LOGGER, CLASS, "New Node name is " + nodeName, null); //$NON-NLS-1$

                        // Set the name in the relationship and the topology ID
                        topoRel.setValue(nameAttrName, nodeName, 11L);
                        // The relation takes over the topology of the chosen node; unlike the
                        // other updates, this call uses the default flags.
                        topoRel.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(), node.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString()));
                    }
                }
            }

            // Are we in a relationship now?
            if (nodeId != null) {
                // Automatically set the related node FK IDs if necessary
                MboRemote owningNode = topoRel.getOwner();
                long owningNodeId = owningNode.getUniqueIDValue();
                String owningNodeName = owningNode.getString(WASMBO.A_PMZHBWTN.NAME.toString());
                // Choosing a node other than the owner makes the owner the other end, for example
                // owner 7 and a chosen source 9 sets the target to 7.
                if (nodeId.longValue() != owningNodeId) {
                    // Set the other node FK ID and name to the owning node
                    topoRel.setValue(otherAttrName, owningNodeId, 11L);
                    topoRel.setValue(otherNameAttrName, owningNodeName, 11L);
                } else {
                    // We're adding a relation from the same node, set the other
                    // side to NULL (if not already set).
                    if (!topoRel.isNull(otherAttrName) && (topoRel.getLong(otherAttrName) == owningNodeId)) {
                        topoRel.setValueNull(otherAttrName, 11L);
                        topoRel.setValueNull(otherNameAttrName, 11L);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }

        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
}

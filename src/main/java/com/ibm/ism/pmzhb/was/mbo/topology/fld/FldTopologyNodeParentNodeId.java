/*
 * Domain for a topology node's parent node id that also maintains the matching PARENT relation
 * record. The constructor limits the lookup to other nodes of the same topology and maps the
 * picked node's unique id into this field. action compares the previous and current values,
 * treating null as 0, and then deletes, retargets or creates the relation whose source is this
 * node and whose name is the reserved PARENT name.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyRelationMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain for the field PARENTNODEID. Only other nodes of the same topology that do not have this node as parent can be
 * selected. Changing the value creates, updates or deletes the PARENT relationship of the node.
 */
@SuppressWarnings({ "serial" })
public class FldTopologyNodeParentNodeId extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    private static final Class CLASS = FldTopologyNodeParentNodeId.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldTopologyNodeParentNodeId(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        String thisAttrName = getMboValue().getAttributeName();
        String targetMboName = mbv.getMbo().getName();
        String idAttributeName = mbv.getMbo().getUniqueIDName();

        // Picking a node from the list writes that node's unique id into this field.
        setKeyMap(targetMboName, new String[] { thisAttrName }, new String[] { idAttributeName });
        setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() + "=:" + thisAttrName);
        // The list excludes the node itself and any node whose parent is already this node, so two
        // nodes cannot be made each other's parent through this lookup.
        setListCriteria(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + "=:" + WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + " and "
                + WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() + " <> :" + WASMBO.A_PMZHBWTN.PMZHBWTNID + " and " + "("
                + WASMBO.A_PMZHBWTN.PARENT_NODE_ID + " is null or " + WASMBO.A_PMZHBWTN.PARENT_NODE_ID + " <> :"
                + WASMBO.A_PMZHBWTN.PMZHBWTNID + ")");
    }

    @Override
    public void action() throws MXException, RemoteException {

        final String methodName = "action";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // A null value is read as 0, and 0 means no parent in all the branches below.
        long parentId = getMboValue().getCurrentValue().isNull() ? 0 : getMboValue().getCurrentValue().asLong();
        long oldParentId = getMboValue().getPreviousValue().isNull() ? 0 : getMboValue().getPreviousValue().asLong();
        MboRemote node = getMboValue().getMbo();

        // Example: an old value of 42 and a new value of 57 enters this branch, while old 42 and
        // new 42 matches no branch and changes nothing.
        if (oldParentId != 0 && oldParentId != parentId)
        {
            // Only delete or update the existing parent relationship, if the parentNodeId was not null
            // and the new value differs from the old value
            LogHelper.debugNote(LOGGER, CLASS, "ParentNodeId was set. Need to delete or update PARENT relationship", null);
            // Finds the existing relation by this node as source, the old parent as target and the
            // PARENT name, so it must run before the target is changed.
            MboSetRemote parentRelSet = node.getMboSet(WASMBO.PMZHBWTR.PMZHBWTR + "_PARENT",
                    WASMBO.PMZHBWTR.PMZHBWTR.toString(), WASMBO.A_PMZHBWTR.SOURCE_NODE_ID + " = " + node.getUniqueIDValue()
                            + " and " + WASMBO.A_PMZHBWTR.TARGET_NODE_ID + " = " + oldParentId + " and " + WASMBO.A_PMZHBWTR.NAME
                            + " = '" + TopologyRelationMboRemote.RESERVED_RELATION_NAMES.PARENT + "'");

            if (parentId == 0)
            {
                // the parent node id was removed. Delete the parent relationship
                LogHelper.debugNote(LOGGER, CLASS, "New ParentNodeId is null. Deleting PARENT relationship.", null);
                // Example: old 42 and new 0 deletes every matching PARENT relation from node to
                // 42, skipping access checks.
                parentRelSet.deleteAll(MboConstants.NOACCESSCHECK);
            }
            else
            {
                // just update the target node of the existing parent relation
                LogHelper.debugNote(LOGGER, CLASS, "New ParentNodeId not null. Updating PARENT relationship.", null);
                // If no matching relation is found, no relation is created in this branch, so only
                // the field value changes.
                if (parentRelSet.count() > 0)
                {
                    // Only the first matching relation is retargeted, to the new parent id.
                    parentRelSet.getMbo(0).setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), parentId,
                            MboConstants.NOACCESSCHECK);
                }
            }

        }
        else if (oldParentId == 0 && parentId != 0)
        {
            // Create new parent relationship to new parent node
            LogHelper.debugNote(LOGGER, CLASS, "New ParentNodeId not null. Creating PARENT relationship.", null);
            // The where clause 1=2 matches no rows, so the set starts empty and holds only the
            // relation added below.
            MboSetRemote parentRelSet = node.getMboSet(WASMBO.PMZHBWTR.PMZHBWTR + "_PARENT",
                    WASMBO.PMZHBWTR.PMZHBWTR.toString(), "1=2");
            MboRemote rel = parentRelSet.add(MboConstants.NOACCESSCHECK);

            // Example: old 0 and new 57 adds one relation with this node as source, 57 as target
            // and the PARENT name.
            rel.setValue(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString(), node.getUniqueIDValue(), 11L);
            rel.setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), parentId, 11L);
            rel.setValue(WASMBO.A_PMZHBWTR.NAME.toString(),
                    TopologyRelationMboRemote.RESERVED_RELATION_NAMES.PARENT.toString(), 11L);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }
}

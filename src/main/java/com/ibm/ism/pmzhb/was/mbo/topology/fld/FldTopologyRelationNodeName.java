package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This <code>MboValue</code> domain is present on a topology relation object.
 * It populates the displayed name of the source or target node.
 */
public class FldTopologyRelationNodeName extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldTopologyRelationNodeName.class;
	private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Sets up the lookup of this name field from the node ID on the same side of the relation.
     */
    public FldTopologyRelationNodeName(MboValue mbv) {
        super(mbv);
        final String METHOD = "FldTopologyRelationNodeName"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        
        // Work out the node ID attribute that belongs to this field's name
        String attrName = mbv.getAttributeName();
        String idAttrName = null;
        if (attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTR.SOURCE_NODE_NAME.toString())) {
            idAttrName = WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString();
        } else if (attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTR.TARGET_NODE_NAME.toString())) {
            // Any other attribute leaves idAttrName null, so this domain only belongs on the
            // source and target name fields.
            idAttrName = WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString();
        }

        // Configure the virtual field. The related attribute on the topology
        // node is the PMZHBWTNID.
        setKeyMap(WASMBO.PMZHBWTN.PMZHBWTN.toString(), new String[] { idAttrName }, new String[] { WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() });
        // The relationship binds the node ID of this side, so the lookup returns the single node
        // with that ID.
        setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID + " = :" + idAttrName); //$NON-NLS-1$
        
        // When the owner is a topology node, restrict the list to the nodes
        // of the same topology.
        try {
        	// Only relations owned by a topology node get their list limited to nodes of the same
        	// topology; any error here is printed and the list stays unlimited.
        	if (mbv.getMbo().getOwner() instanceof TopologyNodeMboRemote) {
        		MboRemote node = mbv.getMbo().getOwner();
        		String listCriteria = WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + //$NON-NLS-1$
        		node.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
        		LogHelper.debugNote(LOGGER, CLASS, METHOD, "listCriteria: " //$NON-NLS-1$
        				+ listCriteria);
        		this.setListCriteria(listCriteria );
        	}
        } catch(Throwable t) {
        	t.printStackTrace();
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Fills the displayed name from the node ID each time the record is loaded.
     */
    public void initValue() throws MXException, RemoteException {
        final String $METHOD = "initValue"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        // Grab a handle to overlying Mbo and this field's name
        MboRemote topoRel = getMboValue().getMbo();
        String attrName = getMboValue().getAttributeName();

        String idAttrName = null;
        if (attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTR.SOURCE_NODE_NAME.toString())) {
            idAttrName = WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString();
        } else if (attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTR.TARGET_NODE_NAME.toString())) {
            idAttrName = WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString();
        }

        if (topoRel.isNull(idAttrName)) {
            // Not related to a node
            LogHelper.debugNote(LOGGER, CLASS, idAttrName + " is null. Setting " + attrName + " to null.", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // NOACCESSCHECK sets the value without the access check.
            getMboValue().setValueNull(MboConstants.NOACCESSCHECK);
        } else {

            // Grab handle of node
            long nodeId = topoRel.getLong(idAttrName);
            MboRemote node = topoRel.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN + "_" + nodeId, WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + nodeId).getMbo(0); //$NON-NLS-1$
            // Assumes the node with that ID exists; if it does not, getMbo returns null and this
            // line fails.
            String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
            LogHelper.debugNote(LOGGER, CLASS, "Setting " + attrName + " " + nodeName, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            getMboValue().setValue(nodeName, MboConstants.NOACCESSCHECK);
        }

        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }

    public void validate() throws MXException, RemoteException {
    }
}

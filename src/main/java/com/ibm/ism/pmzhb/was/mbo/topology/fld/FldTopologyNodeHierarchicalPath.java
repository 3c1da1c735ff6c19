/*
 * Computes a node's hierarchical path while the field object is being constructed. The path is the
 * class structure IDs of the node and its ancestors, joined by commas with the root first. It
 * walks the parent relation upward until a node has an empty parent ID or the relation returns no
 * record. The result is written only when this instance is bound to the hierarchical path
 * attribute, and only for existing topology nodes.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyNodeHierarchicalPath extends MAXTableDomain {
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" + 
        "5724-W78\n" + 
        "(C) Copyright IBM Corp. 2010\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final Class CLASS = FldTopologyNodeHierarchicalPath.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    
    private String hierarchicalpath = null;
    
    public FldTopologyNodeHierarchicalPath(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        MboRemote mbo = mbv.getMbo();
        String thisAttrName = mbv.getAttributeName();
        boolean toBeAdded = mbo.toBeAdded();
        
        //Check if the Mbo is for Topology Nodes
        if(mbo instanceof TopologyNodeMboRemote && !toBeAdded) {
            //Build a comma separated path of classstructure IDs from the root node down to this node
            String parentNodeId = mbo.getString(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
            String classstructureid = mbo.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
            // The path starts with this node's own ID, and each ancestor is put in front of it;
            // root A, parent B and node C give "A,B,C".
            hierarchicalpath = classstructureid;
            while ((parentNodeId != null) && (parentNodeId.length() > 0)) {
                mbo = mbo.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
                // A missing parent record ends the walk and keeps the path built so far.
                if(mbo == null) {
                    break; 
                }
                parentNodeId = mbo.getString(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
                classstructureid = mbo.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
                hierarchicalpath = classstructureid + "," + hierarchicalpath; 
            }
            if (thisAttrName.equalsIgnoreCase(WASMBO.A_PMZHBWTN.HIERARCHICALPATH.toString())) {
                if ((hierarchicalpath != null) && (hierarchicalpath.length() > 0)) {
                    // An empty path is not written, so the stored value stays as it was.
                    mbv.setValue(hierarchicalpath, 3L);
                }
            }
        }
    }
    
    /**
     * The empty override replaces the inherited domain validation for this field.
     */
    public void validate() throws MXException, RemoteException {
    }

}

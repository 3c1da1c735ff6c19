package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeName extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    // Field class for the node name; the lookup offers nodes of the same topology.
    public FldTopologyNodeName(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        String targetMboName = mbv.getMbo().getName();
        String idAttributeName = mbv.getMbo().getUniqueIDName();

        // The source key is the unique ID attribute, so a lookup pick maps the chosen
        // node's ID onto this node's parent node ID field.
        setKeyMap(targetMboName, new String[] { WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString() },
                new String[] { idAttributeName });
        setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() + "=:"
                + WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
        // Limits the list to nodes whose topology ID equals the current node's topology ID.
        setListCriteria(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + "=:" + WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
    }

    // Overridden empty so any typed name is accepted, even one with no matching node.
    public void validate() throws MXException, RemoteException
    {
        // skips the table domain validation
    }
}

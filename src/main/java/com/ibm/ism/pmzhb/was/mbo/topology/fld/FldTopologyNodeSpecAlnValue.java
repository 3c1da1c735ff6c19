/*
 * Specification value field for topology nodes that builds on the standard alphanumeric
 * specification value. After the base action runs, it reads the node the spec entry belongs to
 * and, when that node is a template and the changed attribute is ALNVALUE, copies the value into
 * ALNVALUE_TEMPLATE. A spec entry with no node, or a node that is not a template, gets only the
 * base behaviour.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldSpecificationAlnValue;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeSpecAlnValue extends FldSpecificationAlnValue {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    public FldTopologyNodeSpecAlnValue(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException
    {
        // The base specification logic runs first, so the value copied below is the one left after
        // it has run.
        super.action();

        MboRemote specEntry = getMboValue().getMbo();
        String thisAttrName = getMboValue().getAttributeName();
        MboSetRemote nodeSet = specEntry.getMboSet(WASMBO.R_PMZHBWTNSPEC.TOPOLOGY_NODE.toString());

        // An empty node set skips the copy, and with several nodes only the first is checked.
        if (nodeSet.count() > 0)
        {
            MboRemote topologyNode = nodeSet.getMbo(0);
            // The attribute name is compared ignoring case, so the copy runs only when this
            // instance is bound to ALNVALUE and not to another attribute.
            if (topologyNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())
                    && thisAttrName.equalsIgnoreCase(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString()))
            {
                // Is template spec attribute -->update dependent attribute
                String alnValue = specEntry.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
                // Example: setting ALNVALUE to "ABC" on a template node's spec entry also sets
                // ALNVALUE_TEMPLATE to "ABC" on the same entry.
                specEntry.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE_TEMPLATE.toString(), alnValue, 11L);
            }
        }
    }
}

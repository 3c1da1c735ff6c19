/*
 * Reacts to a change of a topology node's class structure ID. It copies the classification ID and
 * description of the related class structure record onto the node, registers the new ID with the
 * node's owning topology, and makes each spec of the node rebuild its uniqueness definition. All
 * of this happens in action, after the inherited action has run, and every step works on the node
 * MBO that owns the field value.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldCommonClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyNodeClassStructureId extends FldCommonClassStructureid {
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" + 
        "5724-W78\n" + 
        "(C) Copyright IBM Corp. 2010\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final Class CLASS = FldTopologyNodeClassStructureId.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public FldTopologyNodeClassStructureId(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }
    
    /**
     * If the field's value has changed, then 'action' will be fired.
     */
    public void action() throws MXException, RemoteException {
        // The inherited classification handling runs first, and the steps below then work on the
        // node as it leaves it.
        super.action();
        
        MboRemote node = getMboValue().getMbo();

        //Initialize the classification ID         
        MboSetRemote classstructureSet = node.getMboSet(WASMBO.R_PMZHBWTN.CLASSSTRUCTURE.toString());
        // Only the first record of the relation is read; when the relation is empty, the node's
        // classification ID keeps its current value.
        if (classstructureSet.count() > 0) {
            MboRemote classstructure = classstructureSet.getMbo(0);
            String classificationid = classstructure.getString("CLASSIFICATIONID");
            node.setValue(WASMBO.A_PMZHBWTN.CLASSIFICATIONID.toString(), classificationid);
        }

        //Initialize the classstructure description
        if (classstructureSet.count() > 0) {
            // The description comes from the same first record, so an empty relation leaves the
            // node's description unchanged as well.
            MboRemote classstructure = classstructureSet.getMbo(0);
            String description = classstructure.getString("DESCRIPTION");
            node.setValue(WASMBO.A_PMZHBWTN.DESCRIPTION.toString(), description);
        }
        
        //Register the new classstructureId at the owning topology
        String oldClassstructureId = this.getMboValue().getPreviousValue().asString();
        String newClassstructureId = this.getMboValue().getCurrentValue().asString();
        LogHelper.debugNote(LOGGER, CLASS, "ClassstructureId of node " + node.getUniqueIDValue() + " changed from " + oldClassstructureId + " to " + newClassstructureId, null);
        // An empty new ID, for example when the field is cleared, registers nothing; the cast
        // requires the owning MBO to be a topology node, or a ClassCastException is thrown.
        if (!StringUtil.isEmpty(newClassstructureId)) {
            TopologyMboRemote topology = ((TopologyNodeMboRemote) node).getOwningTopology();
            topology.registerClassstructureUsage(newClassstructureId);
        }
        
        //Reinitialize the uniqueness definition of each spec of the node
        MboSetRemote specSet = node.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
        // Every spec reached through the spec relation is re-initialised after the change, and
        // count() is evaluated again on each pass.
        for (int i = 0; i < specSet.count(); i++) {
            TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) specSet.getMbo(i);
            spec.initUniquenessDefinition();
        }
    }
}

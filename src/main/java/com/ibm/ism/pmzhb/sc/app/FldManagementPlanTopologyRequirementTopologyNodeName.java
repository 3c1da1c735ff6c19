/*
 * Lists every node of the owning plan's topology, template or not, because the list criteria
 * compares only the topology id. Picking a row maps the node's id onto the requirement. initValue
 * fills the name from the requirement's stored node id, so the name shown follows that id.
 * validate does nothing.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class looks up the node based on the topology of the management plan and
 * the target node.
 */
public class FldManagementPlanTopologyRequirementTopologyNodeName extends MAXTableDomain {
    
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
        + "5724-W78\n" //$NON-NLS-1$
        + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
        + "All Rights Reserved\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanTopologyRequirementTopologyNodeName.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanTopologyRequirementTopologyNodeName(MboValue mbv) {
        super(mbv);

        final String METHOD = "FldManagementPlanTopologyRequirementPmzhbwtnid"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        
        try {
            // The owner is cast without a type check. A null owner skips setup and leaves the
            // lookup without criteria. A non-plan owner throws ClassCastException, which the catch
            // below prints.
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) mbv.getMbo().getOwner();            
            if (managementPlan != null) {
                long topologyId = managementPlan.getTopologyIdFromServiceDefinitionOrServiceInstance();
                // Picking a row copies its node id into the requirement's node id attribute; the
                // name is not part of the key map.
                setKeyMap(WASMBO.PMZHBWTN.PMZHBWTN.toString(), new String[]{WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()},
                        new String[]{SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString()});
                // The ":" prefix binds the requirement's current node id, so the relationship
                // points at the one node the requirement holds, while the list criteria below
                // decides what the lookup shows.
                setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID + " = :" + SCMBO.A_PMZHBSMPTR.PMZHBWTNID); //$NON-NLS-1$
                // Topology 42, for example, gives "<topology id column> = 42".
                String listCriteria = WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topologyId; //$NON-NLS-1$
                
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "listCriteria: " + listCriteria); //$NON-NLS-1$
                
                setListCriteria(listCriteria);
            }
        } catch (Exception e) {
            // Any Exception is printed and swallowed, so a failed setup still yields a domain
            // object, just without criteria.
            e.printStackTrace();
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }
    
    @Override
    public void initValue() throws MXException, RemoteException {
        final String METHOD = "initValue"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        
        MboRemote topoReq = getMboValue().getMbo();
        if (topoReq != null) {
            // A requirement without a node gets a null name, not a stale one.
            if (topoReq.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {
                LogHelper.debugNote(LOGGER, CLASS, "Setting name null", null); //$NON-NLS-1$
                // NOACCESSCHECK is passed to both setters here.
                getMboValue().setValueNull(MboConstants.NOACCESSCHECK);
            }  else {
                long nodeId = topoReq.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
                // Node id 42 uses a set called "<node table>_42" filtered on "<id column> = 42";
                // this is the same per-id naming used when the node id changes.
                MboRemote node = topoReq.getMboSet(
                        WASMBO.PMZHBWTN.PMZHBWTN + "_" + nodeId, 
                        WASMBO.PMZHBWTN.PMZHBWTN.toString(), 
                        WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + nodeId).getMbo(0);
                String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
                LogHelper.debugNote(LOGGER, CLASS, "Setting name " + nodeName, null); //$NON-NLS-1$
                // NOACCESSCHECK skips the access check, so the derived name can be filled even
                // where the user could not edit the field.
                getMboValue().setValue(nodeName, MboConstants.NOACCESSCHECK);
            }
        }
    
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
        // no validation to perform. 
    }
}

/*
 * action compares the field's current and previous values, boxed as Long so that an empty value
 * becomes null, and acts only on a real change. A cleared id nulls both copied fields. A new id
 * loads that node's row by its id and copies its class structure id and name. Any failure is
 * wrapped in a RuntimeException because action declares no checked exceptions.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Copies the class structure and name of the selected topology node onto
 * the topology requirement.
 */
public class FldManagementPlanTopologyRequirementPmzhbwtnid extends MAXTableDomain {
	
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
        + "5724-W78\n" //$NON-NLS-1$
        + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
        + "All Rights Reserved\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanTopologyRequirementPmzhbwtnid.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanTopologyRequirementPmzhbwtnid(MboValue mbv) {
        super(mbv);
    }
    
    @Override
    public void action() {
    	
    	final String METHOD = "action";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    	
    	MboRemote topoReq = getMboValue().getMbo();
        try {

            // An empty field becomes null rather than 0, so clearing the id is told apart from an
            // id of zero.
            Long nodeId = getMboValue().getCurrentValue().isNull() ? null :
            	Long.valueOf(getMboValue().getCurrentValue().asLong());
            Long oldNodeId = getMboValue().getPreviousValue().isNull() ? null :
            	Long.valueOf(getMboValue().getPreviousValue().asLong());

            // This is a null-safe inequality: null to 5, 5 to null and 5 to 7 count as changes,
            // while null to null and 5 to 5 do nothing, so re-entering the same id keeps the
            // copied fields as they are.
            if (nodeId == null ? oldNodeId != null : !nodeId.equals(oldNodeId)) {
            	LogHelper.debugNote(LOGGER, CLASS, "Node ID has changed. New ID is " + nodeId, null);
            	if (nodeId == null) {
            		// Both copied fields are nulled with the same flag value that the setters
            		// below use.
            		topoReq.setValueNull(SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString(), 11L);
            		topoReq.setValueNull(SCMBO.A_PMZHBSMPTR.TOPOLOGY_NODE_NAME.toString(), 11L);  
            	} else {
            		// The set is named after the node id, so id 42 gets a set called "<node
            		// table>_42" filtered on "<id column> = 42", and getMbo(0) reads its first
            		// row.
            		MboRemote node = topoReq.getMboSet(
                           WASMBO.PMZHBWTN.PMZHBWTN + "_" + nodeId, 
                           WASMBO.PMZHBWTN.PMZHBWTN.toString(), 
                           WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + nodeId).getMbo(0);
            		String classstructureId = node.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
            		LogHelper.debugNote(LOGGER, CLASS, "New Node Classtructureid is " + classstructureId, null);
            		topoReq.setValue(SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString(), classstructureId, 11L);
            		String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
            		LogHelper.debugNote(LOGGER, CLASS, "New Node name is " + nodeName, null);
            		topoReq.setValue(SCMBO.A_PMZHBSMPTR.TOPOLOGY_NODE_NAME.toString(), nodeName, 11L);
            	}
            }   
        } catch (Throwable t) {
        	// Checked MXException and RemoteException cannot leave action, so every Throwable is
        	// wrapped in a RuntimeException; the exit log is then skipped.
        	throw new RuntimeException(t);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
    }
}

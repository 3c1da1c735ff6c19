/*
 * Builds the lookup for a management plan task's topology node name field and keeps the paired
 * node id and name in step. The constructor finds the management plan, either as the task's owner
 * or through a relationship, and limits the list to template nodes of that plan's topology. It
 * then picks whether the chosen row's id goes to the executing or the target node id attribute,
 * and fills the field from the related node. After the framework check, validate copies an edited
 * executing node onto the target side and clears the operation id and name, so the operation must
 * be picked again.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldManagementPlanTaskTopologyNodeName extends MAXTableDomain {
    
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
            + "5724-W78\n" //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
            + "All Rights Reserved\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanTaskTopologyNodeName.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanTaskTopologyNodeName(MboValue mbv) {
        super(mbv);

        final String METHOD = "FldManagementPlanTaskTopologyNodeName"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        
        try {
            
            ManagementPlanMboRemote managementPlan = null;
            // The owner is used directly when the task sits under a management plan; otherwise
            // managementPlan stays null and the relationship below supplies it.
            if (mbv.getMbo().getOwner() instanceof ManagementPlanMboRemote) {
                managementPlan = (ManagementPlanMboRemote) mbv.getMbo().getOwner();
            }
            
            // if the owner is not a management plan, get it through the relationship.
            if (managementPlan == null) {
                MboSetRemote managementPlanSet = mbv.getMbo().getMboSet(SCMBO.R_PMZHBSMPLT.MANAGEMENTPLAN.toString()); 
                // Takes the first row of the relationship set as the plan.
                managementPlan = (ManagementPlanMboRemote) managementPlanSet.getMbo(0); 
            } 
            
            // The topology id is spliced into the SQL text as a number; for topology 42 the clause
            // reads "<topology id column> = 42 AND <template column> = 1", so only template nodes
            // of that topology are offered.
            long topologyId = managementPlan.getTopologyIdFromServiceDefinitionOrServiceInstance();

            // Set up list of nodes for the topology. 
            String whereClause = WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + " = " + topologyId + " AND " //$NON-NLS-1$ //$NON-NLS-2$
                + WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = 1"; //$NON-NLS-1$
            
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:" + whereClause); //$NON-NLS-1$
            
            // The relationship condition "1 = 1" adds no join on the node table, so only the list
            // criteria narrows the rows shown.
            setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), "1 = 1"); //$NON-NLS-1$
            setListCriteria(whereClause);
            
            // set the attribute names for the target and executing node ids.
            String attributeName = mbv.getAttributeName();
            // Any attribute other than the executing name, which includes the target name, maps
            // onto the target node id.
            String targetKey = SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString();
            if (attributeName.equalsIgnoreCase(SCMBO.A_PMZHBSMPLT.TN_EXECUTING_NAME.toString())) {
                targetKey = SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString();
            }
            // Keys pair up by position: the chosen node's id goes to targetKey and its name to
            // this field, so both arrays must keep the same length and order.
            setLookupKeyMapInOrder(new String[] {targetKey, mbv.getAttributeName()},
                        new String[]{WASMBO.A_PMZHBWTN.PMZHBWTNID.toString(), WASMBO.A_PMZHBWTN.NAME.toString()}); 

            // set up the name if we have values.
            if (attributeName.equalsIgnoreCase(SCMBO.A_PMZHBSMPLT.TN_EXECUTING_NAME.toString())) {
                // getMboDataSet returns the rows already held for the relationship as a Vector;
                // when it is empty the field keeps its current value.
                Vector executingNodes = mbv.getMbo().getMboDataSet(SCMBO.R_PMZHBSMPLT.EXECUTINGNODE.toString()); 
                if (executingNodes.size() > 0) {
                    // With several related rows only the first row's name is used.
                    String name = ((MboRemote) executingNodes.get(0)).getString(WASMBO.A_PMZHBWTN.NAME.toString()); 
                    mbv.setValue(name);
                }
            }
            else {
                Vector targetNodes = mbv.getMbo().getMboDataSet(SCMBO.R_PMZHBSMPLT.TARGETNODE.toString()); 
                if (targetNodes.size() > 0) {
                    // Same first-row rule for the target node.
                    String name = ((MboRemote) targetNodes.get(0)).getString(WASMBO.A_PMZHBWTN.NAME.toString()); 
                    mbv.setValue(name);
                }
            }
        } catch (RemoteException e) {
            // Failures are printed and not rethrown, so construction finishes with whatever
            // criteria were set before the failing step.
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }
    
    @Override
    public void action() {
        // no action to perform. 
    }
    
    
    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // If the framework check throws, the resets below never run and the other fields keep
        // their values.
        super.validate();
        
        MboValue mbv = getMboValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isModified:" + mbv.isModified()); //$NON-NLS-1$
        
        // Only an edited value triggers the copy; a value that was just loaded leaves the task
        // untouched.
        if (mbv.isModified()) {
            if (mbv.getAttributeName().equalsIgnoreCase("TN_EXECUTING_NAME")) { //$NON-NLS-1$
                MboRemote mgmtTask = mbv.getMbo();
                
                // reset the operation on the other side. 
                mgmtTask.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString(), ""); //$NON-NLS-1$
                // reset the operation name on the other side. 
                mgmtTask.setValue(SCMBO.A_PMZHBSMPLT.OPERATION_NAME.toString(), ""); //$NON-NLS-1$
                
                // Mirrors the executing node id and name onto the target side, so after an
                // executing node is picked the target equals it until changed.
                int nodeId = mgmtTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString());
                mgmtTask.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString(), nodeId);
                mgmtTask.setValue(SCMBO.A_PMZHBSMPLT.TN_TARGET_NAME.toString(), mbv.getString());
            }
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }
}

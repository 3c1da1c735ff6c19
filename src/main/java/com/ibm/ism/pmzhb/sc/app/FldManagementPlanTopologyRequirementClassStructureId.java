package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This domain filters the lookup for the Class specification associated to
 * a Node in Service Definitions and  Service Instances.
 */
public class FldManagementPlanTopologyRequirementClassStructureId extends MAXTableDomain {
    
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
        + "5724-W78\n" //$NON-NLS-1$
        + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
        + "All Rights Reserved\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanTopologyRequirementClassStructureId.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanTopologyRequirementClassStructureId(MboValue mbv) {
        super(mbv);

        final String METHOD = "FldManagementPlanTopologyRequirementClassStructureId"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        
        try {
        	 // get the management plan that owns this requirement.
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) mbv.getMbo().getOwner();
            
            // if its a managementPlan set the list criteria.
            if (managementPlan != null) {
                long topologyId = managementPlan.getTopologyIdFromServiceDefinitionOrServiceInstance();
                
                String whereClause = WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + " = " + topologyId + " AND " //$NON-NLS-1$ //$NON-NLS-2$
                    + WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = 1"; //$NON-NLS-1$
                
                // The sub-select limits class structures to those used by template nodes of this
                // topology.
                StringBuilder subSelect = new StringBuilder();
                subSelect.append("SELECT CLASSSTRUCTUREID FROM ").append(WASMBO.PMZHBWTN.PMZHBWTN).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
                subSelect.append("WHERE ").append(whereClause); //$NON-NLS-1$
                
                setRelationship("CLASSSTRUCTURE", "1 = 1"); //$NON-NLS-1$ //$NON-NLS-2$
                // Class structures that no template node uses are never offered.
                String listCriteria = "CLASSSTRUCTUREID IN ( " + subSelect.toString() + " )"; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "listCriteria:" + listCriteria); //$NON-NLS-1$
                setListCriteria(listCriteria);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }
    
    @Override
    public void action() {
    	//no action to perform. 
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
        // do nothing. 
    }
}

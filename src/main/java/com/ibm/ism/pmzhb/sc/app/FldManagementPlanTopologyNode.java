/*
 * Filters the lookup for a management plan's topology node field. It offers only template nodes of
 * the plan's topology whose cardinality is either unbounded or a range. The constructor does all
 * the work; action adds nothing and validate only logs entry and exit.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldManagementPlanTopologyNode extends MAXTableDomain {
	
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
        + "5724-W78\n" //$NON-NLS-1$
        + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
        + "All Rights Reserved\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanTopologyNode.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanTopologyNode(MboValue mbv) {
        super(mbv);

        final String METHOD = "FldManagementPlanJobPlan"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        
        try {
            
            // The field's own record is cast straight to a management plan. Any other record makes
            // the cast throw ClassCastException, which the catches below do not handle.
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) mbv.getMbo();            
            // only show templates. In addition show all the non-simple wtn since only they can be parents. 
            long topologyId = managementPlan.getTopologyIdFromServiceDefinitionOrServiceInstance();
            // Set up list of nodes for the topology. 
            String whereClause = WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + " = " + topologyId + " and " //$NON-NLS-1$ //$NON-NLS-2$
            + WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = 1 and " + "((max_cardinality_unbounded = 1) or (min_cardinality <> max_cardinality)) and is_template = 1"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:" + whereClause); //$NON-NLS-1$
            
            // The "1 = 1" relationship adds no join condition, leaving the list criteria as the
            // only filter.
            setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), "1 = 1"); //$NON-NLS-1$
            setListCriteria(whereClause);
            
        } catch (RemoteException e) {
            // Errors are printed and swallowed, so the domain may be left without list criteria.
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
        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }
}

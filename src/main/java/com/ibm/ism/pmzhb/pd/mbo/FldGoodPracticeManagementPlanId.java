/*
 * Builds the lookup for a management plan field by walking from the owning good practice record
 * down to the service that owns the eligible plans. For a good practice type, the chain is its
 * first scenario type, that type's first agent type, that agent type's first monitoring
 * definition, and then the definition's service definition id. For any other owner, the chain is
 * its first scenario instance, first logical agent instance, first monitoring definition instance,
 * and then the service instance id. That id, with owner type 'D' or 'I', filters the plan list,
 * and the chosen plan's number is copied into the management plan attribute.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field domain that lists management plans owned by the service definition of the monitoring definition
 * of a good practice type, or by the service instance of a good practice instance.
 */
public class FldGoodPracticeManagementPlanId extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + 
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
		
	private static final Class CLASS =  FldGoodPracticeManagementPlanId.class;
	private static final String LOGGER = "maximo.application.pmzhb";

    public FldGoodPracticeManagementPlanId(MboValue mbv) throws MXException, RemoteException  {
        super(mbv);
        final String METHOD = "FldGoodPracticeManagementPlanId";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
                
        String ListCriteria = null;
        
        final String attrName;
        
        attrName = getMboValue().getAttributeName();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "attrname = " + attrName);
        
        // The bind variable is this field's own attribute, so the relationship resolves the plan
        // whose number equals the field's current value.
        setRelationship(SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(), SCMBO.A_PMZHBSMPLN.MPNUM.toString()+ " = :"+attrName);
        
        final MboRemote mbo = mbv.getMbo();
        
        // Any owner that is not a good practice type takes the instance branch.
        if (mbo instanceof GoodPracticesTypeMboRemote) {
        	final MboSetRemote scenarioTypeSet = mbo.getMboSet(PDMBO.R_PMZHBPBPT.SCENARIOTYPE.toString( ));	
        	final int goodPracticeTypeID = (int) mbo.getInt(PDMBO.A_PMZHBPBPT.PMZHBPBPTID.toString( ));
        	
        	// Each empty link returns from the constructor early, leaving the list criteria and
        	// key map unset, so the domain keeps only the relationship above.
        	if (scenarioTypeSet.count() < 1) {
        		LogHelper.debugNote(LOGGER,CLASS,METHOD,"No scenario type associated with GoodPractice Type" + goodPracticeTypeID);
        		return;
        	}
        	
        	// Only the first record of each set is followed; further scenario, agent or monitoring
        	// records are ignored.
        	final MboSetRemote agentTypeSet = scenarioTypeSet.getMbo(0).getMboSet(PDMBO.R_PMZHBPSCT.AGENTTYPE.toString( ));
        	final int scenarioTypeID = (int) scenarioTypeSet.getMbo(0).getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString( ));
        	
        	if (agentTypeSet.count() < 1) {
        		LogHelper.debugNote(LOGGER,CLASS,METHOD,"No agent type associated with Scenario Type" + scenarioTypeID);
        		return;
        	}

        	final MboSetRemote monDefTypeSet = agentTypeSet.getMbo(0).getMboSet(PDMBO.R_PMZHBPMAT.MONITORINGDEFINITION.toString( ));
        	final int agentTypeID = (int) agentTypeSet.getMbo(0).getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString( ));
        	        	
        	if (monDefTypeSet.count() < 1) {
        		LogHelper.debugNote(LOGGER,CLASS,METHOD,"No monitoring definition associated with agent type" + agentTypeID);
        		return;
        	}
        	
        	final int serviceDefinitionId = (int) monDefTypeSet.getMbo(0).getInt(PDMBO.A_PMZHBPMD.SERVICEDEFINITIONID.toString( ));
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "ServiceDefinitionId: " + serviceDefinitionId);
            
            // Example: a service definition id of 42 gives a filter of the owner id attribute
            // equal to 42 and OWNERTYPE = 'D', so only definition-owned plans appear.
            ListCriteria = SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID.toString() + "=" + serviceDefinitionId + " and OWNERTYPE = 'D'";
        	        	
        } else  {
        	
        	final MboSetRemote scenarioInstanceSet = mbo.getMboSet(PDMBO.R_PMZHBPBPI.SCENARIOINSTANCE.toString( ));	
        	final int goodPracticeInstanceID = (int) mbo.getInt(PDMBO.A_PMZHBPBPI.PMZHBPBPIID.toString( ));
        	
        	if (scenarioInstanceSet.count() < 1) {
        		LogHelper.debugNote(LOGGER,CLASS,METHOD,"No scenario instance associated with GoodPractice instance" + goodPracticeInstanceID);
        		return;
        	}
        	
        	final MboSetRemote agentInstanceSet = scenarioInstanceSet.getMbo(0).getMboSet(PDMBO.R_PMZHBPSCI.LOGICALAGENTINSTANCE.toString( ));
        	final int scenarioInstanceID = (int) scenarioInstanceSet.getMbo(0).getInt(PDMBO.A_PMZHBPSCI.PMZHBPSCIID.toString( ));
        	
        	if (agentInstanceSet.count() < 1) {
        		LogHelper.debugNote(LOGGER,CLASS,METHOD,"No agent instance associated with Scenario instance" + scenarioInstanceID);
        		return;
        	}

        	final MboSetRemote monDefInstanceSet = agentInstanceSet.getMbo(0).getMboSet(PDMBO.R_PMZHBPLAI.MONITORINGDEFINITIONINSTANCE.toString( ));
        	final int agentInstanceID = (int) agentInstanceSet.getMbo(0).getInt(PDMBO.A_PMZHBPLAI.PMZHBPLAIID.toString( ));
        	        	
        	if (monDefInstanceSet.count() < 1) {
        		LogHelper.debugNote(LOGGER,CLASS,METHOD,"No monitoring definition instance associated with agent instance" + agentInstanceID);
        		return;
        	}
        	
        	final int serviceInstanceId = (int) monDefInstanceSet.getMbo(0).getInt(PDMBO.A_PMZHBPMDI.SERVICEINSTANCEID.toString( ));
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "ServiceInstanceId: " + serviceInstanceId);
            
            // Same form as the type branch, but with 'I', which limits the list to plans owned by
            // that service instance.
            ListCriteria = SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID.toString() + "=" + serviceInstanceId+ " and OWNERTYPE = 'I'";
        }
                
        // Reached only when the whole chain resolved, so ListCriteria is never null here.
        setListCriteria(ListCriteria);
            
        LogHelper.debugNote(LOGGER,CLASS,METHOD,"ListCriteria: "+ListCriteria);

        // The target attribute name comes from the good practice instance definition and is used
        // for type owners as well.
        final String [] targetKeys = new String [] {
        	PDMBO.A_PMZHBPBPI.MANAGEMENTPLANID.toString()};
            
        final String [] sourceKeys = new String [] {
            	SCMBO.A_PMZHBSMPLN.MPNUM.toString()};
        
        
        setLookupKeyMapInOrder(targetKeys, sourceKeys);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");        
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
    }

}

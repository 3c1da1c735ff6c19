/*
 * Asks the topology instance of a landscape work order's service instance whether its node
 * attributes need changing. The topology is reached through the first related service instance and
 * that instance's first related topology. The check runs with default acceptance turned off. Any
 * other record type returns false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Checks if topology node attributes must be customized by a gui task.
 */
public class IsTopologyNodeAttrChangeNecessary implements CustomCondition 
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		       + "5724-W78\n"
		       + "(C) Copyright IBM Corp. 2010\n"
		       + "All Rights Reserved\n"
		       + "US Government Users Restricted Rights - Use, duplication or\n"
		       + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    private static final Class CLASS = IsTopologyNodeAttrChangeNecessary.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param)
    	throws MXException, RemoteException
    {
    	String METHOD = "evaluateCondition";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	
    	boolean condition = false;
		
    	// A record that is not a landscape work order skips the lookup, and the method returns
    	// false.
    	if (mbo instanceof LandscapeWorkorderMboRemote)
    	{
    		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
    		
    		// Only the first related record is used at each step of the lookup.
    		MboRemote serviceInstance = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
    		TopologyMboRemote topologyInstance = (TopologyMboRemote) (serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0));
    		
    		// The flag is always passed as false here; param is not consulted, so nothing passed
    		// to the condition can change it.
    		boolean acceptDefaults = false;
    		condition = topologyInstance.needsNodeAttributeChanges(acceptDefaults);
    	}
    	
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return condition;
    }
    
    /**
     * Returns null, so this condition supplies no where clause.
     */
    public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		
		return null;
	}
}

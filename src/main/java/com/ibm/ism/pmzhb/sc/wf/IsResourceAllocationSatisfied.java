/*
 * Asks the topology linked to a landscape work order whether its resource allocation is satisfied.
 * The related topology supplies only its unique id. The check runs on the same record fetched
 * again from a separate topology set opened on the server, and that set is closed afterwards. Any
 * other record type returns false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class IsResourceAllocationSatisfied implements CustomCondition 
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		       + "5724-W78\n"
		       + "(C) Copyright IBM Corp. 2010\n"
		       + "All Rights Reserved\n"
		       + "US Government Users Restricted Rights - Use, duplication or\n"
		       + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    private static final Class CLASS = IsResourceAllocationSatisfied.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param)
    	throws MXException, RemoteException
    {
    	String METHOD = "evaluateCondition";
    	// The entry log includes the record's string form, so the evaluated work order can be
    	// identified.
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "" + mbo);
    	
    	boolean condition = false;
		
    	if (mbo instanceof LandscapeWorkorderMboRemote)
    	{
    		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;
			
			// Only the first related topology is used; its unique id is the link to the
			// server-side copy.
			TopologyMboRemote topology = (TopologyMboRemote) (landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString()).getMbo(0)); 
			
			// A new set of topology records is opened from the server with mbo as context, apart
			// from the work order's related sets.
			MboSetRemote mxTopologySet = MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), mbo);
    	
			// Looking up by unique id returns the same topology row, held in the new set.
			TopologyMboRemote mxTopology = (TopologyMboRemote)mxTopologySet.getMboForUniqueId(topology.getUniqueIDValue());
			
			condition = mxTopology.isResourceAllocationSatisfied();
			
			// The set opened here is closed once the answer has been read.
			mxTopologySet.close();
			
    	}
    	
    	// The exit log carries the result, so true or false is visible in debug output.
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "" + condition);
    	return condition;
    }
    
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException 
	{
		return null;
	}
    
   
	

}

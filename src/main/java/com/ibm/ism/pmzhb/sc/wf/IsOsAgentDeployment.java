/*
 * Decides a workflow branch for a landscape work order from the deployment flags of its current
 * operation. For records classified as operation work orders, it reads all input-container values
 * of that operation and counts the keys that begin with "Deployos". It stores that count in the
 * container as AGTNUM and returns true when at least one of those keys holds "1". Any other record
 * type or classification returns false and leaves AGTNUM untouched.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Checks if the agents that are to be deployed are OS-Agents.
 */
public class IsOsAgentDeployment implements CustomCondition 
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		       + "5724-W78\n"
		       + "(C) Copyright IBM Corp. 2010\n"
		       + "All Rights Reserved\n"
		       + "US Government Users Restricted Rights - Use, duplication or\n"
		       + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    private static final Class CLASS = IsOsAgentDeployment.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param)
    		throws MXException, RemoteException {
    	
	    String METHOD = "evaluateCondition";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		boolean condition = false;
		
		int agentCount = 0;
		
	    // A record that is not a landscape work order skips every check, and the method returns
	    // false.
	    if (mbo instanceof LandscapeWorkorderMboRemote) {
	    	LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
			
	    	String classification = lwo.getString(WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString());
			
	    	String key = null;
	    	
			HashMap<String, String> map = null;
	    	
			// The empty check runs first, so a blank classification never reaches equals; only the
			// operation work order classification is examined.
			if (!StringUtil.isEmpty(classification) && classification.equals(COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS.toString()))
			{
				// The operation sequence number selects whose values are read from the input
				// container.
				long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
				
				map = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);

				if(null != map)
				{
					Set<String> keySet = map.keySet();
					
					if(null != keySet)
					{
						Iterator<String> keyIter = keySet.iterator();
						while(keyIter.hasNext())
						{
							key = keyIter.next();
							// The prefix match is case-sensitive, and "DeployNonos..." keys do not
							// match it. With {Deployos1=1, Deployos2=0, DeployNonos1=1}, the loop
							// counts 2 keys and the condition is true.
							if(key.startsWith("Deployos"))
							{
								agentCount++;
								// Once true, the condition stays true. A null value, or any value
								// other than exactly "1", adds to the count but not to the result.
								condition = condition || "1".equals(map.get(key));
							}
						}
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "AGTNUM=" + agentCount);
						// AGTNUM holds the number of matching keys, not the number set to "1", as
						// a decimal string. It is "0" when the map exists but no key matches.
						lwo.getInputContainer().setValue("AGTNUM", ""+agentCount);
					}	
				}
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Deployos condition: " + condition );
	    }
	    
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    return condition;
    }
    
    public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		
		return null;
	}
}

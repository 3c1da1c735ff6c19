/*
 * Fills the host name field, at construction time, by walking from the owning scenario instance
 * record to its logical agent instance, then its topology node, resource allocation record, CI
 * resource allocation record and CI, and finally the CI's spec rows. Each hop fetches a related
 * set and reads the current record's id for logging. The walk stops when the next set does not
 * hold exactly one row. At the end, the ALNVALUE of the FQDN spec row becomes the field value;
 * after any earlier stop the field keeps the empty value written first.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field domain that fills the host name from the FQDN attribute of the CI reached through scenario
 * instance, agent instance, topology node and allocation records.
 */
public class FldGetHostnameFromCI extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + 
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
		
	/**
	 * Class and logger name passed to every LogHelper call in this class.
	 */
	private static final Class CLASS =  FldGetHostnameFromCI.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public FldGetHostnameFromCI(final MboValue mbv)
			throws MXException, RemoteException {
		super(mbv);
		final String METHOD = "FldGetHostnameFromCI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
                                
                // The owning record supplies both the starting id and the first relationship of
                // the walk.
                final MboRemote thisMbo = mbv.getMbo();
		
		MboSetRemote ciSpecSet = null; 
		MboRemote ciSpecMbo = null;
		int scenarioInstanceId = 0;
		
		// The host name is cleared first, so it stays empty whenever one of the lookups below
		// returns early.
		mbv.setValue("",  3L);
		
		// This id, like every other id read along the walk, is used only in the debug messages.
		scenarioInstanceId = 
			(int) thisMbo.getInt(PDMBO.A_PMZHBPSCI.PMZHBPSCIID.toString( ));
		
		
		final MboSetRemote agentInstanceSet = 
			thisMbo.getMboSet (PDMBO.R_PMZHBPSCI.LOGICALAGENTINSTANCE.toString());
		
		// Each hop needs exactly one related record; zero or several records stop the walk and
		// leave the host name empty.
		if (agentInstanceSet.count() != 1) {
			LogHelper.debugNote(LOGGER,CLASS,METHOD, "No agent instance associated with scenario instance " + scenarioInstanceId);
			return;
		}
		
		// Index 0 is read only after the count check above has confirmed exactly one agent
		// instance.
		final MboSetRemote topologyNodeInstanceSet = agentInstanceSet.getMbo(0).getMboSet(PDMBO.R_PMZHBPLAI.TOPOLOGYNODEINSTANCE.toString( ));
		
		int logicalagentInstanceId = (int) agentInstanceSet.getMbo(0).getInt(PDMBO.A_PMZHBPLAI.PMZHBPLAIID.toString( ));
				
		if (topologyNodeInstanceSet.count( ) != 1) {
			LogHelper.debugNote(LOGGER,CLASS,METHOD, "No topology node associated with Logical Agent Instance " + logicalagentInstanceId);
			return;
		}
		
			final MboSetRemote resourceAllocationRecordSet = topologyNodeInstanceSet.getMbo(0).getMboSet (WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString( ));
		
			int topologyNodeInstanceId = (int) topologyNodeInstanceSet.getMbo(0).getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString( ));
				
			if (resourceAllocationRecordSet.count( ) != 1) {
				LogHelper.debugNote(LOGGER,CLASS,METHOD, "No resource allocation record associated with topology node " + topologyNodeInstanceId);
				return;
			}
			
				final MboSetRemote ciResourceAllocationRecordSet = resourceAllocationRecordSet.getMbo(0).getMboSet (WASMBO.R_PMZHBWRAR.CIARS.toString( ));
			
				int resourceAllocationRecordId = (int) resourceAllocationRecordSet.getMbo(0).getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString( ));
				
				if (ciResourceAllocationRecordSet.count( ) != 1) {
					LogHelper.debugNote(LOGGER,CLASS,METHOD, "No CI resource allocation record associated with resource allocation record " + resourceAllocationRecordId);
					return;
				}
				final MboSetRemote ciSet = ciResourceAllocationRecordSet.getMbo(0).getMboSet (WASMBO.R_PMZHBWCIAR.CI.toString( ));
				
				int ciResourceAllocationRecordId = (int) ciResourceAllocationRecordSet.getMbo(0).getInt(WASMBO.A_PMZHBWCIAR.PMZHBWCIARID.toString( ));
				
				if (ciSet.count( ) != 1) {
					LogHelper.debugNote(LOGGER,CLASS,METHOD, "No CI associated with CI resource allocation record " + ciResourceAllocationRecordId);
					return;
				}
				
				// CI attributes
				ciSpecSet = ciSet.getMbo(0).getMboSet("CISPECCLASS");		  
			    // The CIID is read before the spec count check so that both the missing-spec and
			    // the missing-FQDN messages can name the CI.
			    int ciId = (int) ciSet.getMbo(0).getInt("CIID");
			    
			    if (ciSpecSet.count( ) != 1) {
			    	LogHelper.debugNote(LOGGER,CLASS,METHOD, "No CISPEC associated with CI " + ciId);
			    	return;
			    }
		
		// The FQDN spec row is looked up by attribute id; a missing row leaves the host name empty.
		ciSpecMbo = ciSpecSet.findByIntegrationKey(new String[] { "ASSETATTRID" }, new String[] { "COMPUTERSYSTEM_FQDN" });
		if (ciSpecMbo == null) {
			LogHelper.debugNote(LOGGER,CLASS,METHOD, "No FQDN attribute associated with CI " + ciId);
			return;
		}
		// The spec row's ALNVALUE is copied as is, using the one-argument setValue rather than the
		// flagged form used for the clear at the start.
		final String ciHostname = ciSpecMbo.getString( "ALNVALUE" );		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Hostname of CI " + ciId + " is :" + ciHostname);
		mbv.setValue(ciHostname);		
		
		// Only the success path reaches this exit log; each early return above skips it.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");		
		
	}
	
	
    /**
     * Adds nothing to the inherited action.
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
    }
    
}

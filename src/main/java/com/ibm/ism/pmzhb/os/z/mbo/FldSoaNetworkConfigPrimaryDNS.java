/*
 * Checks the field named by SOA_MBO.A_PMZHBOZMNWC.PRIMARY_DNS through the shared IP address check
 * of FldSoaNetworkConfigBase.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaNetworkConfigPrimaryDNS extends FldSoaNetworkConfigBase 
{
	private static final Class CLASS = FldSoaNetworkConfigPrimaryDNS.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
    public FldSoaNetworkConfigPrimaryDNS(MboValue mboValue)
    	throws MXException
	{
		super(mboValue);
	}
    
    /**
     * Replaces the empty validate of FldSoaBase and is not gated by isInApplication; a() with no
     * relation gives the bare attribute name, so a host name typed here is stored as its resolved
     * address.
     */
    public void validate()
    	throws MXException, RemoteException
    {
		final String METHOD_NAME = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
	    
		// Validate the primary DNS field 
		this.validateIPAddress(
				this.a(SOA_MBO.A_PMZHBOZMNWC.PRIMARY_DNS) 
		);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }			

}

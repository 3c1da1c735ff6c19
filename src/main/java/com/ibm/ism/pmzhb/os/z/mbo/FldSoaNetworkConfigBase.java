/*
 * Base for network configuration fields that hold an IP address; subclasses call validateIPAddress
 * from validate with the attribute name, and the value is rewritten in textual address form or
 * rejected with an application error.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaNetworkConfigBase extends FldSoaBase 
{
	private static final Class CLASS = FldSoaNetworkConfigBase.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
    public FldSoaNetworkConfigBase(MboValue mboValue)
	{
		super(mboValue);
	}
    
    /*
     * 
     * Normalize the IP address held in the given field,
     * rejecting values that cannot be resolved
     * 
     */
    protected void validateIPAddress(String fieldName)
    	throws MXException, RemoteException
    {
		final String METHOD_NAME = "validateIPAddress";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
    	
    	final Mbo mbo = this.getMboValue().getMbo();
    	
    	// Retrieve the ip Address
    	String ipAddress = mbo.getString(fieldName);
    	
    	// Null or empty values skip the check, so a cleared field is accepted.
    	if (isEmpty(ipAddress) == false)
    	{
    		// Parse the IP address in a dotted notation
        	String validIPAddr = null;
        	
        	try
        	{
        		InetAddress ipAddressObject = InetAddress.getByName(ipAddress);
        		validIPAddr = ipAddressObject.getHostAddress();
        	}
        	catch (UnknownHostException exception)
        	{
        		// No backendless fallback applies here; the offending text is passed as the
        		// message parameter.
        		throw new PmZhbOSZApplicationException("CTJZH7206E_INVALID_IP_ADDRESS", new Object[] { ipAddress });
        	}
        	
        	// Write back the valid ip address
        	mbo.setValue(fieldName, validIPAddr);
    	}
        
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
}

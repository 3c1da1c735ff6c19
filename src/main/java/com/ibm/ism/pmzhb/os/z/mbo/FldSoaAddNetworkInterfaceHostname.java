package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.Security;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the network interface hostname; validating it resolves hostname plus NIC domain
 * and writes the result into the IP address field.
 */
public class FldSoaAddNetworkInterfaceHostname extends FldSoaBase 
{
	private static final Class CLASS = FldSoaAddNetworkInterfaceHostname.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
    public FldSoaAddNetworkInterfaceHostname(MboValue mboValue)
            throws MXException 
	{
		super(mboValue);
	}
     
    /*
     * 
     * Validates the hostname
     * 
     */
    public void validate() throws MXException, RemoteException 
	{
    	// Outside an application context with a reachable topology, validation does nothing at
    	// all.
    	if (isInApplication())
    	{
			final String METHOD_NAME = "validate";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
			
			// Retrieve the target mbo
			final Mbo mbo = this.getMboValue().getMbo();
			
			// Dispatch the hostname for validation
			this.setIPAddress(mbo.getString( this.a(SOA_MBO.A_PMZHBOZMANI.HOSTNAME) ));
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");   		
    	}
    }	
     
    /*
     * 
     * Validate the hostname and set the IP address accordingly
     * 
     */
    protected void setIPAddress(final String hostname) 
    	throws MXException, RemoteException
    {
    	if (isInApplication())
    	{
			final String METHOD_NAME = "setIPAddress";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
			
			// An empty hostname leaves the IP address field untouched rather than clearing it.
			if (isEmpty(hostname) == false)
			{
				// Retrieve the target MBO
				final Mbo mbo = this.getMboValue().getMbo();
        	
				// Try to retrieve the domain name from the NIC object
				final String domain = mbo.getString( 
					this.a(
						SOA_MBO.R_PMZHBOZMANI.NIC, 
						SOA_MBO.A_PMZHBOZVNIC0.DOMAIN_NAME
					)
				);
				
				// A domain is required because the hostname alone is never resolved; without one
				// there is no name to look up.
				if (isEmpty(domain))
					throw new PmZhbOSZApplicationException("CTJZH7203E_NO_NETWORK_CONFIGURATION"); 
				
				// valid hostname characters
				String validChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-";
				
				// Check the hostname characters
				if (FldSoaAddNetworkInterfaceHostname.containsInalidChars(hostname, validChars) )
					throw new PmZhbOSZApplicationException("CTJZH7204E_INVALID_HOSTNAME");
				
				// Limit DNS caching
				System.setProperty("sun.net.inetaddr.ttl", "60");
				// These properties are JVM-wide, so every later lookup in the process uses a 60
				// second cache and a 10 second negative cache.
				Security.setProperty("networkaddress.cache.negative.ttl", "10");
				
				// Rebuild the fully qualified hostname
				String fqdn = new StringBuilder(hostname).append('.').append(domain).toString();
				
				// Try to resolve the fqdn
				String ipAddress = null;
				try
				{
					// A dotted address given as the hostname would fail the character check first,
					// so only names reach this lookup.
					InetAddress ipAddressObject = InetAddress.getByName(fqdn);
					ipAddress = ipAddressObject.getHostAddress();
				}
				catch (UnknownHostException exception)
				{
					// Build the unresolvable hostname error
					final PmZhbOSZApplicationException e = 
						new PmZhbOSZApplicationException("CTJZH7205E_UNRESOLVABLE_HOSTNAME", new Object[] { fqdn });
					
					// Only backendless mode turns a resolution failure into a warning; otherwise
					// the field change is rejected.
					if (isBackendless() == false )
					{
						// Re-throw the exception
						throw e;
					}
					else
					{
						// just warning on a backendless system
						mbo.getThisMboSet().addWarning(e);
						
						// Set the arbitrary IP address
						ipAddress = "127.0.0.1";
					}
				}
				
				// Update the IP address
				mbo.setValue(
					this.a(SOA_MBO.A_PMZHBOZMANI.IP_ADDRESS), 
					ipAddress
				);			
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
    	}
    }
    
    /*
     * 
     * Check if the string contains invalid characters 
     * 
     */
    protected static boolean containsInalidChars(final String s, final String validChars)
    {
		// A null string throws here; callers pass only non-empty values.
		final String METHOD_NAME = "containsInalidChars";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
				
		final int length = s.length();
		for (int i = 0; i < length ; i++)
		{
			// Retrieve the next char
			final char c = s.charAt(i);
			
			if (validChars.indexOf(c) < 0)
			{
				// Returning early skips the exit log entry, so exit logs appear only for valid
				// strings.
				return true;
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
		return false;
    }
}

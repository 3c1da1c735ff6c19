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
 * Field class for the provisioning hostname. Once the hostname validates, it resolves the hostname
 * against the network configuration's LAN0 domain and stores the result in the IP address
 * attribute.
 */
public class FldSoaProvisioningHostname extends FldSoaProvisioningBase
{
    // class variables used for logging
	private static final Class CLASS = FldSoaProvisioningHostname.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

    public FldSoaProvisioningHostname(MboValue mbv) throws MXException
    {
    	super(mbv);

        if (isInApplication()) {
	        // get the method name for the logging entry/exit
	        final String METHOD_NAME = "FldSoaProvisioningHostname";
	        LogHelper.debugEntry(LOGGER,CLASS,METHOD_NAME,"");
	
	        String thisAttr = getMboValue().getAttributeName();
	        
	        // The relationship joins on NETWORK_CONFIG_ID and takes its bound value from this
	        // field's own attribute, so the name is read at runtime rather than fixed.
	        setRelationship("PMZHBOZMNWC", "NETWORK_CONFIG_ID=:" + thisAttr );
	        
	        LogHelper.debugExit(LOGGER,CLASS,METHOD_NAME,"");
        }
    }

    @Override
    public void validate() throws MXException, RemoteException
	{
        if (isInApplication()) {
	    	// get the method name for the logging entry/exit
	        final String METHOD_NAME = "validate";
	        LogHelper.debugEntry(LOGGER,CLASS,METHOD_NAME,"");
	        
	        // Set IP Address based on new hostname
	        Mbo x = getMboValue().getMbo();
	        // The hostname is read back from the MBO, not taken from the new value. An empty
	        // hostname is ignored by setIPAddress.
	        setIPAddress(x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.HOSTNAME)));
	
	        LogHelper.debugExit(LOGGER,CLASS,METHOD_NAME,"");
        }
	}
    
    /**
     * Does nothing for an empty hostname. It throws when the domain is missing or the hostname has
     * invalid characters. When resolution fails it throws, unless the object is backend-less, in
     * which case it adds a warning and stores 127.0.0.1.
     */
    protected void setIPAddress(String hostname) throws MXException, RemoteException
    {
        if (isInApplication()) {
	    	// get the method name for the logging entry/exit
	        final String METHOD_NAME = "setIPAddress";
	        LogHelper.debugEntry(LOGGER,CLASS,METHOD_NAME,"");
	        
	        // Ignore empty value
	        if (!isEmpty(hostname)) {
	
		        // Get virtual server
		        Mbo x = getMboValue().getMbo();	
	        	
		        // Get the domain name from the network configuration
		        final String domain = x.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION, SOA_MBO.A_PMZHBOZMNWC.LAN0_DOMAIN_NAME));
		
		        // Fail if no domain name is found through the network configuration relationship
				if (isEmpty(domain)) {
					// The domain check runs before the character check, so a missing network
					// configuration is reported even when the hostname is also invalid.
					throw new PmZhbOSZApplicationException("CTJZH7203E_NO_NETWORK_CONFIGURATION");
				}
			
				// Check hostname only contains letters, digits and hyphens
				String validChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-";
				// A dot is not in the valid set, so a hostname already qualified with a domain,
				// such as "host.example", is rejected.
				if(containsInalidChars(hostname, validChars)) {
					throw new PmZhbOSZApplicationException("CTJZH7204E_INVALID_HOSTNAME");	
				}
		
				// Resolve FQDN into an IP Address	
				System.setProperty("sun.net.inetaddr.ttl", "60"); // time to live in cache
	        	// These are JVM-wide properties set on every call. The positive TTL of 60 seconds
	        	// and the negative TTL of 10 seconds affect every lookup in the process, not just
	        	// this field.
	        	Security.setProperty("networkaddress.cache.negative.ttl", "10"); // negative time to live in cache
	        	// For example, hostname "web01" and domain "example.org" give "web01.example.org".
	        	String fqdn = hostname + '.'; // hostname followed by a dot and the domain name
	        	fqdn += domain;
	        	String ipAddress = null;
	        	try {
	        		InetAddress ipAddressObject = InetAddress.getByName(fqdn); 
	        		ipAddress = ipAddressObject.getHostAddress();
			        
				} catch (UnknownHostException exception) {
			        // An unresolvable hostname is an error, or only a warning when backend-less
					PmZhbOSZApplicationException e = new PmZhbOSZApplicationException("CTJZH7205E_UNRESOLVABLE_HOSTNAME", new Object[]{fqdn});
			        
					// If not backend-less, throw the exception
					if (!isBackendless()) {
						// With a backend, an unresolvable name stops validation and the IP address
						// is left unchanged.
						throw e;
					}
					
					// Else add a warning and assign the loopback address
					x.getThisMboSet().addWarning(e);
					// Backend-less only: the warning lets the save go ahead with the loopback
					// address as a placeholder.
					ipAddress = "127.0.0.1";
        		}
        		
        		// Set the newly resolved IP Address to the virtual server
        		x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS), ipAddress);
			}
	
	        LogHelper.debugExit(LOGGER,CLASS,METHOD_NAME,"");
        }
    }
}

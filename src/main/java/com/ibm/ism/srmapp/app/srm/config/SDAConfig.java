package com.ibm.ism.srmapp.app.srm.config;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.app.configure.ConfigureServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Config record that validates org, SC and MSAD property values before they are saved.
 */
public class SDAConfig extends Mbo implements SDAConfigRemote {
	
	ConfigureServiceRemote cfgServ = null;

	/**
	 * Kept per SDAConfig instance, so each record holds its own flags.
	 */
	protected boolean ldapScriptSuccess, scScriptSuccess;
	
	public SDAConfig(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

  	/**
  	 * Sets the flag, then saves the owning set and this record so the change is persisted at once.
  	 */
  	public void setRanConfig(boolean hasRun) throws MXException, RemoteException {
  	    this.setValue("ranconfig",hasRun);
  	    this.getThisMboSet().save();
  	    this.save();
  	}

	/**
	 * Validates each named attribute on the first record of the property set chosen by setid; any
	 * setid other than ORG or SC falls back to MSAD.
	 */
	public void validateProperties(String[] propertyName,String setid) throws MXException, RemoteException {

		MboSetRemote propSet = null;
		String currentValue, attributeName, attrTitle = null;
		
		if (setid.equalsIgnoreCase("ORG")) {
			propSet = getMboSet("sdaorgprop");
		} else if(setid.equalsIgnoreCase("SC")) {
			propSet = getMboSet("sdascprop");
		} else {
			propSet = getMboSet("sdamsadprop");
		}

		// get MBO
		Mbo prop = (Mbo) propSet.getMbo(0);
		
		// An empty set skips all checks, so no exception is thrown when there is nothing to
		// validate.
		if(!propSet.isEmpty())
		{
		    for(int i=0; i<propertyName.length; i++)
		    {
		        String propName = propertyName[i];
		        if(prop != null)
                {
                    MboValue attributeMbv = prop.getMboValue(propName);
                    MboValueData mvd = attributeMbv.getMboValueData();

                    //validate mandatory fields
                    attributeName = attributeMbv.getAttributeName();
                    // currentValue is dereferenced below without a null check, so getData must
                    // return a string.
                    currentValue = mvd.getData();


                    // CHECK IF A REQUIRED PROPERTY IS SET TO BLANK
			// attrTitle is set for every attribute, so each message names the field being checked.
			attrTitle = attributeMbv.getColumnTitle();
			if(attributeMbv.isRequired())
			{
    				String[] params = { attrTitle };
    				
    				// A required field fails on an empty string as well as on a non-positive
    				// declared length.
    				if((attributeMbv.getLength()<= 0) || currentValue.equals(""))
    				{
                        throw new MXApplicationException("system", "null", params);
                    }
			}

			//Check MAX Length of the value
			if(currentValue.length() > mvd.getLength()) { 
				String[] params = { currentValue, attrTitle};
				throw new MXApplicationException("system", "maxlength", params);
			}

			//Validate Org values        
			if(setid.equalsIgnoreCase("ORG")) {
			    validateOrg(prop,propName, currentValue);
			}
			else if(setid.equalsIgnoreCase("SC")) {
	                validateSC(prop,propName, currentValue, attrTitle);
			}
			else {
                    validateMSAD(prop,propName, currentValue, attrTitle);
                }
                }
		    }
		}
	}
	
	/**
	 * Validates the Organization values against below validations.
	 * 1. Check if Site ID <> Org Id value. 
	 * 2. Check if Company Set ID <> Set Id value.
	 * 
	 * @param propMbo
	 * @param propertyName
	 * @param propertyValue
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void validateOrg(Mbo propMbo, String propertyName,String propertyValue ) throws MXException, RemoteException {
		// Site ID must differ from Org ID, ignoring case, e.g. "ABC" and "abc" are rejected.
		if (propertyName.equalsIgnoreCase("SDA_ORG_SITEID_PROPVALUE")) {
			String orgID = propMbo.getString("SDA_ORG_ORGID_PROPVALUE");
			if (propertyValue.equalsIgnoreCase(orgID)) {
			    throw new MXApplicationException("site", "siteIDSameAsOrgID");
			}
		}
		// Company set ID must differ from the set ID, ignoring case.
		if (propertyName.equalsIgnoreCase("SDA_ORG_COMPSETID_PROPVALUE")) {
			String setID = propMbo.getString("SDA_ORG_SETID_PROPVALUE");
			if (propertyValue.equalsIgnoreCase(setID)) {
			    throw new MXApplicationException("site", "NotValidCompanySetID");
			}
		}
		
	}	
	
	//Validates properties from MSAD config
	public void validateMSAD(Mbo propMbo, String propertyName, String propertyValue, String attrTitle) throws MXException, RemoteException { 
		if (propertyName.equalsIgnoreCase("SDA_LDAP_PORT_PROPVALUE")) {
		    // Any non-digit character fails, so "389" passes and "38a" fails; an empty value finds
		    // no match and passes.
		    Pattern p = Pattern.compile("[^0-9]");
	        Matcher m = p.matcher(propertyValue);
	        //if there are non numeric characters provided for 'Port' field throw invalid value exception
	        Object params[] = { propertyValue, attrTitle };
	        if(m.find()) {
			throw new MXApplicationException("tfmsda", "invalidLdapPort", params);
	        }
		}
		if (propertyName.equalsIgnoreCase("SDA_LDAP_BASEDOMAIN_PROPVALUE")) {
		    // Only the presence of at least one '=' is checked, e.g. "dc=example" passes.
		    Pattern p = Pattern.compile("=+");
		    Matcher m = p.matcher(propertyValue);
		  //if there is no occurrence of '=' check in Base Domain throw invalid value exception
		    String params[] = { propertyValue, attrTitle };
		    if(!m.find()) {
	            throw new MXApplicationException("tfmsda", "invalidValue", params);
		    }   
		}
		if (propertyName.equalsIgnoreCase("SDA_LDAP_HOST_PROPVALUE")) {
		    String params[] = { propertyValue, attrTitle };
		    // Only the presence of at least one '.' is checked, not the form of the host name.
		    Pattern p = Pattern.compile("\\.+");
		    Matcher m = p.matcher(propertyValue);
		    //if there is no occurrence of '.' in host throw invalid value exception
		    if(!m.find()) {
		        throw new MXApplicationException("tfmsda", "invalidValue", params);
		    }
		}
	}	
	
	/**
	 * No checks are done for SC properties.
	 */
	public void validateSC(Mbo propMbo, String propertyName, String propertyValue, String attrTitle) throws MXException, RemoteException {
	}	

    /**
     * Throws while a configure database run is in progress; the service lookup is cached in
     * cfgServ after the first call.
     */
    public void checkConfigDBRunning() throws MXException, RemoteException{
        
        if (cfgServ == null) {
            cfgServ = (ConfigureServiceRemote) MXServer.getMXServer().lookup("CONFIGURE");
            
        }
        if (cfgServ.configIsRunning()) {
            throw new MXApplicationException("tfmsda", "configdbrunning");
        }
        
    }
	
    public void setLDAPScriptSuccessStatus(boolean success) throws MXException,
		    RemoteException {
	ldapScriptSuccess = success;
    }
    
    public boolean getLDAPScriptSuccessStatus() throws MXException,
    RemoteException {
	return ldapScriptSuccess;
    }
    
    public void setSCScriptSuccessStatus(boolean success) throws MXException,
    RemoteException {
	scScriptSuccess = success;
    }

    public boolean getSCScriptSuccessStatus() throws MXException, RemoteException 
    {
	return scScriptSuccess;
    }
}

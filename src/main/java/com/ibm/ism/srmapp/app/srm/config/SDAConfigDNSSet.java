/*
 * Non-persistent set that gathers the owner's DNS properties into one record. setup() adds that
 * record, copies each MAXPROPDNS entry's first MAXPROPVALUE value into an attribute named after
 * the property, and returns the current record. save() saves the owner's MAXPROPVALUE set rather
 * than this set.
 */
package com.ibm.ism.srmapp.app.srm.config;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class SDAConfigDNSSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	private static final long serialVersionUID = 1L;

	public static final String DNSVALUERELATIONSHIP = "MAXPROPVALUEDNS";

	public SDAConfigDNSSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);

	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SDAConfigDNS(ms);
	}

	public MboRemote setup() throws MXException, RemoteException {	

		MboRemote maxProp = null;	
		MboRemote sdaConfig = this.getOwner();
		MboSetRemote propSet = sdaConfig.getMboSet("MAXPROPDNS");			

		MboRemote nonPerMboRemote = add();


		int i = 0;
		// getMbo(i) returns null past the last entry, which ends the loop; with no entries, the
		// added record stays blank.
		while ((maxProp = propSet.getMbo(i)) != null) {
			//*****SETUP PROPERTY VALUE RECORDS
			String maxPropName = maxProp.getMboSet("MAXPROPVALUE").getMbo(0).getString("propname");
			// A property name ldap.host becomes LDAP_HOST, so its value is written to
			// LDAP_HOST_PROPVALUE.
			String propName = maxPropName.replace(".", "_").toUpperCase();
			nonPerMboRemote.setValue(propName + "_PROPVALUE", maxProp.getMboSet("MAXPROPVALUE").getMbo(0).getString("propvalue"), 11L);
			
			i++;
		}
		 
		
		return this.getMbo();
	}

	public void save() throws MXException, RemoteException {
		MboRemote sdaConfig = this.getOwner();
		MboSetRemote propSet = sdaConfig.getMboSet("MAXPROPVALUE");
		propSet.save();
	}

	public void execute() throws MXException, RemoteException {
		super.execute();
		
	}
}

/*
 * Non-persistent set that lays out the owner's SC properties in one record for editing. setup()
 * adds the record and, for each MAXPROPSC entry, writes three attributes: the property name, the
 * entry's description and the first MAXPROPVALUE value. It returns the current record, and save()
 * saves the owner's MAXPROPVALUE set.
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

public class SDAConfigSCSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	private static final long serialVersionUID = 1L;



	public SDAConfigSCSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);

	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SDAConfigSC(ms);
	}

	public MboRemote setup() throws MXException, RemoteException {	

		MboRemote maxProp = null;	
		MboRemote sdaConfig = this.getOwner();
		MboSetRemote propSet = sdaConfig.getMboSet("MAXPROPSC");			

		MboRemote nonPerMboRemote = add();

		int i = 0;
		// The loop ends when getMbo(i) returns null, so each MAXPROPSC entry is visited once, in
		// index order.
		while ((maxProp = propSet.getMbo(i)) != null) {			
			String maxPropName = maxProp.getMboSet("MAXPROPVALUE").getMbo(0).getString("propname");
			// For a.b the attributes are A_B_PROPNAME, A_B_PROPDESC and A_B_PROPVALUE; PROPNAME
			// keeps the original dotted name a.b.
			String propName = maxPropName.replace(".", "_").toUpperCase();
			nonPerMboRemote.setValue(propName + "_PROPNAME", maxProp.getMboSet("MAXPROPVALUE").getMbo(0).getString("propname"), 11L);
			nonPerMboRemote.setValue(propName + "_PROPDESC", maxProp.getString("description"), 11L);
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

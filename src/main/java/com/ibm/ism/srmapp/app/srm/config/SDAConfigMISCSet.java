/*
 * Non-persistent set that gathers the owner's miscellaneous properties into one record. It works
 * like the DNS set except that it reads MAXPROPMISC and traces to the console. setup() adds the
 * record, copies each entry's first MAXPROPVALUE value into a NAME_PROPVALUE attribute, and
 * returns the current record. save() saves the owner's MAXPROPVALUE set.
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

public class SDAConfigMISCSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {

	private static final long serialVersionUID = 1L;

	public static final String DNSVALUERELATIONSHIP = "MAXPROPVALUEDNS";

	public SDAConfigMISCSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);

	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new SDAConfigMISC(ms);
	}

	public MboRemote setup() throws MXException, RemoteException {
		// Tracing goes to standard output, with each line prefixed by UITimeout.
		System.out.println("UITimeout:SDAMISCPROP.setup");
		
		MboRemote maxProp = null;
		MboRemote sdaConfig = this.getOwner();
		MboSetRemote propSet = sdaConfig.getMboSet("MAXPROPMISC");

		MboRemote nonPerMboRemote = add();

		int i = 0;

		// Loops until getMbo(i) returns null. Each pass reads the entry's MAXPROPVALUE set twice
		// and uses only its first record.
		while ((maxProp = propSet.getMbo(i)) != null) {
			String maxPropName = maxProp.getMboSet("MAXPROPVALUE").getMbo(0)
					.getString("propname");
			System.out.println("UITimeout: Setup maxPropName:"+maxPropName);
			// For example, a.b becomes A_B, and the value is written to A_B_PROPVALUE.
			String propName = maxPropName.replace(".", "_").toUpperCase();
			System.out.println("UITimeout: Setup propName:"+propName);
			
			nonPerMboRemote.setValue(propName + "_PROPVALUE", 
					maxProp.getMboSet("MAXPROPVALUE").getMbo(0)
							.getString("propvalue"), 11L);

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

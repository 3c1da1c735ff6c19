/*
 * Domain for an actual CI name field, backed by an ACTCI lookup that maps ACTCINUM and ACTCINAME
 * in the order listed.
 */
package com.ibm.ism.cci.app.actualci;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIFldActCIName extends MAXTableDomain {

	public CCIFldActCIName(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("ACTCI", "");
		String[] target = { "ACTCINUM", "ACTCINAME"}; 
		String[] source = { "ACTCINUM", "ACTCINAME" };
		setLookupKeyMapInOrder(target, source);		
	}
	
	/**
	 * A chosen lookup row copies only ACTCINUM onto the owner record, not this field; without an
	 * owner nothing is set.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException {
		MboRemote owner = getMboValue().getMbo().getOwner();		
		if (owner != null) {
			owner.setValue("ACTCINUM", sourceMbo.getString("ACTCINUM"));
		}
	}
}

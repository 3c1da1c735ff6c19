/*
 * Field class for a work order number whose smart find ignores the typed value and the exact flag,
 * and always returns a WOCHANGE set limited to rows whose workorderid equals the current record's.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOWONum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Restricts the smart find to the current change only.
 * 
 */
public class PmChgFldWOWONum extends FldWOWONum {
    public PmChgFldWOWONum( MboValue mbv ) throws MXException {
		super(mbv);
	}
    
    @Override
    public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException 
    {
    	MboSetRemote changeSet = null;
    	
    	MboRemote changeMbo = getMboValue().getMbo();
    	SqlFormat sqf = new SqlFormat(changeMbo.getUserInfo(), "workorderid = :1");
		sqf.setObject(1, "WOCHANGE", "WORKORDERID", changeMbo.getString("workorderid"));        
        // The set is named $SAMECHANGE on the owning record and filtered by the bound workorderid.
        changeSet = getMboValue().getMbo().getMboSet("$SAMECHANGE", "WOCHANGE", sqf.format());
    	
    	return changeSet;
    }
}

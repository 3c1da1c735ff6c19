/*
 * Remote interface for a naming-rule attribute row, giving access to its related relation records
 * and asset attribute records as sets.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface NmrAttrRemote extends MboRemote
{
    public MboSetRemote getRelationNum()   throws MXException,RemoteException;
    public MboSetRemote getAttrID()   throws MXException,RemoteException;
}

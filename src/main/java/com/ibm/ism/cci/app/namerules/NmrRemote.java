/*
 * Remote view of a naming rule, exposing the set returned by getNMRAttributes.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * NmrRemote : a naming rule.
 */
public interface NmrRemote  extends MboRemote{

	MboSetRemote getNMRAttributes() throws MXException, RemoteException;
}

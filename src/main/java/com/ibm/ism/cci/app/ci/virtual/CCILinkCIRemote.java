/*
 * Remote view of CCILinkCI exposing only getLinkOptions; MboConstants is extended so its flag
 * constants are reachable unqualified.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface CCILinkCIRemote extends NonPersistentMboRemote, MboConstants
{
	public long getLinkOptions() throws MXException, RemoteException;
}

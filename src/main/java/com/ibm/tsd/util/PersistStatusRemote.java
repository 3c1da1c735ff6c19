/*
 * Remote business-object interface (MboRemote) adding one add operation.
 */
package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PersistStatusRemote extends MboRemote {

	void add() throws MXException, RemoteException;

}

/*
 * Remote view of a naming rule group, exposing its rules and class structure mapping child sets.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface NmrGroupRemote extends MboRemote {

    MboSetRemote getNMR() throws MXException, RemoteException;

    MboSetRemote getNMRClassStructureMap() throws MXException, RemoteException;

}

/*
 * Remote interface exposing transferLicense, the single call that runs the whole license transfer.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface TloamLicTransFromSetRemote extends NonPersistentMboSetRemote {
    public void transferLicense() throws RemoteException, MXException;
}

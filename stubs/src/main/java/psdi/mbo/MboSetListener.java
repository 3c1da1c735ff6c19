// Stand-in for the host framework's MboSetListener: told when records of a set are added, changed or removed.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MboSetListener
{
    void modifiedMbo(MboRemote mbo) throws MXException, RemoteException;

    void addedMbo(MboRemote mbo, int index) throws MXException, RemoteException;

    void removedMbo(MboRemote mbo, int index) throws MXException, RemoteException;
}

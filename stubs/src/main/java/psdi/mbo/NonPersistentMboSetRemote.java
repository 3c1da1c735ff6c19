// Stand-in for the host framework's NonPersistentMboSetRemote: a set of records that are never written.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface NonPersistentMboSetRemote extends MboSetRemote
{
    default MboRemote setup() throws MXException, RemoteException
    {
        return add();
    }

    default void execute() throws MXException, RemoteException
    {
    }
}

// Stand-in for the host's outside server or library (MboSetIterator): written from the callers in the part folders.
package com.ibm.tivoli.maximo.util.mbo;

public class MboSetIterator
{

    public boolean hasNext() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public psdi.mbo.MboRemote next() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public MboSetIterator(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

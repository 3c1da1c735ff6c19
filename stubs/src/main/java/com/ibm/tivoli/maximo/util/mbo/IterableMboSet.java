// Stand-in for the host's outside server or library (IterableMboSet): written from the callers in the part folders.
package com.ibm.tivoli.maximo.util.mbo;

public class IterableMboSet
{

    public IterableMboSet(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.util.Iterator<psdi.mbo.MboRemote> iterator() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

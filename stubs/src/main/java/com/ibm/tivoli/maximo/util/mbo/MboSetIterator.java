// Stand-in for the host's outside server or library (MboSetIterator): walks the records of a set in order.
package com.ibm.tivoli.maximo.util.mbo;

public class MboSetIterator implements java.util.Iterator<psdi.mbo.MboRemote>
{
    private final psdi.mbo.MboSetRemote set;
    private int index;

    public MboSetIterator(psdi.mbo.MboSetRemote set) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.set = set;
    }

    public boolean hasNext()
    {
        try
        {
            return set.getMbo(index) != null;
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public psdi.mbo.MboRemote next()
    {
        if (!hasNext())
            throw new java.util.NoSuchElementException();
        try
        {
            return set.getMbo(index++);
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }
}

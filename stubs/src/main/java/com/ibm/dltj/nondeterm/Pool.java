// Stand-in for the host's outside server or library (Pool): written from the callers in the program.
package com.ibm.dltj.nondeterm;

public class Pool
{

    public com.ibm.dltj.nondeterm.Poolable evoke()
    {
        return null;
    }

    public void init(java.lang.Class workerClass, int ports) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void reclaim(int id)
    {
    }
}

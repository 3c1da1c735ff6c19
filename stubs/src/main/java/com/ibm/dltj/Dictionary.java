// Stand-in for the host's outside server or library (Dictionary): written from the callers in the part folders.
package com.ibm.dltj;

public class Dictionary
{

    public static java.io.File[] find(java.lang.String p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.server.AppService getFile() throws java.rmi.RemoteException
    {
        return null;
    }

    public Dictionary(java.io.File p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

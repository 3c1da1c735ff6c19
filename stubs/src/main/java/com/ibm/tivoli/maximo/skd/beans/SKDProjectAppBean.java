// Stand-in for the host's outside server or library (SKDProjectAppBean): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.beans;

public class SKDProjectAppBean extends psdi.webclient.system.beans.AppBean
{

    public void checkActionAccess(java.lang.String p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void checkESigAccess(java.lang.String p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int returnnovalue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}

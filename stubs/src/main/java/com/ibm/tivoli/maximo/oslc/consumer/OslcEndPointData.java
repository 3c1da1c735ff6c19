// Stand-in for the host's outside server or library (OslcEndPointData): written from the callers in the part folders.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcEndPointData
{

    public java.lang.String getEndPointName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isOAuth() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public OslcEndPointData(java.lang.String p0, java.lang.String p1, psdi.iface.router.RouterHandler p2, java.util.Map p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

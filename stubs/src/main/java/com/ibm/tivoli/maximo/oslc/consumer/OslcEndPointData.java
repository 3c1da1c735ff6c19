// Stand-in for the host's outside server or library (OslcEndPointData): written from the callers in the program.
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

    public OslcEndPointData(java.lang.String providerName, java.lang.String endPointName, psdi.iface.router.RouterHandler handler, java.util.Map metaData) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

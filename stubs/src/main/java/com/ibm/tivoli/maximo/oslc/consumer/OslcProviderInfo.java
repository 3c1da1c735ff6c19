// Stand-in for the host's outside server or library (OslcProviderInfo): written from the callers in the part folders.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcProviderInfo
{

    public java.lang.String getEndPointName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isUseRegistry() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

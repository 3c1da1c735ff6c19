// Stand-in for the host's OSLC consumer (OslcProviderInfo): a provider that OslcProviderCache hands out, with its end point;
// none is read through the OSLC registry.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcProviderInfo
{
    private final java.lang.String endPointName;

    public OslcProviderInfo(java.lang.String endPointName)
    {
        this.endPointName = endPointName;
    }

    public java.lang.String getEndPointName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return endPointName;
    }

    public boolean isUseRegistry() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

// Stand-in for the host's OSLC consumer (OslcProviderCache): the outside OSLC providers; none is configured here.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcProviderCache
{
    private static final OslcProviderCache instance = new OslcProviderCache();
    private final java.util.Map<java.lang.String, OslcProviderInfo> providers = new java.util.HashMap<java.lang.String, OslcProviderInfo>();

    public static OslcProviderCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    public OslcProviderInfo getProvider(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return providers.get(name);
    }

    /** the provider whose resources a link points to, or null */
    public java.lang.String getOslcProviderForLink(java.lang.String uri) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

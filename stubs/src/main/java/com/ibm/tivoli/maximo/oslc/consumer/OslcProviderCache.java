// Stand-in for the host's OSLC consumer (OslcProviderCache): the outside OSLC providers, as their OSLCPROVIDER records
// configure them (each with its end point, ENDPOINTNAME).
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcProviderCache
{
    private static final OslcProviderCache instance = new OslcProviderCache();

    public static OslcProviderCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    /** the provider of that name, or null */
    public OslcProviderInfo getProvider(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
        psdi.mbo.MboSetRemote providers = server.getMboSet("OSLCPROVIDER", server.getSystemUserInfo());
        providers.setQbe("PROVIDERNAME", name);
        providers.setQbeExactMatch(true);
        psdi.mbo.MboRemote provider = providers.getMbo(0);
        return provider == null ? null : new OslcProviderInfo(provider.getString("ENDPOINTNAME"));
    }

    /** the provider whose resources a link points to, or null */
    public java.lang.String getOslcProviderForLink(java.lang.String uri) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

// Stand-in for the host's OSLC consumer (OslcInteractionCache): the interactions with outside OSLC providers; none is configured here.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcInteractionCache
{
    private static final OslcInteractionCache instance = new OslcInteractionCache();
    private final java.util.Map<java.lang.String, OslcInteractionInfo> interactions = new java.util.HashMap<java.lang.String, OslcInteractionInfo>();

    public static OslcInteractionCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    public OslcInteractionInfo getInteraction(java.lang.String interaction, java.lang.String provider) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return interactions.get(interaction + "|" + provider);
    }
}

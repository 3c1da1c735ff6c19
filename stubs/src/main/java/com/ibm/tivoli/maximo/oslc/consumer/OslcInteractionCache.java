// Stand-in for the host's outside server or library (OslcInteractionCache): written from the callers in the part folders.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcInteractionCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

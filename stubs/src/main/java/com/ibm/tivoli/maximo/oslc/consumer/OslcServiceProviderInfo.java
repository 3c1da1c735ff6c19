// Stand-in for the host's outside server or library (OslcServiceProviderInfo): written from the callers in the program.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcServiceProviderInfo
{

    public java.lang.String getTitle() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getUri() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

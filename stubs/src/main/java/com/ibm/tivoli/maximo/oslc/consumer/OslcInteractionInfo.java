// Stand-in for the host's outside server or library (OslcInteractionInfo): written from the callers in the program.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcInteractionInfo
{

    public java.lang.String getType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

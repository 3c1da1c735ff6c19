// Stand-in for the host's outside server or library (OslcDialogInfo): written from the callers in the program.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcDialogInfo
{

    public java.lang.String getHintHeight() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getHintWidth() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getTitle() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getUri() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

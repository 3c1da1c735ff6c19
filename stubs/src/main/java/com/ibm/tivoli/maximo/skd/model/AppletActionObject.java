// Stand-in for the host's outside server or library (AppletActionObject): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model;

public class AppletActionObject
{

    public java.lang.Object getActionObject() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getProjectId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isSaveNeededBeforeAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

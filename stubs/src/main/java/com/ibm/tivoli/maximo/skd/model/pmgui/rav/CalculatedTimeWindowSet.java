// Stand-in for the host's outside server or library (CalculatedTimeWindowSet): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class CalculatedTimeWindowSet
{

    public void addChild(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setIconImageString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setZeroDurationTWsAllowed(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public CalculatedTimeWindowSet(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

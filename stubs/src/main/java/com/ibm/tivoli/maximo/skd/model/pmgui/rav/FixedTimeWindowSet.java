// Stand-in for the host's outside server or library (FixedTimeWindowSet): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class FixedTimeWindowSet
{

    public void addTimeWindow(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isZeroDurationTWsAllowed() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setIconImageString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, java.lang.Float p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setZeroDurationTWsAllowed(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FixedTimeWindowSet(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

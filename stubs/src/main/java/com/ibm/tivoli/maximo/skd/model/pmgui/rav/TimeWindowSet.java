// Stand-in for the host's outside server or library (TimeWindowSet): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class TimeWindowSet extends psdi.mbo.MboSet
{

    public java.lang.String getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setIconImageString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, long p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, java.util.HashMap p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public TimeWindowSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}

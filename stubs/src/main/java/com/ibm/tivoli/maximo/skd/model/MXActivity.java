// Stand-in for the host's outside server or library (MXActivity): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class MXActivity extends ilog.views.gantt.model.general.IlvGeneralActivity
{

    public java.util.Date getEndTime()
    {
        return null;
    }

    public java.lang.String getID()
    {
        return null;
    }

    public java.lang.String getName()
    {
        return null;
    }

    public java.lang.Object getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.util.Collection<java.lang.String> getPropertyNames()
    {
        return null;
    }

    public java.util.Date getStartTime()
    {
        return null;
    }

    public void setProperty(java.lang.String p0, java.lang.Boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, java.util.Date p1)
    {
    }
}

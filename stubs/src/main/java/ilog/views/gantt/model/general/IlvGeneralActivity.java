// Stand-in for the host's diagram and Gantt renderer library (IlvGeneralActivity): written from the callers in the part folders.
package ilog.views.gantt.model.general;

public class IlvGeneralActivity implements ilog.views.gantt.IlvActivity, java.io.Serializable
{

    protected IlvGeneralActivity()
    {
    }

    public java.util.Date getEndTime()
    {
        return null;
    }

    public java.lang.String getID()
    {
        return null;
    }

    public java.lang.Object getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.util.Date getStartTime()
    {
        return null;
    }

    public void setAutoCalcTimeIntervalFromChildren(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setProperty(java.lang.String p0, java.util.Date p1)
    {
    }

    public void setProperty(java.lang.String p0, int p1)
    {
    }

    public void setProperty(java.lang.String p0, java.io.Serializable p1)
    {
    }

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
    }

    public IlvGeneralActivity(java.lang.String p0, java.lang.String p1, java.util.Date p2, java.util.Date p3) throws java.rmi.RemoteException
    {
    }

    public java.lang.String getName()
    {
        return null;
    }

    public ilog.views.gantt.IlvTimeInterval getTimeInterval()
    {
        return null;
    }
}

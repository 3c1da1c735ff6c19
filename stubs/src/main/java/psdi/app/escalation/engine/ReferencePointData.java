// Stand-in for the host's host framework (ReferencePointData): written from the callers in the part folders.
package psdi.app.escalation.engine;

public class ReferencePointData
{

    public java.lang.String getCondition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public long getElapsedTimeInMillis()
    {
        return 0;
    }

    public java.lang.String getEventDateTimeColumn() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getRefPointId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isRepeatable() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setCondition(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setElapsedTimeInMillis(long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setElapsedTimeInterval(double p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setEventDateTimeAttribute(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setEventDateTimeColumn(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setIntervalUnitOfMeasure(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRefPointId(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRepeatable(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

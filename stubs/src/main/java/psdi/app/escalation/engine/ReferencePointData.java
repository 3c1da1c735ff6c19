// Stand-in for the host's host framework (ReferencePointData): the values of an escalation's reference point that
// its run reads (ESCREFPOINT: its id, condition, event date attribute and column, elapsed time and its unit,
// repeat flag), as they were set.
package psdi.app.escalation.engine;

public class ReferencePointData
{
    private String condition;
    private long elapsedTimeInMillis;
    private double elapsedTimeInterval;
    private String eventDateTimeAttribute;
    private String eventDateTimeColumn;
    private String intervalUnitOfMeasure;
    private String refPointId;
    private boolean repeatable;

    public java.lang.String getCondition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return condition;
    }

    public long getElapsedTimeInMillis()
    {
        return elapsedTimeInMillis;
    }

    public java.lang.String getEventDateTimeColumn() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return eventDateTimeColumn;
    }

    public java.lang.String getRefPointId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return refPointId;
    }

    public boolean isRepeatable() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return repeatable;
    }

    public void setCondition(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        condition = p0;
    }

    public void setElapsedTimeInMillis(long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        elapsedTimeInMillis = p0;
    }

    public void setElapsedTimeInterval(double p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        elapsedTimeInterval = p0;
    }

    public void setEventDateTimeAttribute(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        eventDateTimeAttribute = p0;
    }

    public void setEventDateTimeColumn(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        eventDateTimeColumn = p0;
    }

    public void setIntervalUnitOfMeasure(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        intervalUnitOfMeasure = p0;
    }

    public void setRefPointId(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        refPointId = p0;
    }

    public void setRepeatable(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        repeatable = p0;
    }
}

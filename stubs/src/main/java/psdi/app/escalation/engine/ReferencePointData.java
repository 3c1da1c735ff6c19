// Stand-in for the host's host framework (ReferencePointData): the values of an escalation's reference point that
// its run reads (ESCREFPOINT: its id, condition, event date attribute and column, elapsed time and its unit,
// repeat flag), as they were set.
package psdi.app.escalation.engine;

/**
 * Holds an escalation reference point's values as plain fields: each setter stores its argument as
 * given and each getter returns the stored field. Setting the interval does not change the
 * millisecond value. The interval, its unit and the event date attribute are kept, but no getter
 * here returns them.
 */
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

    public void setCondition(java.lang.String newCondition) throws psdi.util.MXException, java.rmi.RemoteException
    {
        condition = newCondition;
    }

    public void setElapsedTimeInMillis(long newElapsedTimeInMillis) throws psdi.util.MXException, java.rmi.RemoteException
    {
        elapsedTimeInMillis = newElapsedTimeInMillis;
    }

    public void setElapsedTimeInterval(double newElapsedTimeInterval) throws psdi.util.MXException, java.rmi.RemoteException
    {
        elapsedTimeInterval = newElapsedTimeInterval;
    }

    public void setEventDateTimeAttribute(java.lang.String newEventDateTimeAttribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        eventDateTimeAttribute = newEventDateTimeAttribute;
    }

    public void setEventDateTimeColumn(java.lang.String newEventDateTimeColumn) throws psdi.util.MXException, java.rmi.RemoteException
    {
        eventDateTimeColumn = newEventDateTimeColumn;
    }

    public void setIntervalUnitOfMeasure(java.lang.String newIntervalUnitOfMeasure) throws psdi.util.MXException, java.rmi.RemoteException
    {
        intervalUnitOfMeasure = newIntervalUnitOfMeasure;
    }

    public void setRefPointId(java.lang.String newRefPointId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        refPointId = newRefPointId;
    }

    public void setRepeatable(boolean newRepeatable) throws psdi.util.MXException, java.rmi.RemoteException
    {
        repeatable = newRepeatable;
    }
}

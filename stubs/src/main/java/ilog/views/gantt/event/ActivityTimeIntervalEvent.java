// Stand-in for the host's diagram and Gantt renderer library (ActivityTimeIntervalEvent): written from the callers in the part folders.
package ilog.views.gantt.event;

public class ActivityTimeIntervalEvent
{

    public com.ibm.tivoli.maximo.skd.model.MXActivity getActivity()
    {
        return null;
    }

    public java.lang.Object getNewTimeInterval()
    {
        return null;
    }

    public java.lang.String getOldTimeInterval()
    {
        return null;
    }

    public boolean isChangedEvent()
    {
        return false;
    }
}

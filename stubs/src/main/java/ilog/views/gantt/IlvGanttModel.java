// Stand-in for the host's diagram and Gantt renderer library (IlvGanttModel): written from the callers in the program.
package ilog.views.gantt;

/**
 * Each default here gives null, unlike the library's models, which return their root objects and
 * iterators, so IlvGanttModelUtil's iterators give null unless a model overrides these.
 */
public interface IlvGanttModel
{

    default java.util.Iterator constraintIteratorToActivity(ilog.views.gantt.IlvActivity activity)
    {
        return null;
    }

    default ilog.views.gantt.IlvActivity getRootActivity()
    {
        return null;
    }

    default ilog.views.gantt.IlvResource getRootResource()
    {
        return null;
    }

    default java.util.Iterator<ilog.views.gantt.IlvReservation> reservationIterator(ilog.views.gantt.IlvResource resource, ilog.views.gantt.IlvTimeInterval interval)
    {
        return null;
    }

    default java.util.Iterator reservationIterator(com.ibm.tivoli.maximo.skd.model.MXActivity activity)
    {
        return null;
    }

    default java.util.Iterator<ilog.views.gantt.IlvResource> resourcePreorderIterator(ilog.views.gantt.IlvResource resource)
    {
        return null;
    }

    default java.util.Iterator activityPreorderIterator(ilog.views.gantt.IlvActivity activity)
    {
        return null;
    }
}

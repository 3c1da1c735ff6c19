// Stand-in for the diagram and Gantt renderer library's default Gantt model (IlvDefaultGanttModel): its root activity
// and the activities under it, its root resource and the resources under it, each in the order they are added, and
// the reservations of the activities by the resources, the constraints between activities, and the listeners told when an activity changes; written from the callers in the program.
package ilog.views.gantt.model;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralResource;

public class IlvDefaultGanttModel implements ilog.views.gantt.IlvGanttModel, java.io.Serializable
{
    private IlvGeneralActivity root;
    private IlvGeneralResource rootResource;
    private final Map<Object, List<Object>> children = new IdentityHashMap<>();
    private final Map<Object, Object> parents = new IdentityHashMap<>();
    private final List<IlvReservation> reservations = new ArrayList<>();
    private final List<ilog.views.gantt.IlvConstraint> constraints = new ArrayList<>();
    private transient List<ilog.views.gantt.event.ActivityListener> activityListeners;

    public void addActivityListener(ilog.views.gantt.event.ActivityListener listener)
    {
        if (activityListeners == null)
            activityListeners = new ArrayList<>();
        activityListeners.add(listener);
    }

    /** the model's activity listeners are told of the change */
    public void fireActivityEvent(ilog.views.gantt.event.ActivityEvent event)
    {
        if (activityListeners != null)
            for (ilog.views.gantt.event.ActivityListener listener : activityListeners)
                listener.activityChanged(event);
    }

    public void addActivity(IlvGeneralActivity activity, IlvGeneralActivity parent)
    {
        add(activity, parent);
    }

    public void addResource(IlvGeneralResource resource, IlvGeneralResource parent)
    {
        add(resource, parent);
    }

    private void add(Object node, Object parent)
    {
        children.computeIfAbsent(parent, k -> new ArrayList<>()).add(node);
        parents.put(node, parent);
    }

    public void addReservation(IlvReservation reservation)
    {
        reservations.add(reservation);
    }

    public IlvGeneralActivity getRootActivity()
    {
        return root;
    }

    public IlvGeneralResource getRootResource()
    {
        return rootResource;
    }

    public void setRootActivity(IlvGeneralActivity root)
    {
        this.root = root;
    }

    public void setRootResource(IlvGeneralResource rootResource)
    {
        this.rootResource = rootResource;
    }

    /** the activity's or resource's parent, null for a root */
    public Object getParent(Object node)
    {
        return parents.get(node);
    }

    /** the activities or resources under this one */
    public List<Object> getChildren(Object node)
    {
        return children.getOrDefault(node, new ArrayList<>());
    }

    /** the activity and those under it, each before its children */
    public Iterator activityPreorderIterator(IlvActivity activity)
    {
        return preorder(activity, new ArrayList<>()).iterator();
    }

    /** the resource and those under it, each before its children */
    public Iterator<IlvResource> resourcePreorderIterator(IlvResource resource)
    {
        return (Iterator) preorder(resource, new ArrayList<>()).iterator();
    }

    private List<Object> preorder(Object node, List<Object> all)
    {
        if (node != null)
        {
            all.add(node);
            for (Object child : getChildren(node))
                preorder(child, all);
        }
        return all;
    }

    /** the reservations of the activity */
    public Iterator reservationIterator(com.ibm.tivoli.maximo.skd.model.MXActivity activity)
    {
        List<IlvReservation> found = new ArrayList<>();
        for (IlvReservation r : reservations)
            if (r.getActivity() == activity)
                found.add(r);
        return found.iterator();
    }

    public void addConstraint(ilog.views.gantt.IlvConstraint constraint)
    {
        constraints.add(constraint);
    }

    /** the constraints between its activities */
    public Iterator<ilog.views.gantt.IlvConstraint> constraintIterator()
    {
        return constraints.iterator();
    }

    /** the constraints whose destination is the activity */
    public Iterator constraintIteratorToActivity(IlvActivity activity)
    {
        List<ilog.views.gantt.IlvConstraint> found = new ArrayList<>();
        for (ilog.views.gantt.IlvConstraint c : constraints)
            if (c.getToActivity() == activity)
                found.add(c);
        return found.iterator();
    }

    /** the resource's reservations of activities in the interval (all where none is given) */
    public Iterator<IlvReservation> reservationIterator(IlvResource resource, ilog.views.gantt.IlvTimeInterval interval)
    {
        List<IlvReservation> found = new ArrayList<>();
        for (IlvReservation r : reservations)
            if (r.getResource() == resource && (interval == null || r.getActivity().getTimeInterval().overlaps(interval)))
                found.add(r);
        return found.iterator();
    }
}

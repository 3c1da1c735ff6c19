// Stand-in for the diagram and Gantt renderer library's default Gantt model (IlvDefaultGanttModel): its root
// activity and the activities under it, in the order they are added; written from the callers in the part folders.
package ilog.views.gantt.model;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.model.general.IlvGeneralActivity;

public class IlvDefaultGanttModel implements ilog.views.gantt.IlvGanttModel, java.io.Serializable
{
    private IlvGeneralActivity root;
    private final Map<IlvActivity, List<IlvActivity>> children = new IdentityHashMap<>();

    public void addActivity(IlvGeneralActivity activity, IlvGeneralActivity parent)
    {
        children.computeIfAbsent(parent, k -> new ArrayList<>()).add(activity);
    }

    public IlvGeneralActivity getRootActivity()
    {
        return root;
    }

    public ilog.views.gantt.model.general.IlvGeneralResource getRootResource()
    {
        return null;
    }

    public void setRootActivity(IlvGeneralActivity root)
    {
        this.root = root;
    }

    /** the activity and those under it, each before its children */
    public Iterator activityPreorderIterator(IlvActivity activity)
    {
        List<IlvActivity> all = new ArrayList<>();
        preorder(activity, all);
        return all.iterator();
    }

    private void preorder(IlvActivity activity, List<IlvActivity> all)
    {
        all.add(activity);
        for (IlvActivity child : children.getOrDefault(activity, new ArrayList<>()))
            preorder(child, all);
    }
}

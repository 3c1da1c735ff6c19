// Stand-in for the host's diagram and Gantt renderer library (IlvGanttModelUtil): walks a Gantt model's activities and
// resources (IlvDefaultGanttModel).
package ilog.views.gantt;

import ilog.views.gantt.model.IlvDefaultGanttModel;

public class IlvGanttModelUtil
{
    /** the model's activities, each before those under it */
    public static java.util.Iterator<ilog.views.gantt.IlvActivity> activityPreorderIterator(ilog.views.gantt.IlvGanttModel model)
    {
        return model.activityPreorderIterator(model.getRootActivity());
    }

    /** how many parents the activity or resource has: 0 for a root */
    public static int getDepth(ilog.views.gantt.IlvGanttModel model, java.lang.Object node)
    {
        int depth = 0;
        for (Object parent = ((IlvDefaultGanttModel) model).getParent(node); parent != null; parent = ((IlvDefaultGanttModel) model).getParent(parent))
            depth++;
        return depth;
    }

    public static boolean hasChildren(ilog.views.gantt.IlvGanttModel model, ilog.views.gantt.IlvActivity activity)
    {
        return !((IlvDefaultGanttModel) model).getChildren(activity).isEmpty();
    }

    /** the model's resources, each before those under it */
    public static java.util.Iterator<ilog.views.gantt.IlvResource> resourcePreorderIterator(ilog.views.gantt.IlvGanttModel model)
    {
        return model.resourcePreorderIterator(model.getRootResource());
    }
}

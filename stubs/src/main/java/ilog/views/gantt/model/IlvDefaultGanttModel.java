// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultGanttModel): written from the callers in the part folders.
package ilog.views.gantt.model;

public class IlvDefaultGanttModel implements ilog.views.gantt.IlvGanttModel, java.io.Serializable
{

    public void addActivity(ilog.views.gantt.model.general.IlvGeneralActivity p0, ilog.views.gantt.model.general.IlvGeneralActivity p1)
    {
    }

    public ilog.views.gantt.model.general.IlvGeneralActivity getRootActivity()
    {
        return null;
    }

    public ilog.views.gantt.model.general.IlvGeneralResource getRootResource()
    {
        return null;
    }

    public void setRootActivity(ilog.views.gantt.model.general.IlvGeneralActivity p0)
    {
    }
}

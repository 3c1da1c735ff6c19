// Stand-in for the host's diagram and Gantt renderer library (IlvGanttSheet): written from the callers in the part folders.
package ilog.views.gantt.graphic;

public class IlvGanttSheet
{

    public ilog.views.IlvManagerViewInteractor popInteractor()
    {
        return null;
    }

    public void addTimeIndicator(ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator p0)
    {
    }

    public void addTimeScrollListener(ilog.views.gantt.event.TimeScrollListener p0)
    {
    }

    public ilog.views.gantt.IlvTimeInterval getVisibleInterval()
    {
        return null;
    }

    public void removeTimeIndicator(ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator p0)
    {
    }

    public void setActivityLayout(ilog.views.gantt.graphic.IlvActivitySimpleLayout p0)
    {
    }

    public void setActivityRendererFactory(ilog.views.gantt.graphic.IlvActivityRendererFactory p0)
    {
    }

    public void setVerticalGrid(ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid p0)
    {
    }
}

// Stand-in for the diagram and Gantt renderer library (TimeScrollListener): told when a chart's visible time changes.
package ilog.views.gantt.event;

public interface TimeScrollListener extends java.util.EventListener
{
    void visibleTimeChanged(VisibleTimeChangedEvent event);

    void visibleDurationChanged(VisibleDurationChangedEvent event);

    void maxVisibleTimeChanged(TimeChangedEvent event);

    void minVisibleTimeChanged(TimeChangedEvent event);
}

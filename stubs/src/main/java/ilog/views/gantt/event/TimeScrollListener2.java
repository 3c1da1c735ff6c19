// Stand-in for the diagram and Gantt renderer library (TimeScrollListener2): also told when a chart's shortest visible
// duration changes.
package ilog.views.gantt.event;

public interface TimeScrollListener2 extends TimeScrollListener
{
    void minVisibleDurationChanged(VisibleDurationChangedEvent event);
}

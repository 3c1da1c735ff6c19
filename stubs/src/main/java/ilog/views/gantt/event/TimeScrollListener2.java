// Stand-in for the host's diagram and Gantt renderer library (TimeScrollListener2): written from the callers in the part folders.
package ilog.views.gantt.event;

public interface TimeScrollListener2
{
    boolean isDebugOn();
}

// Stand-in for the host's diagram and Gantt renderer library (ResourceListener): written from the callers in the part folders.
package ilog.views.gantt.event;

public interface ResourceListener
{
}

// Stand-in for the host's diagram and Gantt renderer library (ResourceEvent): written from the callers in the program.
package ilog.views.gantt.event;

public class ResourceEvent
{
}

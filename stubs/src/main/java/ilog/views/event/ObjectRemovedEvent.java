// Stand-in for the host's diagram and Gantt renderer library (ObjectRemovedEvent): written from the callers in the program.
package ilog.views.event;

public class ObjectRemovedEvent extends ilog.views.event.ManagerContentChangedEvent
{
}

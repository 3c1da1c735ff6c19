// Stand-in for the host's diagram and Gantt renderer library (ObjectInsertedEvent): written from the callers in the part folders.
package ilog.views.event;

public class ObjectInsertedEvent extends ilog.views.event.ManagerContentChangedEvent
{
}

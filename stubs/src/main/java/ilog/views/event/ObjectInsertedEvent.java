// Stand-in for the host's diagram and Gantt renderer library (ObjectInsertedEvent): written from the callers in the program.
package ilog.views.event;

public class ObjectInsertedEvent extends ilog.views.event.ManagerContentChangedEvent
{
}

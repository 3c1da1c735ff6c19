// Stand-in for the host's diagram and Gantt renderer library (ManagerSelectionChangedEvent): written from the callers in the program.
package ilog.views.event;

public class ManagerSelectionChangedEvent
{

    public ilog.views.IlvGraphic getGraphic()
    {
        return null;
    }
}

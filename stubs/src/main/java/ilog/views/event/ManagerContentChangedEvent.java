// Stand-in for the host's diagram and Gantt renderer library (ManagerContentChangedEvent): written from the callers in the program.
package ilog.views.event;

public class ManagerContentChangedEvent
{

    public ilog.views.IlvGraphic getGraphicObject()
    {
        return null;
    }

    public int getType()
    {
        return 0;
    }

    public boolean isAdjusting()
    {
        return false;
    }
}

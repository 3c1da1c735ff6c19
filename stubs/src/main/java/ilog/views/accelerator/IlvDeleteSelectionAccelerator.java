// Stand-in for the host's diagram and Gantt renderer library (IlvDeleteSelectionAccelerator): written from the callers in the program.
package ilog.views.accelerator;

public class IlvDeleteSelectionAccelerator
{

    protected boolean handleEvent(ilog.views.IlvManagerView view)
    {
        return false;
    }

    public IlvDeleteSelectionAccelerator(int eventType, int keyCode, int modifiers)
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvToolTipManager): written from the callers in the program.
package ilog.views.swing;

public class IlvToolTipManager
{

    public static void registerView(ilog.views.sdm.IlvSDMView view)
    {
    }
}

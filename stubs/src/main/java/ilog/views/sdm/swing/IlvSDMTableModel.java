// Stand-in for the host's diagram and Gantt renderer library (IlvSDMTableModel): written from the callers in the part folders.
package ilog.views.sdm.swing;

public class IlvSDMTableModel
{

    public void setEditionAllowed(boolean p0)
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvAbstractCellRenderer): written from the callers in the part folders.
package ilog.views.util.swing;

public class IlvAbstractCellRenderer
{

    public void setText(java.lang.String p0)
    {
    }

    public void setBackground(java.lang.Object p0)
    {
    }

    public void setFont(java.lang.Object p0)
    {
    }

    public void setForeground(java.lang.Object p0)
    {
    }
}

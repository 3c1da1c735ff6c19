// Stand-in for the host's diagram and Gantt renderer library (IlvJTableColumn): written from the callers in the part folders.
package ilog.views.gantt.swing;

public class IlvJTableColumn
{

    public ilog.views.gantt.swing.IlvJTable getColumn()
    {
        return null;
    }
}

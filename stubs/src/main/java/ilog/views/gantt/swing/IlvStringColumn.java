// Stand-in for the host's diagram and Gantt renderer library (IlvStringColumn): written from the callers in the part folders.
package ilog.views.gantt.swing;

public class IlvStringColumn
{

    public IlvStringColumn(java.lang.String p0, ilog.views.gantt.property.IlvActivityUserDefinedProperty p1, java.lang.Object p2)
    {
    }
}

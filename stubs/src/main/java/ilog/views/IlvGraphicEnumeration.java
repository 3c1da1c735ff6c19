// Stand-in for the host's diagram and Gantt renderer library (IlvGraphicEnumeration): written from the callers in the part folders.
package ilog.views;

public class IlvGraphicEnumeration implements java.util.Enumeration<ilog.views.IlvGraphic>
{

    public boolean hasMoreElements()
    {
        return false;
    }

    public ilog.views.IlvGraphic nextElement()
    {
        return null;
    }
}

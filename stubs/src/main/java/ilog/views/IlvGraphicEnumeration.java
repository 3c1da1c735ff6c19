// Stand-in for the host's diagram and Gantt renderer library (IlvGraphicEnumeration): the graphics of a view, one by one.
package ilog.views;

public class IlvGraphicEnumeration implements java.util.Enumeration<ilog.views.IlvGraphic>
{
    private final java.util.Iterator<? extends ilog.views.IlvGraphic> graphics;

    public IlvGraphicEnumeration(java.util.Collection<? extends ilog.views.IlvGraphic> graphics)
    {
        this.graphics = new java.util.ArrayList<>(graphics).iterator();
    }

    public boolean hasMoreElements()
    {
        return graphics.hasNext();
    }

    public ilog.views.IlvGraphic nextElement()
    {
        return graphics.next();
    }
}

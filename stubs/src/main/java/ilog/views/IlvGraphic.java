// Stand-in for the host's diagram and Gantt renderer library (IlvGraphic): a graphic of a view, where it stands in the
// diagram's coordinates and how it draws itself (a plain graphic draws nothing).
package ilog.views;

public class IlvGraphic
{
    /** where the graphic stands, in the diagram's coordinates */
    protected IlvRect rect = new IlvRect(0, 0, 0, 0);

    public ilog.views.IlvRect boundingBox(ilog.views.IlvTransformer t)
    {
        IlvPoint a = new IlvPoint(rect.x, rect.y), b = new IlvPoint(rect.x + rect.width, rect.y + rect.height);
        if (t != null)
        {
            t.apply(a);
            t.apply(b);
        }
        return new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }

    public ilog.views.IlvPoint getCenter(ilog.views.IlvTransformer t)
    {
        IlvRect r = boundingBox(t);
        return new IlvPoint(r.x + r.width / 2, r.y + r.height / 2);
    }

    public void draw(java.awt.Graphics g, ilog.views.IlvTransformer t)
    {
    }
}

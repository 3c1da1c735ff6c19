// Stand-in for the host's diagram and Gantt renderer library (IlvConstraintGraphic): a constraint's line from the end of
// its from bar to the start of its to bar, at the from bar's middle, in its foreground colour, with a stop bar at its
// end; its tooltip is shown over it.
package ilog.views.gantt.graphic;

public class IlvConstraintGraphic extends ilog.views.IlvGraphic
{
    private final IlvActivityGraphic from;
    private final IlvActivityGraphic to;
    private final ilog.views.gantt.IlvConstraint constraint;
    private java.awt.Color foreground = java.awt.Color.black;
    private java.lang.String toolTipText;

    public ilog.views.IlvRect boundingBox(ilog.views.IlvTransformer t)
    {
        ilog.views.IlvRect a = from.boundingBox(t), b = to.boundingBox(t);
        return new ilog.views.IlvRect(a.x + a.width, a.y + a.height / 2, b.x - a.x - a.width, 0);
    }

    public void draw(java.awt.Graphics g, ilog.views.IlvTransformer t)
    {
        ilog.views.IlvRect r = boundingBox(t);
        int x = (int) r.x, y = (int) r.y, end = (int) (r.x + r.width);
        g.setColor(foreground);
        g.drawLine(x, y, end, y);
        g.setColor(java.awt.Color.black);
        g.fillRect(end - 1, y - 5, 2, 10);
    }

    public ilog.views.gantt.IlvConstraint getConstraint()
    {
        return constraint;
    }

    public ilog.views.gantt.graphic.IlvActivityGraphic getFrom()
    {
        return from;
    }

    public ilog.views.gantt.graphic.IlvActivityGraphic getTo()
    {
        return to;
    }

    /** the stand-in draws no arrow head (its one caller, FWMConstraintGraphic, sets none) */
    public void setArrowSize(int arrowSize)
    {
    }

    public void setForeground(java.awt.Color foreground)
    {
        this.foreground = foreground;
    }

    /** the stand-in draws a one-pixel line (its one caller, FWMConstraintGraphic, draws it transparent) */
    public void setLineWidth(int lineWidth)
    {
    }

    public void setToolTipText(java.lang.String toolTipText)
    {
        this.toolTipText = toolTipText;
    }

    public java.lang.String getToolTipText()
    {
        return toolTipText;
    }

    public IlvConstraintGraphic(ilog.views.gantt.graphic.IlvActivityGraphic from, ilog.views.gantt.graphic.IlvActivityGraphic to, ilog.views.gantt.IlvConstraint constraint)
    {
        this.from = from;
        this.to = to;
        this.constraint = constraint;
    }
}

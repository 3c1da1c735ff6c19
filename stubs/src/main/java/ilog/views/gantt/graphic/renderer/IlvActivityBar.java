// Stand-in for the host's diagram and Gantt renderer library (IlvActivityBar): draws an activity's bar, a box in its
// background colour.
package ilog.views.gantt.graphic.renderer;

public class IlvActivityBar extends ilog.views.gantt.graphic.renderer.IlvActivityRenderer
{
    private java.awt.Color background = java.awt.Color.cyan;
    private java.text.DateFormat toolTipDateFormat = java.text.DateFormat.getDateTimeInstance();

    public void draw(java.awt.Graphics g, ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvTransformer t)
    {
        ilog.views.IlvRect r = graphic.boundingBox(t);
        g.setColor(background);
        g.fillRect(r.xFloor(), r.yFloor(), java.lang.Math.max(1, r.widthFloor()), r.heightFloor());
        g.setColor(java.awt.Color.darkGray);
        g.drawRect(r.xFloor(), r.yFloor(), java.lang.Math.max(1, r.widthFloor()), r.heightFloor());
    }

    /** the renderer draws in the default locale */
    public java.util.Locale getLocale()
    {
        return java.util.Locale.getDefault();
    }

    protected java.lang.String getToolTipCenterText(ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvPoint point, ilog.views.IlvTransformer t)
    {
        return null;
    }

    public java.text.DateFormat getToolTipDateFormat()
    {
        return toolTipDateFormat;
    }

    protected java.lang.String getToolTipEndText(ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvPoint point, ilog.views.IlvTransformer t)
    {
        return null;
    }

    protected java.lang.String getToolTipStartText(ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvPoint point, ilog.views.IlvTransformer t)
    {
        return null;
    }

    /**
     * Gives null in this stub, unlike the library, whose bar renderer builds a tooltip from the
     * activity and its start and end times.
     */
    public java.lang.String getToolTipText(ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvPoint point, ilog.views.IlvTransformer t)
    {
        return null;
    }

    public void setBackground(java.awt.Color background)
    {
        this.background = background;
    }

    public void setFont(java.awt.Font font)
    {
    }

    /**
     * Ignored in this stub: the outline is always dark grey, whatever foreground is set.
     */
    public void setForeground(java.awt.Color foreground)
    {
    }

    public void setToolTipDateFormat(java.text.DateFormat format)
    {
        toolTipDateFormat = format;
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvActivitySymbol): draws an activity as a symbol, a
// diamond in its foreground colour at its start (a milestone).
package ilog.views.gantt.graphic.renderer;

public class IlvActivitySymbol extends ilog.views.gantt.graphic.renderer.IlvActivityRenderer
{

    private java.awt.Color foreground = java.awt.Color.black;
    private java.text.DateFormat toolTipDateFormat = java.text.DateFormat.getDateTimeInstance();

    public void draw(java.awt.Graphics g, ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvTransformer t)
    {
        ilog.views.IlvRect r = graphic.boundingBox(t);
        int h = r.heightFloor() / 2, x = r.xFloor(), y = r.yFloor() + h;
        g.setColor(foreground);
        g.fillPolygon(new int[] {x - h, x, x + h, x}, new int[] {y, y - h, y, y + h}, 4);
    }

    /** the renderer draws in the default locale */
    public java.util.Locale getLocale()
    {
        return java.util.Locale.getDefault();
    }

    public java.text.DateFormat getToolTipDateFormat()
    {
        return toolTipDateFormat;
    }

    public void setAlignment(int alignment)
    {
    }

    public void setForeground(java.awt.Color foreground)
    {
        this.foreground = foreground;
    }

    public void setShape(int shape)
    {
    }
    protected boolean isRTL;

    public void setToolTipDateFormat(java.text.DateFormat format)
    {
        toolTipDateFormat = format;
    }
}

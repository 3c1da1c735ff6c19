// Stand-in for the host's diagram and Gantt renderer library (IlvActivitySymbol): written from the callers in the part folders.
package ilog.views.gantt.graphic.renderer;

public class IlvActivitySymbol extends ilog.views.gantt.graphic.renderer.IlvActivityRenderer
{

    public void draw(java.awt.Graphics p0, ilog.views.gantt.graphic.IlvActivityGraphic p1, ilog.views.IlvTransformer p2)
    {
    }

    /** the renderer draws in the default locale */
    public java.util.Locale getLocale()
    {
        return java.util.Locale.getDefault();
    }

    public java.text.DateFormat getToolTipDateFormat()
    {
        return null;
    }

    public void setAlignment(int p0)
    {
    }

    public void setForeground(java.awt.Color p0)
    {
    }

    public void setShape(int p0)
    {
    }
    protected boolean isRTL;

    public void setToolTipDateFormat(java.text.DateFormat p0)
    {
    }
}

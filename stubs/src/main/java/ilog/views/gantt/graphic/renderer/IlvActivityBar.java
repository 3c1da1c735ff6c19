// Stand-in for the host's diagram and Gantt renderer library (IlvActivityBar): written from the callers in the part folders.
package ilog.views.gantt.graphic.renderer;

public class IlvActivityBar extends ilog.views.gantt.graphic.renderer.IlvActivityRenderer
{

    public void draw(java.awt.Graphics p0, ilog.views.gantt.graphic.IlvActivityGraphic p1, ilog.views.IlvTransformer p2)
    {
    }

    /** the renderer draws in the default locale */
    public java.util.Locale getLocale()
    {
        return java.util.Locale.getDefault();
    }

    protected java.lang.String getToolTipCenterText(ilog.views.gantt.graphic.IlvActivityGraphic p0, ilog.views.IlvPoint p1, ilog.views.IlvTransformer p2)
    {
        return null;
    }

    public java.text.DateFormat getToolTipDateFormat()
    {
        return null;
    }

    protected java.lang.String getToolTipEndText(ilog.views.gantt.graphic.IlvActivityGraphic p0, ilog.views.IlvPoint p1, ilog.views.IlvTransformer p2)
    {
        return null;
    }

    protected java.lang.String getToolTipStartText(ilog.views.gantt.graphic.IlvActivityGraphic p0, ilog.views.IlvPoint p1, ilog.views.IlvTransformer p2)
    {
        return null;
    }

    public java.lang.String getToolTipText(ilog.views.gantt.graphic.IlvActivityGraphic p0, ilog.views.IlvPoint p1, ilog.views.IlvTransformer p2)
    {
        return null;
    }

    public void setBackground(java.awt.Color p0)
    {
    }

    public void setFont(java.awt.Font p0)
    {
    }

    public void setForeground(java.awt.Color p0)
    {
    }

    public void setToolTipDateFormat(java.text.DateFormat p0)
    {
    }
}

// Stand-in for the diagram and Gantt renderer library (IlvPattern): a fill pattern; the renderer is not here, so it
// paints in its foreground colour.
package ilog.views.util.java2d;

public class IlvPattern implements java.awt.Paint
{
    private final java.awt.Color foreground;

    public IlvPattern(int type, java.awt.Color foregroundColor, java.awt.Color backgroundColor)
    {
        foreground = foregroundColor;
    }

    public java.awt.PaintContext createContext(java.awt.image.ColorModel cm, java.awt.Rectangle deviceBounds, java.awt.geom.Rectangle2D userBounds, java.awt.geom.AffineTransform xform, java.awt.RenderingHints hints)
    {
        return foreground.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency()
    {
        return foreground.getTransparency();
    }
}

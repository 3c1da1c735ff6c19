// Stand-in for the host's diagram and Gantt renderer library (IlvTransformer): the transformation from a diagram's
// coordinates to its view's, x' = x11 x + x12 y + x0 and y' = x21 x + x22 y + y0; the identity when made without values.
package ilog.views;

public class IlvTransformer
{
    private double x11 = 1, x12, x21, x22 = 1, x0, y0;

    public IlvTransformer()
    {
    }

    public IlvTransformer(double x11, double x12, double x21, double x22, double x0, double y0)
    {
        setValues(x11, x12, x21, x22, x0, y0);
    }

    /** this transformer followed by the one given */
    public void compose(ilog.views.IlvTransformer t)
    {
        setValues(t.x11 * x11 + t.x12 * x21, t.x11 * x12 + t.x12 * x22, t.x21 * x11 + t.x22 * x21, t.x21 * x12 + t.x22 * x22,
                t.x11 * x0 + t.x12 * y0 + t.x0, t.x21 * x0 + t.x22 * y0 + t.y0);
    }

    public double getx0()
    {
        return x0;
    }

    public double getx11()
    {
        return x11;
    }

    public double getx12()
    {
        return x12;
    }

    public double getx21()
    {
        return x21;
    }

    public double getx22()
    {
        return x22;
    }

    public double gety0()
    {
        return y0;
    }

    /** the point in view coordinates */
    public void apply(ilog.views.IlvPoint p)
    {
        float x = p.x;
        p.x = (float) (x11 * x + x12 * p.y + x0);
        p.y = (float) (x21 * x + x22 * p.y + y0);
    }

    /** the point back in diagram coordinates */
    public void inverse(ilog.views.IlvPoint p)
    {
        double det = x11 * x22 - x12 * x21, x = p.x - x0, y = p.y - y0;
        p.x = (float) ((x22 * x - x12 * y) / det);
        p.y = (float) ((x11 * y - x21 * x) / det);
    }

    public void setValues(double x0, double y0)
    {
        this.x0 = x0;
        this.y0 = y0;
    }

    public void setValues(double x11, double x12, double x21, double x22, double x0, double y0)
    {
        this.x11 = x11;
        this.x12 = x12;
        this.x21 = x21;
        this.x22 = x22;
        setValues(x0, y0);
    }

    public double zoomFactor()
    {
        return Math.sqrt(Math.abs(x11 * x22 - x12 * x21));
    }

    public double zoomXFactor()
    {
        return Math.hypot(x11, x21);
    }

    public double zoomYFactor()
    {
        return Math.hypot(x12, x22);
    }
}

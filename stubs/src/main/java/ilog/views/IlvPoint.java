// Stand-in for the host's diagram and Gantt renderer library (IlvPoint): a point.
package ilog.views;

public class IlvPoint
{
    public float x;
    public float y;

    public IlvPoint(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void translate(float dx, float dy)
    {
        x += dx;
        y += dy;
    }
}

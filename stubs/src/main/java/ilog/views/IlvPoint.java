// Stand-in for the host's diagram and Gantt renderer library (IlvPoint): written from the callers in the part folders.
package ilog.views;

public class IlvPoint
{
    protected float x;
    protected float y;

    public IlvPoint(int p0, int p1)
    {
    }

    public void translate(int p0, int p1)
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvPoint): written from the callers in the part folders.
package ilog.views;

public class IlvPoint
{
    public float x;
    public float y;

    public IlvPoint(float p0, float p1)
    {
    }

    public void translate(float p0, float p1)
    {
    }
}

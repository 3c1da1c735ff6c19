// Stand-in for the host's diagram and Gantt renderer library (IlvRect): written from the callers in the part folders.
package ilog.views;

public class IlvRect
{

    public int heightFloor()
    {
        return 0;
    }

    public double widthFloor()
    {
        return 0;
    }

    public double xFloor()
    {
        return 0;
    }

    public int yFloor()
    {
        return 0;
    }
    public float height;
    public float width;
    public float x;
    public float y;

    public IlvRect(float p0, float p1, float p2, float p3)
    {
    }
}

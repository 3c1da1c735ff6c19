// Stand-in for the host's diagram and Gantt renderer library (IlvRect): a rectangle, its corner, width and height.
package ilog.views;

public class IlvRect
{
    public float height;
    public float width;
    public float x;
    public float y;

    public IlvRect(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int heightFloor()
    {
        return (int) Math.floor(height);
    }

    public int widthFloor()
    {
        return (int) Math.floor(width);
    }

    public int xFloor()
    {
        return (int) Math.floor(x);
    }

    public int yFloor()
    {
        return (int) Math.floor(y);
    }
}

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
    protected int height;
    protected int width;
    protected int x;
    protected int y;

    public IlvRect(float p0, float p1, int p2, int p3) throws java.rmi.RemoteException
    {
    }
}

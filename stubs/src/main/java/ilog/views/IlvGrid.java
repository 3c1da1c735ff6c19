// Stand-in for the host's diagram and Gantt renderer library (IlvGrid): written from the callers in the part folders.
package ilog.views;

public class IlvGrid
{

    public IlvGrid(java.awt.Color p0, ilog.views.IlvPoint p1, float p2, float p3, boolean p4, boolean p5)
    {
    }
}

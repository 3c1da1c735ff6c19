// Stand-in for the host's diagram and Gantt renderer library (IlvPattern): written from the callers in the part folders.
package ilog.views.util.java2d;

public class IlvPattern
{

    public IlvPattern(int p0, java.awt.Color p1, java.awt.Color p2)
    {
    }
}

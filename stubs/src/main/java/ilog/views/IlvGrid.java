// Stand-in for the host's diagram and Gantt renderer library (IlvGrid): a view's grid, its origin and spacing, to which
// points snap.
package ilog.views;

public class IlvGrid
{
    final IlvPoint origin;
    final float spacingX;
    final float spacingY;

    public IlvGrid(java.awt.Color color, ilog.views.IlvPoint origin, float spacingX, float spacingY, boolean visible, boolean active)
    {
        this.origin = origin;
        this.spacingX = spacingX;
        this.spacingY = spacingY;
    }

    /** the point moved to the nearest grid point */
    public void snap(ilog.views.IlvPoint p)
    {
        p.x = origin.x + Math.round((p.x - origin.x) / spacingX) * spacingX;
        p.y = origin.y + Math.round((p.y - origin.y) / spacingY) * spacingY;
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvGraphic): written from the callers in the part folders.
package ilog.views;

public class IlvGraphic
{

    public ilog.views.IlvRect boundingBox(ilog.views.IlvTransformer p0)
    {
        return null;
    }

    public ilog.views.IlvPoint getCenter(ilog.views.IlvTransformer p0)
    {
        return null;
    }
}

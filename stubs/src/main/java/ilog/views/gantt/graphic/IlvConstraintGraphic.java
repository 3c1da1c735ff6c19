// Stand-in for the host's diagram and Gantt renderer library (IlvConstraintGraphic): written from the callers in the part folders.
package ilog.views.gantt.graphic;

public class IlvConstraintGraphic
{

    public ilog.views.IlvRect boundingBox(ilog.views.IlvTransformer p0)
    {
        return null;
    }

    public void draw(java.awt.Graphics p0, ilog.views.IlvTransformer p1)
    {
    }

    public com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint getConstraint()
    {
        return null;
    }

    public ilog.views.gantt.graphic.IlvActivityGraphic getFrom()
    {
        return null;
    }

    public ilog.views.gantt.graphic.IlvActivityGraphic getTo()
    {
        return null;
    }

    public void setArrowSize(int p0)
    {
    }

    public void setForeground(java.awt.Color p0)
    {
    }

    public void setLineWidth(int p0)
    {
    }

    public void setToolTipText(java.lang.String p0)
    {
    }

    public IlvConstraintGraphic(ilog.views.gantt.graphic.IlvActivityGraphic p0, ilog.views.gantt.graphic.IlvActivityGraphic p1, ilog.views.gantt.IlvConstraint p2)
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvZoomOutAction): written from the callers in the part folders.
package ilog.views.gantt.action;

public class IlvZoomOutAction
{

    public void setAccelerator(javax.swing.KeyStroke p0)
    {
    }

    public void setZoomFactor(float p0)
    {
    }

    public void setIcon(java.lang.String p0)
    {
    }

    public void setLongDescription(java.lang.String p0)
    {
    }

    public void setShortDescription(java.lang.String p0)
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvZoomInAction): written from the callers in the program.
package ilog.views.gantt.action;

public class IlvZoomInAction extends ilog.views.gantt.action.IlvAction
{

    public IlvZoomInAction(ilog.views.gantt.IlvHierarchyChart chart, java.lang.String name, javax.swing.Icon icon, javax.swing.KeyStroke key, java.lang.String shortDescription, java.lang.String longDescription)
    {
        super(name, icon, key, shortDescription, longDescription);
    }

    public void setAccelerator(javax.swing.KeyStroke accelerator)
    {
    }

    public void setZoomFactor(float zoomFactor)
    {
    }

    public void setIcon(javax.swing.Icon icon)
    {
    }

    public void setLongDescription(java.lang.String longDescription)
    {
    }

    public void setShortDescription(java.lang.String shortDescription)
    {
    }
}

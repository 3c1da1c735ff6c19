// Stand-in for the host's diagram and Gantt renderer library (IlvSDMView): written from the callers in the part folders.
package ilog.views.sdm;

public class IlvSDMView extends ilog.views.IlvManagerView
{

    public void addTransformerListener(ilog.views.event.ManagerSelectionListener p0)
    {
    }

    public ilog.views.sdm.model.IlvDefaultSDMModel getManager()
    {
        return null;
    }

    public ilog.views.IlvTransformer getTransformer()
    {
        return null;
    }

    public void setUtilitiesFactory(ilog.views.bpmn.IlvBPMNSDMUtilitiesFactory p0)
    {
    }

    public void snapToGrid(ilog.views.IlvPoint p0)
    {
    }

    public void repaint()
    {
    }

    public void setBackground(java.awt.Color p0)
    {
    }

    public void setForeground(java.awt.SystemColor p0)
    {
    }

    public void setTransformer(ilog.views.IlvTransformer p0)
    {
    }

    public void setGrid(ilog.views.IlvGrid p0)
    {
    }
}

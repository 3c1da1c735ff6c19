// Stand-in for the host's diagram and Gantt renderer library (IlvSDMEngine): written from the callers in the part folders.
package ilog.views.sdm;

public class IlvSDMEngine
{

    public void deselectAllObjects()
    {
    }

    public ilog.views.IlvGraphic getGraphic(ilog.views.sdm.model.IlvDefaultSDMNode p0, boolean p1)
    {
        return null;
    }

    public java.lang.Object getObject(ilog.views.IlvGraphic p0)
    {
        return null;
    }

    public void loadData()
    {
    }

    public void selectAllObjects()
    {
    }

    public void setAdjusting(boolean p0)
    {
    }

    public void setDetailLevel(java.lang.String p0)
    {
    }

    public void setModel(ilog.views.sdm.model.IlvDefaultSDMModel p0)
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammer): written from the callers in the part folders.
package ilog.views.diagrammer;

public class IlvDiagrammer extends javax.swing.JPanel
{
    // the diagram's view fills the diagrammer; its engine holds the model that it shows
    private final ilog.views.sdm.IlvSDMView view = new ilog.views.sdm.IlvSDMView();
    private final ilog.views.sdm.IlvSDMEngine engine = new ilog.views.sdm.IlvSDMEngine();

    public IlvDiagrammer()
    {
        super(new java.awt.BorderLayout());
        add(view, java.awt.BorderLayout.CENTER);
    }

    public void setSelectInteractor(ilog.views.interactor.IlvSelectInteractor p0)
    {
    }

    public void alignHorizontalCenter()
    {
    }

    public void deselectAll()
    {
    }

    public ilog.views.sdm.IlvSDMEngine getEngine()
    {
        return engine;
    }

    public java.lang.String getID(java.lang.Object p0)
    {
        return null;
    }

    public java.lang.String getObjectProperty(java.lang.Object p0, java.lang.String p1)
    {
        return null;
    }

    public ilog.views.diagrammer.IlvDiagrammer getPalette()
    {
        return null;
    }

    public ilog.views.sdm.IlvSDMView getView()
    {
        return view;
    }

    public double getZoomFactor() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public boolean isEditingAllowed() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setEditingAllowed(boolean p0)
    {
    }

    public void setMaximumZoom(double p0)
    {
    }

    public void setMinimumZoom(double p0)
    {
    }

    public void setResizingAllowed(boolean p0)
    {
    }

    public void setSelectMode(boolean p0)
    {
    }

    public void setSelected(java.lang.Object p0, boolean p1)
    {
    }

    public void setStickyModes(boolean p0)
    {
    }

    public void setStyleApplicationComponents(boolean p0)
    {
    }

    public void setStyleSheet(java.net.URL p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

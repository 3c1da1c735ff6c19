// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammer): a diagram's view (IlvSDMView) and the
// engine (IlvSDMEngine) that keeps its model and draws it in the view; written from the callers in the program.
package ilog.views.diagrammer;

public class IlvDiagrammer extends javax.swing.JPanel
{
    // the diagram's view fills the diagrammer; its engine holds the model that it shows
    private final ilog.views.sdm.IlvSDMView view = new ilog.views.sdm.IlvSDMView();
    private final ilog.views.sdm.IlvSDMEngine engine = new ilog.views.sdm.IlvSDMEngine(view);
    private boolean editingAllowed;

    public IlvDiagrammer()
    {
        super(new java.awt.BorderLayout());
        add(view, java.awt.BorderLayout.CENTER);
    }

    public void setSelectInteractor(ilog.views.interactor.IlvSelectInteractor interactor)
    {
    }

    public void alignHorizontalCenter()
    {
    }

    public void deselectAll()
    {
        engine.deselectAllObjects();
    }

    public ilog.views.sdm.IlvSDMEngine getEngine()
    {
        return engine;
    }

    public java.lang.String getID(java.lang.Object object)
    {
        return object instanceof ilog.views.sdm.model.IlvDefaultSDMLink ? ((ilog.views.sdm.model.IlvDefaultSDMLink) object).getID() : ((ilog.views.sdm.model.IlvDefaultSDMNode) object).getID();
    }

    public java.lang.String getObjectProperty(java.lang.Object object, java.lang.String name)
    {
        return engine.getModel().getObjectProperties(object).get(name);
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
        // This stub always returns 0, unlike the library, which returns the view's current zoom
        // factor.
        return 0;
    }

    public boolean isEditingAllowed()
    {
        return editingAllowed;
    }

    public void setEditingAllowed(boolean editingAllowed)
    {
        this.editingAllowed = editingAllowed;
    }

    /**
     * This stub ignores the zoom limits and the setters below down to
     * setStyleApplicationComponents, unlike the library, which applies them to the view.
     */
    public void setMaximumZoom(double maximumZoom)
    {
    }

    public void setMinimumZoom(double minimumZoom)
    {
    }

    public void setResizingAllowed(boolean resizingAllowed)
    {
    }

    public void setSelectMode(boolean selectMode)
    {
    }

    public void setSelected(java.lang.Object object, boolean selected)
    {
        view.getManager().setSelected(engine.getGraphic(object, false), selected);
    }

    public void setStickyModes(boolean stickyModes)
    {
    }

    public void setStyleApplicationComponents(boolean styleApplicationComponents)
    {
    }

    public void setStyleSheet(java.net.URL url) throws java.io.IOException
    {
        engine.setStyleSheet(url);
    }
}

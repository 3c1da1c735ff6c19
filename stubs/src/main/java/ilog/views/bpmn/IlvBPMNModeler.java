// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNModeler): written from the callers in the part folders.
package ilog.views.bpmn;

public class IlvBPMNModeler extends javax.swing.JApplet
{

    protected ilog.views.diagrammer.IlvDiagrammer createDiagrammer()
    {
        return null;
    }

    public javax.swing.JFrame createFrame()
    {
        return null;
    }

    public java.net.URL getCodeBase()
    {
        return null;
    }

    public ilog.views.dashboard.IlvDashboardExpandablePane getContentPane()
    {
        return null;
    }

    public ilog.views.diagrammer.application.IlvDiagrammerToolBar getEditToolBar()
    {
        return null;
    }

    public java.util.Locale getLocale()
    {
        return null;
    }

    public ilog.views.diagrammer.application.IlvDiagrammerMenuBar getMenuBar()
    {
        return null;
    }

    public javax.swing.JToolBar[] getPaletteToolBars()
    {
        return null;
    }

    public java.lang.String getParameter(java.lang.String p0)
    {
        return null;
    }

    public java.lang.Object getStyleSheetURL() throws java.rmi.RemoteException
    {
        return null;
    }

    public ilog.views.diagrammer.application.IlvDiagrammerTable getTable()
    {
        return null;
    }

    public ilog.views.diagrammer.application.IlvDiagrammerToolBar getViewToolBar()
    {
        return null;
    }

    /** runs the modeler as an application, with its arguments */
    public void init(java.lang.String[] args)
    {
    }

    public void init(java.awt.Container p0)
    {
    }

    public java.lang.String isPropertySheetVisible()
    {
        return null;
    }

    public void parseArgs(java.lang.String[] p0)
    {
    }

    public void perform(ilog.views.diagrammer.application.IlvDiagrammerAction p0, ilog.views.diagrammer.IlvDiagrammer p1, java.awt.event.ActionEvent p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDefaultArgs(java.lang.String[] p0)
    {
    }

    public void setLocale(java.util.Locale p0)
    {
    }

    public void setStyleSheetURL(java.net.URL p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerPaletteBar): written from the callers in the part folders.
package ilog.views.diagrammer.application;

public class IlvDiagrammerPaletteBar extends javax.swing.JToolBar
{

    public javax.swing.Action[] getActions() throws java.rmi.RemoteException
    {
        return null;
    }

    public IlvDiagrammerPaletteBar(java.net.URL p0, java.lang.Object p1, int p2) throws java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerPaletteBar): written from the callers in the part folders.
package ilog.views.diagrammer.application;

public class IlvDiagrammerPaletteBar
{

    public void applyComponentOrientation(java.awt.ComponentOrientation p0) throws java.rmi.RemoteException
    {
    }

    public javax.swing.Action[] getActions() throws java.rmi.RemoteException
    {
        return null;
    }

    public void repaint() throws java.rmi.RemoteException
    {
    }

    public void revalidate() throws java.rmi.RemoteException
    {
    }

    public IlvDiagrammerPaletteBar(java.net.URL p0, java.lang.Object p1, int p2) throws java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerTable): written from the callers in the part folders.
package ilog.views.diagrammer.application;

public class IlvDiagrammerTable
{

    public javax.swing.JTable getTable()
    {
        return null;
    }

    public boolean isVisible() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerPaletteAction): written from the callers in the program.
package ilog.views.diagrammer.application;

public class IlvDiagrammerPaletteAction extends ilog.views.diagrammer.application.IlvDiagrammerAction
{

    public ilog.views.diagrammer.IlvDiagrammer getPaletteDiagrammer() throws java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getPaletteObject() throws java.rmi.RemoteException
    {
        return null;
    }

    public void putValue(java.lang.String key, javax.swing.ImageIcon icon) throws java.rmi.RemoteException
    {
    }

    public void putValue(java.lang.String key, java.lang.String value)
    {
    }

}

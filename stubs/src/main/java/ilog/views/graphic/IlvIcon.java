// Stand-in for the host's diagram and Gantt renderer library (IlvIcon): written from the callers in the program.
package ilog.views.graphic;

public class IlvIcon
{

    public void setHighQualityRendering(boolean highQuality) throws java.rmi.RemoteException
    {
    }

    public IlvIcon(java.awt.Image image, ilog.views.IlvRect rect) throws java.rmi.RemoteException
    {
    }
}

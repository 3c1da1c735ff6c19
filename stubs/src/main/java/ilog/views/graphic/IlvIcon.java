// Stand-in for the host's diagram and Gantt renderer library (IlvIcon): written from the callers in the part folders.
package ilog.views.graphic;

public class IlvIcon
{

    public void setHighQualityRendering(boolean p0) throws java.rmi.RemoteException
    {
    }

    public IlvIcon(java.awt.Image p0, ilog.views.IlvRect p1) throws java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvGeneralNode): written from the callers in the program.
package ilog.views.sdm.graphic;

public class IlvGeneralNode extends ilog.views.graphic.IlvGraphicSet
{

    public java.lang.Object getGraphicBag()
    {
        return null;
    }

    public ilog.views.IlvRect getLabelBBox(java.lang.Object transformer)
    {
        return null;
    }

    public int getLabelPosition()
    {
        return 0;
    }

    public void moveResize(ilog.views.IlvRect rect)
    {
    }

    public void setBackground(java.awt.Color background)
    {
    }

    public void write(ilog.views.io.IlvOutputStream out) throws java.rmi.RemoteException, java.io.IOException
    {
    }

    public IlvGeneralNode(java.lang.Object object)
    {
    }

    public IlvGeneralNode()
    {
    }
}

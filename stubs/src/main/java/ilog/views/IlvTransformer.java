// Stand-in for the host's diagram and Gantt renderer library (IlvTransformer): written from the callers in the part folders.
package ilog.views;

public class IlvTransformer
{

    public void compose(ilog.views.IlvTransformer p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int getx0()
    {
        return 0;
    }

    public java.lang.String getx11()
    {
        return null;
    }

    public java.lang.String getx12()
    {
        return null;
    }

    public java.lang.String getx21()
    {
        return null;
    }

    public java.lang.String getx22()
    {
        return null;
    }

    public int gety0()
    {
        return 0;
    }

    public void inverse(ilog.views.IlvPoint p0)
    {
    }

    public void setValues(double p0, double p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public double zoomFactor()
    {
        return 0;
    }

    public int zoomXFactor() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int zoomYFactor() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public IlvTransformer(double p0, int p1, int p2, double p3, double p4, double p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValues(java.lang.String p0, int p1, int p2, java.lang.String p3, int p4, int p5)
    {
    }

    public void setValues(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, int p4, int p5)
    {
    }
}

// Stand-in for the host's host framework (GLFormat): written from the callers in the part folders.
package psdi.mbo;

public class GLFormat
{

    public void mergeString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public double toDisplayString() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public GLFormat(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's host framework (OmpImLmoRelInfo): written from the callers in the part folders.
package psdi.iface.omp;

public class OmpImLmoRelInfo
{

    public java.lang.String getEndPointName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getImName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getOmpGuid() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

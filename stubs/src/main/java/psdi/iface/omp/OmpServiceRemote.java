// Stand-in for the host's host framework (OmpServiceRemote): written from the callers in the part folders.
package psdi.iface.omp;

public interface OmpServiceRemote extends psdi.server.AppServiceRemote
{
    psdi.iface.omp.OmpImLmoRelInfo getPreferredIM(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.Map getServiceInvoker(psdi.iface.omp.OmpImLmoRelInfo p0, psdi.security.UserInfo p1) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getURL(java.lang.String p0, java.lang.Object p1, psdi.mbo.MboRemote p2) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (OmpServiceRemote): written from the callers in the program.
package psdi.iface.omp;

public interface OmpServiceRemote extends psdi.server.AppServiceRemote
{
    psdi.iface.omp.OmpImLmoRelInfo getPreferredIM(java.lang.String ompGuid, java.lang.String lmo, java.lang.String namespace) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.Map getServiceInvoker(psdi.iface.omp.OmpImLmoRelInfo info, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getURL(java.lang.String launchEntryName, java.lang.Object value, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
}

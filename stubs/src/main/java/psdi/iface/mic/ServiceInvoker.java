// Stand-in for the host's host framework (ServiceInvoker): written from the callers in the part folders.
package psdi.iface.mic;

public interface ServiceInvoker
{
    void invoke(java.util.Map p0, psdi.mbo.MboRemote p1, psdi.mbo.MboSetRemote p2, int p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (MaxIntErrorSetRemote): written from the callers in the part folders.
package psdi.iface.app.interror;

public interface MaxIntErrorSetRemote extends psdi.mbo.MboSetRemote
{
    void processSelected(java.util.Vector p0, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException;
}

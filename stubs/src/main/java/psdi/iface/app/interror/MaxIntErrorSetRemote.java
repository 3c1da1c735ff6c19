// Stand-in for the host's host framework (MaxIntErrorSetRemote): written from the callers in the program.
package psdi.iface.app.interror;

public interface MaxIntErrorSetRemote extends psdi.mbo.MboSetRemote
{
    void processSelected(java.util.Vector selected, boolean delete) throws psdi.util.MXException, java.rmi.RemoteException;
}

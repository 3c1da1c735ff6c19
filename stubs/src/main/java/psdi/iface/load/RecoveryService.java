// Stand-in for the host's host framework (RecoveryService): written from the callers in the program.
package psdi.iface.load;

public class RecoveryService
{

    public void endRecovery() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void startRecovery() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public RecoveryService(java.io.File file) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

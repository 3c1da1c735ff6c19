// Stand-in for the host's host framework (ContractLineRemote): written from the callers in the program.
package psdi.app.contract;

public interface ContractLineRemote extends psdi.mbo.MboRemote
{
    java.lang.String getInternalLineStatus() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getInternalLineType() throws psdi.util.MXException, java.rmi.RemoteException;
}

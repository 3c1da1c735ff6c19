// Stand-in for the host's host framework (ActCIRemote): written from the callers in the program.
package psdi.app.actualci;

public interface ActCIRemote extends psdi.mbo.MboRemote
{
    boolean isLinkedToCI() throws psdi.util.MXException, java.rmi.RemoteException;
}

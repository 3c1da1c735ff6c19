// Stand-in for the host's host framework (ActionRemote): written from the callers in the program.
package psdi.common.action;

public interface ActionRemote extends psdi.mbo.MboRemote
{
    void executeAction(psdi.mbo.MboRemote mbo, java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException;
    void executeAction(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
}

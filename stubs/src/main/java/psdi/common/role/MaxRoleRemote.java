// Stand-in for the host's host framework (MaxRoleRemote): written from the callers in the program.
package psdi.common.role;

public interface MaxRoleRemote extends psdi.mbo.MboRemote
{
    psdi.mbo.MboSetRemote resolveRole(psdi.app.workorder.WORemote wo) throws psdi.util.MXException, java.rmi.RemoteException;

    psdi.mbo.MboSetRemote resolveRole(psdi.mbo.MboRemote record) throws psdi.util.MXException, java.rmi.RemoteException;
}

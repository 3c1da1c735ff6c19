// Stand-in for the host's host framework (MaxRole): written from the callers in the part folders.
package psdi.common.role;

public class MaxRole extends psdi.mbo.Mbo implements psdi.common.role.MaxRoleRemote
{

    public MaxRole(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public psdi.mbo.MboSetRemote resolveRole(psdi.app.workorder.WORemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

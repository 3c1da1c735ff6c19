// Stand-in for the host's host framework (Action): written from the callers in the part folders.
package psdi.common.action;

public class Action extends psdi.mbo.Mbo implements psdi.common.action.ActionRemote
{

    /** the action's type (its TYPE) */
    public java.lang.String getType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("TYPE");
    }

    public Action(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void executeAction(psdi.mbo.MboRemote p0, java.lang.Object[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void executeAction(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's host framework (FldChangeStatus): written from the callers in the program.
// The new status of a status change dialog: its list is the statuses the dialog's record may move to.
package psdi.app.common;

public class FldChangeStatus extends psdi.mbo.MboValueAdapter
{
    public FldChangeStatus(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }

    /** the statuses the dialog's record (the row's owner) may move to */
    public psdi.mbo.MboSetRemote getList() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote owner = getMboValue().getMbo().getOwner();
        return owner instanceof psdi.mbo.StatefulMboRemote ? ((psdi.mbo.StatefulMboRemote) owner).getValidStatusList() : null;
    }

    public boolean hasList()
    {
        return true;
    }
}

// Stand-in for the host's host framework (PromoteNodeBean): the promotion dialog's nodes, written from the callers in the part
// folders. Its apply defaults button has the dialog's values (its parent bean's record, a PromoteValues) apply their defaults to
// the nodes (applyDefaults, which the licence family's TLOAMPromoteNodeBean overrides), then reads the nodes again.
package psdi.webclient.beans.dpldasset;

public class PromoteNodeBean extends psdi.webclient.system.beans.DataBean
{
    public int applydefaults() throws psdi.util.MXException, java.rmi.RemoteException
    {
        applyDefaults((psdi.app.dpldasset.virtual.PromoteValuesRemote) getParent().getMbo());
        refreshTable();
        return EVENT_HANDLED;
    }

    protected void applyDefaults(psdi.app.dpldasset.virtual.PromoteValuesRemote parentMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        parentMbo.applyDefaults(1L);
    }
}

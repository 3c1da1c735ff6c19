// Stand-in for the host's host framework (PromoteValues): written from the callers in the part folders.
package psdi.app.dpldasset.virtual;

public class PromoteValues extends psdi.mbo.Mbo implements psdi.app.dpldasset.virtual.PromoteValuesRemote
{

    public void clearDefaults() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public PromoteValues(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public int applyDefaults(long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}

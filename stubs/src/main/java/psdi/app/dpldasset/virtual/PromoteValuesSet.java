// Stand-in for the host's PromoteValuesSet: the in-memory set of a promotion's values (PromoteValues), written from the
// callers in the program.
package psdi.app.dpldasset.virtual;

public class PromoteValuesSet extends psdi.mbo.NonPersistentMboSet implements PromoteValuesSetRemote
{
    public PromoteValuesSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new PromoteValues(ms);
    }
}

// Stand-in for the host's set of the collection, a named group of CIs (COLLECTION): it makes Collection records.
package psdi.app.collection;

public class CollectionSet extends psdi.mbo.MboSet implements CollectionSetRemote
{
    public CollectionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new Collection(ms);
    }
}

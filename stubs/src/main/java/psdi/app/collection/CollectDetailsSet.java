// Stand-in for the host's set of the collection's member CI (COLLECTDETAILS): it makes CollectDetails records.
package psdi.app.collection;

public class CollectDetailsSet extends psdi.mbo.MboSet implements CollectDetailsSetRemote
{
    public CollectDetailsSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CollectDetails(ms);
    }
}

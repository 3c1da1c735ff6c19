// Stand-in for the host's collection's member CI (COLLECTDETAILS): a plain record of the registry's attributes.
package psdi.app.collection;

public class CollectDetails extends psdi.mbo.Mbo implements CollectDetailsRemote
{
    public CollectDetails(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

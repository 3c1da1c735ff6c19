// Stand-in for the host's collection, a named group of CIs (COLLECTION): a plain record of the registry's attributes.
package psdi.app.collection;

public class Collection extends psdi.mbo.Mbo implements CollectionRemote
{
    public Collection(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

// Stand-in for the host's field class of a collection's member CI (COLLECTDETAILS.CINUM): a CI the collection already holds
// is refused, collection#RecordExists, as CCIBaseline.createOrUpdateCollection counts it.
package psdi.app.collection;

public class FldCollectDetailsCINum extends psdi.mbo.MboValueAdapter
{
    public FldCollectDetailsCINum(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo detail = getMboValue().getMbo();
        String ci = getMboValue().getString(), collection = detail.getString("COLLECTIONNUM");
        if (ci.isEmpty() || collection.isEmpty())
            return;
        psdi.mbo.SqlFormat sf = new psdi.mbo.SqlFormat(detail, "collectionnum = :1 and cinum = :2");
        sf.setObject(1, "COLLECTDETAILS", "COLLECTIONNUM", collection);
        sf.setObject(2, "COLLECTDETAILS", "CINUM", ci);
        if (!detail.getMboSet("$COLLECTIONCI", "COLLECTDETAILS", sf.format()).isEmpty())
            throw new psdi.util.MXApplicationException("collection", "RecordExists", new Object[] {ci, collection});
    }
}

// Stand-in for the host's host framework (FldAssetItemnum): written from the callers in the part folders.
// The item of an asset: one of the ITEM records; chosen, it gives the asset its classification, and its description where the asset has none.
package psdi.app.asset;

public class FldAssetItemnum extends psdi.mbo.MAXTableDomain
{
    public FldAssetItemnum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("ITEM", "itemnum = :itemnum");
    }

    /** the item's classification becomes the asset's, and its description where the asset has none (a promoted node's stays,
     *  TLOAMPromoteNode.setAssetValues; the service provider's override reads the asset's back) */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.action();
        psdi.mbo.MboRemote item = getMboValue().isNull() ? null : getMboSet().getMbo(0);
        if (item == null)
            return;
        if (getMboValue("DESCRIPTION").isNull())
            getMboValue("DESCRIPTION").setValue(item.getString("DESCRIPTION"), psdi.mbo.MboConstants.NOACCESSCHECK);
        if (!item.isNull("CLASSSTRUCTUREID"))
            getMboValue("CLASSSTRUCTUREID").setValue(item.getString("CLASSSTRUCTUREID"), psdi.mbo.MboConstants.NOACCESSCHECK);
    }
}

// Stand-in for the host's host framework (FldAssetItemnum): written from the callers in the program.
// The item of an asset: one of the ITEM records of the asset's item set (the one its organization's new items take, ORGANIZATION.ITEMSETID,
// else the user's insert item set, which the asset takes where it has none), or, where either has no item set, of its number; chosen, it gives
// the asset its classification, and its description where the asset has none.
package psdi.app.asset;

public class FldAssetItemnum extends psdi.mbo.MAXTableDomain
{
    public FldAssetItemnum(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        // where no item set tells them apart (the asset's organization has none, or the item has none) the item of its number
        setRelationship("ITEM", "itemnum = :itemnum and (itemsetid = :itemsetid or itemsetid is null or :itemsetid is null)");
    }

    /** an asset of no item set takes the one its organization's new items take (Item.add): its organization's, else the user's insert
     *  item set; its item is looked for in it */
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo asset = getMboValue().getMbo();
        if (!getMboValue().isNull() && asset.isNull("ITEMSETID"))
        {
            psdi.mbo.MboRemote org = asset.getMboSet("$ASSETORG", "ORGANIZATION", "orgid = :orgid").getMbo(0);
            asset.setValue("ITEMSETID", org == null || org.isNull("ITEMSETID") ? asset.getProfile().getInsertItemSet() : org.getString("ITEMSETID"),
                    psdi.mbo.MboConstants.NOACCESSCHECK);
        }
        super.validate();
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

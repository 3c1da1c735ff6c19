// Stand-in for the host's host framework (FldAssetItemnum): written from the callers in the part folders.
// The item of an asset: one of the ITEM records; chosen, it gives the asset its description and classification.
package psdi.app.asset;

public class FldAssetItemnum extends psdi.mbo.MAXTableDomain
{
    public FldAssetItemnum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("ITEM", "itemnum = :itemnum");
    }

    /** the item's description and classification become the asset's (the item family's overrides read them back) */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.action();
        psdi.mbo.MboRemote item = getMboValue().isNull() ? null : getMboSet().getMbo(0);
        if (item == null)
            return;
        getMboValue("DESCRIPTION").setValue(item.getString("DESCRIPTION"), psdi.mbo.MboConstants.NOACCESSCHECK);
        if (!item.isNull("CLASSSTRUCTUREID"))
            getMboValue("CLASSSTRUCTUREID").setValue(item.getString("CLASSSTRUCTUREID"), psdi.mbo.MboConstants.NOACCESSCHECK);
    }
}

// Stand-in for the host's host framework (AssetStatus): a record of an asset's status history.
package psdi.app.asset;

public class AssetStatus extends psdi.mbo.Mbo
{
    public AssetStatus(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

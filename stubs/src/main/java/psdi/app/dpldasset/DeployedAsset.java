// Stand-in for the host's DeployedAsset: a deployed asset that discovery found, which a promotion makes an asset,
// written from the callers in the program.
package psdi.app.dpldasset;

public class DeployedAsset extends psdi.mbo.Mbo implements DeployedAssetRemote
{
    public DeployedAsset(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

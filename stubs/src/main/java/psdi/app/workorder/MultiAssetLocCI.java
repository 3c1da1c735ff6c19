// Stand-in for the host's host framework (MultiAssetLocCI): written from the callers in the part folders.
package psdi.app.workorder;

public class MultiAssetLocCI extends psdi.mbo.Mbo implements psdi.app.workorder.MultiAssetLocCIRemote
{

    public MultiAssetLocCI(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}

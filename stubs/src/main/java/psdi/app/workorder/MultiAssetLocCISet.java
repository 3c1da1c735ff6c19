// Stand-in for the host's host framework (MultiAssetLocCISet): written from the callers in the part folders.
package psdi.app.workorder;

public class MultiAssetLocCISet extends psdi.mbo.MboSet implements psdi.app.workorder.MultiAssetLocCISetRemote
{

    public MultiAssetLocCISet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}

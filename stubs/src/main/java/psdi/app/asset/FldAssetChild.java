// Stand-in for the host's host framework (FldAssetChild): written from the callers in the program.
// The parent of an asset in the asset hierarchy.
package psdi.app.asset;

public class FldAssetChild extends psdi.mbo.MboValueAdapter
{
    public FldAssetChild(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}

// Stand-in for the host's host framework (FldMultiAssetNum): written from the callers in the part folders.
package psdi.app.workorder;

public class FldMultiAssetNum extends psdi.mbo.MboValueAdapter
{

    public FldMultiAssetNum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}

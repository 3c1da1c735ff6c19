// Stand-in for the host's host framework (FldTKAssetnum): written from the callers in the part folders.
package psdi.app.ticket;

public class FldTKAssetnum extends psdi.mbo.MboValueAdapter
{

    public FldTKAssetnum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}

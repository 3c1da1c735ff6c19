// Stand-in for the host's host framework (FldMultiAssetNum): written from the callers in the program;
// a target's asset, a table domain field over ASSET: an asset of the target's site (of any, where it has none),
// the one the target's ASSET relationship reads, else system#notvalid.
package psdi.app.workorder;

public class FldMultiAssetNum extends psdi.mbo.MAXTableDomain
{

    public FldMultiAssetNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("ASSET", "assetnum = :" + mbv.getName() + " and (siteid = :siteid or :siteid is null)");
    }
}

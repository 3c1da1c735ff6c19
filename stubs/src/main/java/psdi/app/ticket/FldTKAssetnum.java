// Stand-in for the host's host framework (FldTKAssetnum): written from the callers in the part folders;
// a table domain field over ASSET keyed as the ticket's location field (FldTKLoc) keys LOCATIONS: an asset
// of the ticket's asset site (ASSETSITEID, where it has one), else system#notvalid.
package psdi.app.ticket;

public class FldTKAssetnum extends psdi.mbo.MAXTableDomain
{

    public FldTKAssetnum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
        setKeyMap("ASSET", new String[] {"assetsiteid", p0.getName()}, new String[] {"siteid", "assetnum"});
    }
}

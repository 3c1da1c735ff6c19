// Stand-in for the host's host framework (FldTKAssetnum): written from the callers in the program;
// a table domain field over ASSET keyed as the ticket's location field (FldTKLoc) keys LOCATIONS: an asset
// of the ticket's asset site (ASSETSITEID, where it has one), else system#notvalid; the asset gives the ticket its site.
package psdi.app.ticket;

public class FldTKAssetnum extends psdi.mbo.MAXTableDomain
{

    public FldTKAssetnum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setKeyMap("ASSET", new String[] {"assetsiteid", mbv.getName()}, new String[] {"siteid", "assetnum"});
    }

    /** the asset typed gives the ticket its site (ASSETSITEID) where it has none, as its location gives it: the site of the asset
     *  of that number (at the ticket's asset site where it has one, else the first of any) */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote asset = getMboValue().isNull() ? null : getMboSet().getMbo(0);
        psdi.mbo.Mbo ticket = getMboValue().getMbo();
        if (asset != null && ticket.isNull("ASSETSITEID"))
            ticket.setValue("ASSETSITEID", asset.getString("SITEID"), psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION_AND_NOACTION);
    }
}

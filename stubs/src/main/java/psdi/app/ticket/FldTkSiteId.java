// Stand-in for the host's host framework (FldTkSiteId): written from the callers in the part folders.
package psdi.app.ticket;

public class FldTkSiteId extends psdi.mbo.MboValueAdapter
{

    public FldTkSiteId(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}

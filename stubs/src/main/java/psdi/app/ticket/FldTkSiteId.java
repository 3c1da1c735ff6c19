// Stand-in for the host's host framework (FldTkSiteId): written from the callers in the program.
// A ticket's site is the host's site field: the site gives the ticket its organisation (FldSiteID).
package psdi.app.ticket;

public class FldTkSiteId extends psdi.app.site.FldSiteID
{

    public FldTkSiteId(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}

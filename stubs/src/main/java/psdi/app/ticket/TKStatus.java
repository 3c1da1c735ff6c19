// Stand-in for the host's host framework (TKStatus): written from the callers in the part folders.
package psdi.app.ticket;

public class TKStatus extends psdi.mbo.Mbo implements psdi.app.ticket.TKStatusRemote
{

    public TKStatus(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}

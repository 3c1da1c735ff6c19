// Stand-in for the host's host framework (TKStatusSet): written from the callers in the program.
package psdi.app.ticket;

public class TKStatusSet extends psdi.mbo.MboSet implements psdi.app.ticket.TKStatusSetRemote
{

    public TKStatusSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}

// Stand-in for the host's host framework (TKTempltActivitySet): written from the callers in the program.
package psdi.app.ticket;

public class TKTempltActivitySet extends psdi.mbo.MboSet
{

    public TKTempltActivitySet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}

// Stand-in for the host's host framework (TKTemplate): written from the callers in the program.
package psdi.app.ticket;

public class TKTemplate extends psdi.mbo.Mbo implements psdi.app.ticket.TKTemplateRemote
{

    public TKTemplate(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

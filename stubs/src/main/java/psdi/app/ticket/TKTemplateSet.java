// Stand-in for the host framework's set of ticket templates (TKTEMPLATE): its records are ticket templates (TKTemplate),
// as the response plans' finder casts them when a plan applies a template to a ticket.
package psdi.app.ticket;

public class TKTemplateSet extends psdi.mbo.MboSet implements TKTemplateSetRemote
{
    public TKTemplateSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new TKTemplate(ms);
    }
}

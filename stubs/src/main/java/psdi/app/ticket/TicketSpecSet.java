// Stand-in for the host's host framework (TicketSpecSet): written from the callers in the program.
package psdi.app.ticket;

public class TicketSpecSet extends psdi.app.assetcatalog.SpecificationMboSet implements psdi.app.ticket.TicketSpecSetRemote
{

    public void setDescGenerated(java.lang.String description) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public TicketSpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new TicketSpec(ms);
    }
}

// Stand-in for the host's ticket specification (TicketSpec): a row of a ticket's specification (TICKETSPEC), a
// specification record as the program reads it (TicketSpecRemote: PmScCRSpec, the cart's specification values).
package psdi.app.ticket;

public class TicketSpec extends psdi.app.assetcatalog.SpecificationMbo implements TicketSpecRemote
{
    public TicketSpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

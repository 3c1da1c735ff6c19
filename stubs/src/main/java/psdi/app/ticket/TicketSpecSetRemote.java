// Stand-in for the host's host framework (TicketSpecSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TicketSpecSetRemote extends psdi.app.assetcatalog.SpecificationMboSetRemote
{
}

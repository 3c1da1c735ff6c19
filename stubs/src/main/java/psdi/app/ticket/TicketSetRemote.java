// Stand-in for the host's host framework (TicketSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TicketSetRemote extends psdi.mbo.MboSetRemote
{
}

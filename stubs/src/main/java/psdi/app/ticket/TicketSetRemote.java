// Stand-in for the host's host framework (TicketSetRemote): written from the callers in the part folders.
package psdi.app.ticket;

public interface TicketSetRemote extends psdi.mbo.MboSetRemote
{
}

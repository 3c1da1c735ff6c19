// Stand-in for the host's host framework (TicketSpecRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TicketSpecRemote extends psdi.mbo.MboRemote
{
}

// Stand-in for the host's host framework (TicketServiceRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TicketServiceRemote extends psdi.server.AppServiceRemote
{
}

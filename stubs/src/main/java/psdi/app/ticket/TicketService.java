// Stand-in for the host's host framework (TicketService): written from the callers in the program.
package psdi.app.ticket;

public class TicketService extends psdi.server.AppService implements psdi.app.ticket.TicketServiceRemote
{

    public TicketService(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
    }

    public TicketService() throws java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's host framework (TKStatus): a status move of a ticket, kept in the ticket's status
// history; a new one takes the ticket's id, class and status, dated now.
package psdi.app.ticket;

public class TKStatus extends psdi.mbo.Mbo implements psdi.app.ticket.TKStatusRemote
{

    public TKStatus(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote ticket = getOwner();
        if (ticket != null)
        {
            setValue("TICKETID", ticket.getString("TICKETID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValue("CLASS", ticket.getString("CLASS"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValue("STATUS", ticket.getString("STATUS"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValue("CHANGEDATE", psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }
}

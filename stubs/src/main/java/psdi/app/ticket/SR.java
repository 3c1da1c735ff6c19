// Stand-in for the host's host framework (SR): written from the callers in the program.
package psdi.app.ticket;

public class SR extends psdi.app.ticket.Ticket implements psdi.app.ticket.SRRemote
{

    /** the request has follow-ups: tickets whose origin (ORIGRECORDID, ORIGRECORDCLASS) is this one */
    public boolean checkForFollowups() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !getMboSet("$SRFOLLOWUPS", "TICKET", "origrecordid = :ticketid and origrecordclass = :class").isEmpty();
    }

    /** the request has actuals: labour, material, service or tool transactions charged to it (the ticket's LABTRANS, MATUSETRANS,
     *  SERVRECTRANS, TOOLTRANS, as the registry relates them to TICKET) */
    public boolean hasActuals() throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (String r : new String[] {"LABTRANS", "MATUSETRANS", "SERVRECTRANS", "TOOLTRANS"})
        {
            psdi.mbo.RelationInfo ri = getMboSetInfo().getBaseMboInfo().getRelationInfo(r);
            if (ri != null && !getMboSet("$SRACTUAL" + r, ri.getDest(), ri.getSqlExpr()).isEmpty())
                return true;
        }
        return false;
    }

    public SR(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a request with actuals (hasActuals) is not deleted: the request's own rule (PmSrvReq), by whichever of its objects it is reached */
    @Override
    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.canDelete();
        if (!toBeAdded() && hasActuals())
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteActual");
    }

    public void applyTemplate(psdi.app.ticket.TKTemplateRemote template) throws psdi.util.MXException, java.rmi.RemoteException
    {
        applyTemplate((psdi.mbo.MboRemote) template);
    }

    public void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, java.lang.Long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        changeStatus(status, date, memo, access == null ? 0L : access.longValue());
    }

    /** a new communication of the request, among its communications (COMMLOG), saved with it */
    public psdi.mbo.MboRemote createComm() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("COMMLOG").add();
    }

    /** a new work log of the ticket, among those its work log dialog edits (MODIFYWORKLOG) */
    public void newWorkLog() throws psdi.util.MXException, java.rmi.RemoteException
    {
        getMboSet("MODIFYWORKLOG").add();
    }
}

// Stand-in for the host's host framework (ReconCIResult): written from the callers in the program.
package psdi.app.rcnresult.ci;

public class ReconCIResult extends psdi.mbo.Mbo implements psdi.app.rcnresult.ci.ReconCIResultRemote
{

    protected java.lang.String buildTicketDescription() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected void applyTicketTemplate(psdi.mbo.MboRemote ticketMbo, java.lang.String tickettemplateid) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /**
     * In this stub no ticket is made and null comes back; the library's method creates the ticket
     * record.
     */
    protected psdi.mbo.MboRemote createTicket(java.lang.String ticketType, java.lang.String ticketTemplateID) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected psdi.mbo.MboRemote createWO(java.lang.String woType, java.lang.String jpnum) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected void setTicketDefaultSiteOrg(psdi.mbo.MboRemote tkMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the message of a group and key, from the server's message cache */
    public psdi.mbo.MaxMessage getMaxMessage(java.lang.String msgGroup, java.lang.String msgKey) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new psdi.mbo.MaxMessageCache().getMaxMessage(msgGroup, msgKey);
    }

    public ReconCIResult(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

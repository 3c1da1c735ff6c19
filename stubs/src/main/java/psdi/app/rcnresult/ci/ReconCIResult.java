// Stand-in for the host's host framework (ReconCIResult): written from the callers in the part folders.
package psdi.app.rcnresult.ci;

public class ReconCIResult extends psdi.mbo.Mbo implements psdi.app.rcnresult.ci.ReconCIResultRemote
{

    protected java.lang.String buildTicketDescription() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected void applyTicketTemplate(psdi.mbo.MboRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected psdi.mbo.MboRemote createTicket(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected psdi.mbo.MboRemote createWO(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected void setTicketDefaultSiteOrg(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the message of a group and key, from the server's message cache */
    public psdi.mbo.MaxMessage getMaxMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new psdi.mbo.MaxMessageCache().getMaxMessage(p0, p1);
    }

    public ReconCIResult(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}

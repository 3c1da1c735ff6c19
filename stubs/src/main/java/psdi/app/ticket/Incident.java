// Stand-in for the host's host framework (Incident): written from the callers in the part folders.
package psdi.app.ticket;

public class Incident extends psdi.mbo.Mbo implements psdi.app.ticket.IncidentRemote
{

    public void tkChangeMaxStatus(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void applyTemplate(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void canTemplateApply() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void changeMaxStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2, long p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getStatusListName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isTicketInEditHist() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void ownership() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public Incident(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public psdi.mbo.MboRemote createSolution() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

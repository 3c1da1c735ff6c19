// Stand-in for the host's host framework (SR): written from the callers in the part folders.
package psdi.app.ticket;

public class SR extends psdi.mbo.Mbo implements psdi.app.ticket.SRRemote
{

    public void canTemplateApply() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void changeMaxStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean checkForFollowups() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.util.Vector createWorkorder() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean hasActuals() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isTicketInEditHist() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void ownership() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public SR(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void applyTemplate(psdi.app.ticket.TKTemplateRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2, long p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2, java.lang.Long p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.util.Vector createChange() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote createComm() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getInternalStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getStatusListName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void newWorkLog() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

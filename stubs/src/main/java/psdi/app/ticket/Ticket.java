// Stand-in for the host's host framework (Ticket): written from the callers in the part folders.
package psdi.app.ticket;

public class Ticket extends psdi.mbo.Mbo
{

    public void applyAssetLoc() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void applyTemplate(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String calcGLAccount() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void tkChangeMaxStatus(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public Ticket(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}

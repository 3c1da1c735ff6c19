// Stand-in for the host's host framework (SRSet): written from the callers in the program.
package psdi.app.ticket;

/**
 * Request set whose finders do nothing; workflow reports off, with no auto-start process.
 */
public class SRSet extends psdi.mbo.MboSet implements psdi.app.ticket.SRSetRemote
{

    public void findAllCRsForCurrentUser() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void findAllOpenCRsForCurrentUser() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void findAllDraftCRsForCurrentUser() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean checkWFEnabled() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return false;
    }

    public java.lang.String getAutoInitiateProcess() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return null;
    }

    public SRSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}

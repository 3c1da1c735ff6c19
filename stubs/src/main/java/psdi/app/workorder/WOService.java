// Stand-in for the host's host framework (WOService): written from the callers in the part folders.
package psdi.app.workorder;

public class WOService extends psdi.server.AppService implements psdi.app.workorder.WOServiceRemote
{

    public void getBCAvailableCapacity(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public WOService(psdi.server.MXServer p0) throws java.rmi.RemoteException
    {
        super(p0);
    }

    public WOService() throws java.rmi.RemoteException
    {
    }
}

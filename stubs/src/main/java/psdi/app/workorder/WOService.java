// Stand-in for the host's host framework (WOService): written from the callers in the program.
package psdi.app.workorder;

public class WOService extends psdi.server.AppService implements psdi.app.workorder.WOServiceRemote
{

    public void getBCAvailableCapacity(java.util.Date startTime, java.util.Date endTime) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public WOService(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
        super(mxServer);
    }

    public WOService() throws java.rmi.RemoteException
    {
    }
}

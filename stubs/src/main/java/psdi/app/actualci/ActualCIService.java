// Stand-in for the host's host framework (ActualCIService): written from the callers in the program.
package psdi.app.actualci;

public class ActualCIService extends psdi.server.AppService implements psdi.app.actualci.ActualCIServiceRemote
{

    public ActualCIService(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
    }

    public ActualCIService() throws java.rmi.RemoteException
    {
    }
}

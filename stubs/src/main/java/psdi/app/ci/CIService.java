// Stand-in for the host's host framework (CIService): written from the callers in the program.
package psdi.app.ci;

public class CIService extends psdi.server.AppService implements psdi.app.ci.CIServiceRemote
{

    public CIService(psdi.server.MXServer mxserver) throws java.rmi.RemoteException
    {
    }

    public CIService() throws java.rmi.RemoteException
    {
    }
}

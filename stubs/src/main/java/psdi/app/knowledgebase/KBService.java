// Stand-in for the host's host framework (KBService): written from the callers in the program.
package psdi.app.knowledgebase;

public class KBService extends psdi.server.AppService implements psdi.app.knowledgebase.KBServiceRemote
{

    public KBService(psdi.server.MXServer mxserver) throws java.rmi.RemoteException
    {
    }

    public KBService() throws java.rmi.RemoteException
    {
    }
}

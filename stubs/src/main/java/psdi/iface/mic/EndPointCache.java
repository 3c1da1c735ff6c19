// Stand-in for the host's host framework (EndPointCache): written from the callers in the part folders.
package psdi.iface.mic;

public class EndPointCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

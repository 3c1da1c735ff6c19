// Stand-in for the host's host framework (NodeDetail): written from the callers in the part folders.
package psdi.workflow;

public class NodeDetail
{

    public boolean isWait() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isInput() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

// Stand-in for the host's host framework (NodesBean): written from the callers in the part folders.
package psdi.webclient.beans.wfdesign;

public class NodesBean extends psdi.webclient.system.beans.DataBean
{

    public java.lang.String getNodeTypeMaxValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

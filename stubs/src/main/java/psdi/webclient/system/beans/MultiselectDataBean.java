// Stand-in for the host's host framework (MultiselectDataBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class MultiselectDataBean extends psdi.webclient.system.beans.DataBean
{

    public psdi.mbo.MboSetRemote getRemoteForLookup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void highlightrow() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

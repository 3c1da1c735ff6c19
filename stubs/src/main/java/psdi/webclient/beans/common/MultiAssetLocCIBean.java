// Stand-in for the host's host framework (MultiAssetLocCIBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class MultiAssetLocCIBean extends psdi.webclient.system.beans.DataBean
{

    public int clearall() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public boolean isNewRowUnedited() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

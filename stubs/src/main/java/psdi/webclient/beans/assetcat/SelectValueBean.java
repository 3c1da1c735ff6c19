// Stand-in for the host's host framework (SelectValueBean): written from the callers in the part folders.
package psdi.webclient.beans.assetcat;

public class SelectValueBean extends psdi.webclient.system.beans.DataBean
{

    public int execute(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int multiSelectRecords() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}

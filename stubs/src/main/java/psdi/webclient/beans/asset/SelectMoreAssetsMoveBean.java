// Stand-in for the host's host framework (SelectMoreAssetsMoveBean): written from the callers in the part folders.
package psdi.webclient.beans.asset;

public class SelectMoreAssetsMoveBean extends psdi.webclient.system.beans.DataBean
{
    /** the dialog's OK: its assets, as selected, go to execute(MboSetRemote) */
    public int execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return execute(getMboSet());
    }

    public int execute(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void updateClassstructure(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

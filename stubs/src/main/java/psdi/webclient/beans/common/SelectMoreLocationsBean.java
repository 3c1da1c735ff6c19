// Stand-in for the host's host framework (SelectMoreLocationsBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class SelectMoreLocationsBean extends psdi.webclient.system.beans.DataBean
{
    /** the dialog's OK: its locations, as selected, go to execute(MboSetRemote) */
    public int execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return execute(getMboSet());
    }

    public int execute(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}

// Stand-in for the host's host framework (MultiselectDataBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class MultiselectDataBean extends psdi.webclient.system.beans.DataBean
{

    /** the dialog's OK: its records, as selected, go to execute(MboSetRemote) */
    public int execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return execute(getMboSet());
    }

    /** a dialog that takes no records saves, as any bean's OK */
    public int execute(psdi.mbo.MboSetRemote records) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return super.execute();
    }

    public psdi.mbo.MboSetRemote getRemoteForLookup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void highlightrow() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

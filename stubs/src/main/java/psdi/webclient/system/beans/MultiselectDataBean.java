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

    /** the records a lookup on the bean's return attribute offers: that attribute's list on the current record (else the set's empty one) */
    public psdi.mbo.MboSetRemote getRemoteForLookup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote m = getMboOrZombie();
        return m == null || getReturnAttribute() == null ? null : m.getList(getReturnAttribute());
    }

    public void highlightrow() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

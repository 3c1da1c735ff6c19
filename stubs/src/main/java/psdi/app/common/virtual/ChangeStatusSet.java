// Stand-in for the host's host framework (ChangeStatusSet): written from the callers in the part folders.
package psdi.app.common.virtual;

public class ChangeStatusSet extends psdi.mbo.MboSet
{

    protected psdi.mbo.MboSetRemote getMboIntoSet(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected void changeMboStatus(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.lang.Object changeStatusButtonSigOption;

    public ChangeStatusSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}

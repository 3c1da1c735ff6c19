// Stand-in for the host's host framework (FldEscNotificatTemplId): written from the callers in the part folders.
package psdi.app.escalation;

public class FldEscNotificatTemplId extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSetRemote getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setZombieListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldEscNotificatTemplId(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}

// Stand-in for the host's host framework (CdmCiTypeStatusHandler): written from the callers in the part folders.
package psdi.app.citype;

public class CdmCiTypeStatusHandler extends psdi.mbo.StatusHandler
{

    public void setRootUseWithActCI(psdi.mbo.MboSetRemote p0, psdi.mbo.MboRemote p1, int p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public CdmCiTypeStatusHandler(psdi.mbo.StatefulMbo p0)
    {
        super(p0);
    }
}

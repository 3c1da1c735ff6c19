// Stand-in for the host's host framework (CraftRateSet): written from the callers in the part folders.
package psdi.app.craft;

public class CraftRateSet
{

    public boolean isEmpty() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public psdi.app.craft.CraftRateSet matchLabor(psdi.app.jobplan.JobLaborRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

// Stand-in for the host's host framework (DataRestrictionCache): written from the callers in the part folders.
package psdi.mbo;

public class DataRestrictionCache
{

    public psdi.mbo.DataRestrictionCache.RestrictionBundle get(java.lang.Integer p0, psdi.mbo.MboSetRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.DataRestrictionCache.RestrictionBundle get(int p0, psdi.mbo.MboSetRemote p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static class RestrictionBundle
    {
    }
}

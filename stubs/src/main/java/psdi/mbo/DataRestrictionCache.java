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
        /** the cache holds none: the stand-in applies a user's row restrictions in the set's query (MboSet.rowRestrictions) */
        public boolean isEmpty()
        {
            return true;
        }

        public java.util.ArrayList<java.lang.Object[]> getPerGrpRestrictions()
        {
            return new java.util.ArrayList<java.lang.Object[]>();
        }

        public psdi.mbo.DataRestriction getNoGrpNoAppRestriction()
        {
            return null;
        }

        public psdi.mbo.DataRestriction getNoGrpWithAppRestriction()
        {
            return null;
        }
    }
}

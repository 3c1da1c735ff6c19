// Stand-in for the host's host framework (SLAUtil): written from the callers in the part folders. A record's
// SLA type is TICKET or WORKORDER where it is based on one, else its object; an empty text is null.
package psdi.app.sla;

public class SLAUtil
{

    public static java.lang.String buildExcludingWhere(java.lang.String p0, java.lang.String p1, psdi.app.sla.SLARecordsSetRemote p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static int compareCommitment(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1, psdi.mbo.Translate p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public static java.lang.String getInPhrase(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getSuperType(psdi.mbo.Mbo p0)
    {
        try
        {
            return p0.isBasedOn("TICKET") ? "TICKET" : p0.isBasedOn("WORKORDER") ? "WORKORDER" : p0.getName();
        }
        catch (java.rmi.RemoteException e)
        {
            return p0.getName();
        }
    }

    public static java.lang.String getTargetFieldName(java.lang.String p0, psdi.mbo.MboRemote p1, psdi.mbo.Translate p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getUniqueKeyFieldName(psdi.mbo.MboSetInfo p0) throws java.rmi.RemoteException
    {
        return p0.getUniqueIDName();
    }

    public static boolean isNull(java.lang.String p0)
    {
        return p0 == null || p0.trim().length() == 0;
    }

    public static boolean mboEq(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static boolean singleSLA(psdi.mbo.Mbo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static boolean useRanking(psdi.mbo.Mbo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

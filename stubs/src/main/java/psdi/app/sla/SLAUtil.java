// Stand-in for the host's host framework (SLAUtil): written from the callers in the program. A record's
// SLA type is TICKET or WORKORDER where it is based on one, else its object; an empty text is null.
package psdi.app.sla;

/**
 * Static SLA helpers: getSuperType gives TICKET or WORKORDER for records based on them, else the
 * record's name; isNull counts blank text as null; getUniqueKeyFieldName gives the set's unique id
 * name; the rest return fixed null, 0 or false.
 */
public class SLAUtil
{

    public static java.lang.String buildExcludingWhere(java.lang.String attribute, java.lang.String recordAttribute, psdi.app.sla.SLARecordsSetRemote records) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static int compareCommitment(psdi.mbo.MboRemote commitment1, psdi.mbo.MboRemote commitment2, psdi.mbo.Translate translate) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public static java.lang.String getInPhrase(java.lang.String attribute, java.lang.String values) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getSuperType(psdi.mbo.Mbo mbo)
    {
        try
        {
            return mbo.isBasedOn("TICKET") ? "TICKET" : mbo.isBasedOn("WORKORDER") ? "WORKORDER" : mbo.getName();
        }
        catch (java.rmi.RemoteException e)
        {
            return mbo.getName();
        }
    }

    public static java.lang.String getTargetFieldName(java.lang.String targetMboType, psdi.mbo.MboRemote commitment, psdi.mbo.Translate translate) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getUniqueKeyFieldName(psdi.mbo.MboSetInfo info) throws java.rmi.RemoteException
    {
        return info.getUniqueIDName();
    }

    public static boolean isNull(java.lang.String value)
    {
        return value == null || value.trim().length() == 0;
    }

    public static boolean mboEq(psdi.mbo.MboRemote mbo1, psdi.mbo.MboRemote mbo2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static boolean singleSLA(psdi.mbo.Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static boolean useRanking(psdi.mbo.Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}

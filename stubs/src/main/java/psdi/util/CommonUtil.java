// Stand-in for the host's host framework (CommonUtil): written from the callers in the program.
package psdi.util;

public class CommonUtil
{

    public static boolean isRepairFacilityEnabled(java.lang.String orgId, java.lang.Object p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static java.lang.String[] vectorToStringArray(java.util.Vector vector) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

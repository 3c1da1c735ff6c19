// Stand-in for the host's host framework (ReconUtil): written from the callers in the program.
package psdi.app.recontask.engine;

public class ReconUtil
{

    public static java.lang.String getAttributeName(java.lang.String token) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getObjectName(java.lang.String token) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** a value is null when it is missing or holds only blanks */
    public static boolean isNull(java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return value == null || value.trim().isEmpty();
    }
}

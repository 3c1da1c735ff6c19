// Stand-in for the host's host framework (MicUtil): written from the callers in the part folders.
package psdi.iface.mic;

public class MicUtil
{

    public static java.lang.String getInternalValueList(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getMaxVar(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    public static final psdi.util.logging.MXLogger INTEGRATIONLOGGER = psdi.util.logging.MXLoggerFactory.getLogger("maximo.integration");
}

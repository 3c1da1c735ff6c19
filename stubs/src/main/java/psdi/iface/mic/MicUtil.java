// Stand-in for the host's host framework (MicUtil): written from the callers in the program.
package psdi.iface.mic;

public class MicUtil
{

    public static java.lang.String getInternalValueList(java.lang.String domainId, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getMaxVar(java.lang.String varName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    public static final psdi.util.logging.MXLogger INTEGRATIONLOGGER = psdi.util.logging.MXLoggerFactory.getLogger("maximo.integration");
}

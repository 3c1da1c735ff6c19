// Stand-in for the host's host framework (EnterpriseServiceCache): written from the callers in the part folders.
package psdi.iface.mic;

public class EnterpriseServiceCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException
    {
        return null;
    }
}

// Stand-in for the host's host framework (EnterpriseServiceInfo): written from the callers in the part folders.
package psdi.iface.mic;

public class EnterpriseServiceInfo
{

    public java.lang.String getMosName() throws psdi.util.MXException
    {
        return null;
    }
}

// Stand-in for the host's host framework (SSHHandler): written from the callers in the program.
package psdi.iface.router;

public class SSHHandler
{

    public java.util.List<psdi.iface.router.RouterPropsInfo> getProperties()
    {
        return null;
    }

    public java.lang.String getPropertyValue(java.lang.String property)
    {
        return null;
    }

    public byte[] invoke(java.lang.Object metaData, byte[] data) throws psdi.util.MXException
    {
        return null;
    }

    public SSHHandler(psdi.iface.mic.MaxEndPointInfo endPointInfo)
    {
    }

    public SSHHandler()
    {
    }
}

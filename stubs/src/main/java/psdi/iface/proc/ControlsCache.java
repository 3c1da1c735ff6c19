// Stand-in for the host's host framework (ControlsCache): written from the callers in the part folders.
package psdi.iface.proc;

public class ControlsCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException
    {
        return null;
    }
}

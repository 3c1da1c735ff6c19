// Stand-in for the host's host framework (ObjectStructureCache): written from the callers in the part folders.
package psdi.iface.mos;

public class ObjectStructureCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException
    {
        return null;
    }
}

// Stand-in for the host's host framework (ObjectStructureCache): written from the callers in the part folders.
package psdi.iface.mos;

public class ObjectStructureCache
{

    private static final ObjectStructureCache INSTANCE = new ObjectStructureCache();

    public static ObjectStructureCache getInstance() throws psdi.util.MXException
    {
        return INSTANCE;
    }

    /** the stand-in has no object structures registered: none is found */
    public MosInfo getMosInfo(String structureName) throws psdi.util.MXException
    {
        return null;
    }
}

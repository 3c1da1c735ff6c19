// Stand-in for the host's host framework (MosInfo): written from the callers in the program.
// An object structure (ObjectStructureCache): its top object.
package psdi.iface.mos;

public class MosInfo
{
    private final MosDetailInfo primary;

    MosInfo(MosDetailInfo primary)
    {
        this.primary = primary;
    }

    public psdi.iface.mos.MosDetailInfo getPrimaryMosDetailInfo() throws psdi.util.MXException
    {
        return primary;
    }
}

// Stand-in for the host's host framework (MosInfo): written from the callers in the part folders.
package psdi.iface.mos;

public class MosInfo
{

    public psdi.iface.mos.MosDetailInfo getPrimaryMosDetailInfo() throws psdi.util.MXException
    {
        return null;
    }
}

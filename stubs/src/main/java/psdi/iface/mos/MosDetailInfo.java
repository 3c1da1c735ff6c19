// Stand-in for the host's host framework (MosDetailInfo): written from the callers in the program.
package psdi.iface.mos;

public class MosDetailInfo
{

    /** the objects under it in its structure (ObjectStructureCache) */
    public java.util.List<psdi.iface.mos.MosDetailInfo> getChildren() throws psdi.util.MXException
    {
        return children;
    }

    /** its interface columns by attribute, in the attributes' order */
    public java.util.Map<java.lang.String,psdi.iface.mos.IfaceColumnInfo> getColumns() throws psdi.util.MXException
    {
        return columns;
    }

    private final java.util.List<MosDetailInfo> children = new java.util.ArrayList<>();
    private final java.util.Map<String, IfaceColumnInfo> columns = new java.util.LinkedHashMap<>();

    /** the object of the structure's part (an inbound message's object element) and its order in the structure */
    private final java.lang.String objectName;
    private final int objectOrder;

    public MosDetailInfo(java.lang.String objectName)
    {
        this(objectName, 0);
    }

    public MosDetailInfo(java.lang.String objectName, int objectOrder)
    {
        this.objectName = objectName;
        this.objectOrder = objectOrder;
    }

    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return objectName;
    }

    public int getObjectOrder() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return objectOrder;
    }
}

// Stand-in for the host's host framework (MosDetailInfo): written from the callers in the part folders.
package psdi.iface.mos;

public class MosDetailInfo
{

    public java.util.List<psdi.iface.mos.MosDetailInfo> getChildren() throws psdi.util.MXException
    {
        return null;
    }

    public java.util.Map<java.lang.String,psdi.iface.mos.IfaceColumnInfo> getColumns() throws psdi.util.MXException
    {
        return null;
    }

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

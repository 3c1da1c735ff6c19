// Stand-in for the host's host framework (PromoteNodeSet): written from the callers in the part folders.
package psdi.app.dpldasset.virtual;

public class PromoteNodeSet extends psdi.mbo.MboSet implements psdi.app.dpldasset.virtual.PromoteNodeSetRemote
{

    public void addResult(psdi.app.dpldasset.virtual.PromoteNodeRemote p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getMessage(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException
    {
        return new psdi.util.MXApplicationException(p0, p1, new Object[] {p2}).getMessage();
    }

    public java.lang.String getMessage(java.lang.String p0, java.lang.String p1, java.lang.Integer p2) throws java.rmi.RemoteException
    {
        return new psdi.util.MXApplicationException(p0, p1, new Object[] {p2}).getMessage();
    }

    public java.lang.String getWarningsMsg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void promoteToAssets(psdi.app.dpldasset.virtual.PromoteValuesRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.util.Vector<String> alreadyLinked = new java.util.Vector<>();
    protected java.util.Vector<String> alreadyPromoted = new java.util.Vector<>();
    protected java.util.Vector<String> newlyPromoted = new java.util.Vector<>();

    public PromoteNodeSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    public psdi.app.dpldasset.virtual.PromoteNodeRemote findByNodeID(java.lang.Long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List<String> getAlreadyLinked() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return alreadyLinked;
    }

    public java.util.List<String> getAlreadyPromoted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return alreadyPromoted;
    }

    public java.util.List<String> getNewlyPromoted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return newlyPromoted;
    }

    public java.util.List<java.lang.Long> getOrderedNodeIdList() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

// Stand-in for the host's PromoteNodeSet: the deployed assets a promotion makes assets of (TLOAMPROMOTE), written from the
// callers in the program. Its nodes go in the order of their node ids; each is promoted as a top-level selection and
// its result kept by kind: newly promoted (3), already promoted (2) or already linked to an asset (1), a failure (4) having
// left its warning on the set.
package psdi.app.dpldasset.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PromoteNodeSet extends psdi.mbo.MboSet implements psdi.app.dpldasset.virtual.PromoteNodeSetRemote
{
    protected java.util.Vector<String> alreadyLinked = new java.util.Vector<>();
    protected java.util.Vector<String> alreadyPromoted = new java.util.Vector<>();
    protected java.util.Vector<String> newlyPromoted = new java.util.Vector<>();

    public PromoteNodeSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws MXException, RemoteException
    {
        return new PromoteNode(ms);
    }

    /** a node's result: its name, and the site and number of the asset that holds it */
    public void addResult(psdi.app.dpldasset.virtual.PromoteNodeRemote node, int status) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboRemote asset = node.getLinkedAsset();
        String entry = " " + node.getString("nodename") + (asset == null ? "" : "=>" + asset.getString("siteid") + "|" + asset.getString("assetnum"));
        if (status == 1)
            alreadyLinked.add(entry);
        else if (status == 2)
            alreadyPromoted.add(entry);
        else if (status == 3)
            newlyPromoted.add(entry);
    }

    public java.lang.String getMessage(java.lang.String group, java.lang.String key, java.lang.String param) throws java.rmi.RemoteException
    {
        return new psdi.util.MXApplicationException(group, key, new Object[] {param}).getMessage();
    }

    public java.lang.String getMessage(java.lang.String group, java.lang.String key, java.lang.Integer param) throws java.rmi.RemoteException
    {
        return new psdi.util.MXApplicationException(group, key, new Object[] {param}).getMessage();
    }

    /** the warnings the promotion left, a line each */
    public java.lang.String getWarningsMsg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder sb = new StringBuilder();
        for (MXException w : getWarnings())
            sb.append(w.getMessage()).append("\n");
        return sb.toString();
    }

    /** promotes each node as a top-level selection */
    public void promoteToAssets(psdi.app.dpldasset.virtual.PromoteValuesRemote promoteValues) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (Long nodeid : getOrderedNodeIdList())
            ((PromoteNode) findByNodeID(nodeid)).promote(promoteValues, true, false);
    }

    public psdi.app.dpldasset.virtual.PromoteNodeRemote findByNodeID(java.lang.Long nodeId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboRemote node;
        for (int i = 0; (node = getMbo(i)) != null; i++)
            if (nodeId != null && node.getLong("nodeid") == nodeId)
                return (PromoteNodeRemote) node;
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
        List<Long> ids = new ArrayList<>();
        MboRemote node;
        for (int i = 0; (node = getMbo(i)) != null; i++)
            ids.add(node.getLong("nodeid"));
        Collections.sort(ids);
        return ids;
    }
}

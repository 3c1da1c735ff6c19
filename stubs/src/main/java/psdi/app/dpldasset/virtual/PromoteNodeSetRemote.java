// Stand-in for the host's host framework (PromoteNodeSetRemote): written from the callers in the program.
package psdi.app.dpldasset.virtual;

public interface PromoteNodeSetRemote extends psdi.mbo.MboSetRemote
{
    psdi.app.dpldasset.virtual.PromoteNodeRemote findByNodeID(java.lang.Long nodeId) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.List<String> getAlreadyLinked() throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.List<String> getAlreadyPromoted() throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.List<String> getNewlyPromoted() throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.List<java.lang.Long> getOrderedNodeIdList() throws psdi.util.MXException, java.rmi.RemoteException;
}

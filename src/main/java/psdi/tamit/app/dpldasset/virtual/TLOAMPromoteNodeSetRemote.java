package psdi.tamit.app.dpldasset.virtual;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.dpldasset.virtual.PromoteNodeSetRemote;
import psdi.tamit.app.common.CCILinker;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote view of the promotion set exposing the linker and the linked and generic result lists.
 */
public interface TLOAMPromoteNodeSetRemote extends PromoteNodeSetRemote {
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public CCILinker getLinker() throws RemoteException;

    public void setLinker(CCILinker linker) throws RemoteException;

    public List<String> getLinked() throws RemoteException;

    public List<String> getPromotedGenerics() throws RemoteException;
}

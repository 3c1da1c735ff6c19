// Stand-in for the host's host framework (WOActivityRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOActivityRemote extends psdi.app.workorder.WORemote
{
    void applyOwnerGroup(java.lang.String ownerGroup) throws psdi.util.MXException, java.rmi.RemoteException;
}

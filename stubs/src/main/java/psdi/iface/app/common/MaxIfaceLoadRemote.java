// Stand-in for the host's host framework (MaxIfaceLoadRemote): written from the callers in the part folders.
package psdi.iface.app.common;

public interface MaxIfaceLoadRemote extends psdi.mbo.MboRemote
{
    java.lang.String exportData(java.rmi.Remote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    int importData(java.io.ByteArrayInputStream p0) throws psdi.util.MXException, java.rmi.RemoteException;
}

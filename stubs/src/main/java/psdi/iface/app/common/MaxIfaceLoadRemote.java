// Stand-in for the host's host framework (MaxIfaceLoadRemote): written from the callers in the program.
package psdi.iface.app.common;

public interface MaxIfaceLoadRemote extends psdi.mbo.MboRemote
{
    java.lang.String exportData(java.rmi.Remote source, java.lang.String appName) throws psdi.util.MXException, java.rmi.RemoteException;
    int importData(java.io.ByteArrayInputStream input) throws psdi.util.MXException, java.rmi.RemoteException;
}

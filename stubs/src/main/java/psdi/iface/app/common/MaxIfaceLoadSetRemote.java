// Stand-in for the host's host framework (MaxIfaceLoadSetRemote): written from the callers in the program.
package psdi.iface.app.common;

public interface MaxIfaceLoadSetRemote extends psdi.mbo.MboSetRemote
{
    void setImportExport(java.lang.String pageId, java.lang.String appName, java.lang.String objectName, boolean fromList, int count) throws psdi.util.MXException, java.rmi.RemoteException;
}

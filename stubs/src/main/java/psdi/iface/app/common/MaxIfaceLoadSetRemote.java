// Stand-in for the host's host framework (MaxIfaceLoadSetRemote): written from the callers in the part folders.
package psdi.iface.app.common;

public interface MaxIfaceLoadSetRemote extends psdi.mbo.MboSetRemote
{
    void setImportExport(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3, int p4) throws psdi.util.MXException, java.rmi.RemoteException;
}

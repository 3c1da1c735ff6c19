// Stand-in for the host's host framework (ClassStructureSetRemote): written from the callers in the part folders.
package psdi.app.assetcatalog;

public interface ClassStructureSetRemote extends psdi.mbo.MboSetRemote
{
    psdi.mbo.MboValueData[][] getChildren(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboValueData[][] getMboValueDataForNoTreeNodes(java.lang.String[] p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getMessage(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboValueData[][] getTop(java.lang.String[] p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException;
    void reSetForNewUniqueId(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void setCheckIfClassUsedByObject(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void setOriginatingObject(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (ClassStructureSetRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassStructureSetRemote extends psdi.mbo.MboSetRemote
{
    psdi.mbo.MboValueData[][] getChildren(java.lang.String objectName, java.lang.String uniqueId, java.lang.String[] dataAttributes, int maxChildren) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboValueData[][] getMboValueDataForNoTreeNodes(java.lang.String[] dataAttributes, java.lang.String classificationText) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getMessage(java.lang.String group, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getMessage(java.lang.String group, java.lang.String key, java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboValueData[][] getTop(java.lang.String[] dataAttributes, int maxChildren) throws psdi.util.MXException, java.rmi.RemoteException;
    void reSetForNewUniqueId(java.lang.String uniqueId) throws psdi.util.MXException, java.rmi.RemoteException;
    void setCheckIfClassUsedByObject(boolean check) throws psdi.util.MXException, java.rmi.RemoteException;
    void setOriginatingObject(java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException;
}

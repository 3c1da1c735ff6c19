// Stand-in for the host's host framework (ClassStructureRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassStructureRemote extends psdi.mbo.MboRemote
{
    java.lang.String getHierarchyPath() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getUseWith(java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException;
}

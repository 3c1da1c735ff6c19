// Stand-in for the host's host framework (AssetAttributeRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface AssetAttributeRemote extends psdi.mbo.MboRemote
{
    java.lang.String getInternalDataType() throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (PromoteNodeRemote): written from the callers in the program.
package psdi.app.dpldasset.virtual;

public interface PromoteNodeRemote extends psdi.mbo.MboRemote
{
    psdi.app.asset.AssetRemote getLinkedAsset() throws java.rmi.RemoteException, psdi.util.MXException;
    int setDefaults(psdi.app.dpldasset.virtual.PromoteValuesRemote defaults, boolean fromApplyDefaultsButton) throws java.rmi.RemoteException, psdi.util.MXException;
}

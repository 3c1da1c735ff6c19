// Stand-in for the host's host framework (LocationRemote): written from the callers in the program.
package psdi.app.location;

public interface LocationRemote extends psdi.mbo.MboRemote
{
    java.lang.Object getAddressSystemForLocation() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getAssetForLocation() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException;
    void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote findLocationServiceAddress(psdi.app.location.Location location, java.lang.Object system) throws psdi.util.MXException, java.rmi.RemoteException;
}

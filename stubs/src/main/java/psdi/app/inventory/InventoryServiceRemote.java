// Stand-in for the host's host framework (InventoryServiceRemote): written from the callers in the part folders.
package psdi.app.inventory;

public interface InventoryServiceRemote extends psdi.server.AppServiceRemote
{
    double getConversionFactor(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (InventoryServiceRemote): written from the callers in the program.
package psdi.app.inventory;

public interface InventoryServiceRemote extends psdi.server.AppServiceRemote
{
    double getConversionFactor(psdi.security.UserInfo user, java.lang.String fromUnit, java.lang.String toUnit, java.lang.String itemSetId, java.lang.String itemNum) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's inventory service (registered as INVENTORY): the factor that converts a quantity
// from one unit of measure to another, read from the host's CONVERSION rows.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InventoryService extends AppService implements InventoryServiceRemote
{
    public InventoryService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /**
     * the factor of the conversion row from one unit to the other (of the item set, or of none), or the
     * inverse of the row back; 1 for the same unit; an application error when there is no such row
     */
    public double getConversionFactor(UserInfo user, String fromUnit, String toUnit, String itemSetId, String itemNum) throws MXException, RemoteException
    {
        if (fromUnit.equalsIgnoreCase(toUnit))
            return 1;
        MboRemote row = conversion(user, fromUnit, toUnit, itemSetId);
        if (row != null)
            return row.getDouble("CONVERSION");
        row = conversion(user, toUnit, fromUnit, itemSetId);
        if (row != null && row.getDouble("CONVERSION") != 0)
            return 1 / row.getDouble("CONVERSION");
        throw new MXApplicationException("inventory", "noconversion", new String[] {fromUnit, toUnit});
    }

    private MboRemote conversion(UserInfo user, String fromUnit, String toUnit, String itemSetId) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(user, "frommeasureunit = :1 and tomeasureunit = :2 and (itemsetid = :3 or itemsetid is null)");
        sqf.setObject(1, "CONVERSION", "FROMMEASUREUNIT", fromUnit);
        sqf.setObject(2, "CONVERSION", "TOMEASUREUNIT", toUnit);
        sqf.setObject(3, "CONVERSION", "ITEMSETID", itemSetId);
        MboSetRemote rows = getMboSet("CONVERSION", user);
        rows.setWhere(sqf.format());
        return rows.getMbo(0);
    }
}

// Stand-in for the host's provisioning server (Discovery): written from the callers in the program.
// A row of TPDISCOVERY (see DcmObject): its name and description, its device model and whether it is hidden.
package com.thinkdynamics.kanaha.datacentermodel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Discovery extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{
    private Object deviceModelId;
    private Boolean hidden;

    /** a new discovery of that name and description */
    public static com.thinkdynamics.kanaha.datacentermodel.Discovery createDiscovery(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, java.lang.String name, java.lang.String description, java.lang.Object extra, java.lang.Integer accessDomainId, java.lang.Object extra2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Discovery o = new Discovery();
        o.id = create(con, "TPDISCOVERY", name);
        try (PreparedStatement ps = con.prepareStatement("update TPDISCOVERY set DESCRIPTION = ? where ID = ?"))
        {
            ps.setString(1, description);
            ps.setInt(2, o.id);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
        return o;
    }

    /** the discovery of that name, or null where there is none */
    public static com.thinkdynamics.kanaha.datacentermodel.Discovery findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Integer id = findByName((java.sql.Connection) con, "TPDISCOVERY", name);
        if (id == null)
            return null;
        Discovery o = new Discovery();
        o.id = id;
        return o;
    }

    public void setHidden(java.lang.Boolean newHidden) throws psdi.util.MXException, java.rmi.RemoteException
    {
        hidden = newHidden;
    }

    /** writes the device model and hidden flag set */
    public void update(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try (PreparedStatement ps = con.prepareStatement("update TPDISCOVERY set DEVICE_MODEL_ID = ?, HIDDEN = ? where ID = ?"))
        {
            ps.setObject(1, deviceModelId);
            ps.setObject(2, hidden == null ? null : hidden ? 1 : 0);
            ps.setInt(3, id);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
    }

    public void setDeviceModelId(java.lang.Object newDeviceModelId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        deviceModelId = newDeviceModelId;
    }
}

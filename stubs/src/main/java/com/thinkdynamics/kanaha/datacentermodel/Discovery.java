// Stand-in for the host's provisioning server (Discovery): written from the callers in the part folders.
// A row of TPDISCOVERY (see DcmObject): its name and description, its device model and whether it is hidden.
package com.thinkdynamics.kanaha.datacentermodel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Discovery extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{
    private Object deviceModelId;
    private Boolean hidden;

    /** a new discovery of that name and description */
    public static com.thinkdynamics.kanaha.datacentermodel.Discovery createDiscovery(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3, java.lang.Integer p4, java.lang.Object p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Discovery o = new Discovery();
        o.id = create(p0, "TPDISCOVERY", p1);
        try (PreparedStatement ps = p0.prepareStatement("update TPDISCOVERY set DESCRIPTION = ? where ID = ?"))
        {
            ps.setString(1, p2);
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
    public static com.thinkdynamics.kanaha.datacentermodel.Discovery findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Integer id = findByName((java.sql.Connection) p0, "TPDISCOVERY", p1);
        if (id == null)
            return null;
        Discovery o = new Discovery();
        o.id = id;
        return o;
    }

    public void setHidden(java.lang.Boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        hidden = p0;
    }

    /** writes the device model and hidden flag set */
    public void update(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try (PreparedStatement ps = p0.prepareStatement("update TPDISCOVERY set DEVICE_MODEL_ID = ?, HIDDEN = ? where ID = ?"))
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

    public void setDeviceModelId(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        deviceModelId = p0;
    }
}

// Stand-in for the host's provisioning server (DcmObject): written from the callers in the program.
// An object of the provisioning server's data center model. Its properties are rows of the table
// TPDCMOBJECTPROPERTY (DCM_OBJECT_ID, COMPONENT_ID, KEY_NAME, VALUE) of the database that the caller's connection
// reaches, where the host's screens read them too; the objects themselves are the ID and NAME rows of their
// model's table (TPSPAREPOOL, TPSERVER, ...).
package com.thinkdynamics.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DcmObject
{
    protected int id;

    /** the id of the row of that table, or null where there is none */
    protected static Integer find(Connection c, String table, int id)
    {
        try (PreparedStatement ps = c.prepareStatement("select ID from " + table + " where ID = ?"))
        {
            ps.setInt(1, id);
            ResultSet r = ps.executeQuery();
            return r.next() ? Integer.valueOf(r.getInt(1)) : null;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** the id of the row of that table of that name, or null where there is none */
    protected static Integer findByName(Connection c, String table, String name)
    {
        try (PreparedStatement ps = c.prepareStatement("select ID from " + table + " where NAME = ?"))
        {
            ps.setString(1, name);
            ResultSet r = ps.executeQuery();
            return r.next() ? Integer.valueOf(r.getInt(1)) : null;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** a new row of that table of that name: its id, the next unique id */
    protected static int create(Connection c, String table, String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try (PreparedStatement ps = c.prepareStatement("insert into " + table + " (" + table + "ID, ID, NAME) values (?, ?, ?)"))
        {
            int id = (int) psdi.server.MXServer.getMXServer().getDBManager().nextId();
            ps.setInt(1, id);
            ps.setInt(2, id);
            ps.setString(3, name);
            ps.executeUpdate();
            return id;
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
    }

    public int getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return id;
    }

    /** the value of the object's property under that component, or null */
    public static java.lang.String getProperty(java.sql.Connection c, int objectId, int componentId, java.lang.String key)
    {
        try (PreparedStatement ps = c.prepareStatement("select VALUE from TPDCMOBJECTPROPERTY where DCM_OBJECT_ID = ? and COMPONENT_ID = ? and KEY_NAME = ?"))
        {
            ps.setInt(1, objectId);
            ps.setInt(2, componentId);
            ps.setString(3, key);
            ResultSet r = ps.executeQuery();
            return r.next() ? r.getString(1) : null;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static void deleteProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection c, int objectId, int componentId, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try (PreparedStatement ps = c.prepareStatement("delete from TPDCMOBJECTPROPERTY where DCM_OBJECT_ID = ? and COMPONENT_ID = ? and KEY_NAME = ?"))
        {
            ps.setInt(1, objectId);
            ps.setInt(2, componentId);
            ps.setString(3, key);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
    }

    public java.lang.String getProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection c, int componentId, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getProperty((Connection) c, id, componentId, key);
    }

    /** sets the property, replacing its value where the object has it */
    public void setProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection c, int componentId, java.lang.String key, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        deleteProperty(c, id, componentId, key);
        try (PreparedStatement ps = c.prepareStatement("insert into TPDCMOBJECTPROPERTY (TPDCMOBJECTPROPERTYID, DCM_OBJECT_ID, COMPONENT_ID, KEY_NAME, VALUE) values (NEXT VALUE FOR HOSTSEQ, ?, ?, ?, ?)"))
        {
            ps.setInt(1, id);
            ps.setInt(2, componentId);
            ps.setString(3, key);
            ps.setString(4, value);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
    }
}

// Stand-in for the host's outside server or library (VirtualServerTemplate): written from the callers in the program.
// A template of the provisioning server's data center model, kept in the table DCM_VST (ID, NAME) of the database
// that the caller's connection reaches.
package com.ibm.tivoli.tpm.virtualization.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class VirtualServerTemplate
{
    private Integer id;
    private String name;

    private static void createTable(Connection c) throws SQLException
    {
        // Creating DCM_VST on first use lets clone and findById run against an empty database, so
        // both call this before they read or write the table.
        c.createStatement().execute("create table if not exists DCM_VST (ID int primary key, NAME varchar(254))");
    }

    /** a copy of this template under that name, with the next free id */
    public com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate clone(java.sql.Connection conn, java.lang.String cloneName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try
        {
            createTable(conn);
            // The copy's id is one above the highest stored ID: with IDs 2 and 5 the copy gets 6,
            // and with an empty table it gets 1.
            ResultSet r = conn.createStatement().executeQuery("select coalesce(max(ID), 0) + 1 from DCM_VST");
            r.next();
            VirtualServerTemplate copy = new VirtualServerTemplate();
            copy.id = r.getInt(1);
            copy.name = cloneName;
            PreparedStatement ps = conn.prepareStatement("insert into DCM_VST (ID, NAME) values (?, ?)");
            ps.setInt(1, copy.id);
            ps.setString(2, cloneName);
            ps.executeUpdate();
            return copy;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void delete(java.sql.Connection conn)
    {
    }

    public static com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate findById(java.sql.Connection conn, java.lang.Integer id)
    {
        return findById(conn, id.intValue());
    }

    /** the template of that id, or null */
    public static com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate findById(java.sql.Connection conn, int id)
    {
        try
        {
            createTable(conn);
            PreparedStatement ps = conn.prepareStatement("select NAME from DCM_VST where ID = ?");
            ps.setInt(1, id);
            ResultSet r = ps.executeQuery();
            if (!r.next())
                return null;
            VirtualServerTemplate t = new VirtualServerTemplate();
            t.id = id;
            t.name = r.getString(1);
            return t;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public java.lang.Integer getId()
    {
        return id;
    }

    public java.lang.Object getName()
    {
        return name;
    }

    public java.util.Collection<com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement> getResourceRequirements(java.sql.Connection conn)
    {
        return null;
    }

    public java.lang.Integer getSourceVSTId()
    {
        return null;
    }

    public com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate internalclone(java.sql.Connection conn, java.lang.String cloneName)
    {
        return null;
    }

    public void update(java.sql.Connection conn)
    {
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate> findByImageStackId(java.sql.Connection conn, int imageStackId)
    {
        return null;
    }

    public void setImageStackId(java.lang.Object imageStackId)
    {
    }
}

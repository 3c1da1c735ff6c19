// Stand-in for the host's outside server or library (VirtualServerTemplate): written from the callers in the part folders.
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
        c.createStatement().execute("create table if not exists DCM_VST (ID int primary key, NAME varchar(254))");
    }

    /** a copy of this template under that name, with the next free id */
    public com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate clone(java.sql.Connection p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try
        {
            createTable(p0);
            ResultSet r = p0.createStatement().executeQuery("select coalesce(max(ID), 0) + 1 from DCM_VST");
            r.next();
            VirtualServerTemplate copy = new VirtualServerTemplate();
            copy.id = r.getInt(1);
            copy.name = p1;
            PreparedStatement ps = p0.prepareStatement("insert into DCM_VST (ID, NAME) values (?, ?)");
            ps.setInt(1, copy.id);
            ps.setString(2, p1);
            ps.executeUpdate();
            return copy;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void delete(java.sql.Connection p0)
    {
    }

    public static com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate findById(java.sql.Connection p0, java.lang.Integer p1)
    {
        return findById(p0, p1.intValue());
    }

    /** the template of that id, or null */
    public static com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate findById(java.sql.Connection p0, int p1)
    {
        try
        {
            createTable(p0);
            PreparedStatement ps = p0.prepareStatement("select NAME from DCM_VST where ID = ?");
            ps.setInt(1, p1);
            ResultSet r = ps.executeQuery();
            if (!r.next())
                return null;
            VirtualServerTemplate t = new VirtualServerTemplate();
            t.id = p1;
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

    public java.util.Collection<com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement> getResourceRequirements(java.sql.Connection p0)
    {
        return null;
    }

    public java.lang.Integer getSourceVSTId()
    {
        return null;
    }

    public com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate internalclone(java.sql.Connection p0, java.lang.String p1)
    {
        return null;
    }

    public void update(java.sql.Connection p0)
    {
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate> findByImageStackId(java.sql.Connection p0, int p1)
    {
        return null;
    }

    public void setImageStackId(java.lang.Object p0)
    {
    }
}

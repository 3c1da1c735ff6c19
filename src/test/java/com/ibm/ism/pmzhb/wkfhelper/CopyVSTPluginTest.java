/*
 * Creates the DCM_VST table if it is absent, inserts template 41, copies it with
 * CopyVSTPlugin.copyVST and reads the copy back by the id that the call returns. The copy must
 * have id 42 and the new name. Copying the unknown id 4711 must throw a DeploymentException whose
 * message wraps a NullPointerException.
 */
package com.ibm.ism.pmzhb.wkfhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.thinkdynamics.kanaha.de.DeploymentException;

/** The workflow helper of the provisioning server: a virtual server template copied under a new name. */
public class CopyVSTPluginTest
{
    @Test
    public void aTemplateIsCopiedUnderANewIdAndAnUnknownOneIsReported() throws Exception
    {
        try (Connection c = ConnectionManager.getConnection())
        {
            // "if not exists" lets the statement run where the table already exists; the insert of
            // id 41 has no such guard.
            c.createStatement().execute("create table if not exists DCM_VST (ID int primary key, NAME varchar(254))");
            c.createStatement().execute("insert into DCM_VST (ID, NAME) values (41, 'zlinux small')");
        }
        String copy = CopyVSTPlugin.copyVST("41", "zlinux small for W1");
        try (Connection c = ConnectionManager.getConnection())
        {
            // The returned id is put straight into the query, so it has to be numeric, as the
            // parse below also requires.
            ResultSet r = c.createStatement().executeQuery("select NAME from DCM_VST where ID = " + copy);
            assertTrue(r.next());
            assertEquals("zlinux small for W1", r.getString(1));
        }
        assertEquals(42, Integer.parseInt(copy));
        try
        {
            CopyVSTPlugin.copyVST("4711", "none");
            // fail() is reached only if copyVST returned without throwing.
            fail();
        }
        catch (DeploymentException e)
        {
            assertEquals("COPCOM140E [java.lang.NullPointerException]", e.getMessage());
        }
    }
}

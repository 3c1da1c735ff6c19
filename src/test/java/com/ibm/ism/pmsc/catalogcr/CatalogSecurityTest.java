/*
 * Checks the rows of a catalog's PMSCCATSEC related set. A new row takes the catalog's ITEMNUM and
 * ITEMSETID, and its ITEMNUM then refuses changes as readonly. A GROUPNAME that names no group is
 * refused. A group named on two rows is refused only when the set is saved, with catDupSecGroup.
 */
package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A catalog's security groups: each row takes the catalog's item; a group must exist and is named once. */
public class CatalogSecurityTest
{
    /**
     * Returns null if the value is accepted, or else the error key of the MXException thrown.
     */
    private static String refusal(MboRemote row, String attribute, String value)
    {
        try
        {
            row.setValue(attribute, value);
            return null;
        }
        catch (Exception e)
        {
            return ((MXException) e).getErrorKey();
        }
    }

    @Test
    public void aCatalogsSecurityGroupsTakeItsItemExistAndAreNamedOnce() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCCATALOG ITEMNUM=SECCAT ITEMSETID=SET1");
        console.run("add MAXGROUP GROUPNAME=SECBUYERS");
        MboSetRemote catalogs = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
        catalogs.setWhere("itemnum = 'SECCAT'");
        MboSetRemote groups = catalogs.getMbo(0).getMboSet("PMSCCATSEC");
        MboRemote first = groups.add();
        assertEquals("SECCAT", first.getString("ITEMNUM"));
        assertEquals("SET1", first.getString("ITEMSETID"));
        assertEquals("readonly", refusal(first, "ITEMNUM", "OTHER"));
        // Any refusal will do here; only an accepted value fails the test.
        if (refusal(first, "GROUPNAME", "NOSUCHGROUP") == null)
            fail("a group that does not exist");
        first.setValue("GROUPNAME", "SECBUYERS");
        // The second row names the same group without error; the duplicate is caught only by the
        // save below.
        groups.add().setValue("GROUPNAME", "SECBUYERS");
        try
        {
            groups.save();
            fail("a group named twice");
        }
        catch (MXException e)
        {
            assertEquals("catDupSecGroup", e.getErrorKey());
        }
    }
}

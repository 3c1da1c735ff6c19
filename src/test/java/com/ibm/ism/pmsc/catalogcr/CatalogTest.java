/*
 * Checks through the text console and the server's object sets that a catalog added with only its
 * number and item set comes out typed PMSCCATALOG and PENDING. It also checks that the catalog's
 * offering map refuses a number that is no offering, that a new map row's value list offers only
 * offerings not yet mapped, and that a duplicate saved under another number carries the mapped
 * offering. Every record read is added first on the console.
 */
package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Catalogs: a new one is a pending catalog item, and its duplicate maps the same offerings. */
public class CatalogTest
{
    /**
     * Builds a set of the named object with a null user info and the given where clause; callers
     * read it through getMbo or count afterwards.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aCatalogIsAPendingCatalogItemAndItsDuplicateMapsItsOfferings() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the catalog's console output is kept, to check that its add went through; the other
        // adds print into throwaway streams.
        new Console("tester", new PrintStream(bytes, true)).run("add PMSCCATALOG ITEMNUM=CATA ITEMSETID=SET1");
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCATALOG1 CLASSIFICATIONID=OCCATALOG1");
        // OFFA will be mapped and OFFANEW left unmapped, so the value list below has one offering
        // to show and one to hide.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMSCOFFERING ITEMNUM=OFFA ITEMSETID=SET1 CLASSSTRUCTUREID=OCCATALOG1");
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMSCOFFERING ITEMNUM=OFFANEW ITEMSETID=SET1 CLASSSTRUCTUREID=OCCATALOG1");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PMSCCATALOG"));
        MboSetRemote cats = set("PMSCCATALOG", "itemnum = 'CATA'");
        Catalog cat = (Catalog) cats.getMbo(0);
        assertEquals("PMSCCATALOG", cat.getString("ITEMTYPE"));
        assertEquals("PENDING", cat.getString("STATUS"));

        MboRemote map = cat.getMboSet("PMSCCATALOGOFFMAP").add();
        try
        {
            // OFFNONE was never added, so this setValue must throw with key invaliditem; reaching
            // fail means the check did not run.
            map.setValue("OFFERINGNUM", "OFFNONE");
            org.junit.Assert.fail("a map row's offering is an offering");
        }
        catch (psdi.util.MXException e)
        {
            assertEquals("invaliditem", e.getErrorKey());
        }
        map.setValue("OFFERINGNUM", "OFFA");
        map.setValue("OFFERINGITEMSETID", "SET1");
        // Saving the catalog's set is expected to save the map row added in its related set too.
        cats.save();
        // the offerings the catalog does not map yet: the list's criteria name the offering by its object's name
        MboRemote another = cat.getMboSet("PMSCCATALOGOFFMAP").add();
        MboSetRemote list = another.getList("OFFERINGNUM");
        StringBuilder listed = new StringBuilder();
        // Reads members until getMbo returns null past the last one, collecting item numbers each
        // followed by a space.
        for (int i = 0; list.getMbo(i) != null; i++)
            listed.append(list.getMbo(i).getString("ITEMNUM")).append(' ');
        // The leading space lets each number match whole, so " OFFA " cannot match inside "
        // OFFANEW ".
        assertTrue(listed.toString(), (" " + listed).contains(" OFFANEW ") && !(" " + listed).contains(" OFFA "));
        // The probe row is removed before duplicating, so the copy carries only the saved OFFA
        // mapping that the count of one relies on.
        another.getThisMboSet().remove(another);
        MboRemote copy = cat.duplicate();
        copy.setValue("ITEMNUM", "CATB");
        cats.save();
        MboSetRemote copied = set("PMSCCATALOGOFFMAP", "itemnum = 'CATB'");
        assertEquals(1, copied.count());
        assertEquals("OFFA", copied.getMbo(0).getString("OFFERINGNUM"));
    }
}

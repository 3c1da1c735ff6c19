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
        new Console("tester", new PrintStream(bytes, true)).run("add PMSCCATALOG ITEMNUM=CATA ITEMSETID=SET1");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PMSCCATALOG"));
        MboSetRemote cats = set("PMSCCATALOG", "itemnum = 'CATA'");
        Catalog cat = (Catalog) cats.getMbo(0);
        assertEquals("PMSCCATALOG", cat.getString("ITEMTYPE"));
        assertEquals("PENDING", cat.getString("STATUS"));

        MboRemote map = cat.getMboSet("PMSCCATALOGOFFMAP").add();
        map.setValue("OFFERINGNUM", "OFFA");
        map.setValue("OFFERINGITEMSETID", "SET1");
        cats.save();
        MboRemote copy = cat.duplicate();
        copy.setValue("ITEMNUM", "CATB");
        cats.save();
        MboSetRemote copied = set("PMSCCATALOGOFFMAP", "itemnum = 'CATB'");
        assertEquals(1, copied.count());
        assertEquals("OFFA", copied.getMbo(0).getString("OFFERINGNUM"));
    }
}

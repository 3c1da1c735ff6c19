package com.ibm.ism.pmsc.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The catalog index rebuilt from the catalogs and their offerings. */
public class PmScCatalogIndexTest
{
    /** a catalog whose offerings cannot be read (no relationship PMSCOFFERING of a catalog here): the rebuild, the old
     *  index cleaned, ends in that error, not in a count */
    @Test
    public void aFailedRebuildEndsInItsError() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCCATALOG ITEMNUM=IDXCAT ITEMSETID=SET1 STATUS=ACTIVE");
        MboSetRemote catalogs = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
        catalogs.setWhere("itemnum = 'IDXCAT'");
        try
        {
            long n = PmScCatalogIndex.createCatalogIndex(catalogs, "en");
            fail("indexed " + n);
        }
        catch (Exception expected)
        {
            assertEquals("system#norelationship", ((MXException) expected).getErrorGroup() + "#" + ((MXException) expected).getErrorKey());
        }
    }
}

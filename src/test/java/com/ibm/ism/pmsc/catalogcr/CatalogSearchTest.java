package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The catalog's search: after the index crontask, a word of an offering's description finds the offerings of the catalogs. */
public class CatalogSearchTest
{
    private static void clear(File f)
    {
        if (f.isDirectory())
            for (File in : f.listFiles())
                clear(in);
        f.delete();
    }

    private static MboRemote first(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s.getMbo(0);
    }

    @Test
    public void aWordOfAnOfferingsDescriptionFindsIt() throws Exception
    {
        File index = new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX"));
        clear(index);
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String installed : new String[] {"DBPMSC_PMP", "DBTSDCOM_PMP", "DBSOLUTION_PMP"})
        {
            console.run("add MAXVARS VARNAME=" + installed);
            // the engine reads what is installed once a server start: as a new start, after another test's search
            java.lang.reflect.Field f = com.ibm.tsd.pmsearch.app.SrmSearchEngine.class.getDeclaredField(
                    installed.equals("DBPMSC_PMP") ? "catalogInstalled" : installed.equals("DBTSDCOM_PMP") ? "deskInstalled" : "solutionInstalled");
            f.setAccessible(true);
            f.set(null, null);
        }
        console.run("add PMSCOFFERING ITEMNUM=SRCHOFF ITEMSETID=SET1 \"DESCRIPTION=Ergonomic keyboard\"");
        console.run("add PMSCOFFERING ITEMNUM=SRCHOTHER ITEMSETID=SET1 \"DESCRIPTION=Docking station\"");
        console.run("add PMSCCATALOG ITEMNUM=SRCHCAT ITEMSETID=SET1");
        for (String offering : new String[] {"SRCHOFF", "SRCHOTHER"})
            console.run("add PMSCOFFERING " + first("PMSCOFFERING", "itemnum = '" + offering + "'").getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=SRCHCAT");
        // each catalog indexed before this one (other tests') moves the run's last success date to its own pass, and a later
        // catalog indexes only offerings of a status date since: this one's status date follows the run's start
        MboRemote off = first("PMSCOFFERING", "itemnum = 'SRCHOFF'");
        off.setValue("STATUSDATE", new java.util.Date(System.currentTimeMillis() + 86400000L), 11L);
        off.getThisMboSet().save();
        console.run("cron PMOBJSEARCH");

        MboRemote catalog = first("PMSCCATALOG", "itemnum = 'SRCHCAT'");
        String itemid = first("PMSCOFFERING", "itemnum = 'SRCHOFF'").getString("ITEMID");
        assertEquals(Collections.singletonList(itemid), PmScCatalogIndex.searchOffers("keyboard", catalog));
    }
}

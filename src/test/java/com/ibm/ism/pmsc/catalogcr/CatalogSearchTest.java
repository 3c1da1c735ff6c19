package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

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

    /** typed into the start: the shop's search (its list's searchOffers, which clears the catalog tree's trail, the control
     *  catalogclassification of 06-pmsc.reg) shows the offerings found in the offerings' table: a word of the first's description,
     *  one of the second's keywords (KEYWORDS), each of its own catalog, both of a status date before the run */
    @Test
    public void aWordOfAnOfferingsDescriptionFindsIt() throws Exception
    {
        File index = new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX"));
        clear(index);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("searcher", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SEARCHER.org", "SRCHORG");
        for (String installed : new String[] {"DBPMSC_PMP", "DBTSDCOM_PMP", "DBSOLUTION_PMP"})
        {
            console.run("add MAXVARS VARNAME=" + installed);
            // the engine reads what is installed once a server start: as a new start, after another test's search
            java.lang.reflect.Field f = com.ibm.tsd.pmsearch.app.SrmSearchEngine.class.getDeclaredField(
                    installed.equals("DBPMSC_PMP") ? "catalogInstalled" : installed.equals("DBTSDCOM_PMP") ? "deskInstalled" : "solutionInstalled");
            f.setAccessible(true);
            f.set(null, null);
        }
        console.run("add ORGANIZATION ORGID=SRCHORG ITEMSETID=SRCHSET");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCATALOGSEARC1 CLASSIFICATIONID=OCCATALOGSEARC1");
        console.run("add PMSCOFFERING ITEMNUM=SRCHOFF ITEMSETID=SRCHSET CLASSSTRUCTUREID=OCCATALOGSEARC1 \"DESCRIPTION=Ergonomic keyboard\"");
        console.run("add PMSCOFFERING ITEMNUM=SRCHOTHER ITEMSETID=SRCHSET CLASSSTRUCTUREID=OCCATALOGSEARC1 \"DESCRIPTION=Docking station\" KEYWORDS=notebook");
        console.run("add PMSCCATALOG ITEMNUM=SRCHCAT ITEMSETID=SRCHSET STATUS=ACTIVE");
        console.run("add PMSCCATALOG ITEMNUM=SRCHCAT2 ITEMSETID=SRCHSET STATUS=ACTIVE");
        for (String offering : new String[] {"SRCHOFF", "SRCHOTHER"})
        {
            MboRemote off = first("PMSCOFFERING", "itemnum = '" + offering + "'");
            console.run("add PMSCOFFERING " + off.getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=" + (offering.equals("SRCHOFF") ? "SRCHCAT" : "SRCHCAT2"));
            console.run("status PMSCOFFERING " + off.getUniqueIDValue() + " ACTIVE");
            console.run("set PMSCOFFERING " + off.getUniqueIDValue() + " \"STATUSDATE=2026-01-01 00:00\"");
        }
        console.run("cron PMOBJSEARCH");
        out.reset();
        String found = "";
        for (String word : new String[] {"keyboard", "notebook"})
        {
            console.run("event PMSCOFFCAT:results_showlist setvalue OBJECTSEARCH=" + word);
            console.run("event PMSCOFFCAT:results_showlist searchOffers");
            psdi.webclient.system.beans.DataBean offerings = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("SEARCHER").getCurrentApp().getDataBean("offeringclassification");
            found += offerings.getMbo(0).getString("ITEMNUM") + " " + offerings.count() + " ";
        }
        assertEquals("SRCHOFF 1 SRCHOTHER 1 ", found + out.toString().replaceAll("(?m)^sent .*\n", ""));
    }
}

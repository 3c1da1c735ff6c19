/*
 * Tests drive the catalog application through a Console whose printed output is collected in an
 * in-memory buffer, creating catalog rows by typed commands. They then read the result either from
 * the application's own result set or from fresh MboSets taken from MXServer. The first test
 * checks what the list holds. The second types a run of dialog events and compares the remaining
 * printed messages, followed by the stored statuses, against one expected string.
 */
package com.ibm.ism.pmsc.webclient.beans.catalogcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The catalogs' application lists its catalogs but the obsolete ones. */
public class CatalogAppTest
{
    @Test
    public void theListLeavesOutObsoleteCatalogs() throws Exception
    {
        // Everything the console prints lands in out; the assertions pass out.toString() as their
        // failure message, so a failing run shows the console's log.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add PMSCCATALOG ITEMNUM=CRBACTIVE ITEMSETID=SET1");
        console.run("add PMSCCATALOG ITEMNUM=CRBOBS ITEMSETID=SET1 STATUS=OBSOLETE");
        // The application is opened for the same user the console runs as, so it sees the rows
        // just added.
        AppInstance app = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("PMSCCATALOG");
        MboSetRemote list = app.getResultsBean().getMboSet();
        boolean active = false;
        // The loop ends at the first index where getMbo returns null, that is one past the last
        // row of the list.
        for (int i = 0; list.getMbo(i) != null; i++)
        {
            MboRemote catalog = list.getMbo(i);
            assertFalse(out.toString(), "OBSOLETE".equals(catalog.getString("STATUS")));
            // With |= the flag stays true once any row has ITEMNUM CRBACTIVE, so the active
            // catalog only needs to appear somewhere in the list.
            active |= "CRBACTIVE".equals(catalog.getString("ITEMNUM"));
        }
        assertTrue(active);
        // The unfiltered set over the same object must hold more rows than the application's list,
        // which shows that at least one stored catalog was left out of it.
        assertTrue(out.toString(), MXServer.getMXServer().getMboSet("PMSCCATALOG", null).count() > list.count());
    }

    /** its status dialog (status, CatalogChangeStatusBean, 06-pmsc.reg) typed into the start: the catalog shown moves to the status
     *  typed, one of the item statuses (another refused), on two catalogs; cancelled, it moves none */
    @Test
    public void theStatusDialogMovesTheCatalogShown() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("catstatus", new PrintStream(out, true));
        console.run("add PMSCCATALOG ITEMNUM=CSTCAT1 ITEMSETID=SET1");
        console.run("add PMSCCATALOG ITEMNUM=CSTCAT2 ITEMSETID=SET1");
        // filterrows narrows the application to the CSTCAT rows, so the dialog acts on CSTCAT1
        // first and nextrow reaches CSTCAT2.
        console.run("event PMSCCATALOG filterrows ITEMNUM=CSTCAT");
        // Output from the setup is dropped so that only the dialog events' messages reach the
        // assertion.
        out.reset();
        for (String line : new String[] {"status", ":status setvalue STATUS=NOPE", ":status setvalue STATUS=ACTIVE", ":status execute",
            ":status dialogclose", " nextrow", " status", ":status setvalue STATUS=OBSOLETE", ":status dialogcancel", " status",
            ":status setvalue STATUS=ACTIVE", ":status execute"})
            console.run("event PMSCCATALOG" + (line.startsWith(":") || line.startsWith(" ") ? line : " " + line));
        MboSetRemote catalogs = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
        catalogs.setWhere("itemnum like 'CSTCAT%'");
        catalogs.setOrderBy("itemnum");
        // Lines beginning "sent " are stripped, leaving only the refusal of NOPE; the statuses
        // follow in item number order, so both CSTCAT1 and CSTCAT2 must read ACTIVE, with the
        // cancelled OBSOLETE left unstored.
        assertEquals("system#notvalid [NOPE, STATUS]\nACTIVE ACTIVE", out.toString().replaceAll("(?m)^sent .*\n", "")
            + catalogs.getMbo(0).getString("STATUS") + " " + catalogs.getMbo(1).getString("STATUS"));
    }
}

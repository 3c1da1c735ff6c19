/*
 * Tests the catalog's link dialog, which lists software items for the product shown and, on
 * execute, writes the product's unique id into the tloamsoftwareid of each selected item. The
 * first test uses the session and bean API and checks which rows are offered and which receive the
 * id. The other two tests drive the console. One checks the status filter the dialog applies when
 * it opens. The other checks how two items sharing a number in different item sets are kept apart
 * in the dialog, in their vendor rows and in asset validation.
 */
package psdi.tloam.webclient.beans.swcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The software catalog's link dialog offers the software items not linked yet; the items selected in it are linked to the product shown. */
public class TloamLinkItemMasterBeanTest
{
    @Test
    public void theSelectedItemsAreLinkedToTheProductShown() throws Exception
    {
        // LNK1 to LNK3 are unlinked software items; LNK4 already points at the product, so it is
        // the one row that should not be offered.
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote catalog = MXServer.getMXServer().getMboSet("TLOAMSOFTWARE", user);
        MboRemote product = catalog.add();
        product.setValue("swname", "LinkSuite");
        catalog.save();
        MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", user);
        for (String itemnum : new String[] {"LNK1", "LNK2", "LNK3"})
        {
            MboRemote item = items.add();
            item.setValue("itemnum", itemnum);
            item.setValue("tloamissoftware", true);
        }
        MboRemote linked = items.add();
        linked.setValue("itemnum", "LNK4");
        linked.setValue("tloamissoftware", true);
        linked.setValue("tloamsoftwareid", product.getUniqueIDValue());
        // One save stores all four items, including LNK4's link to the product.
        items.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMSWCATALOG");
        app.getAppBean().getMboSet().setWhere("swname = 'LinkSuite'");
        // Keeps the app off the list tab, so the dialog acts on the product shown.
        app.setOnListTab(false);
        WebClientRuntime.sendEvent(new WebClientEvent("tloamlinkitem", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("tloamlinkitem");
        // After narrowing to the LNK items and ordering by number, reset re-reads the set, so rows
        // 0 to 2 are LNK1, LNK2 and LNK3 in that order.
        dialog.getMboSet().setWhere("itemnum like 'LNK%'");
        dialog.getMboSet().setOrderBy("itemnum");
        dialog.getMboSet().reset();
        assertEquals("the linked item is not offered", 3, dialog.getMboSet().count());
        // Selects rows 0 and 2, which are LNK1 and LNK3, and leaves LNK2 unselected as the
        // control.
        dialog.getMboSet().getMbo(0).select();
        dialog.getMboSet().getMbo(2).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "tloamlinkitem", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        // Re-queries the items after execute; reset re-reads them with the new where, so the links
        // execute wrote are seen.
        items.setWhere("itemnum in ('LNK1', 'LNK2', 'LNK3')");
        items.setOrderBy("itemnum");
        items.reset();
        // The product's id is read from the app's current record; it is the value execute is
        // expected to write.
        long id = app.getAppBean().getMbo().getUniqueIDValue();
        assertEquals(id, items.getMbo(0).getLong("tloamsoftwareid"));
        assertTrue(items.getMbo(1).isNull("tloamsoftwareid"));
        assertEquals(id, items.getMbo(2).getLong("tloamsoftwareid"));
    }

    /** its filter, set as it opens after its code read the items: software in ACTIVE or PENDING status not linked yet */
    @Test
    public void theDialogOffersTheActiveAndPendingSoftwareNotLinked() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // Of the four items, only LNKA1 (ACTIVE) and LNKA2 (PENDING) are software in an offered
        // status; LNKA3 is OBSOLETE, and LNKA4 lacks the software flag.
        for (String item : new String[] {"LNKA1 TLOAMISSOFTWARE=1 STATUS=ACTIVE", "LNKA2 TLOAMISSOFTWARE=1 STATUS=PENDING", "LNKA3 TLOAMISSOFTWARE=1 STATUS=OBSOLETE",
                "LNKA4 STATUS=ACTIVE"})
            c.run("add ITEM ITEMSETID=SET1 ITEMNUM=" + item);
        c.run("add TLOAMSOFTWARE SWNAME=LinkAll");
        c.run("event TLOAMSWCATALOG filterrows SWNAME=LinkAll");
        c.run("event TLOAMSWCATALOG tloamlinkitem");
        out.reset();
        c.run("rows TLOAMSWCATALOG:tloamlinkitem");
        // The (?s) flag lets .* match across the newlines of the multi-row reply.
        assertTrue(out.toString(), out.toString().matches("(?s).*ITEMNUM=LNKA1 .*ITEMNUM=LNKA2 .*") && !out.toString().matches("(?s).*LNKA[34].*"));
        // The number of lines before LNKA1's line is its row index. If LNKA1 is on the third line,
        // the text before it splits into three pieces, so two nextrow events move the cursor to
        // it.
        for (int row = out.toString().split("ITEMNUM=LNKA1 ")[0].split("\n").length - 1; row > 0; row--) // to its row
            c.run("event TLOAMSWCATALOG:tloamlinkitem nextrow");
        c.run("event TLOAMSWCATALOG:tloamlinkitem toggleselectrow");
        c.run("event TLOAMSWCATALOG:tloamlinkitem execute");
        // Closes and reopens the dialog, so its list is built again after the link just made.
        c.run("event TLOAMSWCATALOG:tloamlinkitem dialogclose");
        c.run("event TLOAMSWCATALOG tloamlinkitem");
        out.reset();
        c.run("rows TLOAMSWCATALOG:tloamlinkitem");
        // Only LNKA2 is still offered once LNKA1 has been linked.
        assertTrue(out.toString(), out.toString().contains("ITEMNUM=LNKA2 ") && !out.toString().matches("(?s).*LNKA[134].*"));
        MboSetRemote linked = MXServer.getMXServer().getMboSet("ITEM", null);
        linked.setWhere("itemnum = 'LNKA1'");
        assertTrue(!linked.getMbo(0).isNull("tloamsoftwareid"));
    }

    /** of an item number two item sets hold, each item is its own set's: one linked leaves the dialog, the other
     *  stays; a vendor added under one is not the other's; an asset takes the item of its site's set, one only another set has refused */
    @Test
    public void anItemOfANumberTwoSetsHoldHasItsOwnLinkVendorsAndAssets() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++)
        {
            out.reset();
            c.run("add ITEM ITEMSETID=LNKSET" + i + " ITEMNUM=LNKS1 TLOAMISSOFTWARE=1 STATUS=ACTIVE DESCRIPTION=d" + i);
            // The digits of each add reply are kept as the new item's id: ids[0] for the LNKSET0
            // item and ids[1] for the LNKSET1 item.
            ids[i] = out.toString().replaceAll("\\D", "");
        }
        // LNKORG1 uses LNKSET1, and LNKSITE1 belongs to LNKORG1. LNKS2 exists only in LNKSET0 and
        // has no software flag. The dialog is filtered to LNKSET0, and that set's LNKS1 is linked
        // before the dialog reopens.
        for (String command : new String[] {"add ORGANIZATION ORGID=LNKORG1 ITEMSETID=LNKSET1", "add SITE SITEID=LNKSITE1 ORGID=LNKORG1",
                "add ITEM ITEMSETID=LNKSET0 ITEMNUM=LNKS2", "add TLOAMSOFTWARE SWNAME=LinkSets", "event TLOAMSWCATALOG filterrows SWNAME=LinkSets",
                "event TLOAMSWCATALOG tloamlinkitem", "event TLOAMSWCATALOG:tloamlinkitem filterrows ITEMSETID=LNKSET0",
                "event TLOAMSWCATALOG:tloamlinkitem toggleselectrow", "event TLOAMSWCATALOG:tloamlinkitem execute",
                "event TLOAMSWCATALOG:tloamlinkitem dialogclose", "event TLOAMSWCATALOG tloamlinkitem"})
            c.run(command);
        // Output is collected from here across all the following commands and matched once at the
        // end.
        out.reset();
        for (String command : new String[] {"rows TLOAMSWCATALOG:tloamlinkitem", "event TLOAMSWCATALOG:tloamlinkitem filterrows ITEMSETID=LNKSET1",
                "rows TLOAMSWCATALOG:tloamlinkitem", "add ITEM " + ids[0] + " INVVENDOR VENDOR=LNKV", "list ITEM " + ids[1] + " INVVENDOR",
                "add ASSET ASSETNUM=LNKAS1 SITEID=LNKSITE1 ITEMNUM=LNKS1", "add ASSET ASSETNUM=LNKAS2 SITEID=LNKSITE1 ITEMNUM=LNKS2",
                "list ASSET assetnum like 'LNKAS%'"})
            c.run(command);
        // The expected output shows no rows before the filter to LNKSET1, and only ids[1] after
        // it. The vendor added under ids[0] leaves the vendor list of ids[1] empty. LNKAS1 is
        // added, but LNKAS2 is refused as notvalid because LNKS2 is not in LNKSITE1's set. The
        // asset list shows one asset, with d1, the description of the LNKSET1 item.
        assertTrue(out.toString(), out.toString().matches("sent filterrows to tloamswcatalog\n" + ids[1] + "  ITEMSETID=LNKSET1 [^\n]*\n"
                + "added INVVENDOR \\d+ to ITEM " + ids[0] + "\nadded ASSET \\d+\nerror system#notvalid \\[LNKS2, ITEMNUM\\]\n"
                + "\\d+ [^\n]* DESCRIPTION=d1 [^\n]* ITEMSETID=LNKSET1 [^\n]*\n"));
    }
}

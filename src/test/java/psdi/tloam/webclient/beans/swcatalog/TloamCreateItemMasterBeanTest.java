/*
 * Drives the software catalog's create-item dialog from start to finish and checks the ITEM rows
 * it saves. The first test uses the Java session and bean API. It reads the dialog's proposed
 * values, switches the item defaults section to number items by product id, registers the ITASSET
 * classification root, and executes. The other two tests script the same dialog through console
 * commands: one selects products on the list tab, and one creates an item before its user's
 * organization has a record. Each test reads ITEM rows back by item number to check the result.
 */
package psdi.tloam.webclient.beans.swcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The software catalog's item master dialog: a product becomes an item, named by the item defaults' choice. */
public class TloamCreateItemMasterBeanTest
{
    @Test
    public void aProductBecomesAnItemWithTheItemDefaults() throws Exception
    {
        // The product is saved before the app opens, so the app's query can find it by name.
        UserInfo user = MXServer.getMXServer().getUserInfo("clerk");
        MboSetRemote catalog = MXServer.getMXServer().getMboSet("TLOAMSOFTWARE", user);
        MboRemote product = catalog.add();
        product.setValue("swname", "Scanner");
        product.setValue("version", "7.1");
        product.setValue("productid", "5724-SCAN");
        catalog.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMSWCATALOG");
        // Narrows the app's set to this one product, so the dialog opens on it.
        app.getAppBean().getMboSet().setWhere("swname = 'Scanner'");
        WebClientRuntime.sendEvent(new WebClientEvent("tloamcreateitem", app.getId(), null, session)); // the dialog the registry places
        DataBean defaults = app.getDataBean("tamititemdflt_sec");
        DataBean dialog = app.getDataBean("tloamcreateitem");
        // Before any defaults are applied, the expected item number is the name upper-cased, and
        // the description is the name, a space and the version: "Scanner" and "7.1" give "Scanner
        // 7.1".
        assertEquals("SCANNER", dialog.getMbo().getString("itemnum"));
        assertEquals("Scanner 7.1", dialog.getMbo().getString("description"));

        // With autogenerate set to PRODUCT ID, applyDefaults must replace the proposed SCANNER
        // with the product id 5724-SCAN; the order unit set here is checked on the saved item at
        // the end.
        defaults.setValue("autogenerateitem", "PRODUCT ID");
        defaults.setValue("dfltorderunit", "EACH");
        WebClientRuntime.sendEvent(new WebClientEvent("applyDefaults", "tloamcreateitem", null, session));
        assertEquals("5724-SCAN", dialog.getMbo().getString("itemnum"));
        // its classifications: the root of the IT assets that the ITASSET setting names is there
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", user);
        // Class ITROOT is saved, and the MAXVARS row ITASSET is saved pointing at it, before the
        // associateClassification event reads them.
        classes.add().setValue("CLASSSTRUCTUREID", "ITROOT");
        classes.save();
        MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", user);
        MboRemote root = vars.add();
        root.setValue("VARNAME", "ITASSET");
        root.setValue("VARVALUE", "ITROOT");
        vars.save();
        WebClientRuntime.sendEvent(new WebClientEvent("associateClassification", "tloamcreateitem", null, session));
        // Removes the ITASSET row again once the event has run, so it does not stay in place for
        // later tests.
        root.delete();
        vars.save();
        // Checking the messages before execute as well as after tells a classification failure
        // apart from a save failure.
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "tloamcreateitem", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        // Reads the item through a new set, so the checks see what execute stored rather than the
        // dialog's record.
        MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", user);
        items.setWhere("itemnum = '5724-SCAN'");
        assertEquals("EACH", items.getMbo(0).getString("orderunit"));
        assertTrue(items.getMbo(0).getBoolean("tloamissoftware"));
    }

    /** typed into the start: on the list tab each selected product's item is numbered by its own product id */
    @Test
    public void eachSelectedProductsItemTakesItsOwnProductId() throws Exception
    {
        // The commands run in order as the clerk. The filter leaves the three Idx products and
        // changetab moves to the list. Starting on the first row, two nextrow/toggleselectrow
        // pairs select the second and third rows, so only IdxBeta and IdxGamma should get items.
        psdi.server.Console c = new psdi.server.Console("clerk", System.out);
        for (String line : new String[] {"add TLOAMSOFTWARE SWNAME=IdxAlpha PRODUCTID=IDX-A", "add TLOAMSOFTWARE SWNAME=IdxBeta PRODUCTID=IDX-B",
            "add TLOAMSOFTWARE SWNAME=IdxGamma PRODUCTID=IDX-C", "event TLOAMSWCATALOG filterrows SWNAME=Idx", "event TLOAMSWCATALOG changetab results",
            "event TLOAMSWCATALOG:results_showlist nextrow", "event TLOAMSWCATALOG:results_showlist toggleselectrow",
            "event TLOAMSWCATALOG:results_showlist nextrow", "event TLOAMSWCATALOG:results_showlist toggleselectrow", "event TLOAMSWCATALOG tloamcreateitem",
            "event TLOAMSWCATALOG:tamititemdflt_sec setvalue \"AUTOGENERATEITEM=PRODUCT ID\"", "event TLOAMSWCATALOG:tloamcreateitem applyDefaults",
            "event TLOAMSWCATALOG:tloamcreateitem execute"})
            c.run(line);
        MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", null);
        items.setWhere("itemnum like 'IDX-%'");
        items.setOrderBy("itemnum");
        // The count is two, not three, because IdxAlpha was never selected; ordering by item
        // number puts IDX-B before IDX-C in the joined string.
        assertEquals(2, items.count());
        assertEquals("IDX-B IdxBeta IDX-C IdxGamma", items.getMbo(0).getString("itemnum") + " " + items.getMbo(0).getString("description") + " "
            + items.getMbo(1).getString("itemnum") + " " + items.getMbo(1).getString("description"));
    }

    /** typed into the start, an item the dialog makes takes the user's insert item set where its organization has no record
     *  (as the start's has none) or no item set, and lists the vendor typed; an organization's item set is its new items' */
    @Test
    public void aNewItemTakesItsOrganizationsItemSetAndListsItsVendor() throws Exception
    {
        // Sets VNDORG as VNDCLERK's organization in the registry properties before the console
        // starts; the ORGANIZATION record itself is added only after execute has made the item.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.VNDCLERK.org", "VNDORG");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("VNDCLERK", new java.io.PrintStream(out, true));
        for (String line : new String[] {"add TLOAMSOFTWARE SWNAME=VndScan", "event TLOAMSWCATALOG filterrows SWNAME=VndScan",
            "event TLOAMSWCATALOG tloamcreateitem", "event TLOAMSWCATALOG:tloamcreateitem setvalue VENDOR=VNDA",
            "event TLOAMSWCATALOG:tloamcreateitem execute", "add ORGANIZATION ORGID=VNDORG ITEMSETID=VNDSET", "add ITEM ITEMNUM=VNDI2"})
            c.run(line);
        MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", null);
        items.setWhere("itemnum in ('VNDSCAN', 'VNDI2')");
        items.setOrderBy("itemnum");
        // Clears the earlier output, so the match sees only the reply to the list command.
        out.reset();
        // Ordered by item number, VNDI2 sorts before VNDSCAN, so index 1 is the dialog's item, and
        // its INVVENDOR rows are the ones listed.
        c.run("list ITEM " + items.getMbo(1).getUniqueIDValue() + " INVVENDOR");
        // Exactly one vendor row is expected: item VNDSCAN in set SET1, the set it got while
        // VNDORG had no record, with the vendor VNDA typed into the dialog.
        assertTrue(out.toString(), out.toString().matches("\\d+  ITEMNUM=VNDSCAN  ITEMSETID=SET1  VENDOR=VNDA\n"));
        // VNDI2 was added after VNDORG was created with item set VNDSET, so it takes that set.
        assertEquals("VNDSET", items.getMbo(0).getString("itemsetid"));
    }
}

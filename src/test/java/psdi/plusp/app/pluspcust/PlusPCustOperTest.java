/*
 * Exercises the PLUSPCUSTOPER non-persistent dialog, which links a customer to the selected assets
 * or unlinks it. The dialog helper makes the first asset the dialog's owner, fills one row with an
 * action and a customer, executes it and saves the asset set. The customers helper reads an
 * asset's PLUSPCUSTASSOC rows back from a fresh set. The test adds a customer, removes it, then
 * tries an unknown action.
 */
package psdi.plusp.app.pluspcust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The customer association dialog (PLUSPCUSTOPER) over the selected assets adds a customer to each, or removes it. */
public class PlusPCustOperTest
{
    private static void dialog(MboSetRemote assets, String action, String customer) throws Exception
    {
        NonPersistentMboSetRemote oper = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPCUSTOPER", null);
        // Only the first asset is the owner; the assertions expect the dialog to reach the second
        // asset through the selection made on the owner's set.
        oper.setOwner(assets.getMbo(0));
        MboRemote row = oper.add();
        row.setValue("action", action);
        row.setValue("customer", customer);
        oper.execute();
        assets.save();
    }

    private static String customers(String assetnum) throws Exception
    {
        MboSetRemote assets = MXServer.getMXServer().getMboSet("PLUSPASSET", null);
        assets.setWhere("assetnum = '" + assetnum + "'");
        MboSetRemote links = assets.getMbo(0).getMboSet("PLUSPCUSTASSOC");
        StringBuilder s = new StringBuilder();
        // The loop runs until getMbo returns null past the last row and joins the customers with
        // spaces; an asset with no links gives "".
        for (int i = 0; links.getMbo(i) != null; i++)
            s.append(links.getMbo(i).getString("customer")).append(' ');
        return s.toString().trim();
    }

    @Test
    public void theSelectedAssetsTakeTheCustomerAndLoseItAgain() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=COPC1 STATUS=ACTIVE");
        c.run("add PLUSPASSET ASSETNUM=COPA1 SITEID=BEDFORD");
        c.run("add PLUSPASSET ASSETNUM=COPA2 SITEID=BEDFORD");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("PLUSPASSET", MXServer.getMXServer().getUserInfo("tester"));
        assets.setWhere("assetnum in ('COPA1', 'COPA2')");
        // Both assets are selected so that the dialog acts on each of them.
        assets.getMbo(0).select();
        assets.getMbo(1).select();

        dialog(assets, "ADD", "COPC1");
        assertEquals("COPC1", customers("COPA1"));
        assertEquals("COPC1", customers("COPA2"));
        dialog(assets, "REMOVE", "COPC1");
        assertEquals("", customers("COPA1"));
        assertEquals("", customers("COPA2"));
        try
        {
            dialog(assets, "MERGE", "COPC1");
            fail("no merge");
        }
        catch (MXApplicationException e)
        {
            // An action other than ADD or REMOVE is refused with the error key notvalid.
            assertEquals("notvalid", e.getErrorKey());
        }
    }
}

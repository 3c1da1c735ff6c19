/*
 * Two tests drive licence purchasing end to end against the server. The first seeds an
 * organization, site, unit, software, its active item, a vendor and a licence with one software
 * line. It then opens the licence application in a session, sends createpo, fills the dialog and
 * its purchlines bean, sends execute and reads the new PO and POLINE back. The second gives two
 * organizations general ledger accounts and checks that console adds of a purchase input accept
 * only the input's own organization's accounts, and that the account list offers exactly those
 * three and fills the field from a lookup row.
 */
package psdi.tlom.webclient.beans.license;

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

/** The licence's purchase order dialog: a line for its software, with its one active item, becomes a purchase order line of the licence. */
public class LicenseCreatePOBeanTest
{
    @Test
    public void theSelectedSoftwareLinesArePurchased() throws Exception
    {
        // Console output goes to a discarded buffer, because this test checks its results through
        // the server's record sets rather than console text.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ORGANIZATION ORGID=prorg ITEMSETID=prset");
        c.run("add SITE SITEID=prsite ORGID=prorg");
        c.run("add MEASUREUNIT MEASUREUNITID=EACH ORGID=prorg");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote catalog = MXServer.getMXServer().getMboSet("TLOAMSOFTWARE", user);
        MboRemote product = catalog.add();
        product.setValue("swname", "PurchSuite");
        catalog.save();
        // The saved product's unique id is what links both the item and the licence's software
        // line to this software.
        long software = product.getUniqueIDValue();
        c.run("add ITEM ITEMNUM=purch1 ITEMSETID=prset TLOAMISSOFTWARE=Y TLOAMSOFTWAREID=" + software);
        // The item is made ACTIVE in the licence's organization, which is why the lines bean is
        // expected to name PURCH1.
        c.run("add ITEMORGINFO ITEMNUM=purch1 ITEMSETID=prset ORGID=prorg STATUS=ACTIVE");
        c.run("add COMPANIES COMPANY=vend1 ORGID=prorg");
        c.run("add TLOAMLICENSE LICENSENUM=lic-po ORGID=prorg COMPANY=vend1 CAPACITY=2");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        // Console adds store keys upper-cased, so the where clause matches LIC-PO although lic-po
        // was typed; the VEND1 and PURCH1 checks below rely on the same rule.
        licences.setWhere("licensenum = 'LIC-PO'");
        licences.getMbo(0).getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", software);
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        // Leaving the list tab and resetting after the where clause makes LIC-PO the app bean's
        // current record before the dialog opens on it.
        app.setOnListTab(false);
        app.getAppBean().getMboSet().setWhere("licensenum = 'LIC-PO'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("createpo", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("createpo");
        DataBean lines = app.getDataBean("purchlines");
        assertEquals("EACH", lines.getMbo(0).getString("orderunit"));
        assertEquals("PURCH1", lines.getMbo(0).getString("itemnum")); // the software's one active item
        // The quantity 2 given to the one line is read back below as an order quantity of 2.0.
        lines.getMbo(0).setValue("quantity", 2);
        dialog.setValue("purchnum", "po77");
        dialog.setValue("siteid", "prsite");
        // Execute is addressed to the dialog by its id; an empty message list afterwards means no
        // error or warning came from making the PO.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "createpo", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        MboSetRemote po = MXServer.getMXServer().getMboSet("PO", user);
        po.setWhere("ponum = 'PO77'");
        // The PO's vendor comes from the licence's company, upper-cased as stored.
        assertEquals("VEND1", po.getMbo(0).getString("vendor"));
        MboSetRemote poLines = MXServer.getMXServer().getMboSet("POLINE", user);
        poLines.setWhere("ponum = 'PO77'");
        // Exactly one PO line is expected, because the licence has one software line.
        assertEquals(1, poLines.count());
        assertEquals("PURCH1", poLines.getMbo(0).getString("itemnum"));
        assertEquals("LIC-PO", poLines.getMbo(0).getString("tloamlicensenum"));
        assertEquals(2.0, poLines.getMbo(0).getDouble("orderqty"), 0.001);
    }

    /** a purchase's GL account (GLDEBITACCOUNT, host stand-in FldPartialGLAccount) is an account of its organization's chart
     *  (CHARTOFACCOUNTS, an account once in each organization's), which its list gives: another is refused, an unknown one or
     *  another organization's */
    @Test
    public void aPurchasesAccountIsOneOfItsOrganizationsChart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // Each organization gets two accounts of its own plus glboth-300, so that account string
        // exists once in each chart.
        for (String org : new String[] {"glorg1", "glorg2"})
        {
            c.run("add ORGANIZATION ORGID=" + org);
            c.run("add CHARTOFACCOUNTS GLACCOUNT=" + org + "-100 ORGID=" + org);
            c.run("add CHARTOFACCOUNTS GLACCOUNT=" + org + "-200 ORGID=" + org);
            c.run("add CHARTOFACCOUNTS GLACCOUNT=glboth-300 ORGID=" + org);
        }
        // Resetting clears the setup replies, so only the next command's reply is compared.
        out.reset();
        // A second glboth-300 in glorg2 breaks the account-and-organization key; the reply shows
        // the organization upper-cased.
        c.run("add CHARTOFACCOUNTS GLACCOUNT=glboth-300 ORGID=glorg2");
        assertEquals("error system#duplicatekey [GLACCOUNT=glboth-300, ORGID=GLORG2]", out.toString().trim());
        // Each pair runs both ways, so the rule is checked with either organization as the
        // purchase's own.
        for (String[] orgs : new String[][] {{"glorg1", "glorg2"}, {"glorg2", "glorg1"}})
        {
            out.reset();
            // Its own account and the shared one are added; the unknown account and the other
            // organization's account are each refused as notvalid.
            c.run("add TLOAMLICPURCHINPUT ORGID=" + orgs[0] + " GLDEBITACCOUNT=" + orgs[0] + "-200");
            c.run("add TLOAMLICPURCHINPUT ORGID=" + orgs[0] + " GLDEBITACCOUNT=glboth-300");
            c.run("add TLOAMLICPURCHINPUT ORGID=" + orgs[0] + " GLDEBITACCOUNT=zz-bad");
            c.run("add TLOAMLICPURCHINPUT ORGID=" + orgs[0] + " GLDEBITACCOUNT=" + orgs[1] + "-100");
            // The pattern requires exactly two added lines, followed by the two errors in that
            // order and nothing else.
            assertTrue(out.toString(), out.toString().matches("(added TLOAMLICPURCHINPUT \\d+\\s+){2}error system#notvalid \\[zz-bad, GLDEBITACCOUNT\\]\\s+"
                    + "error system#notvalid \\[" + orgs[1] + "-100, GLDEBITACCOUNT\\]\\s*"));
            MboRemote purchase = MXServer.getMXServer().getMboSet("TLOAMLICPURCHINPUT", MXServer.getMXServer().getUserInfo("tester")).add();
            purchase.setValue("orgid", orgs[0]);
            // Sorted by glaccount, glboth-300 comes before glorg1-100 and glorg2-100, so the list
            // should read shared account, then own 100, then own 200; a fourth row would append "
            // and more" and fail the compare.
            MboSetRemote list = purchase.getList("gldebitaccount");
            list.setOrderBy("glaccount");
            assertEquals("glboth-300 " + orgs[0] + "-100 " + orgs[0] + "-200", list.getMbo(0).getString("glaccount") + " " + list.getMbo(1).getString("glaccount")
                    + " " + list.getMbo(2).getString("glaccount") + (list.getMbo(3) == null ? "" : " and more"));
            ((psdi.mbo.Mbo) purchase).getMboValue("gldebitaccount").<psdi.mbo.MAXTableDomain[]>getListeners()[0].setValueFromLookup(list.getMbo(2));
            assertEquals(orgs[0] + "-200", purchase.getString("gldebitaccount"));
        }
    }
}

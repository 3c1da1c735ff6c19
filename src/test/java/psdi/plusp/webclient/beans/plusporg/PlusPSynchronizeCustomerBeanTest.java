/*
 * Checks the organizations screen's customer synchronisation dialog in both directions, asset to
 * CI and CI to asset. Each test links assets and CIs, sets the two settings through MAXVARINPUT,
 * opens the dialog on a new organisation and runs copyCustomers. The settings are deleted after
 * each test so that no other test runs with synchronisation on. The run helper and the Consoles
 * share the bytes buffer, and run resets it so it returns only its own command's output.
 */
package psdi.plusp.webclient.beans.plusporg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The organizations application's customer synchronisation dialog, its link setting stored as asset to CI. */
public class PlusPSynchronizeCustomerBeanTest
{
    /**
     * Shared by each test's Console and by run; JUnit makes a new instance per test, so each test
     * starts with an empty buffer.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @After
    public void settingsOff() throws Exception
    {
        MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", null);
        vars.setWhere("varname in ('PLUSPSYNCASSETCI', 'PLUSPLINKASSETCI')");
        vars.deleteAll();
        vars.save();
    }

    /** each CI linked to an asset is synchronised: those of the tests that ran before too */
    private static int linkedCIs() throws Exception
    {
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        cis.setWhere("assetnum is not null");
        // The dialog's message counts every CI with an asset, so the expected count comes from the
        // same query.
        return cis.count();
    }

    private String run(Console c, String command)
    {
        bytes.reset();
        c.run(command);
        return bytes.toString().trim();
    }

    @Test
    public void theDialogCopiesTheAssetsCustomersToTheirLinkedCIs() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        MboSetRemote links = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", null);
        links.setWhere("ownertable = 'CI' and customer in ('PSC1', 'PSC2')");
        for (String n : new String[] {"psc1", "psc2"})
        {
            c.run("add PLUSPCUSTOMER CUSTOMER=" + n + " STATUS=ACTIVE");
            // Because run reset the buffer, the capture is the id printed right after "added".
            String asset = run(c, "add PLUSPASSET ASSETNUM=" + n + " SITEID=bedford").replaceAll("(?s)added \\w+ (\\d+).*", "$1");
            c.run("add CI CINUM=" + n + "ci ASSETNUM=" + n + " ASSETLOCSITEID=bedford");
            c.run("add PLUSPASSET " + asset + " PLUSPCUSTASSOC CUSTOMER=" + n); // while the synchronisation is off
        }
        // The asset's customer link was made before the settings existed, so nothing was copied to
        // a CI yet.
        assertEquals(0, links.count());
        assertTrue(run(c, "add MAXVARINPUT PLUSPSYNCASSETCI=1 PLUSPLINKASSETCI=COPYASSET2CI").startsWith("added MAXVARINPUT"));
        c.run("add ORGANIZATION ORGID=pscorg");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("MULTISITE");
        app.getAppBean().setUserWhere("orgid = 'PSCORG'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("synccust", app.getId(), null, session)); // the dialog the registry places, on the settings
        WebClientRuntime.sendEvent(new WebClientEvent("copyCustomers", "synccust", null, session));
        // One message, whose count is every CI linked to an asset, not only these two.
        assertEquals("[ccici#syncDataRecordsUpdated [" + linkedCIs() + "]]", session.getMessages().toString());
        links.reset();
        // After the copy, psc1ci and psc2ci each carry their asset's customer.
        assertEquals(2, links.count());
    }

    /** CI to asset: the CIs' customers reach their assets once, run twice; a CI without an asset is left out */
    @Test
    public void theDialogCopiesTheCIsCustomersToTheirLinkedAssets() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String n : new String[] {"psd1", "psd2"})
        {
            c.run("add PLUSPCUSTOMER CUSTOMER=" + n + " STATUS=ACTIVE");
            c.run("add ASSET ASSETNUM=" + n + " SITEID=bedford");
        }
        String ci1 = run(c, "add CI CINUM=psd1ci ASSETNUM=psd1 ASSETLOCSITEID=bedford").replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        String ci2 = run(c, "add CI CINUM=psd2ci ASSETNUM=psd2 ASSETLOCSITEID=bedford").replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        // A CI with no asset, which the copy must leave out.
        c.run("add CI CINUM=psd3ci");
        // psd1ci gets two customers and psd2ci gets one.
        for (String typed : new String[] {ci1 + " PLUSPCUSTASSOC CUSTOMER=psd1", ci1 + " PLUSPCUSTASSOC CUSTOMER=psd2", ci2 + " PLUSPCUSTASSOC CUSTOMER=psd2"})
            c.run("add CI " + typed);
        c.run("add MAXVARINPUT PLUSPSYNCASSETCI=1 PLUSPLINKASSETCI=COPYCI2ASSET");
        c.run("add ORGANIZATION ORGID=psdorg");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("MULTISITE");
        app.getAppBean().setUserWhere("orgid = 'PSDORG'");
        app.getAppBean().reset();
        // Runs twice to show that the second copy adds no duplicate links.
        for (int run = 0; run < 2; run++)
        {
            WebClientRuntime.sendEvent(new WebClientEvent("synccust", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("copyCustomers", "synccust", null, session));
        }
        String synced = "ccici#syncDataRecordsUpdated [" + linkedCIs() + "]";
        assertEquals("[" + synced + ", " + synced + "]", session.getMessages().toString());
        MboSetRemote assets = MXServer.getMXServer().getMboSet("PLUSPASSET", null);
        assets.setWhere("assetnum in ('PSD1', 'PSD2')");
        assets.setOrderBy("assetnum");
        String customers = "";
        for (int i = 0; i < 2; i++)
        {
            MboSetRemote links = assets.getMbo(i).getMboSet("PLUSPCUSTASSOC");
            links.setOrderBy("customer");
            for (int j = 0; links.getMbo(j) != null; j++)
                customers += links.getMbo(j).getString("CUSTOMER") + " ";
            customers += "| ";
        }
        // PSD1 gets both customers of psd1ci and PSD2 gets the one of psd2ci, each once after two
        // runs.
        assertEquals("PSD1 PSD2 | PSD2 | ", customers);
    }
}

/*
 * Checks the order import cron task three ways. Run from a Console with its configured parameters,
 * it refuses its company. When a record is typed in, its status parameter is checked against the
 * licence statuses. Run once on a written order file, it makes one licence. The last test builds
 * the task itself from the host registry's entry, copies its name=value parameters, replaces
 * COMPANY and DIRECTORY, and calls setup before runOnce.
 */
package psdi.tamit.iface.app.shopz.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.HostRegistry;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;

/** The Shopz order import, run once from the start: its company must be one of its organization's. */
public class ShopzCronTaskTest
{
    @Test
    public void theImportRefusesACompanyOutsideItsOrganization() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("cron TAMITSHOPZCRON");
        assertTrue(bytes.toString(), bytes.toString().contains("Company SHOPZ not valid within Organization EAGLENA."));
    }

    /** the import's licence status is one of the licences' statuses (TLOAMLICSTATUS), as the parameter is typed */
    @Test
    public void theImportsStatusIsOneOfTheLicencesStatuses() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(bytes, true));
        typed.run("add TAMITSHOPZCRON STATUS=BOGUS");
        typed.run("add TAMITSHOPZCRON STATUS=ACTIVE");
        // The refused BOGUS add prints its error first, listing the allowed statuses; the ACTIVE
        // add that follows is accepted.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error tamitppa#paramInvalidStatus [DRAFT, NOTREADY, ACTIVE, EXPIRED, CANCELLED]"));
        assertTrue(bytes.toString(), bytes.toString().contains("added TAMITSHOPZCRON"));
    }

    /** an order's product row becomes a draft licence of the catalog version whose release has its EID */
    @Test
    public void anOrderFileIsLoadedAsLicencesOfItsSoftware() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        UserInfo user = server.getUserInfo("tester");
        MboSetRemote companies = server.getMboSet("COMPANIES", user);
        MboRemote company = companies.add();
        company.setValue("company", "SHOPZORD");
        company.setValue("orgid", "EAGLENA");
        companies.save();
        MboSetRemote catalog = server.getMboSet("TLOAMSOFTWARE", user);
        MboRemote version = catalog.add();
        version.setValue("swname", "Ledger Server");
        version.setValue("type", "VERSION");
        // The version is flagged isipla, and the licence made from it is expected to have lictype
        // IPLA.
        version.setValue("isipla", true);
        MboRemote release = catalog.add();
        release.setValue("type", "RELEASE");
        // The release hangs under the version through parent and carries the EID, but the
        // licence's software line must point at the version, not the release.
        release.setValue("parent", version.getLong("tloamsoftwareid"));
        release.setValue("eid", "5655-T07");
        catalog.save();

        File directory = Files.createTempDirectory("shopz").toFile();
        // The first row holds the order, serial number and date cells. The second is a product row
        // with the EID in cell 1, the description in cell 4, the capacity in cell 8 and the unit
        // in cell 9, as the assertions read them.
        Files.write(new File(directory, "order.html").toPath(), ("<html><body><table><tbody>"
                + "<tr><td>Order 1</td><td>SN-77</td><td>2010-03-15</td></tr>"
                + "<tr><td>5655-T07</td><td></td><td></td><td>Ledger &amp; Server</td><td></td><td>MONTHLY</td><td></td>"
                + "<td>1,250</td><td>Processor(s)</td></tr></tbody></table></body></html>").getBytes("UTF-8"));
        HostRegistry.Entry entry = server.getRegistry().crontasks.get("TAMITSHOPZCRON");
        Map<String, String> params = new HashMap<>();
        for (String p : entry.params)
            params.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        params.put("COMPANY", "SHOPZORD");
        params.put("DIRECTORY", directory.getPath());
        // The task is made by its public no-argument constructor from the registry's class name
        // and must be a SimpleCronTask for the cast.
        SimpleCronTask task = (SimpleCronTask) Class.forName(entry.className).getConstructor().newInstance();
        task.setup(entry.name, params);
        task.runOnce();

        MboSetRemote licences = server.getMboSet("TLOAMLICENSE", user);
        licences.setWhere("company = 'SHOPZORD'");
        assertEquals(1, licences.count());
        MboRemote licence = licences.getMbo(0);
        assertEquals("5655-T07", licence.getString("licensename"));
        // The &amp; entity in the file arrives as & in the description.
        assertEquals("Ledger & Server", licence.getString("description"));
        // The thousands comma in "1,250" is dropped, giving 1250.
        assertEquals(1250, licence.getInt("capacity"));
        // The unit text "Processor(s)" becomes the unit PROCS.
        assertEquals("PROCS", licence.getString("capacityunit"));
        assertEquals("IPLA", licence.getString("lictype"));
        assertEquals("SN-77", licence.getString("serialnumber"));
        assertEquals("DRAFT", licence.getString("status"));
        assertEquals("SHOPZ", licence.getString("source"));
        assertEquals(version.getLong("tloamsoftwareid"), licence.getMboSet("TLOAMLICSW").getMbo(0).getLong("tloamsoftwareid"));
    }
}

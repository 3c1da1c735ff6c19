/*
 * Exercises the licence application's cost dialog TLOAMGCOST in its two generation modes. The
 * first test drives the beans directly: of two asset allocations and one free-form allocation,
 * costing by type INTASSET yields only the two asset lines, which become transactions after
 * execute and save. The other two tests type every step into the console: by allocation type each
 * location's transaction is debited to its own GL account, and by selected allocations only the
 * ticked rows are costed. In both console tests generating before the choice is complete is
 * refused with a message key.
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

/** The licence application's cost dialog: cost lines for the licence's allocations of a type become its licence transactions,
 *  each charged to its allocation's account (an asset's, a location's). */
public class TloamLicCostBeanTest
{
    @Test
    public void theCostLinesOfTheAssetAllocationsBecomeLicenceTransactions() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        // Both assets are saved first so the allocations below can name them by assetnum and site.
        for (String assetnum : new String[] {"LCA1", "LCA2"})
        {
            MboRemote asset = assets.add();
            asset.setValue("assetnum", assetnum);
            asset.setValue("siteid", "BEDFORD");
        }
        assets.save();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "LCOST1");
        licence.setValue("orgid", "EAGLENA");
        for (String assetnum : new String[] {"LCA1", "LCA2"})
        {
            MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
            allocation.setValue("siteid", "BEDFORD");
            allocation.setValue("assetnum", assetnum);
        }
        // A free-form allocation of another type, which the INTASSET choice must leave out, hence
        // two cost lines rather than three.
        licence.getMboSet("TLOAMLICINTDISTFF").add().setValue("allocateto", "the lab");
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = 'LCOST1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("TLOAMGCOST", app.getId(), null, session)); // the cost dialog the registry places, over the cost row TLOAMGCOST adds
        DataBean dialog = app.getDataBean("TLOAMGCOST");
        // Mode, allocation type and transaction type are all set before generateCharges is sent.
        dialog.setValue("genchoice", "TLOAMGENBYALLOCTYPE");
        dialog.setValue("disttype", "INTASSET");
        dialog.setValue("transtype", "LICCOST");
        WebClientRuntime.sendEvent(new WebClientEvent("generateCharges", "TLOAMGCOST", null, session));
        MboSetRemote costs = dialog.getMbo().getMboSet("TLOAMLICCOST");
        assertEquals(2, costs.count());
        for (int i = 0; i < 2; i++)
            costs.getMbo(i).setValue("linecost", costs.getMbo(i).getString("refobj").equals("LCA1") ? 30 : 20);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "TLOAMGCOST", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        // Saved so that the fresh TLOAMLICTRANS query below reads the transactions from the
        // database.
        app.getAppBean().getMboSet().save();

        MboSetRemote trans = MXServer.getMXServer().getMboSet("TLOAMLICTRANS", user);
        trans.setWhere("licensenum = 'LCOST1'");
        // Ordered by assetnum so row 0 is LCA1 and row 1 is LCA2.
        trans.setOrderBy("assetnum");
        assertEquals(2, trans.count());
        assertEquals("LCA1", trans.getMbo(0).getString("assetnum"));
        assertEquals(30.0, trans.getMbo(0).getDouble("linecost"), 0.001);
        assertEquals("LCA2", trans.getMbo(1).getString("assetnum"));
        assertEquals(20.0, trans.getMbo(1).getDouble("linecost"), 0.001);
        assertEquals("LICCOST", trans.getMbo(1).getString("transtype"));
    }

    /** by allocation type (TLOAMGENBYALLOCTYPE): none chosen is refused; a type's allocations are costed, each to its account */
    @Test
    public void theCostLinesOfTheLocationAllocationsAreChargedToTheLocationsAccounts() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add LOCATIONS LOCATION=LCL1 SITEID=BEDFORD GLACCOUNT=6100-100", "add LOCATIONS LOCATION=LCL2 SITEID=BEDFORD GLACCOUNT=6200-200",
                "add TLOAMLICENSE LICENSENUM=LCOST2 ORGID=EAGLENA CAPACITY=10"})
            c.run(line);
        // The console prints 'added TLOAMLICENSE <id>'; the regex keeps only those digits, the key
        // the child adds below need. With no such line, replaceAll returns the output unchanged.
        String licence = bytes.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1");
        // Two location allocations, then the app filtered to the licence, the dialog opened and
        // mode and transaction type set, but no allocation type yet.
        for (String line : new String[] {"add TLOAMLICENSE " + licence + " TLOAMLICINTDISTLOC SITEID=BEDFORD LOCATION=LCL1",
                "add TLOAMLICENSE " + licence + " TLOAMLICINTDISTLOC SITEID=BEDFORD LOCATION=LCL2", "event TLOAMLICENSE filterrows LICENSENUM=LCOST2",
                "event TLOAMLICENSE TLOAMGCOST", "event TLOAMLICENSE:TLOAMGCOST setvalue GENCHOICE=TLOAMGENBYALLOCTYPE",
                "event TLOAMLICENSE:TLOAMGCOST setvalue TRANSTYPE=LICCOST"})
            c.run(line);
        bytes.reset();
        c.run("event TLOAMLICENSE:TLOAMGCOST generateCharges"); // no allocation type chosen
        // Exact output: the refusal's key followed by the console's echo of the event.
        assertEquals("license#SelAllocTypeBeforeGenCosts\nsent generateCharges to tloamlicense", bytes.toString().trim());
        // With INTLOCATION chosen one line per location is generated; the first gets 30, the
        // second 20 after nextrow, and execute and SAVE write them.
        for (String line : new String[] {"event TLOAMLICENSE:TLOAMGCOST setvalue DISTTYPE=INTLOCATION",
                "event TLOAMLICENSE:TLOAMGCOST generateCharges", "event TLOAMLICENSE:liccost_lines setvalue LINECOST=30",
                "event TLOAMLICENSE:liccost_lines nextrow", "event TLOAMLICENSE:liccost_lines setvalue LINECOST=20",
                "event TLOAMLICENSE:TLOAMGCOST execute", "event TLOAMLICENSE SAVE"})
            c.run(line);
        MboSetRemote trans = MXServer.getMXServer().getMboSet("TLOAMLICTRANS", MXServer.getMXServer().getUserInfo("tester"));
        trans.setWhere("licensenum = 'LCOST2'");
        trans.setOrderBy("location");
        String said = "";
        // getMbo returns null past the last row, which ends the loop; each transaction adds
        // location, debit account and cost to one string compared at once.
        for (int i = 0; trans.getMbo(i) != null; i++)
            said += trans.getMbo(i).getString("location") + " " + trans.getMbo(i).getString("gldebitacct") + " " + trans.getMbo(i).getDouble("linecost") + ";";
        // 6100-100 and 6200-200 are the accounts given to LCL1 and LCL2; the console output is the
        // failure message.
        assertEquals(bytes.toString(), "LCL1 6100-100 30.0;LCL2 6200-200 20.0;", said);
    }

    /** by selected allocations (TLOAMGENBYSELECTALLOC): the rows ticked in the dialog's allocations table are costed; none
     *  ticked is refused */
    @Test
    public void theCostLinesOfTheAllocationsTickedBecomeLicenceTransactions() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // LCS1 has no GL account and is the row left unticked below.
        for (String line : new String[] {"add LOCATIONS LOCATION=LCS1 SITEID=BEDFORD", "add LOCATIONS LOCATION=LCS2 SITEID=BEDFORD GLACCOUNT=6200-200",
                "add LOCATIONS LOCATION=LCS3 SITEID=BEDFORD GLACCOUNT=6300-300", "add TLOAMLICENSE LICENSENUM=LCOST3 ORGID=EAGLENA CAPACITY=10"})
            c.run(line);
        String licence = bytes.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1");
        for (String location : new String[] {"LCS1", "LCS2", "LCS3"})
            c.run("add TLOAMLICENSE " + licence + " TLOAMLICINTDISTLOC SITEID=BEDFORD LOCATION=" + location);
        for (String line : new String[] {"event TLOAMLICENSE filterrows LICENSENUM=LCOST3", "event TLOAMLICENSE TLOAMGCOST",
                "event TLOAMLICENSE:TLOAMGCOST setvalue GENCHOICE=TLOAMGENBYSELECTALLOC", "event TLOAMLICENSE:TLOAMGCOST setvalue TRANSTYPE=LICCOST"})
            c.run(line);
        bytes.reset();
        c.run("event TLOAMLICENSE:TLOAMGCOST generateCharges");
        // Nothing is ticked yet, so generation is refused with SelSpecificAllocsBeforeGenCosts.
        assertTrue(bytes.toString(), bytes.toString().contains("license#SelSpecificAllocsBeforeGenCosts"));
        // From the table's first row, each nextrow moves one down before toggleselectrow, so the
        // second and third allocations, LCS2 and LCS3, are ticked; their two lines get 30 and 20.
        for (String line : new String[] {"event TLOAMLICENSE:available_allocations_Table nextrow", "event TLOAMLICENSE:available_allocations_Table toggleselectrow",
                "event TLOAMLICENSE:available_allocations_Table nextrow", "event TLOAMLICENSE:available_allocations_Table toggleselectrow",
                "event TLOAMLICENSE:TLOAMGCOST generateCharges", "event TLOAMLICENSE:liccost_lines setvalue LINECOST=30",
                "event TLOAMLICENSE:liccost_lines nextrow", "event TLOAMLICENSE:liccost_lines setvalue LINECOST=20",
                "event TLOAMLICENSE:TLOAMGCOST execute", "event TLOAMLICENSE SAVE"})
            c.run(line);
        MboSetRemote trans = MXServer.getMXServer().getMboSet("TLOAMLICTRANS", MXServer.getMXServer().getUserInfo("tester"));
        trans.setWhere("licensenum = 'LCOST3'");
        trans.setOrderBy("location");
        String said = "";
        for (int i = 0; trans.getMbo(i) != null; i++)
            said += trans.getMbo(i).getString("location") + " " + trans.getMbo(i).getString("gldebitacct") + " " + trans.getMbo(i).getDouble("linecost") + ";";
        // Only the two ticked locations appear, each debited to its own location's account.
        assertEquals(bytes.toString(), "LCS2 6200-200 30.0;LCS3 6300-300 20.0;", said);
    }
}

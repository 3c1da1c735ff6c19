/*
 * Loads update packages, PMZHBUPKG records with PMZHBUPKGITEM children, either through
 * PmcfgLcMgtInboundProcessingTest.load or through the import dialog driven by console events, then
 * reads them back. An imported package keeps its STATUS and is flagged IS_IMPORTED, and its items
 * point to the id the package got here. A second load of the same content ids yields one package
 * and one item. Packages arriving as WAPPR or APPROVED get a status history running from DESIGN to
 * their state.
 */
package com.ibm.ism.pmzhb.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** Migration: an imported update package is marked imported and its items point to it by its id on this system. */
public class SVCImportTest
{
    @Test
    public void anImportedPackagesItemsTakeItsNewId() throws Exception
    {
        // The XML gives package id 901 and item UPDATE_PACKAGE_ID 901. The test then expects the
        // item to hold the package's unique id on this system, whatever that is.
        PmcfgLcMgtInboundProcessingTest.load("PMZHBUPKG", "<PMZHBUPKG><PMZHBUPKGID>901</PMZHBUPKGID><PACKAGENUM>UPIMP</PACKAGENUM>"
                + "<CONTENTUID>UPIMP-1</CONTENTUID><STATUS>DESIGN</STATUS>"
                + "<PMZHBUPKGITEM><UPDATE_PACKAGE_ID>901</UPDATE_PACKAGE_ID><OBJECTNAME>PMZHBWTN</OBJECTNAME><CONTENTUID>UPIMP-2</CONTENTUID>"
                + "<IS_SELECTED>1</IS_SELECTED></PMZHBUPKGITEM></PMZHBUPKG>");

        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UPIMP'");
        MboRemote pkg = packages.getMbo(0);
        assertEquals("DESIGN", pkg.getString("STATUS"));
        // IS_IMPORTED is not in the XML, so it must be set by the import itself.
        assertEquals(true, pkg.getBoolean("IS_IMPORTED"));
        MboSetRemote items = MXServer.getMXServer().getMboSet("PMZHBUPKGITEM", null);
        items.setWhere("contentuid = 'UPIMP-2'");
        assertEquals(pkg.getUniqueIDValue(), items.getMbo(0).getLong("UPDATE_PACKAGE_ID"));
    }

    /** a package loaded again updates the package and items its content ids name (SVCImport.compareMboKeyValues) */
    @Test
    public void aPackageLoadedTwiceIsUpdated() throws Exception
    {
        // The same XML is loaded twice; the package and its item are found again by their content
        // ids.
        for (int load = 0; load < 2; load++)
            PmcfgLcMgtInboundProcessingTest.load("PMZHBUPKG", "<PMZHBUPKG><PMZHBUPKGID>902</PMZHBUPKGID><PACKAGENUM>UPTWICE</PACKAGENUM>"
                    + "<CONTENTUID>UPTWICE-1</CONTENTUID><STATUS>DESIGN</STATUS><PMZHBUPKGITEM><UPDATE_PACKAGE_ID>902</UPDATE_PACKAGE_ID>"
                    + "<OBJECTNAME>PMZHBWTN</OBJECTNAME><CONTENTUID>UPTWICE-2</CONTENTUID></PMZHBUPKGITEM></PMZHBUPKG>");
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("contentuid = 'UPTWICE-1'");
        MboSetRemote items = MXServer.getMXServer().getMboSet("PMZHBUPKGITEM", null);
        items.setWhere("contentuid = 'UPTWICE-2'");
        // Both counts are joined into one string, so a failure shows each of them, and "1 1" means
        // nothing was duplicated.
        assertEquals("1 1", packages.count() + " " + items.count());
    }

    /** typed into the start (the persons' import dialog): a package imported waiting for approval, or approved, steps through its
     *  states to it (SVCImport.checkAdditionalRules, before the framework's status change), stored with its item */
    @Test
    public void aPackageImportedInWAPPROrAPPROVEDStepsThroughItsStates() throws Exception
    {
        // %d is the id suffix and %s the status; %1$d and %2$s reuse them. For (11, "WAPPR") this
        // gives package id 911, number UPWAPPR, content ids UPWAPPR-1 and UPWAPPR-2, status WAPPR,
        // and item UPDATE_PACKAGE_ID 911.
        String pkg = "<PMZHBUPKG><PMZHBUPKGID>9%d</PMZHBUPKGID><PACKAGENUM>UP%s</PACKAGENUM><CONTENTUID>UP%2$s-1</CONTENTUID><STATUS>%2$s</STATUS>"
                + "<PMZHBUPKGITEM><UPDATE_PACKAGE_ID>9%1$d</UPDATE_PACKAGE_ID><OBJECTNAME>PMZHBWTN</OBJECTNAME><CONTENTUID>UP%2$s-2</CONTENTUID></PMZHBUPKGITEM></PMZHBUPKG>";
        File file = File.createTempFile("packages", ".xml");
        file.deleteOnExit();
        // Both packages go into one sync set, written as UTF-8 bytes into a temporary file that is
        // deleted when the JVM exits.
        Files.write(file.toPath(), ("<SyncPMZHBUPKG><PMZHBUPKGSet>" + String.format(pkg, 11, "WAPPR") + String.format(pkg, 12, "APPROVED")
                + "</PMZHBUPKGSet></SyncPMZHBUPKG>").getBytes("UTF-8"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.personOfUser(); // as the start gives its user a person, on whom the persons' screen opens
        // The events run in order: open the import dialog on the person screen, set PMZHBUPKG as
        // its integration object, then load the file into it. Each step needs the dialog state
        // left by the one before.
        for (String typed : new String[] {"event PERSON ifimport", "event PERSON:ifimport setvalue INTOBJECTNAME=PMZHBUPKG", "event PERSON:ifimportfile loadData @" + file})
            console.run(typed);
        // The output must hold the import success message with 2, the number of packages in the
        // file.
        assertTrue(bytes.toString(), bytes.toString().contains("iface#successful_app_import [2]"));

        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum in ('UPWAPPR', 'UPAPPROVED')");
        // Ordering by id fixes the order of the two packages in the expected string.
        packages.setOrderBy("pmzhbupkgid");
        String read = "";
        // getMbo returns null past the last record, which ends this loop and the inner history
        // loop.
        for (int i = 0; packages.getMbo(i) != null; i++)
        {
            MboRemote p = packages.getMbo(i);
            // Each package adds "number status itemContentId:" followed by its history statuses in
            // id order.
            read += p.getString("PACKAGENUM") + " " + p.getString("STATUS") + " " + p.getMboSet("PMZHBUPKGITEM").getMbo(0).getString("CONTENTUID") + ":";
            MboSetRemote history = p.getMboSet("UPDATE_PACKAGE_STATUS");
            history.setOrderBy("pmzhbupkgsid");
            for (int j = 0; history.getMbo(j) != null; j++)
                read += " " + history.getMbo(j).getString("STATUS");
            read += "; ";
        }
        // WAPPR is reached through DESIGN, and APPROVED through DESIGN then WAPPR, so the history
        // shows each state stepped through rather than set directly.
        assertEquals("UPWAPPR WAPPR UPWAPPR-2: DESIGN WAPPR; UPAPPROVED APPROVED UPAPPROVED-2: DESIGN WAPPR APPROVED; ", read);
    }
}

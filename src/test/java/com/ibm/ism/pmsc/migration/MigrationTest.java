/*
 * Drives the integration loader and exporter through the static load and export helpers, and reads
 * the results back through fresh server sets filtered by a where clause. Seed records come from a
 * console writing to a discarded byte buffer, or from direct additions to a set. Each test seeds
 * rows under keys of its own, but all tests share the running server and the SET1 item set.
 * Assertions check field values, row counts and substrings of the exported XML. The
 * refused-document test also sets a system property around its load and clears it afterwards.
 */
package com.ibm.ism.pmsc.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;
import static psdi.webclient.beans.intobject.ImportBeanTest.load;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.Console;

/** The migration: an offering imported by its item number takes its status and the ticket template that its external reference names; a job plan's classifications take its id; a document's links, the offering it names, and its file the content sent, its link once; a domain its conditions. */
public class MigrationTest
{
    @Test
    public void anImportedOfferingTakesItsStatusAndTheTemplateItsExternalReferenceNames() throws Exception
    {
        // The template is saved before the load so that the TEMPLATEID the offering file sends,
        // EXTTTIMP, matches an existing template's EXTERNALREFID.
        MboSetRemote templates = MXServer.getMXServer().getMboSet("TKTEMPLATE", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote template = templates.add();
        template.setValue("TEMPLATEID", "TTIMP");
        template.setValue("CLASS", "SR");
        template.setValue("EXTERNALREFID", "EXTTTIMP");
        templates.save();

        // The classification is added before the load so that the CLASSSTRUCTUREID the offering
        // file names refers to a real row; the console's output is thrown away.
        new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OFFIMPCLS CLASSIFICATIONID=OFFIMPCLS");
        load("PMSCOFFCAT", "<PMSCOFFERING><ITEMNUM>OFFIMP</ITEMNUM><ITEMSETID>SET1</ITEMSETID><CLASSSTRUCTUREID>OFFIMPCLS</CLASSSTRUCTUREID>"
                + "<DESCRIPTION>imported</DESCRIPTION><STATUS>ACTIVE</STATUS><COMMODITY>HW</COMMODITY><TEMPLATEID>EXTTTIMP</TEMPLATEID></PMSCOFFERING>");

        // Rows are read back with a null user info; getMbo(0) takes the first match and gives null
        // when nothing matches.
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'OFFIMP'");
        MboRemote offering = offerings.getMbo(0);
        assertEquals("imported", offering.getString("DESCRIPTION"));
        assertEquals("ACTIVE", offering.getString("STATUS"));
        assertEquals("HW", offering.getString("COMMODITY"));
        // The offering stores the template's own id, TTIMP, and not the external reference
        // EXTTTIMP that the file carried.
        assertEquals("TTIMP", offering.getString("TEMPLATEID"));
    }

    /** an offering file that says whether an offering is capitalized makes it so */
    @Test
    public void anImportedOfferingIsCapitalizedAsItsFileSays() throws Exception
    {
        new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OFFCAPCLS CLASSIFICATIONID=OFFCAPCLS");
        // CAPITALIZED sent as 1 is read back as a boolean true.
        load("PMSCOFFCAT", "<PMSCOFFERING><ITEMNUM>OFFCAP1</ITEMNUM><ITEMSETID>SET1</ITEMSETID><CLASSSTRUCTUREID>OFFCAPCLS</CLASSSTRUCTUREID><CAPITALIZED>1</CAPITALIZED></PMSCOFFERING>");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'OFFCAP1'");
        assertTrue(offerings.getMbo(0).getBoolean("CAPITALIZED"));
    }

    /** the export of offerings: a classified offering sends its classification's path and whether its status rolls down; its map rows of an active catalog only */
    @Test
    public void anExportedOfferingSendsItsClassificationsPath() throws Exception
    {
        // One console serves every seed command and status change in this test.
        Console c = new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OFFOUTCLS CLASSIFICATIONID=OFF.OUT HIERARCHYPATH=OFFOUTPATH");
        c.run("add PMSCOFFERING ITEMNUM=OFFOUT ITEMSETID=SET1 CLASSSTRUCTUREID=OFFOUTCLS");
        String xml = export("PMSCOFFCAT", "PMSCOFFERING", "itemnum = 'OFFOUT'");
        // The substring fixes the order: the path OFFOUTPATH, then the rolldown flag 0, then the
        // closing offering tag.
        assertTrue(xml, xml.contains("<HIERARCHYPATH>OFFOUTPATH</HIERARCHYPATH><NP_STATUSROLLDOWN>0</NP_STATUSROLLDOWN></PMSCOFFERING>"));

        // Two catalogs are mapped to the offering and only CATOUTA is made active below, so the
        // second export must list CATOUTA and leave CATOUTP out.
        c.run("add PMSCCATALOG ITEMNUM=CATOUTA ITEMSETID=SET1");
        c.run("add PMSCCATALOG ITEMNUM=CATOUTP ITEMSETID=SET1");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'OFFOUT'");
        for (String catalog : new String[] {"CATOUTA", "CATOUTP"})
            c.run("add PMSCOFFERING " + offerings.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=" + catalog);
        MboSetRemote catalogs = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
        catalogs.setWhere("itemnum = 'CATOUTA'");
        // Only CATOUTA changes status; CATOUTP keeps the status it was added with.
        c.run("status PMSCCATALOG " + catalogs.getMbo(0).getUniqueIDValue() + " ACTIVE");
        xml = export("PMSCOFFERING", "PMSCOFFERING", "itemnum = 'OFFOUT'");
        // CATOUTP is checked anywhere in the XML, not only as an ITEMNUM, so the inactive catalog
        // may not appear at all.
        assertTrue(xml, xml.contains("<ITEMNUM>CATOUTA</ITEMNUM>") && !xml.contains("CATOUTP"));
    }

    @Test
    public void anImportedJobPlansClassificationsTakeItsId() throws Exception
    {
        // The JOBPLANCLASS child carries no JPNUM. The class row is still found below through the
        // plan's JOBPLANCLASS relation, so the loader ties the child to its parent plan.
        load("PMSCJOBPLAN", "<JOBPLAN><JPNUM>JPIMP</JPNUM><DESCRIPTION>imported</DESCRIPTION>"
                + "<JOBPLANCLASS><CLASSSTRUCTUREID>CLSJP</CLASSSTRUCTUREID></JOBPLANCLASS></JOBPLAN>");

        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum = 'JPIMP'");
        MboSetRemote classes = plans.getMbo(0).getMboSet("JOBPLANCLASS");
        // Exactly one class row is expected, so the load must not add a second one for the same
        // plan.
        assertEquals(1, classes.count());
        assertEquals("CLSJP", classes.getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    @Test
    public void anImportedDomainKeepsItsConditionOnTheBuildingAccess() throws Exception
    {
        for (int run = 0; run < 2; run++) // loaded again, its condition is updated in place
            load("PMSCMAXDOMAIN", "<MAXDOMAIN><DOMAINID>PMSCBUILDINGS</DOMAINID><DOMAINTYPE>ALN</DOMAINTYPE>"
                    + "<MAXDOMVALCOND><DOMAINID>PMSCBUILDINGS</DOMAINID><CONDITIONNUM>BLDIMP</CONDITIONNUM><OBJECTNAME>PMSCBLDACCESS</OBJECTNAME></MAXDOMVALCOND></MAXDOMAIN>");
        // The condition is looked up by its domain and its number together, the pair that
        // identifies the row the second load updates.
        MboSetRemote conditions = MXServer.getMXServer().getMboSet("MAXDOMVALCOND", null);
        conditions.setWhere("domainid = 'PMSCBUILDINGS' and conditionnum = 'BLDIMP'");
        assertEquals("PMSCBLDACCESS", conditions.getMbo(0).getString("OBJECTNAME"));
        assertEquals(1, conditions.count());
    }

    @Test
    public void anImportedDocumentsLinksAreOwnedByTheOfferingItNames() throws Exception
    {
        // Each seed command gets a new console, each writing to a byte buffer of its own that is
        // never read.
        new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCMIGRATION1 CLASSIFICATIONID=OCMIGRATION1");
        new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add PMSCOFFERING ITEMNUM=OFFDOC ITEMSETID=SET1 CLASSSTRUCTUREID=OCMIGRATION1");
        // The target lies in a new temp directory under a manuals folder that does not exist yet,
        // so reading it back later also shows that the load created that folder.
        File target = new File(Files.createTempDirectory("docimp").toFile(), "manuals/docimp.txt"); // the document's file, sent along
        // The file's content travels in PMSC_DOCTRANSPORT as Base64 of the UTF-8 bytes of the
        // text; the same encoded string is looked for in the export below.
        String content = java.util.Base64.getEncoder().encodeToString("the kiosk manual".getBytes("UTF-8"));
        // The link names its owner by item number in a PMSCOFFERING element, with no OWNERID; the
        // document itself is sent with DOCINFOID 999999.
        load("PMSCDOCINFO", "<DOCINFO><DOCINFOID>999999</DOCINFOID><DOCUMENT>DOCIMP</DOCUMENT><URLTYPE>FILE</URLTYPE><URLNAME>" + target + "</URLNAME>"
                + "<PMSC_DOCTRANSPORT>" + content + "</PMSC_DOCTRANSPORT>"
                + "<DOCLINKS><OWNERTABLE>PMSCOFFERING</OWNERTABLE><DOCTYPE>ATTACHMENTS</DOCTYPE><PMSCOFFERING>OFFDOC</PMSCOFFERING></DOCLINKS></DOCINFO>");
        assertEquals("the kiosk manual", new String(Files.readAllBytes(target.toPath()), "UTF-8"));

        MboSetRemote docs = MXServer.getMXServer().getMboSet("DOCINFO", null);
        docs.setWhere("document = 'DOCIMP'");
        MboRemote doc = docs.getMbo(0);
        // NEWURLNAME holds the full target path as the load wrote it.
        assertEquals(target.toString(), doc.getString("NEWURLNAME"));
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'OFFDOC'");
        // The offering's ITEMID is what the link's OWNERID must equal, resolved from the item
        // number OFFDOC that the file sent.
        long itemId = offerings.getMbo(0).getLong("ITEMID");
        MboRemote link = doc.getMboSet("DOCLINKS").getMbo(0);
        assertEquals(itemId, link.getLong("OWNERID"));
        // A positive stored document id must be the id the link carries; a zero or negative one
        // makes the expected value -1.
        assertEquals(doc.getLong("DOCINFOID") > 0 ? doc.getLong("DOCINFOID") : -1, link.getLong("DOCINFOID"));
        // exported, the document sends its file's content again, and its link the offering
        String xml = export("PMSCDOCINFO", "DOCINFO", "document = 'DOCIMP'");
        assertTrue(xml, xml.contains("<PMSC_DOCTRANSPORT>" + content + "</PMSC_DOCTRANSPORT>"));
        // The link goes out naming its offering by item number, as the import named it, and not by
        // the numeric owner id.
        assertTrue(xml, xml.contains("<PMSCOFFERING>OFFDOC</PMSCOFFERING>"));

        // the same link sent again is not added again
        load("PMSCDOCINFO", "<DOCINFO><DOCUMENT>DOCIMP</DOCUMENT><URLTYPE>URL</URLTYPE><URLNAME>http://docs/docimp</URLNAME>"
                + "<DOCLINKS><OWNERTABLE>PMSCOFFERING</OWNERTABLE><OWNERID>" + itemId + "</OWNERID><DOCINFOID>" + link.getLong("DOCINFOID")
                + "</DOCINFOID><DOCTYPE>ATTACHMENTS</DOCTYPE></DOCLINKS></DOCINFO>");
        // The second load sends a link with the same owner table, owner id and document id as the
        // existing one; the offering still has exactly one link.
        MboSetRemote links = MXServer.getMXServer().getMboSet("DOCLINKS", null);
        // itemId is a long placed straight into the where clause, so it needs no quotes.
        links.setWhere("ownertable = 'PMSCOFFERING' and ownerid = " + itemId);
        assertEquals(1, links.count());
    }

    /** a document's file outside the documents' folder is refused, the load with it, and nothing is written there */
    @Test
    public void anImportedDocumentsFileOutsideTheDocumentsFolderIsRefused() throws Exception
    {
        // Both directories are new temp directories, so the target under the second one never lies
        // inside the first.
        File folder = Files.createTempDirectory("docfolder").toFile(), target = new File(Files.createTempDirectory("elsewhere").toFile(), "manuals/docout.txt");
        String content = java.util.Base64.getEncoder().encodeToString("the kiosk manual".getBytes("UTF-8"));
        // The documents' folder comes from this system property; the finally block clears it
        // whether the load fails or not.
        System.setProperty("mxe.doclink.doctypes.defpath", folder.getPath());
        try {
            load("PMSCDOCINFO", "<DOCINFO><DOCUMENT>DOCOUT</DOCUMENT><URLTYPE>FILE</URLTYPE><URLNAME>" + target + "</URLNAME>"
                    + "<PMSC_DOCTRANSPORT>" + content + "</PMSC_DOCTRANSPORT></DOCINFO>");
            // Reaching this line means the load took the file. fail throws an AssertionError, an
            // Error, so the catch of Exception below lets it through.
            fail("a document's file outside the documents' folder was loaded");
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so contains returns false
            // instead of throwing.
            assertTrue(e.toString(), String.valueOf(e.getMessage()).contains("outside of the documents' folder"));
        } finally {
            System.clearProperty("mxe.doclink.doctypes.defpath");
        }
        // The manuals folder under the target's directory does not exist, so the refusal came
        // before any directory was made.
        assertFalse(target.getParentFile().exists());
        MboSetRemote docs = MXServer.getMXServer().getMboSet("DOCINFO", null);
        docs.setWhere("document = 'DOCOUT'");
        // No DOCINFO row of the name remains, so the whole load was refused, not only the file.
        assertEquals(0, docs.count());
    }

    /** a file loaded again updates what the first load made: a job plan's tasks, an offering's map rows, a document, each found by its keys */
    @Test
    public void aFileLoadedTwiceUpdatesWhatItMade() throws Exception
    {
        Console c = new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        c.run("add PMSCCATALOG ITEMNUM=CATTWICE ITEMSETID=SET1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSTWICE CLASSIFICATIONID=CLSTWICE");
        // The same three files are loaded in two passes that differ only in their descriptions, so
        // the final rows show which pass wrote them.
        for (String time : new String[] {"first", "second"})
        {
            // Task 10 has a description and task 20 has none; the second pass must update both,
            // found by plan and task number, rather than add two more.
            load("PMSCJOBPLAN", "<JOBPLAN><JPNUM>JPTWICE</JPNUM><JOBTASK><JPNUM>JPTWICE</JPNUM><JPTASK>10</JPTASK><DESCRIPTION>" + time + "</DESCRIPTION></JOBTASK>"
                    + "<JOBTASK><JPNUM>JPTWICE</JPNUM><JPTASK>20</JPTASK></JOBTASK></JOBPLAN>");
            // The map row names both the catalog (ITEMNUM, ITEMSETID) and the offering
            // (OFFERINGNUM, OFFERINGITEMSETID), the keys by which the second pass finds it.
            load("PMSCOFFCAT", "<PMSCOFFERING><ITEMNUM>OFFTWICE</ITEMNUM><ITEMSETID>SET1</ITEMSETID><CLASSSTRUCTUREID>CLSTWICE</CLASSSTRUCTUREID><PMSCCATALOGOFFMAP><ITEMNUM>CATTWICE</ITEMNUM>"
                    + "<ITEMSETID>SET1</ITEMSETID><OFFERINGNUM>OFFTWICE</OFFERINGNUM><OFFERINGITEMSETID>SET1</OFFERINGITEMSETID></PMSCCATALOGOFFMAP></PMSCOFFERING>");
            load("PMSCDOCINFO", "<DOCINFO><DOCUMENT>DOCTWICE</DOCUMENT><DESCRIPTION>" + time + "</DESCRIPTION><URLTYPE>URL</URLTYPE><URLNAME>http://docs/twice</URLNAME></DOCINFO>");
        }
        StringBuilder got = new StringBuilder();
        // Each pair is an object and a where clause; the second JOBTASK query counts all tasks of
        // the plan and reads the description of the first row returned.
        for (String[] rows : new String[][] {{"JOBTASK", "jpnum = 'JPTWICE' and jptask = 10"}, {"JOBTASK", "jpnum = 'JPTWICE'"},
                {"PMSCCATALOGOFFMAP", "offeringnum = 'OFFTWICE'"}, {"DOCINFO", "document = 'DOCTWICE'"}})
        {
            MboSetRemote set = MXServer.getMXServer().getMboSet(rows[0], null);
            set.setWhere(rows[1]);
            // Each entry is the row count, then, for all but the map rows, a space and the first
            // row's description, followed by a separator.
            got.append(set.count()).append(rows[0].equals("PMSCCATALOGOFFMAP") ? "" : " " + set.getMbo(0).getString("DESCRIPTION")).append("; ");
        }
        // Expected: task 10 once, described "second"; two tasks in all, the first one returned
        // described "second"; one map row; one document described "second". The "2 second" entry
        // holds only when task 10 comes back first, since task 20 has no description.
        assertEquals("1 second; 2 second; 1; 1 second; ", got.toString());
    }
}

/*
 * Loads licence sync messages through the XML file loader for the licence interface and checks how
 * the loader resolves the records a licence names. Software is found by name and version or by id,
 * persons by display name, and assets by serial number. The add helper saves one record from
 * name/value pairs, and load wraps a licence body in the message envelope and runs the loader. The
 * tests cover first loads, repeated loads that must update rather than duplicate, refused records
 * and their error keys, the export of a software line, and an export reloaded through the import
 * dialog driven from a Console.
 */
package psdi.tamit.iface.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.iface.load.RecoveryService;
import psdi.iface.load.XmlFileLoaderImpl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The licence loader of the Shopz import's enterprise service: software, persons and assets found by their names. */
public class TAMITLicenseProcessInTest
{
    /**
     * Puts the body inside a TLOAMLICENSE element with ORGID EAGLENA, so every licence loaded here
     * belongs to that organization. The file is deleted at exit, and try-with-resources closes the
     * stream whatever the loader does.
     */
    private static void load(String licence) throws Exception
    {
        File file = File.createTempFile("licence", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<SyncSHOPZLICENSE xmlns=\"http://www.ibm.com/maximo\"><SHOPZLICENSESet><TLOAMLICENSE>"
                + "<ORGID>EAGLENA</ORGID>" + licence + "</TLOAMLICENSE></SHOPZLICENSESet></SyncSHOPZLICENSE>").getBytes("UTF-8"));
        try (FileInputStream in = new FileInputStream(file))
        {
            // An MXException from the loader is not caught here and reaches the test; the refusal
            // test relies on that to read the error key.
            new XmlFileLoaderImpl(false, false, false, file.getPath(), "test").processXMLData(in, "TAMITEXTSYS", "ShopzLicenseInterface",
                    new RecoveryService(file), null);
        }
    }

    /**
     * values alternates attribute name and value and is read two at a time, so add("PERSON",
     * "personid", "P", "displayname", "D") sets two attributes. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name. The set is saved before the record is
     * returned, so callers can read the record's ids, such as tloamsoftwareid.
     */
    private static MboRemote add(String object, String... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getUserInfo("tester"));
        MboRemote record = set.add();
        for (int i = 0; i < values.length; i += 2)
            record.setValue(values[i], values[i + 1]);
        set.save();
        return record;
    }

    @Test
    public void aLicenceIsLoadedWithItsSoftwareAndAllocationsFoundByName() throws Exception
    {
        // The software's id is kept to check that the licence's software line points at it once
        // the loader has matched SWNAME and SWVERSION from the message.
        long software = add("TLOAMSOFTWARE", "swname", "Loader Suite", "version", "2").getLong("tloamsoftwareid");
        add("PERSON", "personid", "LDRP1", "displayname", "Ann Loader");
        add("ASSET", "assetnum", "LDRA1", "siteid", "BEDFORD", "serialnum", "SER-LDR-1");
        // The allocations name no person id or asset number. The loader must find LDRP1 by its
        // display name and LDRA1 by its serial number, and the asset's site comes with it.
        load("<LICENSENUM>LDRLIC1</LICENSENUM><CAPACITY>5</CAPACITY>"
                + "<TLOAMLICSW><SWNAME>Loader Suite</SWNAME><SWVERSION>2</SWVERSION></TLOAMLICSW>"
                + "<TLOAMLICINTDIST><TARGETOBJECT>USER</TARGETOBJECT><PERSONDISPLAYNAME>Ann Loader</PERSONDISPLAYNAME><CAPACITY>1</CAPACITY></TLOAMLICINTDIST>"
                + "<TLOAMLICINTDIST><TARGETOBJECT>ASSET</TARGETOBJECT><ASSETSERIALNUM>SER-LDR-1</ASSETSERIALNUM><CAPACITY>2</CAPACITY></TLOAMLICINTDIST>");

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        licences.setWhere("licensenum = 'LDRLIC1'");
        MboRemote licence = licences.getMbo(0);
        assertEquals(software, licence.getMboSet("TLOAMLICSW").getMbo(0).getLong("tloamsoftwareid"));
        assertEquals("LDRP1", licence.getMboSet("TLOAMLICINTDISTPER").getMbo(0).getString("personid"));
        MboRemote asset = licence.getMboSet("TLOAMLICINTDISTASSET").getMbo(0);
        assertEquals("LDRA1", asset.getString("assetnum"));
        assertEquals("BEDFORD", asset.getString("siteid"));
    }

    /** a message loaded again updates the software rows it made, named by the software's id or found by its name: one each */
    @Test
    public void aLicenceLoadedAgainKeepsOneRowOfItsSoftware() throws Exception
    {
        long software = add("TLOAMSOFTWARE", "swname", "Twice Suite").getLong("tloamsoftwareid");
        // Each pass loads both licences, one naming its software by name and the other by id, so
        // each licence is loaded twice.
        for (int run = 0; run < 2; run++)
        {
            load("<LICENSENUM>LDRTW1</LICENSENUM><TLOAMLICSW><SWNAME>Twice Suite</SWNAME></TLOAMLICSW>");
            load("<LICENSENUM>LDRTW2</LICENSENUM><TLOAMLICSW><TLOAMSOFTWAREID>" + software + "</TLOAMSOFTWAREID></TLOAMLICSW>");
        }
        MboSetRemote rows = MXServer.getMXServer().getMboSet("TLOAMLICSW", MXServer.getMXServer().getUserInfo("tester"));
        rows.setWhere("licensenum in ('LDRTW1', 'LDRTW2') and tloamsoftwareid = " + software);
        // Two rows in all for the two licences means one each; a second load that added rows would
        // give four.
        assertEquals(2, rows.count());
    }

    /** loaded again, an allocation is the one of its target (found by serial number or name), which takes the message's capacity */
    @Test
    public void aLicenceLoadedAgainKeepsOneAllocationOfEachTarget() throws Exception
    {
        add("PERSON", "personid", "LDRTWP", "displayname", "Twice Loader");
        add("ASSET", "assetnum", "LDRTWA", "siteid", "BEDFORD", "serialnum", "SER-LDR-TW");
        // The person allocation's capacity is the pass number, 1 and then 2, so the row that is
        // kept must show the second load's value.
        for (int run = 1; run <= 2; run++)
            load("<LICENSENUM>LDRTW3</LICENSENUM>"
                    + "<TLOAMLICINTDIST><TARGETOBJECT>USER</TARGETOBJECT><PERSONDISPLAYNAME>Twice Loader</PERSONDISPLAYNAME><CAPACITY>" + run + "</CAPACITY></TLOAMLICINTDIST>"
                    + "<TLOAMLICINTDIST><TARGETOBJECT>ASSET</TARGETOBJECT><ASSETSERIALNUM>SER-LDR-TW</ASSETSERIALNUM><CAPACITY>2</CAPACITY></TLOAMLICINTDIST>");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        licences.setWhere("licensenum = 'LDRTW3'");
        MboSetRemote rows = licences.getMbo(0).getMboSet("TLOAMLICINTDIST");
        // Ordering by targetobject puts ASSET before USER, so row 0 is the asset allocation and
        // row 1 is the person's.
        rows.setOrderBy("targetobject");
        assertEquals(2, rows.count());
        assertEquals("LDRTWA", rows.getMbo(0).getString("assetnum"));
        assertEquals("LDRTWP", rows.getMbo(1).getString("personid"));
        // A capacity of 2 with only two rows shows that the existing person allocation took the
        // second load's value instead of a new row being added.
        assertEquals(2, rows.getMbo(1).getDouble("capacity"), 0);
    }

    @Test
    public void aRecordTheLoaderCannotFindOrThatLacksItsValueIsRefused() throws Exception
    {
        // Two persons share one display name, so a lookup by that name cannot settle on one of
        // them.
        add("PERSON", "personid", "LDRP2", "displayname", "Bo Twin");
        add("PERSON", "personid", "LDRP3", "displayname", "Bo Twin");
        // Each case pairs a licence body with the error key its load must throw. The cases are an
        // unknown software name, an ambiguous person, a person allocation naming no person, an
        // unknown serial number, and a GLACCOUNT target with nothing to identify it.
        String[][] cases = {
            {"<TLOAMLICSW><SWNAME>No Such Suite</SWNAME></TLOAMLICSW>", "licenseImportTloamsoftwareIDNotFound"},
            {"<TLOAMLICINTDIST><TARGETOBJECT>USER</TARGETOBJECT><PERSONDISPLAYNAME>Bo Twin</PERSONDISPLAYNAME></TLOAMLICINTDIST>", "licenseImportPersonNotUnique"},
            {"<TLOAMLICINTDIST><TARGETOBJECT>USER</TARGETOBJECT><CAPACITY>1</CAPACITY></TLOAMLICINTDIST>", "licenseImportValueMissing"},
            {"<TLOAMLICINTDIST><TARGETOBJECT>ASSET</TARGETOBJECT><ASSETSERIALNUM>SER-NONE</ASSETSERIALNUM></TLOAMLICINTDIST>", "licenseImportAssetNumNotFound"},
            {"<TLOAMLICINTDIST><TARGETOBJECT>GLACCOUNT</TARGETOBJECT></TLOAMLICINTDIST>", "licenseImportValueMissing"},
        };
        for (String[] c : cases)
        {
            try
            {
                load("<LICENSENUM>LDRBAD</LICENSENUM>" + c[0]);
                // fail throws an AssertionError, not an MXException, so the catch below does not
                // swallow a load that wrongly succeeds.
                fail(c[0]);
            }
            catch (MXException e)
            {
                // The body is used as the assertion message, so a failing case is named in the
                // report.
                assertEquals(c[0], c[1], e.getErrorKey());
            }
        }
    }

    /** the licence export: a licence's software line sends its software's name, version, release and manufacturer, as the loader reads them */
    @Test
    public void anExportedLicenceSendsItsSoftwaresName() throws Exception
    {
        add("TLOAMSOFTWARE", "SWNAME", "OutSoft", "VERSION", "2", "RELEASE", "1", "MANUFACTURER", "OUTMFR");
        load("<LICENSENUM>OUTLIC1</LICENSENUM><TLOAMLICSW><SWNAME>OutSoft</SWNAME><SWVERSION>2</SWVERSION><SWRELEASE>1</SWRELEASE>"
                + "<SWMANUFACTURER>OUTMFR</SWMANUFACTURER></TLOAMLICSW>");
        // The export is searched as plain text, so the element order SWNAME, SWVERSION, SWRELEASE,
        // SWMANUFACTURER is part of the check.
        String xml = export("SHOPZLICENSE", "TLOAMLICENSE", "licensenum = 'OUTLIC1'");
        assertTrue(xml, xml.contains("<SWNAME>OutSoft</SWNAME><SWVERSION>2</SWVERSION><SWRELEASE>1</SWRELEASE><SWMANUFACTURER>OUTMFR</SWMANUFACTURER>"));
    }

    /** typed into the start: two licences exported (the dialog's export of the structure) and loaded twice through the import
     *  dialog where the software's ids name other rows: each line the software of its name, once, and the counts of the allocations */
    @Test
    public void anExportedLicenceLoadsWithItsOwnSoftwareEachLineOnceAndItsCounts() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // Each add replies "added <object> <id>" in order, so the ids parsed below are, by
        // position, the two software rows, the asset, the person and the two licences.
        String[] typed = {"add TLOAMSOFTWARE SWNAME=c2writer VERSION=177", "add TLOAMSOFTWARE SWNAME=c2sheets VERSION=177",
            "add ASSET ASSETNUM=XPA1 SITEID=bedford SERIALNUM=SER-XP1", "add PERSON PERSONID=XPP1 \"DISPLAYNAME=Xp Person\"",
            "add TLOAMLICENSE LICENSENUM=XPL1 ORGID=eaglena CAPACITY=10", "add TLOAMLICENSE LICENSENUM=XPL2 ORGID=eaglena CAPACITY=8"};
        for (String line : typed)
            console.run(line);
        java.util.List<String> ids = new java.util.ArrayList<>();
        // The pattern captures the numeric id after each "added <object>" reply; positions 2 and
        // 3, the asset and the person, are not used.
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("added \\S+ (\\d+)").matcher(bytes.toString()); m.find(); )
            ids.add(m.group(1));
        String writer = ids.get(0), sheets = ids.get(1), l1 = ids.get(4), l2 = ids.get(5);
        // XPL1 gets one software line, an asset allocation of 3 and a person allocation of 2,
        // while XPL2 gets two software lines.
        for (String line : new String[] {"add TLOAMLICENSE " + l1 + " TLOAMLICSW TLOAMSOFTWAREID=" + writer,
            "add TLOAMLICENSE " + l1 + " TLOAMLICINTDISTASSET SITEID=bedford ASSETNUM=XPA1 CAPACITY=3",
            "add TLOAMLICENSE " + l1 + " TLOAMLICINTDISTPER PERSONID=XPP1 USERNAME=XPP1 CAPACITY=2",
            "add TLOAMLICENSE " + l2 + " TLOAMLICSW TLOAMSOFTWAREID=" + sheets, "add TLOAMLICENSE " + l2 + " TLOAMLICSW TLOAMSOFTWAREID=" + writer})
            console.run(line);
        String xml = export("SHOPZLICENSE", "TLOAMLICENSE", "licensenum in ('XPL1', 'XPL2')");
        // the system loaded into made its software in the other order: the names change places on the ids
        for (String line : new String[] {"set TLOAMSOFTWARE " + writer + " SWNAME=c2tmp", "set TLOAMSOFTWARE " + sheets + " SWNAME=c2writer",
            "set TLOAMSOFTWARE " + writer + " SWNAME=c2sheets"})
            console.run(line);
        File file = File.createTempFile("licences", ".xml");
        // Replacing XPL with XPM makes the file load as new licences XPM1 and XPM2, leaving XPL1
        // and XPL2 untouched.
        Files.write(file.toPath(), xml.replace("XPL", "XPM").getBytes("UTF-8"));
        bytes.reset();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", null);
        licences.setWhere("licensenum = 'XPM1'");
        // The events open the import dialog on PERSON, set its object structure to SHOPZLICENSE,
        // and send the same file twice; the second load must update the XPM licences, not add to
        // them.
        for (String line : new String[] {"event PERSON ifimport", "event PERSON:ifimport setvalue INTOBJECTNAME=SHOPZLICENSE",
            "event PERSON:ifimportfile loadData @" + file, "event PERSON:ifimportfile loadData @" + file})
        {
            console.run(line);
            if (line.contains("loadData"))
            {
                licences.reset();
                // XPM1 allocates 3 + 2 = 5 of its capacity 10, leaving 5. The same figures after
                // the second load show that its allocations were not doubled.
                assertEquals(line, "5.00 5.00", licences.getMbo(0).getString("allocatedcapacity") + " " + licences.getMbo(0).getString("availablecapacity"));
            }
        }
        // Both loads report two licences imported, with only the console's line for the second
        // loadData between the two reports.
        assertTrue(bytes.toString(), bytes.toString().contains("iface#successful_app_import [2]\nsent loadData to person\niface#successful_app_import [2]"));
        MboSetRemote lines = MXServer.getMXServer().getMboSet("TLOAMLICSW", null);
        lines.setWhere("licensenum in ('XPM1', 'XPM2')");
        java.util.List<String> found = new java.util.ArrayList<>();
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; lines.getMbo(i) != null; i++)
            found.add(lines.getMbo(i).getString("licensenum") + " " + lines.getMbo(i).getString("tloamsoftware.swname"));
        java.util.Collections.sort(found);
        // After the renames, the id exported for XPL1's line belongs to c2sheets. Finding c2writer
        // shows that the loader matched by name over id, and three lines in all shows that each
        // line was made once.
        assertEquals("[XPM1 c2writer, XPM2 c2sheets, XPM2 c2writer]", found.toString());
    }
}

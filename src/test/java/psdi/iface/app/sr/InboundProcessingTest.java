/*
 * Feeds XML messages to the enterprise services MXSR and PMSCCRSR through the XML file loader as
 * external system EXTSYS1, then reads the resulting service requests back by where clause. The
 * load helper writes each message to a temporary file, because the loader and its recovery service
 * are given a file path. The requests helper opens an SR set with no user for those queries. The
 * tests cover class lookup by hierarchy path, a repeated load updating specifications, catalog
 * request numbering, and the whole message being refused when one record is bad.
 */
package psdi.iface.app.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.iface.load.RecoveryService;
import psdi.iface.load.XmlFileLoaderImpl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Requests that come in through the enterprise services MXSR and PMSCCRSR, with the program's processing classes. */
public class InboundProcessingTest
{
    private static void load(String service, String message) throws Exception
    {
        // The file is removed at JVM exit; the message is written as UTF-8 before the stream
        // opens, so the loader reads it whole.
        File file = File.createTempFile(service, ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), message.getBytes("UTF-8"));
        try (FileInputStream in = new FileInputStream(file))
        {
            // The try-with-resources block closes the stream even when processing throws, as it
            // does in the refused-message test, where the exception passes on to the caller.
            new XmlFileLoaderImpl(false, false, false, file.getPath(), "test").processXMLData(in, "EXTSYS1", service, new RecoveryService(file), null);
        }
    }

    private static MboSetRemote requests(String where) throws Exception
    {
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere(where);
        return requests;
    }

    @Test
    public void anIncomingRequestTakesTheClassOfItsPath() throws Exception
    {
        // The class is saved before the load, so the incoming path has a classification to match.
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        MboRemote printers = classes.add();
        printers.setValue("CLASSSTRUCTUREID", "TSDINPRN");
        printers.setValue("HIERARCHYPATH", "TSDIN \\ PRINTERS");
        classes.save();
        load("MXSR", "<SyncMXSR><MXSRSet><SR><TICKETID>TSDIN1</TICKETID><DESCRIPTION>Cartridge empty</DESCRIPTION>"
                + "<HIERARCHYPATH>TSDIN \\ PRINTERS</HIERARCHYPATH></SR></MXSRSet></SyncMXSR>");
        MboSetRemote requests = requests("ticketid = 'TSDIN1'");
        assertEquals("Cartridge empty", requests.getMbo(0).getString("DESCRIPTION"));
        assertEquals("TSDINPRN", requests.getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    /** a request loaded again keeps one specification row of each attribute, with the value of the last load */
    @Test
    public void aRequestLoadedAgainUpdatesItsSpecificationInPlace() throws Exception
    {
        // Loading the same ticket twice, red then blue, must update the one TSDCOLOUR row rather
        // than add a second.
        for (String colour : new String[] {"red", "blue"})
            load("MXSR", "<SyncMXSR><MXSRSet><SR><TICKETID>TSDSPEC1</TICKETID><TICKETSPEC><ASSETATTRID>TSDCOLOUR</ASSETATTRID>"
                    + "<ALNVALUE>" + colour + "</ALNVALUE></TICKETSPEC></SR></MXSRSet></SyncMXSR>");
        MboSetRemote spec = requests("ticketid = 'TSDSPEC1'").getMbo(0).getMboSet("TICKETSPEC");
        assertEquals(1, spec.count());
        assertEquals("blue", spec.getMbo(0).getString("ALNVALUE"));
    }

    /** the loader's user, the integration user (mxe.int.dfltuser), has a person, who requests the catalog request */
    @Test
    public void theRequestsOfAnIncomingCatalogRequestTakeItsNumber() throws Exception
    {
        // The SR nested in PMSCCR belongs to the catalog request, so it must carry the number the
        // catalog request is given.
        load("PMSCCRSR", "<SyncPMSCCRSR><PMSCCRSRSet><PMSCCR><DESCRIPTION>TSD new starter</DESCRIPTION>"
                + "<SR><TICKETID>TSDIN2</TICKETID><DESCRIPTION>Desk</DESCRIPTION></SR></PMSCCR></PMSCCRSRSet></SyncPMSCCRSR>");
        MboSetRemote catalogRequests = MXServer.getMXServer().getMboSet("PMSCCR", null);
        catalogRequests.setWhere("description = 'TSD new starter'");
        // Reads the number assigned on load, which the nested request's PMSCCRID must equal.
        String number = catalogRequests.getMbo(0).getString("PMSCCRNUM");
        assertEquals(number, requests("ticketid = 'TSDIN2'").getMbo(0).getString("PMSCCRID"));
    }

    /** a message is one unit: a record refused (a path no class has) refuses the whole message, nothing of it stored */
    @Test
    public void aMessageWithARefusedRecordStoresNothingOfIt() throws Exception
    {
        try
        {
            // TSDIN3 comes before and TSDIN5 after the bad record, so the zero count below shows
            // neither was stored.
            load("MXSR", "<SyncMXSR><MXSRSet><SR><TICKETID>TSDIN3</TICKETID></SR><SR><TICKETID>TSDIN4</TICKETID><HIERARCHYPATH>NO \\ SUCH</HIERARCHYPATH></SR>"
                    + "<SR><TICKETID>TSDIN5</TICKETID></SR></MXSRSet></SyncMXSR>");
            fail("an unknown path");
        }
        catch (MXException e)
        {
            // The loader's failure arrives as an MXException with key notvalid; any other
            // exception fails the test.
            assertEquals("notvalid", e.getErrorKey());
        }
        assertEquals(0, requests("ticketid in ('TSDIN3', 'TSDIN4', 'TSDIN5')").count());
    }
}

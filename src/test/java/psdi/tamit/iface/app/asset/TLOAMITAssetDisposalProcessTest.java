/*
 * Saves two operating assets on different sites, writes a sync message for the ITASSETDISPOSAL
 * interface to a temporary file, and loads it through the XML file loader. It then reads each
 * asset back. Two system properties name the object structure and the processing class the loader
 * uses for that interface. They are cleared in finally, so they hold only for this one load even
 * if it throws.
 */
package psdi.tamit.iface.app.asset;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.iface.load.RecoveryService;
import psdi.iface.load.XmlFileLoaderImpl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The asset disposal loader: an enterprise service processed by it disposes of the assets that its message names. */
public class TLOAMITAssetDisposalProcessTest
{
    @Test
    public void aDisposalMessageChangesTheAssetsStatusAndDisposalDetails() throws Exception
    {
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getUserInfo("tester"));
        for (String[] numSite : new String[][] {{"DSP1", "BEDFORD"}, {"DSP2", "MAIN"}})
        {
            MboRemote asset = assets.add();
            asset.setValue("assetnum", numSite[0]);
            asset.setValue("siteid", numSite[1]);
            asset.setValue("status", "OPERATING");
        }
        assets.save();

        File file = File.createTempFile("disposal", ".xml");
        file.deleteOnExit();
        // DSP1's element carries its site together with a disposal type and recipient that must
        // reach tloamdisptype and tloamdisprecipient. DSP2's element has a status but no SITEID,
        // so its site must come from the load.
        Files.write(file.toPath(), ("<SyncITASSETDISPOSAL><ITASSETDISPOSALSet><ASSET><ASSETNUM>DSP1</ASSETNUM><SITEID>BEDFORD</SITEID>"
                + "<STATUS>DECOMMISSIONED</STATUS><TLOAMDISPTYPE>SOLD</TLOAMDISPTYPE><TLOAMDISPRECIPIENT>Recycler</TLOAMDISPRECIPIENT>"
                + "</ASSET><ASSET><ASSETNUM>DSP2</ASSETNUM><STATUS>DECOMMISSIONED</STATUS></ASSET></ITASSETDISPOSALSet></SyncITASSETDISPOSAL>").getBytes("UTF-8"));
        System.setProperty("IFACE.ITASSETDISPOSAL.MOS", "ITASSETDISPOSAL");
        System.setProperty("IFACE.ITASSETDISPOSAL.PROCESSCLASS", TLOAMITAssetDisposalProcess.class.getName());
        // Try-with-resources closes the stream after the load whether or not processXMLData
        // throws.
        try (FileInputStream in = new FileInputStream(file))
        {
            new XmlFileLoaderImpl(false, false, false, file.getPath(), "test").processXMLData(in, "EXTSYS1", "ITASSETDISPOSAL",
                    new RecoveryService(file), null);
        }
        finally
        {
            System.clearProperty("IFACE.ITASSETDISPOSAL.MOS");
            System.clearProperty("IFACE.ITASSETDISPOSAL.PROCESSCLASS");
        }

        assets.setWhere("assetnum = 'DSP1'");
        assets.reset();
        MboRemote asset = assets.getMbo(0);
        assertEquals("DECOMMISSIONED", asset.getString("status"));
        assertEquals("SOLD", asset.getString("tloamdisptype"));
        assertEquals("Recycler", asset.getString("tloamdisprecipient"));
        // one named without its site is the loading user's insert site's (MAIN): moved, none made of no site
        assets.setWhere("assetnum = 'DSP2'");
        assets.reset();
        // Count, site and status are joined into one string, so a failure shows all three
        // together.
        assertEquals("1 MAIN DECOMMISSIONED", assets.count() + " " + assets.getMbo(0).getString("siteid") + " " + assets.getMbo(0).getString("status"));
    }
}

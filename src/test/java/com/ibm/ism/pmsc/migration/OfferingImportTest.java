package com.ibm.ism.pmsc.migration;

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

/** The migration of offerings: an offering imported by its item number takes its status and the ticket template that its external reference names. */
public class OfferingImportTest
{
    @Test
    public void anImportedOfferingTakesItsStatusAndTheTemplateItsExternalReferenceNames() throws Exception
    {
        MboSetRemote templates = MXServer.getMXServer().getMboSet("TKTEMPLATE", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote template = templates.add();
        template.setValue("TEMPLATEID", "TTIMP");
        template.setValue("EXTERNALREFID", "EXTTTIMP");
        templates.save();

        File file = File.createTempFile("offerings", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<SyncPMSCOFFCAT><PMSCOFFCATSet><PMSCOFFERING><ITEMNUM>OFFIMP</ITEMNUM><ITEMSETID>SET1</ITEMSETID>"
                + "<DESCRIPTION>imported</DESCRIPTION><STATUS>ACTIVE</STATUS><COMMODITY>HW</COMMODITY><TEMPLATEID>EXTTTIMP</TEMPLATEID>"
                + "</PMSCOFFERING></PMSCOFFCATSet></SyncPMSCOFFCAT>").getBytes("UTF-8"));
        System.setProperty("IFACE.PMSCOFFCAT.MOS", "PMSCOFFCAT");
        System.setProperty("IFACE.PMSCOFFCAT.PROCESSCLASS", PMSC_OffAndCat_InProcess.class.getName());
        try (FileInputStream in = new FileInputStream(file))
        {
            new XmlFileLoaderImpl(false, false, false, file.getPath(), "test").processXMLData(in, "EXTSYS1", "PMSCOFFCAT", new RecoveryService(file), null);
        }
        finally
        {
            System.clearProperty("IFACE.PMSCOFFCAT.MOS");
            System.clearProperty("IFACE.PMSCOFFCAT.PROCESSCLASS");
        }

        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'OFFIMP'");
        MboRemote offering = offerings.getMbo(0);
        assertEquals("imported", offering.getString("DESCRIPTION"));
        assertEquals("ACTIVE", offering.getString("STATUS"));
        assertEquals("HW", offering.getString("COMMODITY"));
        assertEquals("TTIMP", offering.getString("TEMPLATEID"));
    }
}

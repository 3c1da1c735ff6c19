/*
 * Creates a service definition with one instance, and a second instance with no definition. It
 * exports each through ImportBeanTest.export and inspects the XML. The instance with a definition
 * must carry that definition's SDNUM and a CONTENTUID other than the one it was saved with, and
 * the same new id must be stored back on the record. The instance without a definition must be
 * exported with no SDNUM element.
 */
package com.ibm.ism.pmzhb.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** Migration: the export of a service instance sends its definition's number and a content id, which it keeps. */
public class SVCExportTest
{
    @Test
    public void anExportedInstanceCarriesItsDefinitionNumberAndAContentId() throws Exception
    {
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "export");
        sd.setValue("SDNUM", "SDX");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "export-1");
        // The instance starts with content id "42", so the test can tell that the export replaced
        // it.
        si.setValue("CONTENTUID", "42", 11L);
        definitions.save();

        String xml = export("PMZHBSSVCI", "PMZHBSSVCI", "name = 'export-1'");
        assertTrue(xml, xml.contains("<SDNUM>SDX</SDNUM>"));
        // (?s) lets ".*" cross line breaks, and the greedy prefix makes $1 the text of the last
        // CONTENTUID element. For example, "<X><CONTENTUID>a9</CONTENTUID></X>" yields "a9".
        String contentUid = xml.replaceAll("(?s).*<CONTENTUID>([^<]*)</CONTENTUID>.*", "$1");
        assertNotEquals("42", contentUid);
        MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        instances.setWhere("name = 'export-1'");
        // The stored CONTENTUID is re-read and must equal the exported one, so the export kept the
        // id it sent.
        assertEquals(contentUid, instances.getMbo(0).getString("CONTENTUID"));
    }

    @Test
    public void anInstanceWithoutADefinitionIsExportedWithoutADefinitionNumber() throws Exception
    {
        MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        instances.add().setValue("NAME", "export-2");
        instances.save();

        String xml = export("PMZHBSSVCI", "PMZHBSSVCI", "name = 'export-2'");
        // The NAME check shows the instance was exported at all, so the missing SDNUM is
        // meaningful.
        assertTrue(xml, xml.contains("<NAME>export-2</NAME>") && !xml.contains("<SDNUM>"));
    }
}

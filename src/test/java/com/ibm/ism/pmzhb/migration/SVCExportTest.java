package com.ibm.ism.pmzhb.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** Migration: the outbound processing of a service instance fills its definition's number and a content id. */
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
        si.setValue("CONTENTUID", "42", 11L);
        definitions.save();

        Map<String, Object> values = new HashMap<String, Object>();
        new SVCExport().checkBusinessRules(si, null, values);
        assertEquals("SDX", values.get("SDNUM"));
        String contentUid = (String) values.get("CONTENTUID");
        assertNotEquals("42", contentUid);
        MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        instances.setWhere("name = 'export-1'");
        assertEquals(contentUid, instances.getMbo(0).getString("CONTENTUID"));
    }
}

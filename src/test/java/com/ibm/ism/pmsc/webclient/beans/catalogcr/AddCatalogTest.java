package com.ibm.ism.pmsc.webclient.beans.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The offering's catalogs dialog: it lists the catalogs that do not map the offering yet, and maps it in those selected. */
public class AddCatalogTest
{
    @Test
    public void theOfferingIsMappedInTheCatalogsSelected() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCOFFERING ITEMNUM=ADDCAT1 ITEMSETID=SET1 DESCRIPTION=Monitor");
        for (String catalog : new String[] { "ADDCATA", "ADDCATB", "ADDCATC" })
            console.run("add PMSCCATALOG ITEMNUM=" + catalog + " ITEMSETID=SET1");
        MboSetRemote offering = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offering.setWhere("itemnum = 'ADDCAT1'");
        console.run("add PMSCOFFERING " + offering.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=ADDCATA");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        app.getAppBean().setUserWhere("itemnum = 'ADDCAT1'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("addcatalogs", new AddCatalogBean(), null);
        StringBuilder listed = new StringBuilder();
        MboSetRemote listedMaps = dialog.getMboSet();
        for (int i = 0; listedMaps.getMbo(i) != null; i++)
        {
            MboRemote map = listedMaps.getMbo(i);
            if (map.getString("ITEMNUM").startsWith("ADDCAT"))
                listed.append(map.getString("ITEMNUM")).append(' ');
            if (map.getString("ITEMNUM").equals("ADDCATB"))
                map.select();
        }
        assertEquals("ADDCATB ADDCATC ", listed.toString());
        WebClientRuntime.sendEvent(new WebClientEvent("addToCatalogs", "addcatalogs", null, session));

        MboSetRemote maps = MXServer.getMXServer().getMboSet("PMSCCATALOGOFFMAP", null);
        maps.setWhere("offeringnum = 'ADDCAT1'");
        maps.setOrderBy("itemnum");
        assertEquals(2, maps.count());
        assertEquals("ADDCATB", maps.getMbo(1).getString("ITEMNUM"));
    }
}

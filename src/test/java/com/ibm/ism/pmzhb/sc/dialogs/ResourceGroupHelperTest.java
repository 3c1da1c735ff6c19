package com.ibm.ism.pmzhb.sc.dialogs;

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

/** The resource groups' new CI dialog: a CI of class NET.FQDN with its FQDN joins the collection of the pool chosen in the
 * pools table; an empty number or FQDN is refused. An existing CI added (addexici) joins the pool shown. */
public class ResourceGroupHelperTest
{
    @Test
    public void aNewFqdnCiJoinsThePoolChosen() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote collections = server.getMboSet("COLLECTION", null);
        for (String c : new String[] {"RGHA", "RGHB"})
            collections.add().setValue("COLLECTIONNUM", c);
        collections.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBRESGRP");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("PMZHBRESGRPNUM", "RGH");
        for (String c : new String[] {"RGHA", "RGHB"})
            app.getAppBean().getMbo().getMboSet("POOLRELATION").add().setValue("COLLECTIONNUM", c);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean pools = app.addDataBean("pools_table", new DataBean(), "POOLRELATION");
        pools.setCurrentRow(1);
        DataBean dialog = app.addDataBean("newfqdnci", new ResourceGroupHelper(), "POOLRELATION");
        dialog.setValue("NEWCINUM", "RGHCI1");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newfqdnci", null, session));
        assertEquals("[ctjzh#CTJZH0035E]", session.getMessages().toString());
        dialog.setValue("NEWFQDNSPECVALUE", "host1.example.org");
        dialog.setValue("NEWCIDESC", "first host");
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newfqdnci", null, session));
        assertEquals("[]", session.getMessages().toString());
        MboSetRemote ci = server.getMboSet("CI", null);
        ci.setWhere("cinum = 'RGHCI1'");
        assertEquals("NET.FQDN", ci.getMbo(0).getString("CLASSSTRUCTUREID"));
        assertEquals("host1.example.org", ci.getMbo(0).getMboSet("CISPECCLASS").getMbo(0).getString("ALNVALUE"));
        pools.setCurrentRow(0); // a second CI, to the first pool
        dialog.setValue("NEWCINUM", "RGHCI2");
        dialog.setValue("NEWFQDNSPECVALUE", "host2.example.org");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newfqdnci", null, session));
        MboSetRemote details = server.getMboSet("COLLECTDETAILS", null);
        details.setWhere("cinum like 'RGHCI%'");
        details.setOrderBy("cinum");
        assertEquals("RGHB", details.getMbo(0).getString("COLLECTIONNUM"));
        assertEquals("RGHA", details.getMbo(1).getString("COLLECTIONNUM"));
    }

    /** typed into the start: addexici on the table of the pool's CIs (ResourceGroupBean, cis_in_pool_table) adds a row of the
     *  collection of the pool shown, whose CI is typed: the second pool's, then the first's */
    @Test
    public void anExistingCiAddedJoinsThePoolShown() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String c : new String[] {"RGBA", "RGBB"})
            console.run("add COLLECTION COLLECTIONNUM=" + c);
        for (String typed : new String[] {" INSERT", " setvalue PMZHBRESGRPNUM=RGB", ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGBA",
            ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGBB", " SAVE", ":cis_in_pool_table addexici",
            ":cis_in_pool_table setvalue CINUM=RGBCI1", " SAVE", ":pools_table prevrow", ":cis_in_pool_table addexici",
            ":cis_in_pool_table setvalue CINUM=RGBCI2", " SAVE"})
            console.run("event PMZHBRESGRP" + typed);
        MboSetRemote details = MXServer.getMXServer().getMboSet("COLLECTDETAILS", null);
        details.setWhere("collectionnum like 'RGB%'");
        details.setOrderBy("cinum");
        assertEquals("RGBB RGBCI1, RGBA RGBCI2", details.getMbo(0).getString("COLLECTIONNUM") + " " + details.getMbo(0).getString("CINUM") + ", "
            + details.getMbo(1).getString("COLLECTIONNUM") + " " + details.getMbo(1).getString("CINUM"));
        assertEquals(2, details.count());
    }
}

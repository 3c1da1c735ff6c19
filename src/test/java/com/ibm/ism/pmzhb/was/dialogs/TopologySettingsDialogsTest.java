package com.ibm.ism.pmzhb.was.dialogs;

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

/** A template topology's settings dialogs: its classes' attributes made passwords move their nodes' values to the encrypted
 * value; its roles' edit priorities are its own. */
public class TopologySettingsDialogsTest
{
    private static AppInstance template(SessionContext session, String name) throws Exception
    {
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", name);
        app.getAppBean().setValue("IS_TEMPLATE", "Y");
        return app;
    }

    @Test
    public void anAttributeMadeAPasswordHasItsNodesValuesEncrypted() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String[] a : new String[][] {{"PZXA", "PZXAPW", "ALN"}, {"PZXB", "PZXBPORT", "NUMERIC"}})
        {
            c.run("add CLASSSTRUCTURE DESCRIPTION=" + a[0] + " CLASSIFICATIONID=" + a[0] + " CLASSSTRUCTUREID=" + a[0]);
            c.run("add ASSETATTRIBUTE ASSETATTRID=" + a[1] + " DATATYPE=" + a[2]);
            c.run("add CLASSSPEC CLASSSTRUCTUREID=" + a[0] + " ASSETATTRID=" + a[1]);
        }
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = template(session, "attrinfo");
        String[][] nodes = {{"db", "PZXA", "PZXAPW", "ALNVALUE", "s3cret"}, {"web", "PZXB", "PZXBPORT", "NUMVALUE", "8080"}};
        for (String[] n : nodes)
        {
            MboRemote node = app.getAppBean().getMbo().getMboSet("TOP_NODES").add();
            node.setValue("NAME", n[0]);
            node.setValue("CLASSSTRUCTUREID", n[1]);
            MboRemote spec = node.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("CLASSSTRUCTUREID", n[1], 11L);
            spec.setValue("ASSETATTRID", n[2], 11L);
            spec.setValue(n[3], n[4], 11L);
        }
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean dialog = app.addDataBean("setExtendedNodeAttrInfo", new SetExtendedNodeAttrInfoDialog(), null);
        DataBean attrs = app.addDataBean("setExtendedNodeAttrInfo_attr_table", new ExtendedNodeAttrInfoAttrTable(), dialog, null);
        String shown = dialog.count() + attrs.getMbo(0).getString("ASSETATTRID");
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "setExtendedNodeAttrInfo_attr_table", null, new String[] {"IS_PASSWORD", "Y"}, null, 0, session)); // the row's box ticked on the screen
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "setExtendedNodeAttrInfo", null, null, null, 1, session));
        shown += " " + attrs.getMbo(0).getString("ASSETATTRID");
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "setExtendedNodeAttrInfo_attr_table", null, new String[] {"IS_PASSWORD", "Y"}, null, 0, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "setExtendedNodeAttrInfo", null, session));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWTNSPEC", null);
        saved.setWhere("assetattrid in ('PZXAPW', 'PZXBPORT') and cryptvalue is not null");
        saved.setOrderBy("assetattrid");
        for (int i = 0; i < saved.count(); i++)
            shown += " " + saved.getMbo(i).getString("CRYPTVALUE") + "/" + saved.getMbo(i).getString("ALNVALUE") + saved.getMbo(i).getString("NUMVALUE");
        dialog = app.addDataBean("setExtendedNodeAttrInfo", new SetExtendedNodeAttrInfoDialog(), null); // opened again: the port no longer a password
        app.addDataBean("setExtendedNodeAttrInfo_attr_table", new ExtendedNodeAttrInfoAttrTable(), dialog, null);
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "setExtendedNodeAttrInfo", null, null, null, 1, session));
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "setExtendedNodeAttrInfo_attr_table", null, new String[] {"IS_PASSWORD", "N"}, null, 0, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "setExtendedNodeAttrInfo", null, session));
        saved.reset();
        shown += " " + saved.count();
        assertEquals(session.getMessages().toString(), "2PZXAPW PZXBPORT s3cret/ 8080/ 1", shown);
    }
}

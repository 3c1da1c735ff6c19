/*
 * Drives the configuration application end to end: console commands add the rows the app shows for
 * object 0, and SAVE events sent to the open app instance are judged by the session's messages.
 */
package com.ibm.ism.pmtsamcfg.app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The cloud settings' application: its record shows the cloud's properties with their stored values, and its save refuses
 * multiple NICs with a cloud network setting. */
public class CloudSettingsTest
{
    @Test
    public void multipleNicsWithACloudNetworkSettingAreRefused() throws Exception
    {
        // Console output goes to a buffer that is never read; only the add commands' effects
        // matter.
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=0 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.MultiNicSupport VALUE=true");
        console.run("add MAXPROP PROPNAME=PMRDP.Cfg.shown");
        console.run("add MAXPROPVALUE PROPNAME=PMRDP.Cfg.shown PROPVALUE=stored");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRDPCFG");
        MboRemote settings = app.getAppBean().getMbo();
        assertEquals("stored", settings.getMboSet("PMRDPPRGLO").getMbo(0).getString("DISPPROPVALUE"));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session)); // multiple NICs alone
        // An empty message list prints as [], so the first save raised nothing.
        assertEquals("[]", session.getMessages().toString());
        // The VLAN row goes on the same object 0 through the open record and stays unsaved, so
        // only the next SAVE sees it beside the NIC setting.
        MboRemote vlan = settings.getMboSet("TPDCMOBJECTPROPERTY").add();
        vlan.setValue("DCM_OBJECT_ID", 0);
        vlan.setValue("KEY_NAME", "Cloud.ENABLE_VLAN_SUPPORT");
        vlan.setValue("VALUE", "true");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals("[ctjzh#CTJZH2020E]", session.getMessages().toString());
    }
}

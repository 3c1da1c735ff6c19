package com.ibm.ism.cci.webclient.beans.multisite;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The system settings dialog: the CI class chosen becomes the parent of the generic CI class (CCICIGENCLASS). */
public class CISystemSettingsTest
{
    @Test
    public void theGenericCIClassMovesUnderTheClassChosen() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CIGENERIC CLASSIFICATIONID=GENERIC");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SETROOT CLASSIFICATIONID=SETROOT");
        c.run("add ACTCI ACTCINUM=SETACT1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ACTCI");
        app.getAppBean().setUserWhere("actcinum = 'SETACT1'");
        app.getAppBean().reset();
        DataBean settings = app.addDataBean("settings", new CCISystemSettingsBean(), "MAXVARINPUT");
        settings.getMboSet().add();
        settings.setValue("AUTHCICLASS", "SETROOT");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "settings", null, session));
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getSystemUserInfo());
        classes.setWhere("classstructureid = 'CIGENERIC'");
        assertEquals(session.getMessages().toString(), "SETROOT", classes.getMbo(0).getString("PARENT"));
    }
}

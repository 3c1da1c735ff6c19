package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** A user's catalog settings: a user without them opens on new settings of their own. */
public class UserSettingsTest
{
    @Test
    public void aUserWithoutSettingsOpensOnNewOnesOfTheirs() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add MAXUSER USERID=PREFUSER PERSONID=PREFUSER");
        AppInstance app = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("USER");
        app.getAppBean().getMboSet().setWhere("userid = 'PREFUSER'");
        app.getAppBean().reset();
        DataBean settings = app.addDataBean("pmscuserdefs", new PmScUserPrefBean(), "PMSCUSERDEFS");
        assertEquals(1, settings.getMboSet().count());
        assertEquals("PREFUSER", settings.getMbo().getString("USERID"));
    }
}

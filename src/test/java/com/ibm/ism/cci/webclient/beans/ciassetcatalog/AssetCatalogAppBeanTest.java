package com.ibm.ism.cci.webclient.beans.ciassetcatalog;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The classification application's save: a specification added to a classification used with CIs goes on each of its CIs. */
public class AssetCatalogAppBeanTest
{
    @Test
    public void aNewSpecificationGoesOnTheClassificationsCIs() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPC1 CLASSIFICATIONID=SPCSERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SPC1 OBJECTNAME=CI");
        c.run("add CI CINUM=SPCCI1 CLASSSTRUCTUREID=SPC1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ASSETCATALOG");
        app.getAppBean().setUserWhere("classstructureid = 'SPC1'");
        app.getAppBean().reset();
        app.getAppBean().getMbo().getMboSet("CLASSSPEC").add().setValue("ASSETATTRID", "SPCRAM");

        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", MXServer.getMXServer().getSystemUserInfo());
        specs.setWhere("cinum = 'SPCCI1' and assetattrid = 'SPCRAM'");
        assertEquals(session.getWarnings().toString(), 1, specs.count());
        assertEquals("SPC1", specs.getMbo(0).getString("CLASSSTRUCTUREID"));
    }
}

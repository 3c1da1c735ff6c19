package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's asset synchronise dialog: a CI gives its location to its generic linked asset. */
public class CIAssetSyncDialogTest
{
    @After
    public void syncOff() throws Exception
    {
        MXServer.getMXServer().getRegistry().properties.remove("maxvar.PLUSPSYNCASSETCI");
    }

    @Test
    public void aGenericAssetTakesItsCIsLocation() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SASSRV CLASSIFICATIONID=SAS.SERVER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASSETGENERIC CLASSIFICATIONID=ASSETGENERIC"); // the generic asset class, CCIASSETGENCLASS
        c.run("add ASSET ASSETNUM=SASSET1 SITEID=CCISITE CLASSSTRUCTUREID=ASSETGENERIC");
        c.run("add CI CINUM=SASCI1 CLASSSTRUCTUREID=SASSRV ASSETNUM=SASSET1 CILOCATION=SYNCLOC1");
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SASCI1'");
        app.getAppBean().reset();
        DataBean sync = app.addDataBean("syncassetci", new CCISyncAssetCIBean(), "MAXVARINPUT");
        sync.getMboSet().add();
        WebClientRuntime.sendEvent(new WebClientEvent("syncAssetCI", "syncassetci", null, session));
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getSystemUserInfo());
        assets.setWhere("assetnum = 'SASSET1'");
        assertEquals(session.getMessages().toString(), "SYNCLOC1", assets.getMbo(0).getString("LOCATION"));
    }
}

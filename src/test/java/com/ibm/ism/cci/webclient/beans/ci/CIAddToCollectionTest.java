package com.ibm.ism.cci.webclient.beans.ci;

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

/** The CI application's collection dialog puts the CIs of the list into the collection chosen, but not those it has. */
public class CIAddToCollectionTest
{
    @Test
    public void theListsCIsJoinTheCollection() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add COLLECTION COLLECTIONNUM=CLCOLL");
        c.run("add CI CINUM=CLC1");
        c.run("add CI CINUM=CLC2");
        c.run("add COLLECTDETAILS COLLECTIONNUM=CLCOLL CINUM=CLC1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getResultsBean().setUserWhere("cinum like 'CLC%'");
        app.getResultsBean().reset();
        app.getAppBean().setUserWhere("cinum like 'CLC%'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("addtocoll", new CCIMultiCICollectionBean(), "CCIBLCOLLECTION");
        dialog.setValue("COLLECTIONNUM", "CLCOLL");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "addtocoll", null, session));
        MboSetRemote members = MXServer.getMXServer().getMboSet("COLLECTDETAILS", MXServer.getMXServer().getSystemUserInfo());
        members.setWhere("collectionnum = 'CLCOLL'");
        assertEquals(session.getMessages().toString(), 2, members.count());
        assertEquals("[ccipmp#cisAddedToCollection [1, CLCOLL], collection#CIRecordExists [CLC1, CLCOLL]]", session.getMessages().toString());
    }
}

package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's list link dialog: dolink links each CI selected in the list to the actual CI of its GUID. */
public class CILinkListDialogTest
{
    @Test
    public void theSelectedCIsAreLinkedToTheActualCIsOfTheirGuids() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ACTCI ACTCINUM=LNLACT1 CCIDISGUID=GUIDLNL1");
        c.run("add ACTCI ACTCINUM=LNLACT2 CCIDISGUID=GUIDLNL2");
        c.run("add CI CINUM=LNLCI1 CCIDISGUID=GUIDLNL1");
        c.run("add CI CINUM=LNLCI2 CCIDISGUID=GUIDLNL2");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum like 'LNLCI%'");
        app.getAppBean().reset();
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("cinum like 'LNLCI%'");
        list.setOrderBy("cinum");
        list.getMbo(1).select();
        app.setOnListTab(true);
        app.addDataBean("linkcis", new CCILinkCIsBean(), "CILINKCI");
        WebClientRuntime.sendEvent(new WebClientEvent("dolink", "linkcis", null, session));
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum like 'LNLCI%'");
        cis.setOrderBy("cinum");
        assertEquals(session.getMessages().toString(), "/LNLACT2", cis.getMbo(0).getString("ACTCINUM") + "/" + cis.getMbo(1).getString("ACTCINUM"));
    }
}

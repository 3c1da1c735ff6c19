package com.ibm.ism.pmrel.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmrel.webclient.beans.dsl.PmRelDslSelectCIBean;
import com.ibm.ism.pmrel.webclient.beans.release.PmRelMultiAssetLocCIBean;
import com.ibm.ism.pmrel.webclient.beans.release.PmRelSWImgBean;
import com.ibm.ism.pmrel.webclient.beans.workorder.PmRelAddChgRelAppBean;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialog beans of the release screens, each through an event of its control. */
public class PmRelScreensTest
{
    private static String send(SessionContext session, String target, String event)
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, target, null, session));
        String messages = String.join("|", session.getMessages());
        session.getMessages().clear();
        return messages;
    }

    @Test
    public void aNewLibraryIsSavedBeforeItTakesCIs() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELDSL");
        send(session, app.getId(), "INSERT");
        app.getAppBean().setValue("DSLNUM", "dslsel1");
        app.addDataBean("selectci", new PmRelDslSelectCIBean(), null);
        assertEquals("inventory#savecontinue", send(session, "selectci", "SELCCMCI"));
    }

    @Test
    public void aReleaseTakesTargetsUnlessTheSettingForbidsAndClearsThemOnYes() throws Exception
    {
        new Console("tester", System.out).run("add WORELEASE WONUM=reltg1 SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELTG1'");
        app.getAppBean().reset();
        DataBean targets = app.addDataBean("targets", new PmRelMultiAssetLocCIBean(), "MULTIASSETLOCCI");
        MXServer.getMXServer().getRegistry().properties.setProperty("allowedToAddTgtPkgs", "n");
        try
        {
            assertEquals("pmrelRel#cantaddtargets", send(session, "targets", "addrow"));
            assertEquals("pmrelRel#cantaddtargets", send(session, "targets", "selectcis"));
            assertEquals(0, targets.getMboSet().count());
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("allowedToAddTgtPkgs");
        }
        assertEquals("", send(session, "targets", "addrow"));
        targets.getMbo().setValue("CINUM", "reltg.ci1");
        app.getAppBean().save();
        MboSetRemote saved = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        saved.setWhere("recordkey = 'RELTG1'");
        assertEquals(1, saved.count());

        app.addDataBean("images", new PmRelSWImgBean(), "MULTIASSETLOCCI");
        assertEquals("workorder#clearallmulti", send(session, "images", "clearall"));
        WebClientEvent yes = new WebClientEvent("clearall", "images", null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        saved.reset();
        assertEquals(0, saved.count());
    }

    @Test
    public void anAcceptedRequestTakesTheReleaseAndStartsTheAcceptWorkflow() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WORELEASE WONUM=relacc1 SITEID=north");
        c.run("add PMCOMSR TICKETID=racc1 SITEID=north");
        c.run("add TICKETSPEC TICKETID=RACC1 ASSETATTRID=PMRELACTUALRELEASE");
        c.run("add WFPROCESS PROCESSNAME=relaccept OBJECTNAME=PMCOMSR ACTIVE=1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=PMRELACTUALRELEASE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELACC1'");
        app.getAppBean().reset();
        DataBean requests = app.addDataBean("acceptreqs", new PmRelAddChgRelAppBean(), "PMCOMSR");
        requests.getMboSet().setWhere("ticketid = 'RACC1'");
        requests.getMboSet().reset();
        requests.select(0);
        MXServer.getMXServer().getRegistry().properties.setProperty("pmp.accept.workflow", "RELACCEPT");
        try
        {
            assertEquals("", send(session, "acceptreqs", "acceptRequest"));
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("pmp.accept.workflow");
        }
        MboSetRemote spec = MXServer.getMXServer().getMboSet("TICKETSPEC", null);
        spec.setWhere("ticketid = 'RACC1' and assetattrid = 'PMRELACTUALRELEASE'");
        assertEquals("RELACC1", spec.getMbo(0).getString("TABLEVALUE"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("active = 1 and processname = 'RELACCEPT' and ownertable = 'PMCOMSR'");
        assertEquals(1, instances.count());
    }
}

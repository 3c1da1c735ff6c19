package com.ibm.ism.cci.webclient.beans.ccibaseline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI baseline application's activation: the baseline shown is activated and saved; its comparison then asks first; its
 *  Duplicate makes the next version of the active baseline shown, with each of its members once, its New Copy a baseline of its own. */
public class BaselineAppBeanTest
{
    @Test
    public void theBaselineShownIsActivatedThenItsComparisonAsks() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLAPPCI");
        c.run("add CCIBASELINE BASELINENUM=BLAPP1");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLAPP1 VERSION=1 CINUM=BLAPPCI");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CCIBASELINE");
        app.getAppBean().setUserWhere("baselinenum = 'BLAPP1'");
        app.getAppBean().reset();

        WebClientRuntime.sendEvent(new WebClientEvent("ACTIVATE", app.getId(), null, session));
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        assertTrue(session.getMessages().get(0), session.getMessages().get(0).contains("saverecord"));
        MboSetRemote baselines = MXServer.getMXServer().getMboSet("CCIBASELINE", MXServer.getMXServer().getSystemUserInfo());
        baselines.setWhere("baselinenum = 'BLAPP1'");
        assertTrue(baselines.getMbo(0).getBoolean("ACTIVE"));

        // the activation's long operation has ended with its event: the comparison asks first, and no compares nothing
        WebClientRuntime.sendEvent(new WebClientEvent("COMPACTUAL", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().get(1).contains("do_baseline_comparison"));
        assertTrue(session.answer(DataBean.MSG_BTNNO));
        MboSetRemote requests = MXServer.getMXServer().getMboSet("CCIBLCOMPREQ", MXServer.getMXServer().getSystemUserInfo());
        requests.setWhere("baselinenum = 'BLAPP1'");
        assertEquals(0, requests.count());
    }

    /** DUPLICATE saves the baseline shown, then copies its members (CCIBaseline.duplicate: those shown, then the hidden ones, none
     *  here) into the new version; a second new version while one is inactive is refused */
    @Test
    public void aNewVersionOfTheBaselineShownTakesEachMemberOnce() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String said = "";
        for (String[] baseline : new String[][] {{"BLDUP1", "BLDUPA", "BLDUPB"}, {"BLDUP2", "BLDUPC"}})
        {
            c.run("add CCIBASELINE BASELINENUM=" + baseline[0]);
            for (int i = 1; i < baseline.length; i++)
            {
                c.run("add CI CINUM=" + baseline[i]);
                c.run("add CCIBASELINEMEMBER BASELINENUM=" + baseline[0] + " VERSION=1 CINUM=" + baseline[i]);
            }
            for (String event : new String[] {"filterrows BASELINENUM=" + baseline[0], "ACTIVATE", "DUPLICATE", "SAVE"})
                c.run("event CCIBASELINE " + event);
            out.reset();
            c.run("event CCIBASELINE:main prevrow"); // the active version
            c.run("event CCIBASELINE DUPLICATE");
            MboSetRemote members = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", MXServer.getMXServer().getSystemUserInfo());
            members.setWhere("baselinenum = '" + baseline[0] + "' and version = 2");
            said += members.count() + " " + out.toString().replaceAll("(?s).*(baseline#\\w+).*", "$1") + " ";
            // NEWCOPY: a baseline of a number of its own, version 1, with the shown one's members, whose number they follow; activated
            out.reset();
            c.run("event CCIBASELINE NEWCOPY");
            if (baseline.length == 2)
                c.run("event CCIBASELINE setvalue BASELINENUM=BLDUPNEW");
            c.run("event CCIBASELINE SAVE");
            c.run("event CCIBASELINE ACTIVATE"); // the copy shown, which the list's filter does not select
            members = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", MXServer.getMXServer().getSystemUserInfo());
            members.setWhere("version = 1 and baselinenum in (select baselinenum from ccibaseline where version = 1 and active = 1) and cinum = '" + baseline[1] + "'");
            for (int i = 0; members.getMbo(i) != null; i++)
                said += members.getMbo(i).getString("BASELINENUM").replaceAll("^\\d+$", "N") + " ";
            said += out.toString().replace("system#saverecord", "").contains("#") ? out.toString() : "";
        }
        assertEquals("2 baseline#InactiveVersionExists BLDUP1 N 1 baseline#InactiveVersionExists BLDUP2 BLDUPNEW ", said);
    }
}

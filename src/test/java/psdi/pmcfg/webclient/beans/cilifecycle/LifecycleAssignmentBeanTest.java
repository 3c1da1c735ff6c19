package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI lifecycle application's classification assignments: a classification newly assigned moves, once the user agrees, its CIs whose status the lifecycle lacks to the lifecycle's default state. */
public class LifecycleAssignmentBeanTest
{
    @Test
    public void theCIsOfANewlyAssignedClassificationTakeTheLifecyclesDefaultState() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LCASGNCL CLASSIFICATIONID=LCASGN.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LCASGNCL OBJECTNAME=CI"); // a classification of CIs
        c.run("add CI CINUM=LCASGN1 CLASSSTRUCTUREID=LCASGNCL");
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) lcs.add();
        lc.setLCName("LCASGNOPER");
        lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", "OPERATING");
        lcs.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCFGLC");
        app.getAppBean().setUserWhere("lcname = 'LCASGNOPER'");
        app.getAppBean().reset();
        DataBean asgn = app.addDataBean("assignments", new PmCfgLifecycleAssignmentBean(), "PMCFGLC2ASGN");
        asgn.addrow();
        asgn.setValue("CLASSSTRUCTUREID", "LCASGNCL");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals(session.getMessages().toString(), true, session.getMessages().toString().startsWith("[PMCFG#CIStatusMayChange [1, "));
        WebClientEvent yes = new WebClientEvent("SAVE", app.getId(), null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        MboSetRemote ci = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        ci.setWhere("cinum = 'LCASGN1'");
        assertEquals(session.getMessages().toString(), "OPERATING", ci.getMbo(0).getString("STATUS"));
    }
}

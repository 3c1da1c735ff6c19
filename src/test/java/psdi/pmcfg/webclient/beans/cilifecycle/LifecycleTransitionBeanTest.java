package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI lifecycle application's transitions dialog: the states selected become the moves from the state shown, kept by SAVE. */
public class LifecycleTransitionBeanTest
{
    @Test
    public void theStatesSelectedBecomeTheMovesOfTheStateShown() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) lcs.add();
        lc.setLCName("LCTRANS");
        lc.getMboSet("PMCFGLC2STAT").add();
        lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", "OPERATING");
        lcs.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCFGLC");
        app.getAppBean().setUserWhere("lcname = 'LCTRANS'");
        app.getAppBean().reset();
        DataBean states = app.addDataBean("states", new PmCfgLifecycleStateBean(), "PMCFGLC2STAT");
        assertEquals("NOT READY", states.getMbo().getString("STATE"));
        DataBean targets = new PmCfgLifecycleTransitionBean();
        targets.setupBean(session, app, states, "PMCFGSTAT2LCSTAT", "transitions");
        assertEquals(0, targets.getSelection().size());
        targets.getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote moves = MXServer.getMXServer().getMboSet("PMCFGLCTRAN", MXServer.getMXServer().getSystemUserInfo());
        moves.setWhere("origin = " + states.getMbo().getLong("PMCFGLCSTATID"));
        assertEquals(session.getMessages().toString(), "OPERATING", moves.getMbo(0).getString("TARGETSTATENAME"));
    }
}

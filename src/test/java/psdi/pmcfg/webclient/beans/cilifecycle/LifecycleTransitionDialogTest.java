package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The CI lifecycle application's transitions dialog: opening it saves the lifecycle shown, its new state with it, and keeps the state shown. */
public class LifecycleTransitionDialogTest
{
    @Test
    public void openingTheDialogSavesTheLifecycle() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCFGLC");
        app.getAppBean().setUserWhere("lcname = 'LCDIALOG'");
        app.getAppBean().reset();
        app.getAppBean().getMboSet().add().setValue("LCNAME", "LCDIALOG");
        DataBean states = app.addDataBean("states", new PmCfgLifecycleStateBean(), "PMCFGLC2STAT");
        states.getMboSet().add();
        states.getMboSet().add().setValue("STATE", "OPERATING");
        states.setCurrentRow(1);
        DataBean dialog = new PmCfgLifecycleTransitionDialog();
        dialog.setupBean(session, app, states, "PMCFGSTAT2LCSTAT", "transdialog");
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMCFGLCSTAT", MXServer.getMXServer().getSystemUserInfo());
        saved.setWhere("lifecycle in (select pmcfglcid from pmcfglc where lcname = 'LCDIALOG')");
        assertEquals(session.getMessages().toString(), 2, saved.count());
        assertEquals("OPERATING", states.getMbo().getString("STATE"));
    }
}

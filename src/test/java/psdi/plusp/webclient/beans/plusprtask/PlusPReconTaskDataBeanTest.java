package psdi.plusp.webclient.beans.plusprtask;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** A reconciliation task's link rule is added to its link rule table. */
public class PlusPReconTaskDataBeanTest
{
    @Test
    public void aLinkRuleIsARowOfTheLinkRuleTable() throws Exception
    {
        new Console("tester", System.out).run("add RECONTASK TASKNAME=PLRTASK1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RECONTASK");
        app.getAppBean().setAppWhere("taskname = 'PLRTASK1'");
        app.getAppBean().reset();
        DataBean links = app.addDataBean("main_linkrule_table", new DataBean(), "RECONTASKLINK");
        app.addDataBean("recontask", new PlusPReconTaskDataBean(), null);
        session.handleEvent(new WebClientEvent("addlinkrule", "recontask", null, session));
        assertEquals(session.getMessages().toString(), 1, links.count());
    }
}

package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** A task's new dependency: chosen among the other tasks of its plan that it does not depend on already and that do not follow it. */
public class AddMgmtPlanTaskDependencyTest
{
    @Test
    public void theTaskChosenBecomesADependencyOfTheTaskShown() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "tasks AMD1");
        sd.setValue("SDNUM", "AMD1");
        MboSetRemote tasks = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS");
        MboRemote first = tasks.add();
        MboRemote second = tasks.add();
        MboRemote third = tasks.add();
        MboRemote dependency = second.getMboSet("DEPENDSON").add(); // the second follows the first
        dependency.setValue("PMZHBSMPLTID_SOURCE", second.getUniqueIDValue());
        dependency.setValue("PMZHBSMPLTID_TARGET", first.getUniqueIDValue());
        definitions.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'AMD1'");
        DataBean plans = app.addDataBean("mgmtplan", new DataBean(), "MANAGEMENTPLANS");
        DataBean table = app.addDataBean("mgmttask_table", new DataBean(), null);
        table.setParent(plans, "TASKS"); // the first task is the current row
        app.addDataBean("prop_mtask_table1_details_dependencies_table_depends_on", new DataBean(), null).setParent(table, "DEPENDSON");
        AddMgmtPlanTaskDependency lookup = new AddMgmtPlanTaskDependency();
        lookup.setupBean(session, app, table, null, "adddependency");
        assertEquals(1, lookup.getMboSet().count());
        assertEquals(third.getUniqueIDValue(), lookup.getMbo(0).getUniqueIDValue());

        lookup.selectrecord();
        MboSetRemote added = server.getMboSet("PMZHBSMPTD", null);
        added.setWhere("pmzhbsmpltid_source = " + first.getUniqueIDValue() + " and pmzhbsmpltid_target = " + third.getUniqueIDValue());
        assertEquals(1, added.count());
    }
}

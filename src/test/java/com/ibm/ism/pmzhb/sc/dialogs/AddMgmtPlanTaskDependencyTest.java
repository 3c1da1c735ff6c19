package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A task's new dependency: chosen among the other tasks of its plan that it does not depend on already and that do not follow it. */
public class AddMgmtPlanTaskDependencyTest
{
    /** a task's dependencies shown, then a plan with no task: its table under the tasks' table with no row lists none */
    @Test
    public void aPlanWithNoTaskListsNoDependency() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "tasks AMD2");
        sd.setValue("SDNUM", "AMD2");
        MboSetRemote tasks = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS");
        sd.getMboSet("MANAGEMENTPLANS").add(); // the second plan, no task
        MboRemote operation = server.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "AMD2", 11L);
        operation.getThisMboSet().save();
        MboRemote first = tasks.add();
        MboRemote second = tasks.add();
        first.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        second.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        second.getMboSet("DEPENDSON").add().setValue("PMZHBSMPLTID_TARGET", first.getUniqueIDValue());
        definitions.save();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console console = new psdi.server.Console("tester", new java.io.PrintStream(out, true));
        String table = "rows PMZHBSD:prop_mtask_table1_details_dependencies_table_depends_on";
        for (String line : new String[] {"event PMZHBSD filterrows SDNUM=AMD2", "event PMZHBSD:mgmttask_table nextrow", table})
            console.run(line);
        assertEquals(out.toString(), true, out.toString().contains("PMZHBSMPLTID_TARGET=" + first.getUniqueIDValue()));
        console.run("event PMZHBSD:mgmtplans nextrow");
        out.reset();
        console.run(table);
        assertEquals("", out.toString());
    }

    @Test
    public void theTaskChosenBecomesADependencyOfTheTaskShown() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "tasks AMD1");
        sd.setValue("SDNUM", "AMD1");
        MboSetRemote tasks = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS");
        MboRemote operation = server.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "AMD1", 11L);
        operation.getThisMboSet().save();
        MboRemote first = tasks.add();
        MboRemote second = tasks.add();
        MboRemote third = tasks.add();
        for (MboRemote task : new MboRemote[] {first, second, third})
            task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        MboRemote dependency = second.getMboSet("DEPENDSON").add(); // the second follows the first
        dependency.setValue("PMZHBSMPLTID_SOURCE", second.getUniqueIDValue());
        dependency.setValue("PMZHBSMPLTID_TARGET", first.getUniqueIDValue());
        definitions.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'AMD1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("nextrow", "mgmttask_table", null, session)); // the second task shown, in the registry's table
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session)); // saved, the screen still shows it
        WebClientRuntime.sendEvent(new WebClientEvent("adddependency", app.getId(), null, session)); // the lookup the registry places
        DataBean lookup = app.getDataBean("adddependency");
        assertEquals(1, lookup.getMboSet().count());
        assertEquals(third.getUniqueIDValue(), lookup.getMbo(0).getUniqueIDValue());

        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "adddependency", null, session));
        MboSetRemote added = server.getMboSet("PMZHBSMPTD", null);
        added.setWhere("pmzhbsmpltid_source = " + second.getUniqueIDValue() + " and pmzhbsmpltid_target = " + third.getUniqueIDValue());
        assertEquals(1, added.count());
    }
}

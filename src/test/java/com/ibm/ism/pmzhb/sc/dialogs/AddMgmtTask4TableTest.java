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

/** The task table of a management plan: a task added after another comes between it and the tasks that depend on it. */
public class AddMgmtTask4TableTest
{
    @Test
    public void aTaskAddedAfterAnotherTakesOverItsSuccessors() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "tasks AMT1");
        sd.setValue("SDNUM", "AMT1");
        MboSetRemote tasks = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS");
        MboRemote first = tasks.add();
        MboRemote second = tasks.add();
        MboRemote dependency = second.getMboSet("DEPENDSON").add();
        dependency.setValue("PMZHBSMPLTID_SOURCE", second.getUniqueIDValue());
        dependency.setValue("PMZHBSMPLTID_TARGET", first.getUniqueIDValue());
        definitions.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null); // the definition's topology, whose nodes a task's nodes are
        MboRemote topology = topologies.add();
        topology.setValue("NAME", "AMT1");
        topology.setValue("IS_TEMPLATE", "Y");
        topology.setValue("OWNER_ID", sd.getUniqueIDValue());
        topologies.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'AMT1'");
        app.getAppBean().reset();
        DataBean table = app.getDataBean("mgmttask_table"); // the plan's tasks, as the registry places them: the first is the current row
        WebClientRuntime.sendEvent(new WebClientEvent("addtask", "mgmttask_table", null, session));
        long added = table.getMbo().getUniqueIDValue();
        MboSetRemote successors = table.getMboSet().getMbo(0).getMboSet("SUCCESSORS");
        assertEquals(2, successors.count());
        // the new edge first: added to the set, which its scan of the successors left on no record
        assertEquals(second.getUniqueIDValue() + ">" + added, successors.getMbo(1).getString("PMZHBSMPLTID_SOURCE") + ">" + successors.getMbo(1).getString("PMZHBSMPLTID_TARGET"));
        assertEquals(added + ">" + first.getUniqueIDValue(), successors.getMbo(0).getString("PMZHBSMPLTID_SOURCE") + ">" + successors.getMbo(0).getString("PMZHBSMPLTID_TARGET"));
    }
}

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

package com.ibm.ism.pmzhb.su.databeans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** An approved package deployed on definitions: a definition in design chosen gets a request and a pending deployment. */
public class DefinitionDeploymentTest
{
    @Test
    public void aDefinitionChosenGetsARequestAndAPendingDeployment() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote defs = server.getMboSet("PMZHBSSVCD", null);
        MboRemote d = defs.add();
        d.setValue("NAME", "tsd-a", 11L);
        d.setValue("SDNUM", "tsd-a", 11L);
        d.setValue("STATUS", "DESIGN", 11L);
        defs.save();
        MboSetRemote packages = server.getMboSet("PMZHBUPKG", null);
        StatefulMboRemote pkg = (StatefulMboRemote) packages.add();
        pkg.setValue("PACKAGENUM", "UPD9");
        packages.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBUPKG");
        app.getAppBean().setUserWhere("packagenum = 'UPD9'");
        app.getAppBean().reset();
        pkg = (StatefulMboRemote) app.getAppBean().getMbo();
        for (String status : new String[] {"DESIGN", "WAPPR", "APPROVED"})
            pkg.changeStatus(status, null, null);
        app.getAppBean().save();
        DataBean dialog = app.addDataBean("newdeploymentsd", new CreateNewDeploymentForServiceDefinition(), null);
        for (int i = 0; dialog.getMboSet().getMbo(i) != null; i++)
            if (dialog.getMboSet().getMbo(i).getString("NAME").startsWith("tsd-"))
                dialog.getMboSet().getMbo(i).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsd", null, session));
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        assertEquals(true, session.getMessages().get(0).startsWith("ctjzh#CTJZH2122I"));
        MboSetRemote deployments = server.getMboSet("PMZHBUPKGDPL", null);
        deployments.setWhere("update_package_id = " + pkg.getUniqueIDValue() + " and status = 'PENDING'");
        assertEquals(1, deployments.count());
        MboSetRemote requests = server.getMboSet("SR", null);
        requests.setWhere("classificationid = 'PMZHBUSUPDCSD' and description like '%Service Definition tsd-%'");
        assertEquals(1, requests.count());
    }
}

package com.ibm.ism.pmzhb.su.databeans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The deployment dialog of an update package on service instances: only an approved package is deployed, on the instances chosen. */
public class UpdatePackageDeploymentTest
{
    @Test
    public void onlyAnApprovedPackageIsDeployed() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote packages = server.getMboSet("PMZHBUPKG", null);
        StatefulMboRemote pkg = (StatefulMboRemote) packages.add();
        pkg.setValue("PACKAGENUM", "UPD2");
        packages.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBUPKG");
        app.getAppBean().setUserWhere("packagenum = 'UPD2'");
        app.getAppBean().reset();
        app.addDataBean("newdeploymentsi", new CreateNewDeploymentForServiceInstance(), null);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        assertEquals("[ctjzh#CTJZH2130E [APPROVED]]", session.getMessages().toString());

        pkg = (StatefulMboRemote) app.getAppBean().getMbo();
        for (String status : new String[] {"DESIGN", "WAPPR", "APPROVED"})
            pkg.changeStatus(status, null, null);
        app.getAppBean().save();
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        assertEquals("[ctjzh#CTJZH2121I [UPD2, " + pkg.getUniqueIDValue() + "]]", session.getMessages().toString());
    }
}

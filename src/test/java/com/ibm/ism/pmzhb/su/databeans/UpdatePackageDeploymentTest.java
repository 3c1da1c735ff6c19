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

        // two instances in operation chosen: a request under the instances' classification and a pending deployment for each
        MboSetRemote instances = server.getMboSet("PMZHBSSVCI", null);
        for (String name : new String[] {"upd2-a", "upd2-b"})
        {
            MboRemote instance = instances.add();
            instance.setValue("NAME", name, 11L);
            instance.setValue("STATUS", "OPERATION", 11L);
        }
        instances.save();
        DataBean dialog = app.addDataBean("newdeploymentsi2", new CreateNewDeploymentForServiceInstance(), null);
        for (int i = 0; dialog.getMboSet().getMbo(i) != null; i++)
            if (dialog.getMboSet().getMbo(i).getString("NAME").startsWith("upd2-"))
                dialog.getMboSet().getMbo(i).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi2", null, session));
        MboSetRemote deployments = server.getMboSet("PMZHBUPKGDPL", null);
        deployments.setWhere("update_package_id = " + pkg.getUniqueIDValue() + " and status = 'PENDING'");
        assertEquals(2, deployments.count());
        MboSetRemote requests = server.getMboSet("SR", null);
        requests.setWhere("classificationid = 'PMZHBUSUPDCSI' and description like '%Instance with ID%'");
        assertEquals(2, requests.count());
    }
}

/*
 * Exercises the newdeploymentsi dialog of the update package application on service instances
 * against a running server. Each test creates its package and instances through object sets and
 * opens the application in a SessionContext narrowed to that one package. It then sends open and
 * execute events through WebClientRuntime and checks the session's message list, followed by
 * queries on PMZHBUPKGDPL, SR and TICKETSPEC. The first test executes the same open dialog before
 * and after approval, so the messages are cleared between steps. The second test answers a yes/no
 * question through MXApplicationYesNoCancelException and resets that answer right after.
 */
package com.ibm.ism.pmzhb.su.databeans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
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
        WebClientRuntime.sendEvent(new WebClientEvent("newdeploymentsi", app.getId(), null, session)); // the dialog the registry places
        // Executing while the package is still new yields only the message CTJZH2130E naming
        // APPROVED.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        assertEquals("[ctjzh#CTJZH2130E [APPROVED]]", session.getMessages().toString());

        // Taken from the app bean rather than the local set, so the app bean's save on the next
        // lines stores the status changes.
        pkg = (StatefulMboRemote) app.getAppBean().getMbo();
        for (String status : new String[] {"DESIGN", "WAPPR", "APPROVED"})
            pkg.changeStatus(status, null, null);
        app.getAppBean().save();
        // Cleared so the next assertion sees only the messages of the second execute.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        // The second execute runs after approval with no row selected, and it gives CTJZH2121I
        // with the package number and unique id.
        assertEquals("[ctjzh#CTJZH2121I [UPD2, " + pkg.getUniqueIDValue() + "]]", session.getMessages().toString());

        // two instances in operation chosen: a request under the instances' classification and a pending deployment for each
        MboSetRemote instances = server.getMboSet("PMZHBSSVCI", null);
        // Builds a quoted, comma-separated list of the expected request descriptions, one per
        // instance, with a comma only before the second and later entries. For example, two ids
        // give 'text A', 'text B'. The list goes into the IN clause below.
        String ids = "";
        for (String name : new String[] {"upd2-a", "upd2-b"})
        {
            MboRemote instance = instances.add();
            // The unique id is read right after add and before save, and it goes into the expected
            // description.
            ids += (ids.isEmpty() ? "" : ", ") + "'Service Update Package Deployment for Service Deployment Instance with ID " + instance.getUniqueIDValue() + "'";
            instance.setValue("NAME", name, 11L);
            instance.setValue("STATUS", "OPERATION", 11L);
        }
        instances.save();
        // The dialog is closed first so the next event builds it again.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("newdeploymentsi", app.getId(), null, session)); // opened again: the instances now in operation
        DataBean dialog = app.getDataBean("newdeploymentsi");
        // Only the upd2- rows are chosen, using the same prefix selection as the other tests.
        for (int i = 0; dialog.getMboSet().getMbo(i) != null; i++)
            if (dialog.getMboSet().getMbo(i).getString("NAME").startsWith("upd2-"))
                dialog.getMboSet().getMbo(i).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        MboSetRemote deployments = server.getMboSet("PMZHBUPKGDPL", null);
        deployments.setWhere("update_package_id = " + pkg.getUniqueIDValue() + " and status = 'PENDING'");
        // Two pending deployments, one for each chosen instance, so the earlier execute with
        // nothing selected added none for this package.
        assertEquals(2, deployments.count());
        MboSetRemote requests = server.getMboSet("SR", null);
        requests.setWhere("classificationid = 'PMZHBUSUPDCSI' and description in (" + ids + ")"); // the requests of its instances
        assertEquals(2, requests.count());
    }

    @Test
    public void anUpgradeAnsweredYesMakesARequestOfTheUpgradePlanForTheInstance() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // The classification's description is set here so the request description can be matched
        // exactly below as the plan number, a colon and this text.
        MboSetRemote classes = server.getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classificationid = 'PMRDP_SR_RESSCHED'");
        classes.getMbo(0).setValue("CLASSIFICATIONDESC", "Resource schedule", 11L);
        classes.save();
        MboSetRemote plans = server.getMboSet("PMZHBSMPLN", null);
        MboRemote plan = plans.add();
        plan.setValue("MPNUM", "UPG3", 11L);
        // The plan is flagged as an upgrade, and its number UPG3 and unique id reappear in message
        // CTJZH2142I below.
        plan.setValue("IS_UPGRADE", true, 11L);
        plans.save();
        MboSetRemote packages = server.getMboSet("PMZHBUPKG", null);
        StatefulMboRemote pkg = (StatefulMboRemote) packages.add();
        pkg.setValue("PACKAGENUM", "UPD3");
        // The package's plan item points at the plan by object name and unique id.
        MboRemote item = pkg.getMboSet("MANAGEMENT_PLAN_ITEMS").add();
        item.setValue("OBJECTNAME", "PMZHBSMPLN", 11L);
        item.setValue("OBJECTID", plan.getUniqueIDValue(), 11L);
        // The package is approved before its first save, in the same set as the new item.
        for (String status : new String[] {"DESIGN", "WAPPR", "APPROVED"})
            pkg.changeStatus(status, null, null);
        packages.save();
        MboSetRemote instances = server.getMboSet("PMZHBSSVCI", null);
        MboRemote instance = instances.add();
        instance.setValue("NAME", "upd3-a", 11L);
        instance.setValue("STATUS", "OPERATION", 11L);
        instances.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBUPKG");
        app.getAppBean().setUserWhere("packagenum = 'UPD3'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("newdeploymentsi", app.getId(), null, session));
        DataBean dialog = app.getDataBean("newdeploymentsi");
        for (int i = 0; dialog.getMboSet().getMbo(i) != null; i++)
            if (dialog.getMboSet().getMbo(i).getString("NAME").startsWith("upd3-"))
                dialog.getMboSet().getMbo(i).select();
        // The first execute has no stored answer and ends with CTJZH2142I naming the plan.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        assertEquals("[ctjzh#CTJZH2142I [UPG3, " + plan.getUniqueIDValue() + "]]", session.getMessages().toString());
        // Stores YES for this question key and user so the next execute takes the yes path.
        MXApplicationYesNoCancelException.setUserInput("PMZHBUPGKPerformUpgrade", server.getUserInfo("tester"), MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsi", null, session));
        MXApplicationYesNoCancelException.setUserInput("PMZHBUPGKPerformUpgrade", server.getUserInfo("tester"), MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        MboSetRemote requests = server.getMboSet("SR", null);
        requests.setWhere("classificationid = 'PMRDP_SR_RESSCHED' and description = 'UPG3: Resource schedule'");
        assertEquals(1, requests.count());
        MboSetRemote specs = server.getMboSet("TICKETSPEC", null); // the request's specification names its plan
        // The spec row is found by the one request's ticket id and the attribute
        // PMRDPCLVSRV_MPNUM, and its text value must be the plan number.
        specs.setWhere("ticketid = '" + requests.getMbo(0).getString("TICKETID") + "' and assetattrid = 'PMRDPCLVSRV_MPNUM'");
        assertEquals("UPG3", specs.getMbo(0).getString("ALNVALUE"));
    }
}

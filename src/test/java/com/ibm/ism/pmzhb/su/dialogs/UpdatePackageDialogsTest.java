/*
 * Tests the abortupdatepackage and approveupdatepackage dialogs of the landscape workorder
 * application against a running server. Each test adds a workorder through LandscapeWorkorders.add
 * and a package linked to it by WONUM and SITEID. It opens PMZHBWLSWA narrowed to that workorder,
 * sends the open and execute events and expects no session messages. It then reloads both sets
 * with a where clause and reset to read the stored statuses.
 */
package com.ibm.ism.pmzhb.su.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The update package dialogs of a landscape workorder: approving approves the package and the workorder, aborting cancels the package and completes the workorder. */
public class UpdatePackageDialogsTest
{
    @Test
    public void abortingCancelsTheWorkordersPackageAndCompletesTheWorkorder() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // add returns the new record, which the second test uses to set a status. The three
        // trailing arguments are passed as null.
        LandscapeWorkorders.add(workorders, "UPW1", null, null, null);
        workorders.save();
        MboSetRemote packages = server.getMboSet("PMZHBUPKG", null);
        MboRemote pkg = packages.add();
        pkg.setValue("PACKAGENUM", "UPA1");
        // The package is tied to the workorder only through WONUM and SITEID.
        pkg.setValue("WONUM", "UPW1");
        pkg.setValue("SITEID", "S1");
        packages.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA"); // the landscape workorders' application
        app.getAppBean().setUserWhere("wonum = 'UPW1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("abortupdatepackage", app.getId(), null, session)); // the dialog the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "abortupdatepackage", null, session));
        // An empty list means the execute raised no message.
        assertEquals("[]", session.getMessages().toString());

        // The where clause and reset reload the package from the database, so the status the
        // dialog saved is read.
        packages.setWhere("packagenum = 'UPA1'");
        packages.reset();
        assertEquals("CANCELED", packages.getMbo(0).getString("STATUS"));
        workorders.setWhere("wonum = 'UPW1'");
        workorders.reset();
        // Aborting completes the workorder rather than canceling it, while the package becomes
        // CANCELED.
        assertEquals("COMP", workorders.getMbo(0).getString("STATUS"));
        assertEquals("CANCELED", workorders.getMbo(0).getString("WFINTSTATUS")); // the cancel requested, made CANCELED by the status listener
    }

    @Test
    public void approvingApprovesTheWorkordersWaitingPackageAndTheWorkorder() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // The workorder is saved as WAPPR, so the final assertion checks a change to APPR.
        LandscapeWorkorders.add(workorders, "UPW2", null, null, null).setValue("STATUS", "WAPPR", 11L);
        workorders.save();
        MboSetRemote packages = server.getMboSet("PMZHBUPKG", null);
        MboSetRemote records = server.getMboSet("PMZHBWTIR", null); // the instantiation of the package's topology
        // An empty record is saved so that its unique id exists to link from the package.
        MboRemote record = records.add();
        records.save();
        StatefulMboRemote pkg = (StatefulMboRemote) packages.add();
        pkg.setValue("TOPO_INSTANTIATION_RECORD_ID", record.getUniqueIDValue(), 11L);
        pkg.setValue("PACKAGENUM", "UPA2");
        pkg.setValue("WONUM", "UPW2");
        pkg.setValue("SITEID", "S1");
        // The package is moved through DESIGN to WAPPR before save, so it is waiting when the
        // dialog runs.
        pkg.changeStatus("DESIGN", null, null);
        pkg.changeStatus("WAPPR", null, null);
        packages.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        app.getAppBean().setUserWhere("wonum = 'UPW2'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("approveupdatepackage", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "approveupdatepackage", null, session));
        assertEquals("[]", session.getMessages().toString());

        packages.setWhere("packagenum = 'UPA2'");
        packages.reset();
        assertEquals("APPROVED", packages.getMbo(0).getString("STATUS"));
        workorders.setWhere("wonum = 'UPW2'");
        workorders.reset();
        // Approving moved the workorder from WAPPR to APPR as well as moving the package to
        // APPROVED.
        assertEquals("APPR", workorders.getMbo(0).getString("STATUS"));
    }
}

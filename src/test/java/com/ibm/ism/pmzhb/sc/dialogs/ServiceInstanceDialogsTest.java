/*
 * Tests for the approve and abort dialogs of the landscape workorder application and for the
 * FORCEDEL event of the service instance application. open saves a definition with one service
 * instance moved to DESIGN, then a top workorder of that instance with the given STATUS and
 * WFINTSTATUS and one status row, and opens PMZHBWLSWA on it. send opens a dialog, clears
 * messages, executes it, takes the messages and closes the dialog, so its result is only what
 * execute left. Results are checked on the app bean's record or on fresh sets read from the
 * database.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;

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

/** The service instance dialogs of a landscape workorder: approving approves the workorder and its instance, aborting completes a workorder in preparation; the service instance application deletes an instance by force. */
public class ServiceInstanceDialogsTest
{
    /**
     * Assigned by open; the force-delete test opens its second app on this same session.
     */
    private SessionContext session;

    /** the landscape workorders' application opened on a new top workorder of a new service instance in design */
    private AppInstance open(String name, String woStatus, String state) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "dialogs " + name);
        sd.setValue("SDNUM", name);
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", name + "-1");
        definitions.save();
        ((StatefulMboRemote) si).changeStatus("DESIGN", null, null);
        si.getThisMboSet().save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // The workorder number is the name, and the instance is later read back through
        // PMZHBWSERVICEINSTANCEREL.
        MboRemote wo = LandscapeWorkorders.add(workorders, name, null, null, si);
        wo.setValue("STATUS", woStatus, 11L);
        wo.setValue("WFINTSTATUS", state);
        // One status row on site S1, added before the workorders are saved.
        MboRemote status = wo.getMboSet("PMZHBWLSWOSTATUSREL").add();
        status.setValue("WONUM", name);
        status.setValue("SITEID", "S1");
        workorders.save();
        session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        app.getAppBean().setUserWhere("wonum = '" + name + "'");
        app.getAppBean().reset();
        return app;
    }

    /** the dialog the registry places, opened by its event, and its OK */
    private String send(AppInstance app, String dialog) throws Exception
    {
        WebClientRuntime.sendEvent(new WebClientEvent(dialog, app.getId(), null, session));
        // Cleared after the opening event, so its messages are not returned.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", dialog, null, session));
        String shown = session.getMessages().toString();
        // Closes the dialog before the next send opens one on the same app.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        return shown;
    }

    @Test
    public void approvingAWaitingWorkorderApprovesItsServiceInstance() throws Exception
    {
        AppInstance app = open("SIDA", "WAPPR", "INPREPARATION");
        assertEquals("[]", send(app, "approve"));
        MboRemote wo = app.getAppBean().getMbo();
        assertEquals("APPR", wo.getString("STATUS"));
        // Approving the workorder approves its service instance too.
        assertEquals("APPROVED", wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getString("STATUS"));
        // A second approve on the workorder, now APPR, is refused and names WAPPR.
        assertEquals("[ctjzh#CTJZH3412E [WAPPR]]", send(app, "approve"));
    }

    @Test
    public void abortingCompletesAWorkorderInPreparationOnly() throws Exception
    {
        AppInstance app = open("SIDB", "WAPPR", "STARTED");
        // In STARTED the abort is refused and names INPREPARATION.
        assertEquals("[ctjzh#CTJZH3410E [INPREPARATION]]", send(app, "abortserviceinstance"));
        // Changed on the app bean's record only, which the next abort acts on.
        app.getAppBean().setValue("WFINTSTATUS", "INPREPARATION");
        assertEquals("[]", send(app, "abortserviceinstance"));
        // A fresh set shows what the abort saved.
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        saved.setWhere("wonum = 'SIDB'");
        assertEquals("COMP", saved.getMbo(0).getString("STATUS"));
        // the cancel requested with the COMP, which the work order status listener makes CANCELED as it hears the move saved
        assertEquals("CANCELED", saved.getMbo(0).getString("WFINTSTATUS"));
        // The workorder's service instance ends CANCELED as well.
        assertEquals("CANCELED", saved.getMbo(0).getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getString("STATUS"));
    }

    @Test
    public void anInstanceIsForceDeletedOnlyWithoutActiveWorkordersAndOnceTheUserSaysYes() throws Exception
    {
        AppInstance workorders = open("SIDC", "WAPPR", "STARTED");
        // Opened on the same session, whose messages the FORCEDEL checks read.
        AppInstance app = session.openApp("PMZHBSI");
        app.getAppBean().setUserWhere("name = 'SIDC-1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("FORCEDEL", app.getId(), null, session));
        // The workorder is still WAPPR, so the delete is refused.
        assertEquals("[ctjzh#CTJZH0077E]", session.getMessages().toString());

        // Completing and saving the workorder lets the next FORCEDEL go as far as a warning.
        workorders.getAppBean().getMbo().setValue("STATUS", "COMP", 11L);
        workorders.getAppBean().save();
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("FORCEDEL", app.getId(), null, session));
        assertEquals("[ctjzh#CTJZH0078W]", session.getMessages().toString());
        // A correlation request for SIDC on S1, which the confirmed deletion must finish and mark
        // processed.
        long request = ((RequestCorrelationServiceRemote) MXServer.getMXServer().lookup("PMZHBCREQSVC")).createRequest("SIDC", "S1", 78, "SCRIPT", "sidc");
        MboSetRemote flows = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        for (String table : new String[] {"PMZHBWLSWO", "SR"}) // the workorder's active workflow, and a ticket's of the same owner id
        {
            MboRemote flow = flows.add();
            flow.setValue("PROCESSNAME", "SIDC", 11L);
            flow.setValue("OWNERTABLE", table, 11L);
            flow.setValue("OWNERID", workorders.getAppBean().getMbo().getUniqueIDValue(), 11L);
            flow.setValue("ACTIVE", true, 11L);
        }
        flows.save();
        // The stored YES answers the confirmation with this key for the session's user.
        MXApplicationYesNoCancelException.setUserInput("PMZHB_Really_Force_Delete_Service_Instance", session.getUserInfo(), MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(new WebClientEvent("FORCEDEL", app.getId(), null, session));
        MXApplicationYesNoCancelException.setUserInput("PMZHB_Really_Force_Delete_Service_Instance", session.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        // The confirmed delete marks the app bean's instance for deletion.
        assertTrue(app.getAppBean().getMbo().toBeDeleted());
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMZHBCRQCOL", null);
        requests.setWhere("pmzhbcrqcolid = " + request);
        assertTrue(requests.getMbo(0).getDate("FINISHED") != null && requests.getMbo(0).getBoolean("PROCESSED"));
        flows.setWhere("processname = 'SIDC' and active = 1");
        // Reread with the new clause; only the SR flow is expected to stay active.
        flows.reset();
        assertEquals(1, flows.count());
        assertEquals("SR", flows.getMbo(0).getString("OWNERTABLE"));
    }
}

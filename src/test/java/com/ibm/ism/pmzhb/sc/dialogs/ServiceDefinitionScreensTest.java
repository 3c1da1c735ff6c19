/*
 * Tests that drive the service definition application through web client events and check what the
 * session's messages and the saved records show afterwards. Each test saves its data through MBO
 * sets, opens PMZHBSD as tester, narrows the app bean with a user where clause and reset, then
 * opens a dialog by its event and sends execute to the dialog's id. The session field must be
 * assigned before any event is built, since every WebClientEvent carries it, and messages pile up
 * in it until cleared. The revision and added helpers read the SDRV7 revisions back and pick
 * record ids out of console output.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The service definition application: a new definition with its topology, a new revision only of an approved definition, the deletion of a management plan only in design, its start only with its job plan, a service instantiated only from an approved definition. */
public class ServiceDefinitionScreensTest
{
    /**
     * Assigned by open or at the start of a test; every event and message check in that test goes
     * through this one session.
     */
    private SessionContext session;

    /** the application opened on a new definition with one management plan */
    private AppInstance open(String sdnum) throws Exception
    {
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "screens " + sdnum);
        sd.setValue("SDNUM", sdnum);
        // The plan the deletion, start and instantiation tests find as row 0 of their plan tables.
        sd.getMboSet("MANAGEMENTPLANS").add().setValue("NAME", "install");
        // Saved before the app opens, so that the query reset runs can find the definition.
        definitions.save();
        // Replaces the session field, so events the caller sends afterwards go to this session.
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = '" + sdnum + "'");
        // Reruns the app bean's query with the new clause, so the bean's current record is this
        // definition.
        app.getAppBean().reset();
        return app;
    }

    @Test
    public void aDefinitionInsertedOnTheScreenGetsANewRevisionOnceApproved() throws Exception
    {
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        DataBean bean = app.getAppBean();
        // INSERT adds a blank definition as the app bean's current record, which the two setValue
        // calls then fill before SAVE.
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        bean.setValue("NAME", "screens SR1");
        bean.setValue("SDNUM", "SR1");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("createrevision", app.getId(), null, session)); // the dialog the registry places
        // Sent to the dialog's id; on a definition not yet approved it leaves exactly one message
        // and creates no revision.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "createrevision", null, session));
        assertEquals("[ctjzh#CTJZH0010E_DEF_APPROVED]", session.getMessages().toString());

        // Cleared so the next check sees only what the second execute leaves.
        session.getMessages().clear();
        ((StatefulMboRemote) bean.getMbo()).changeStatus("APPROVED", null, null);
        // No dialogclose was sent, so execute reaches the same open dialog again, now on an
        // approved definition.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "createrevision", null, session));
        assertEquals("[]", session.getMessages().toString());
        // A fresh set reads the database; the count of 2 is the saved SR1 plus the one revision
        // execute made.
        MboSetRemote revisions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        revisions.setWhere("sdnum = 'SR1'");
        assertEquals(2, revisions.count());
    }

    /** a revision's agent types are its own originals: a revision of that revision copies them with their assignments */
    @Test
    public void aRevisionOfARevisionKeepsTheAgentTypesAndTheirAssignments() throws Exception
    {
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "screens SDRV7");
        app.getAppBean().setValue("SDNUM", "SDRV7");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Console commands print here; added reads the new record ids from this output.
        Console c = new Console("tester", new PrintStream(out, true));
        // The definition INSERT and SAVE created, read back as revision 1.
        MboRemote sd = revision(1);
        // A node rvan1 in the definition's first service topology; its id feeds the agent
        // assignments below.
        String node = added(c, out, "add PMZHBWTN NAME=rvan1 TOPOLOGY_ID=" + sd.getMboSet("SERVICETOPOLOGY").getMbo(0).getUniqueIDValue());
        // Two agent types, A1 and A2, on the first monitoring definition, each given one template
        // assignment to that node.
        for (String agent : new String[] {"A1", "A2"})
            c.run("add PMZHBWMAAS IS_TEMPLATE=1 TOPOLOGY_NODE_ID=" + node + " AGENT_ID="
                    + added(c, out, "add PMZHBPMD " + sd.getMboSet("MONITORINGDEFINITION").getMbo(0).getUniqueIDValue() + " AGENTTYPES NAME=" + agent));
        // Pass 1 approves revision 1 and revises it into 2; pass 2 approves 2 and revises it into
        // 3, so the agent types go through two copies.
        for (int revision = 1; revision <= 2; revision++)
        {
            c.run("status PMZHBSSVCD " + revision(revision).getUniqueIDValue() + " APPROVED");
            // Reloads the app bean on the revision just approved, so the dialog opens on it.
            app.getAppBean().setUserWhere("sdnum = 'SDRV7' and definitionrevision = " + revision);
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("createrevision", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "createrevision", null, session));
        }
        MboSetRemote agents = revision(3).getMboSet("MONITORINGDEFINITION").getMbo(0).getMboSet("AGENTTYPES");
        // The console output is the failure message, so a wrong count shows what the commands
        // printed.
        assertEquals(out.toString(), 2, agents.count());
        assertEquals("A1 A2", agents.getMbo(0).getString("NAME") + " " + agents.getMbo(1).getString("NAME"));
        // The second agent type, A2 by the line above, still has its one assignment after two
        // copies.
        assertEquals(1, agents.getMbo(1).getMboSet("MONITORING_AGENT_ASSIGNMENTS").count());
    }

    /** the definition SDRV7 of that revision */
    private static MboRemote revision(int revision) throws Exception
    {
        // A new set on each call, so the read reflects status changes and revisions saved since.
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = 'SDRV7' and definitionrevision = " + revision);
        return definitions.getMbo(0);
    }

    /** the id of the record the command added */
    private static String added(Console c, ByteArrayOutputStream out, String command)
    {
        // Emptied first so only this command's output is parsed.
        out.reset();
        c.run(command);
        // Keeps the first digit run after "added" and one word; output "added PMZHBWTN 42" yields
        // 42. With no match, replaceAll leaves the trimmed output unchanged.
        return out.toString().trim().replaceAll("(?s).*?added \\w+ (\\d+).*", "$1");
    }

    @Test
    public void aManagementPlanIsDeletedOnlyInDesign() throws Exception
    {
        AppInstance app = open("SR2");
        DataBean plans = app.getDataBean("mgmtplans"); // the plans' table the registry places
        StatefulMboRemote plan = (StatefulMboRemote) plans.getMbo(0);
        // Approved before the toggle, so the delete is refused.
        plan.changeStatus("APPROVED", null, null);
        WebClientRuntime.sendEvent(new WebClientEvent("toggledeleterow", "mgmtplans", null, session));
        assertEquals("[ctjzh#CTJZH0040E_PLN_NOT_DESIGN]", session.getMessages().toString());
        // The refusal leaves the row unmarked.
        assertFalse(plan.toBeDeleted());

        session.getMessages().clear();
        // Back to DESIGN, with a status date one second after now.
        plan.changeStatus("DESIGN", new java.util.Date(System.currentTimeMillis() + 1000), null);
        WebClientRuntime.sendEvent(new WebClientEvent("toggledeleterow", "mgmtplans", null, session));
        // The messages are the failure text, so an unexpected refusal shows its key.
        assertTrue(session.getMessages().toString(), plan.toBeDeleted());
    }

    @Test
    public void aManagementPlanStartsOnlyWithItsJobPlan() throws Exception
    {
        AppInstance app = open("SR3");
        DataBean plans = app.getDataBean("startplan");
        // With no job plan number set, the start is refused.
        WebClientRuntime.sendEvent(new WebClientEvent("startMgmtPlan", "startplan", null, session));
        assertEquals("[ctjzh#CTJZH0001E]", session.getMessages().toString());

        session.getMessages().clear();
        plans.setValue("JPNUM", "JP1", 11L);
        // callMethod runs the bean's handler directly and returns its code, here EVENT_CONTINUE
        // once JP1 is set.
        assertEquals(DataBean.EVENT_CONTINUE, plans.callMethod(new WebClientEvent("startMgmtPlan", "startplan", null, session)));
        assertEquals("[]", session.getMessages().toString());
    }
    @Test
    public void aServiceIsInstantiatedFromTheTableOnlyOfAnApprovedDefinitionNotKeptForRequests() throws Exception
    {
        AppInstance app = open("SR4");
        DataBean instances = app.getDataBean("instances_table");
        WebClientRuntime.sendEvent(new WebClientEvent("instantiateService", "instances_table", null, session));
        // Refused on a definition not yet approved; the message carries SR4 and 1 as parameters.
        assertEquals("[ctjzh#CTJZH0028E_SD_NOT_APPROVED [SR4, 1]]", session.getMessages().toString());

        session.getMessages().clear();
        StatefulMboRemote sd = (StatefulMboRemote) app.getAppBean().getMbo();
        ((StatefulMboRemote) sd.getMboSet("MANAGEMENTPLANS").getMbo(0)).changeStatus("APPROVED", null, null);
        sd.changeStatus("APPROVED", null, null);
        // Called directly, the handler's return code on the approved definition is asserted as 2.
        assertEquals(2, instances.callMethod(new WebClientEvent("instantiateService", "instances_table", null, session)));
        // ONLY_TRIGGERED_BY_SR at 1 makes the table's instantiation refuse again, even though the
        // definition is approved.
        sd.setValue("ONLY_TRIGGERED_BY_SR", 1);
        WebClientRuntime.sendEvent(new WebClientEvent("instantiateService", "instances_table", null, session));
        assertEquals("[ctjzh#CTJZH0066E_INST_ONLY_BY_SR]", session.getMessages().toString());
    }
}

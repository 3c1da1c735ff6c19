/*
 * The tests create response plans as PLUSPRESPPLAN MBOs or through Console commands and reach
 * escalations, reference points and notifications through the ESCALATION, ESCREFPOINT and
 * ESCNOTIFICATION relationships. They check defaults, a read-only field, a lookup list and
 * refusals. Where a test needs the new plan's id, the stream is reset just before the add and the
 * id is read after the "added PLUSPRESPPLAN " prefix. The last test deletes escalations, activates
 * a new one, runs the escalation cron, and lists reference points and repeat tracks to see none
 * remain.
 */
package psdi.plusp.app.escalation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The customer extension of escalations: a response plan's new escalation comes from the response plans and runs on demand, its action group waits for the plan to be saved, and once the plan is active it takes no new notification. */
public class PlusPEscalationTest
{
    @Test
    public void aResponsePlansEscalationRunsOnDemand() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPESC");
        plan.setValue("objectname", "SR");
        plan.setValue("escalation", "RPESC1");
        // The escalation is added under a plan that has not been saved, and its source application
        // and on-demand flag are already set when it is added.
        MboRemote escalation = plan.getMboSet("ESCALATION").add();
        assertEquals("PLUSPRESP", escalation.getString("pluspsourceapp"));
        assertTrue(escalation.getBoolean("pluspondemand"));
    }

    @Test
    public void aNewResponsePlansActionGroupWaitsForThePlanToBeSaved() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPACT");
        plan.setValue("objectname", "SR");
        plan.setValue("escalation", "RPACT1");
        // The reference point sits under the new escalation of this unsaved plan.
        Mbo point = (Mbo) plan.getMboSet("ESCALATION").add().getMboSet("ESCREFPOINT").add();
        assertTrue(point.getMboValue("ACTION").isReadOnly());
        try
        {
            // NOACCESSCHECK gets the value past the read-only flag checked above, so the refusal
            // that must come is the one for a plan not yet saved.
            point.setValue("ACTION", "RPGROUP", MboConstants.NOACCESSCHECK);
            fail("an action group of a plan not saved");
        }
        catch (MXApplicationException e)
        {
            assertEquals("saveBeforeAddActionGroup", e.getErrorKey());
        }
    }

    @Test
    public void aResponsePlansNotificationListsItsObjectsEscalationTemplatesAndItsRoleMakesItsOwn() throws Exception
    {
        // Output goes to System.out because this test compares no console text.
        psdi.server.Console c = new psdi.server.Console("tester", System.out);
        // Of the three templates only RPNT1 is active, of object SR and used with escalations;
        // RPNT2 is inactive and RPNT3 belongs to another object.
        c.run("add COMMTEMPLATE TEMPLATEID=RPNT1 OBJECTNAME=SR STATUS=ACTIVE USEWITH=ESCALATION");
        c.run("add COMMTEMPLATE TEMPLATEID=RPNT2 OBJECTNAME=SR STATUS=INACTIVE USEWITH=ESCALATION");
        c.run("add COMMTEMPLATE TEMPLATEID=RPNT3 OBJECTNAME=INCIDENT STATUS=ACTIVE USEWITH=ALL");
        c.run("add MAXROLE MAXROLE=RPNTR TYPE=ATTRIBUTE VALUE=REPORTEDBY");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPNT");
        plan.setValue("objectname", "SR");
        plan.setValue("escalation", "RPNT1");
        MboRemote escalation = plan.getMboSet("ESCALATION").add();
        // The escalation's object is set to SR, so the template lookup below filters by it; the
        // list of one shows that RPNT2 and RPNT3 are both left out.
        escalation.setValue("objectname", "SR", MboConstants.NOACCESSCHECK);
        MboRemote notification = escalation.getMboSet("ESCREFPOINT").add().getMboSet("ESCNOTIFICATION").add();

        MboSetRemote templates = notification.getList("TEMPLATEID");
        assertEquals(1, templates.count());
        assertEquals("RPNT1", templates.getMbo(0).getString("templateid"));

        // Setting the role makes the notification's own ESCCOMM template, and the three checks
        // that follow read that template.
        notification.setValue("roleid", "RPNTR");
        MboRemote own = notification.getMboSet("ESCCOMM").getMbo(0);
        assertEquals(own.getString("templateid"), notification.getString("templateid"));
        assertTrue(own.getBoolean("freeform"));
        assertEquals("RPNTR", own.getMboSet("COMMTMPLT_TO").getMbo(0).getString("roleid"));
    }

    /** a notification added under the plan's point, as its tab adds it, is of the plan's escalation, and so is its own template's object */
    @Test
    public void aNotificationAddedUnderThePlansPointMakesItsTemplateOfThePlansObject() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add MAXROLE MAXROLE=RPOBJR TYPE=ATTRIBUTE VALUE=REPORTEDBY");
        bytes.reset();
        c.run("add PLUSPRESPPLAN SANUM=RPOBJ OBJECTNAME=SR");
        // The substring takes the plan id from the single "added" line, and the dotted path adds a
        // notification under a new escalation and reference point of that plan.
        c.run("add PLUSPRESPPLAN " + bytes.toString().trim().substring("added PLUSPRESPPLAN ".length()) + " ESCALATION.ESCREFPOINT.ESCNOTIFICATION ROLEID=RPOBJR");
        MboSetRemote notifications = MXServer.getMXServer().getMboSet("ESCNOTIFICATION", MXServer.getMXServer().getUserInfo("tester"));
        notifications.setWhere("roleid = 'RPOBJR'");
        // The template made for the role carries the plan's object SR.
        assertEquals("SR", notifications.getMbo(0).getMboSet("ESCCOMM").getMbo(0).getString("objectname"));
    }

    /** an active response plan's escalation takes no new notification (PlusPEscalationNotificationSet) */
    @Test
    public void anActiveResponsePlansEscalationTakesNoNewNotification() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPRESPPLAN SANUM=RPNOTE OBJECTNAME=SR");
        String plan = bytes.toString().trim().substring("added PLUSPRESPPLAN ".length());
        // The plan is activated before the notification is added, so the add meets an active plan.
        c.run("status PLUSPRESPPLAN " + plan + " ACTIVE");
        bytes.reset(); // the notifications' set reads its top owner as its set's current record: the plan the command names
        c.run("add PLUSPRESPPLAN " + plan + " ESCALATION.ESCREFPOINT.ESCNOTIFICATION ROLEID=RPNTR");
        // The refusal is the only output after the reset, so nothing was added.
        assertEquals("error pluspresp#cannotAddActions", bytes.toString().trim());
    }

    /** an escalation deleted takes its reference points: a new one of its number, activated and run, runs none on a request (one an SLA names is refused) */
    @Test
    public void aDeletedEscalationTakesItsPoints() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SR DESCRIPTION=ESC190");
        // The command ends at "ACTIVE=" so it can be finished with 0 now and with 1 for the
        // re-add; the condition matches only the request added above.
        String escalation = "add ESCALATION ESCALATION=ESC190 OBJECTNAME=SR \"CONDITION=description = 'ESC190'\" ACTIVE=";
        c.run(escalation + "0");
        c.run("add ESCREFPOINT ESCALATION=ESC190");
        c.run("add ESCALATION ESCALATION=ESC190S OBJECTNAME=SR");
        // The SLA names ESC190S, so deleting that escalation is refused.
        c.run("add SLA SANUM=ESC190 SLANUM=ESC190 SLATYPE=CUSTOMER STATUS=DRAFT ESCALATION=ESC190S");
        // The regex captures the ids of the two escalation adds in order: ids[0] is ESC190 and
        // ids[1] is ESC190S.
        String[] ids = bytes.toString().replaceAll("(?s).*added ESCALATION (\\d+)\n.*added ESCALATION (\\d+)\n.*", "$1 $2").split(" ");
        bytes.reset();
        c.run("delete ESCALATION " + ids[0]);
        c.run("delete ESCALATION " + ids[1]);
        // The new ESC190 is active, and the cron run below evaluates it against the ESC190
        // request.
        c.run(escalation + "1");
        c.run("cron ESCALATION");
        c.run("set ESCALATION " + bytes.toString().replaceAll("(?s).*added ESCALATION (\\d+)\n.*", "$1") + " ACTIVE=0"); // the other tests' escalations run without it
        c.run("list ESCREFPOINT escalation = 'ESC190'");
        c.run("list ESCREPEATTRACK escalation = 'ESC190'");
        // The output must start with the deletion of the first escalation and then the SLA
        // refusal, which names the escalation and the SLA.
        assertTrue(bytes.toString(), bytes.toString().startsWith("deleted ESCALATION " + ids[0] + "\nerror pluspescalation#usedBySLA [ESC190S, ESC190]\n"));
        // Any listed reference point or repeat-track row would print a REFPOINTID field, so its
        // absence shows the deleted escalation's point is gone and the new one ran none.
        assertTrue(bytes.toString(), !bytes.toString().contains("REFPOINTID"));
    }
}

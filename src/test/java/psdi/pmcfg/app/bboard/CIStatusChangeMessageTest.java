/*
 * Tests an action that posts a bulletin board message listing CIs, one line per CI with its
 * number, status and status date. Each test drives records through a Console whose output is
 * captured in a byte buffer. Both tests share the escalation PMCFGBBESC through the escalation
 * helper: it adds the escalation the first time and afterwards only rewrites its condition, so the
 * tests can run in either order against one database. The first test calls the action directly on
 * one record. The second activates the escalation, attaches a custom action with an event
 * condition, and runs the escalation cron twice to see what each pass posts.
 */
package psdi.pmcfg.app.bboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI lifecycle product's CIs: they start in their lifecycle's default state; a bulletin board message lists the CIs its escalation selects. */
public class CIStatusChangeMessageTest
{
    @Test
    public void theMessageListsTheCIsThatTheEscalationSelects() throws Exception
    {
        // Makes sure a default lifecycle exists, so a new PMCFGCI with no classification starts in
        // that lifecycle's default state, NOT READY, which the assert below checks.
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Only BB1 matches cinum like 'BB%'; OTHER1 is added as a record the message must leave
        // out.
        escalation(c, "cinum like 'BB%'");
        c.run("add PMCFGCI CINUM=BB1");
        c.run("add PMCFGCI CINUM=OTHER1");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("PMCFGCI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'BB1'");
        assertEquals("NOT READY", cis.getMbo(0).getString("STATUS"));

        // Runs the action on BB1 alone; the posted message is then found by its subject key.
        c.run("action PMCFGCISTATUSCHGMSG PMCFGCI " + cis.getMbo(0).getUniqueIDValue());
        MboSetRemote board = MXServer.getMXServer().getMboSet("BULLETINBOARD", MXServer.getMXServer().getSystemUserInfo());
        board.setWhere("subject = 'bboard#subject'");
        String message = board.getMbo(0).getString("MESSAGE");
        // (?s) lets .* cross line breaks, so any status date format matches; the pattern wants
        // exactly one CI line, BB1 with NOT READY, after the bboard#msg header.
        assertTrue(message, message.matches("(?s)bboard#msg\\nbboard#cinum BB1 \\| bboard#statuschange NOT READY \\| bboard#statusdate .*\\n"));
        // The Console writes failures to the captured stream, so any 'error' text there fails the
        // test and is shown as the message.
        assertTrue(bytes.toString(), !bytes.toString().contains("error"));
    }

    /** the escalation PMCFGBBESC over CI with the condition given, added or, made before, changed (both tests name it) */
    private static String escalation(Console c, String condition) throws Exception
    {
        // Looks the escalation up by name: on an empty set it is added with the condition,
        // otherwise the existing record is updated by unique id, so repeated runs don't add it
        // twice.
        MboSetRemote escalations = MXServer.getMXServer().getMboSet("ESCALATION", MXServer.getMXServer().getSystemUserInfo());
        escalations.setWhere("escalation = 'PMCFGBBESC'");
        if (escalations.isEmpty())
            c.run("add ESCALATION ESCALATION=PMCFGBBESC OBJECTNAME=CI \"CONDITION=" + condition + "\"");
        else
            c.run("set ESCALATION " + escalations.getMbo(0).getUniqueIDValue() + " \"CONDITION=" + condition + "\"");
        // reset re-queries, so after an add the set holds the new record and getMbo(0) yields its
        // id.
        escalations.reset();
        // Returns the 'ESCALATION <id>' prefix that the Console's set command takes.
        return "ESCALATION " + escalations.getMbo(0).getUniqueIDValue();
    }

    @Test
    public void theEscalationsRunPostsTheCIsItSelects() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        String escalation = escalation(c, "description like 'bbwatch%'");
        c.run("set " + escalation + " ACTIVE=1");
        c.run("add ACTION ACTION=PMCFGBBACT TYPE=CUSTOM VALUE=psdi.pmcfg.app.bboard.PmCfgCIStatusChgMsg OBJECTNAME=CI");
        c.run("add ESCREFPOINT ESCALATION=PMCFGBBESC ACTION=PMCFGBBACT REPEAT=0 \"EVENTCONDITION=status = 'OPERATING'\"");
        // BBW1 matches the description condition and is OPERATING; BBO1 is OPERATING but fails the
        // description condition; BBW2 matches but is added without that status, so the first pass
        // misses it.
        c.run("add CI CINUM=BBW1 \"DESCRIPTION=bbwatch one\" STATUS=OPERATING");
        c.run("add CI CINUM=BBO1 \"DESCRIPTION=other\" STATUS=OPERATING");
        c.run("add CI CINUM=BBW2 \"DESCRIPTION=bbwatch two\"");
        MboSetRemote board = MXServer.getMXServer().getMboSet("BULLETINBOARD", MXServer.getMXServer().getSystemUserInfo());
        // Counts only messages that name a BBW CI, ordered by id so the first post stays first
        // across passes.
        board.setWhere("subject = 'bboard#subject' and message like '%BBW%'");
        board.setOrderBy("bulletinboardid");
        StringBuilder posted = new StringBuilder();
        for (int run = 0; run < 2; run++)
        {
            c.run("cron ESCALATION");
            board.reset();
            // Records each pass as '<count>:' followed by every matching message.
            posted.append(board.count()).append(":");
            for (int i = 0; board.getMbo(i) != null; i++)
                posted.append(" ").append(board.getMbo(i).getString("MESSAGE").replaceAll("\\| bboard#statuschange (\\w+).*", "$1").replaceAll("\\s+", " ").trim());
            posted.append("; ");
            MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
            cis.setWhere("cinum = 'BBW2'");
            // Moves BBW2 to OPERATING after the first pass, so only the second pass can select it.
            c.run("set CI " + cis.getMbo(0).getUniqueIDValue() + " STATUS=OPERATING");
        }
        // Turns the escalation off before the assert, so it does not stay active for later cron
        // runs.
        c.run("set " + escalation + " ACTIVE=0");
        // Pass one posts one message with BBW1; pass two adds a second message listing BBW1 and
        // BBW2, so the count reaches 2.
        assertEquals(bytes.toString(), "1: bboard#msg bboard#cinum BBW1 OPERATING; "
            + "2: bboard#msg bboard#cinum BBW1 OPERATING bboard#msg bboard#cinum BBW1 OPERATING bboard#cinum BBW2 OPERATING; ", posted.toString());
    }
}

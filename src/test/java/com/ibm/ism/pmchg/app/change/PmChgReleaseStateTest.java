/*
 * Checks the release state actions run through the console. These are success and failure on a
 * change, and the action that completes a change's tasks in progress and sets STOP. The same
 * success and failure actions are also run on tickets whose TICKETSPEC rows name changes. The
 * change helper reads a change again after each action, so each check sees saved values.
 */
package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change's release state as its workflow sets it: SUCCESS, FAIL out of its release, STOP once its tasks in progress are done. */
public class PmChgReleaseStateTest
{
    /**
     * With a null attribute, returns the change's unique id as text for an action command;
     * otherwise returns that attribute's value. The wonum must be given in upper case.
     */
    private static String change(String wonum, String attribute) throws Exception
    {
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = '" + wonum + "'");
        return attribute == null ? String.valueOf(changes.getMbo(0).getUniqueIDValue()) : changes.getMbo(0).getString(attribute);
    }

    @Test
    public void theWorkflowSetsTheChangesReleaseState() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=rschg1 SITEID=north PMCHGRELID=rsrel PMCHGRELSITEID=north");
        c.run("add WOCHANGE WONUM=rschg2 SITEID=north");
        c.run("add WOACTIVITY WONUM=rstk1 PARENT=rschg2 SITEID=north STATUS=INPRG");
        c.run("add WOACTIVITY WONUM=rstk2 PARENT=rschg2 SITEID=north STATUS=INPRG");

        c.run("action PMCHGRELSUCCESS WOCHANGE " + change("RSCHG1", null));
        assertEquals("SUCCESS", change("RSCHG1", "pmchgrelstate"));
        c.run("action PMCHGRELFAIL WOCHANGE " + change("RSCHG1", null));
        assertEquals("FAIL", change("RSCHG1", "pmchgrelstate"));
        // Failing also clears PMCHGRELID.
        assertEquals("", change("RSCHG1", "pmchgrelid"));

        c.run("action PMCHGSETWFRTASKSTATUSCOMP WOCHANGE " + change("RSCHG2", null));
        // Compares against the empty string, so the whole output is shown only when it contains
        // error or failed.
        assertEquals("", bytes.toString().contains("error") || bytes.toString().contains("failed") ? bytes.toString() : "");
        assertEquals("STOP", change("RSCHG2", "pmchgrelstate"));
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        // Both tasks started as INPRG and are now COMP.
        tasks.setWhere("parent = 'RSCHG2' and status = 'COMP'");
        assertEquals(2, tasks.count());
    }

    /** on a ticket the actions set the state of each change its specification names (PMCHGTARGETCHANGE: PMRELCHANGE, not another
     *  attribute), from a request, an incident, a problem, a release request and a ticket; a name no change of its site has is
     *  skipped, the changes named after it set all the same */
    @Test
    public void onATicketTheWorkflowSetsTheStateOfItsTargetChanges() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        String shown = "";
        // For each ticket object, two changes are added, and a ticket is added and found by its
        // description.
        for (String ticket : new String[] {"SR", "INCIDENT", "PROBLEM", "PMCOMSR", "TICKET"})
        {
            c.run("add WOCHANGE WONUM=tg" + ticket + "1 SITEID=north PMCHGRELID=tgrel PMCHGRELSITEID=north");
            c.run("add WOCHANGE WONUM=tg" + ticket + "2 SITEID=north PMCHGRELID=tgrel PMCHGRELSITEID=north");
            c.run("add " + ticket + " DESCRIPTION=tg" + ticket + " SITEID=north");
            MboSetRemote tickets = MXServer.getMXServer().getMboSet(ticket, null);
            tickets.setWhere("description = 'tg" + ticket + "'");
            String id = tickets.getMbo(0).getString("TICKETID"), uid = String.valueOf(tickets.getMbo(0).getUniqueIDValue());
            // Three spec rows: the first and third name changes under PMRELCHANGE, and the middle
            // one names tgnone under OTHER, which the actions skip.
            for (String[] spec : new String[][] {{"PMRELCHANGE", "tg" + ticket + "1"}, {"OTHER", "tgnone"}, {"PMRELCHANGE", "tg" + ticket + "2"}})
                c.run("add TICKETSPEC TICKETID=" + id + " CLASS=" + tickets.getMbo(0).getString("CLASS") + " ASSETATTRID=" + spec[0] + " TABLEVALUE=" + spec[1]);
            c.run("action PMCHGRELSUCCESS " + ticket + " " + uid);
            // Each turn adds 'SUCCESS SUCCESS ', then the failed state with the now empty
            // PMCHGRELID, giving the line 'SUCCESS SUCCESS FAIL FAIL' and a newline.
            shown += change("TG" + ticket + "1", "pmchgrelstate") + " " + change("TG" + ticket + "2", "pmchgrelstate") + " ";
            c.run("action PMCHGRELFAIL " + ticket + " " + uid);
            shown += change("TG" + ticket + "1", "pmchgrelstate") + change("TG" + ticket + "1", "pmchgrelid") + " " + change("TG" + ticket + "2", "pmchgrelstate") + "\n";
        }
        c.run("add WOCHANGE WONUM=tgafter SITEID=north");
        c.run("add SR DESCRIPTION=tgwrong SITEID=north");
        MboSetRemote wrong = MXServer.getMXServer().getMboSet("SR", null);
        wrong.setWhere("description = 'tgwrong'");
        // On this SR, the first PMRELCHANGE row names TGNONE, which no change of site north has,
        // and the second names TGAFTER, which still gets its state set.
        c.run("add SR " + wrong.getMbo(0).getUniqueIDValue() + " TICKETSPEC ASSETATTRID=PMRELCHANGE TABLEVALUE=TGNONE");
        c.run("add SR " + wrong.getMbo(0).getUniqueIDValue() + " TICKETSPEC ASSETATTRID=PMRELCHANGE TABLEVALUE=TGAFTER");
        c.run("action PMCHGRELSUCCESS SR " + wrong.getMbo(0).getUniqueIDValue());
        // Five turns give five identical lines, followed by TGAFTER's state in brackets.
        assertEquals("SUCCESS SUCCESS FAIL FAIL\n".repeat(5) + "[SUCCESS]", shown + "[" + change("TGAFTER", "pmchgrelstate") + "]");
    }
}

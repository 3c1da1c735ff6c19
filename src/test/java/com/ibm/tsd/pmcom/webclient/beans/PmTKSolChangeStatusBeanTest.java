/*
 * Drives the solution status dialog through the text console, whose messages are printed to the
 * captured stream. The first test adds two problems with the same solution and filters to them.
 * For each one it sets a new status of FAIL, executes, and counts the failure warning lines
 * printed. The second closes an incident and checks that neither the dialog nor a direct set
 * changes its solution status, and that no PMTCOTICKETSOL row is left for it.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The solution status dialog typed into the start on two problems listed: each execute that fails the solution shows its own warning. */
public class PmTKSolChangeStatusBeanTest
{
    @Test
    public void eachProblemsFailedSolutionIsShownOnce() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so each console output is in out before it is
        // read.
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PROBLEM \"DESCRIPTION=Solstat curls\" SOLUTION=1001");
        c.run("add PROBLEM \"DESCRIPTION=Solstat jams\" SOLUTION=1001");
        c.run("event PROBLEM filterrows DESCRIPTION=Solstat");
        // Each pass moves to another of the two listed problems and runs the dialog once on it.
        for (String move : new String[] {"prevrow", "nextrow"})
        {
            c.run("event PROBLEM " + move);
            c.run("event PROBLEM solstatus");
            c.run("event PROBLEM:solstatus setvalue PMCOSOLNEWSTATUS=FAIL");
            // Reset just before execute, so only that execute's output is counted.
            out.reset();
            c.run("event PROBLEM:solstatus execute");
            // Splitting with limit -1 on the warning at a line start gives one more piece than
            // there are matches, so length minus one counts the warnings. Exactly one per execute
            // means the first problem's warning is not shown again.
            assertEquals(move, 1, out.toString().split("(?m)^ticket#pmtcoFailSolStatus", -1).length - 1);
            c.run("event PROBLEM:solstatus dialogclose");
            c.run("event PROBLEM SAVE");
        }
    }

    /** an incident closed with its solution, read again: its solution status stays as it was closed, by the dialog and by a set */
    @Test
    public void aClosedIncidentsSolutionStatusStaysAsItWasClosed() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add INCIDENT \"DESCRIPTION=Solstat closed\" SOLUTION=1001");
        // The add prints the new key as its last word; everything up to the last space is
        // stripped.
        String incident = out.toString().trim().replaceAll(".* ", "");
        c.run("status INCIDENT " + incident + " CLOSED");
        c.run("event INCIDENT filterrows \"DESCRIPTION=Solstat closed\"");
        c.run("event INCIDENT solstatus");
        c.run("event INCIDENT:solstatus setvalue PMCOSOLNEWSTATUS=FAIL");
        c.run("event INCIDENT:solstatus execute");
        c.run("event INCIDENT:solstatus dialogclose");
        c.run("event INCIDENT SAVE");
        c.run("set INCIDENT " + incident + " PMCOSOLSTATUS=FAIL");
        out.reset();
        c.run("list INCIDENT ticketuid = " + incident);
        // SUCCESS is still expected, even though both the dialog and the set tried FAIL.
        assertTrue(out.toString(), out.toString().contains("SOLUTION=1001  PMCOSOLSTATUS=SUCCESS"));
        // Pulls the digits after TICKETID= out of the listing, because the ticket solution table
        // is listed by ticketid.
        String ticketid = out.toString().replaceAll("(?s).*TICKETID=(\\d+).*", "$1");
        out.reset();
        c.run("list PMTCOTICKETSOL ticketid = '" + ticketid + "'");
        // An empty listing means there is no PMTCOTICKETSOL row for this ticket.
        assertEquals("", out.toString().trim());
    }
}

/*
 * Checks through the console that a common service request's close and cancel actions move its
 * related tickets and related work orders. Every step is a console command line, and its trimmed
 * output is read back with regular expressions. One console, built on the byte buffer, serves all
 * the tests. The run helper clears that buffer before each command, so each result holds only that
 * command's output. The helpers id, status, request and ticket turn this output into record ids,
 * work order statuses and ticket ids, and the tests chain them.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** Closing or canceling a common service request's related work orders and tickets, each that may move so. */
public class PmComSRRelatedWorkOrdersTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public PmComSRRelatedWorkOrdersTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Returns only this command's output, because the buffer is reset first; the console is built
     * on the same buffer, so both always share it.
     */
    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    /**
     * Takes the text after the last space, for example 42 from output that ends in a space and 42;
     * output with no space comes back whole, since lastIndexOf gives -1.
     */
    private String id(String added)
    {
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /**
     * The greedy pattern takes the value after the last STATUS= in the listing; if nothing
     * matches, replaceAll returns the whole listing, so a failed lookup shows up in the assertion.
     */
    private String status(String wonum)
    {
        String row = run("list WORKORDER wonum = '" + wonum + "'");
        return row.replaceAll("(?s).*STATUS=(\\S+).*", "$1");
    }

    /**
     * Adds a request, reads its TICKETID, then links each work order number through a
     * RELATEDRECORD row at site BEDFORD; it returns the request's unique id, which the actions
     * need.
     */
    private String request(String... wonums)
    {
        String sr = run("add PMCOMSR DESCRIPTION=related");
        String ticketid = run("list PMCOMSR ticketuid = " + id(sr)).replaceAll("(?s).*TICKETID=(\\S+).*", "$1");
        for (String wonum : wonums)
            run("add RELATEDRECORD RECORDKEY=" + ticketid + " CLASS=SR RELATEDRECKEY=" + wonum + " RELATEDRECWONUM=" + wonum
                    + " RELATEDRECWOCLASS=WORKORDER RELATEDRECSITEID=BEDFORD");
        return id(sr);
    }

    /**
     * Finds a ticket id by description, so each description must be unique; if several rows match,
     * the greedy pattern takes the last one.
     */
    private String ticket(String object, String description)
    {
        return run("list " + object + " description = '" + description + "'").replaceAll("(?s).*TICKETID=(\\S+).*", "$1");
    }

    @Test
    public void theRelatedTicketsAreClosedOrResolved() throws Exception
    {
        // Each pass suffixes the descriptions with the action, so the ticket lookups of the second
        // pass do not find the records of the first.
        for (String action : new String[] {"CLOSE", "CANCEL"})
        {
            String sr = id(run("add PMCOMSR DESCRIPTION=rtkowner" + action));
            run("add SR DESCRIPTION=rtksr" + action);
            run("add INCIDENT DESCRIPTION=rtkinc" + action);
            run("add RELATEDRECORD RECORDKEY=" + ticket("PMCOMSR", "rtkowner" + action) + " CLASS=SR RELATEDRECKEY=" + ticket("SR", "rtksr" + action) + " RELATEDRECCLASS=SR");
            run("add RELATEDRECORD RECORDKEY=" + ticket("PMCOMSR", "rtkowner" + action) + " CLASS=SR RELATEDRECKEY=" + ticket("INCIDENT", "rtkinc" + action) + " RELATEDRECCLASS=INCIDENT");
            assertEquals("ran PMCOMSR" + action + "RELATEDTICKETS", run("action PMCOMSR" + action + "RELATEDTICKETS PMCOMSR " + sr));
            // A close moves both tickets to CLOSED, while a cancel moves them to RESOLVED rather
            // than to a canceled status.
            String moved = action.equals("CLOSE") ? "CLOSED" : "RESOLVED";
            // The space before STATUS makes the pattern take a field named exactly STATUS, not one
            // whose name only ends in it.
            assertEquals(moved + " " + moved, run("list SR description = 'rtksr" + action + "'").replaceAll("(?s).* STATUS=(\\S+).*", "$1")
                    + " " + run("list INCIDENT description = 'rtkinc" + action + "'").replaceAll("(?s).* STATUS=(\\S+).*", "$1"));
        }
    }

    @Test
    public void aTicketMovedAsATicketKeepsItsStatusHistory() throws Exception
    {
        String sr = id(run("add PMCOMSR DESCRIPTION=histowner"));
        run("add SR DESCRIPTION=histsr");
        // The incident is never related to the request, so the close action leaves it alone and it
        // is moved directly below.
        String other = id(run("add INCIDENT DESCRIPTION=histinc"));
        run("add RELATEDRECORD RECORDKEY=" + ticket("PMCOMSR", "histowner") + " CLASS=SR RELATEDRECKEY=" + ticket("SR", "histsr") + " RELATEDRECCLASS=SR");
        run("action PMCOMSRCLOSERELATEDTICKETS PMCOMSR " + sr);
        assertEquals("moved TICKET " + other + " to CLOSED", run("status TICKET " + other + " CLOSED"));
        // An unknown status is refused, and the error names the value and the field.
        assertEquals("error system#notvalid [BOGUS, STATUS]", run("status TICKET " + other + " BOGUS"));
        // Both the SR, closed by the action, and the incident, closed by the status command, have
        // CLOSED as the last status in their history.
        for (String t : new String[] {"SR histsr", "INCIDENT histinc"})
            assertEquals("CLOSED", run("list TKSTATUS ticketid = '" + ticket(t.split(" ")[0], t.split(" ")[1]) + "'").replaceAll("(?s).* STATUS=(\\S+).*", "$1"));
    }

    @Test
    public void theRelatedWorkOrdersAreClosedOrCanceled() throws Exception
    {
        // PMRW1 is already complete, and the close still moves it on to CLOSE.
        run("add WORKORDER WONUM=PMRW1 SITEID=BEDFORD STATUS=COMP");
        run("add WORKORDER WONUM=PMRW2 SITEID=BEDFORD STATUS=WAPPR");
        run("add WORKORDER WONUM=PMRW3 SITEID=BEDFORD STATUS=WAPPR");
        run("add WORKORDER WONUM=PMRW4 SITEID=OTHER STATUS=WAPPR");
        assertEquals("ran PMCOMSRCLOSERELATEDWOS", run("action PMCOMSRCLOSERELATEDWOS PMCOMSR " + request("PMRW1", "PMRW2")));
        assertEquals("CLOSE CLOSE", status("PMRW1") + " " + status("PMRW2"));
        // the record names PMRW4 at another site than its own: it is not found
        run("action PMCOMSRCANCELRELATEDWOS PMCOMSR " + request("PMRW3", "PMRW4"));
        // PMRW3 is canceled, while PMRW4 keeps its WAPPR status.
        assertEquals("CAN WAPPR", status("PMRW3") + " " + status("PMRW4"));
    }

    /** the change a request makes as it is accepted (Ticket.createChange) is its related work order: the request's close and cancel reach it */
    @Test
    public void theChangeMadeOnAcceptanceIsClosedOrCanceledWithTheRequest() throws Exception
    {
        // Pass 0 closes its change and pass 1 cancels its change, so the final check reads CLOSE
        // CAN.
        String[] changes = new String[2];
        for (int i = 0; i < 2; i++)
        {
            String problem = id(run("add PROBLEM DESCRIPTION=rfcwoproblem" + i));
            // The creator action makes a common request whose origrecordid is the problem's ticket
            // id, and that is how the next line finds it.
            run("action PMPROCOMMREQCREATOR PROBLEM " + problem);
            // Takes the leading number of the first listed row, which is the request's unique id.
            String sr = run("list PMCOMSR origrecordid = '" + ticket("PROBLEM", "rfcwoproblem" + i) + "'").replaceAll("(?s)^(\\d+) .*", "$1");
            // The three acceptance steps run in this order, and the change is created in the
            // middle one.
            for (String action : new String[] {"SETOWNER", "CREATECHG", "COPYATTRS"})
                run("action PMCHGRFCACCEPT" + action + " PMCOMSR " + sr);
            // The change is found through pmchgorigtkid, which holds the request's ticket id.
            String change = run("list WOCHANGE pmchgorigtkid = '" + run("list PMCOMSR ticketuid = " + sr).replaceAll("(?s).*TICKETID=(\\S+).*", "$1") + "'");
            changes[i] = change.replaceAll("(?s).* WONUM=(\\S+).*", "$1");
            assertEquals(changes[i], run("list PMCOMSR " + sr + " RELATEDWO").replaceAll("(?s).*RELATEDRECWONUM=(\\S+).*", "$1"));
            // Only the first change is put in progress before its request is closed.
            if (i == 0)
                run("status WOCHANGE " + change.replaceAll("(?s)^(\\d+) .*", "$1") + " INPRG");
            run("action PMCOMSR" + (i == 0 ? "CLOSE" : "CANCEL") + "RELATEDWOS PMCOMSR " + sr);
        }
        assertEquals("CLOSE CAN", status(changes[0]) + " " + status(changes[1]));
    }
}

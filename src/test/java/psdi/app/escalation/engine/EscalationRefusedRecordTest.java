/*
 * Sets up two escalations over service requests and runs the ESCALATION cron twice through a
 * Console. Each escalation covers three requests, the middle one closed. Afterwards it reads SR,
 * ESCREPEATTRACK and TKSTATUS through MXServer to see which requests were moved. A closed request
 * must refuse the INPROG action, be reported in each run, and not hold back the other two.
 */
package psdi.app.escalation.engine;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The escalation engine (cron ESCALATION) escalates each record in a transaction of its own. */
public class EscalationRefusedRecordTest
{
    /** two escalations moving requests to INPROG, each over a closed one that refuses: the others are moved and recorded,
     *  the refused one neither, its refusal printed; a second run moves nothing more */
    @Test
    public void aRefusedRecordIsLeftAndTheOthersEscalated() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ACTION ACTION=ESC75 TYPE=CUSTOM VALUE=com.ibm.ism.pmrdp.action.ChangeSRStatusAction PARAMETER=INPROG OBJECTNAME=SR");
        String escalations = "";
        for (String e : new String[] {"ESC75A", "ESC75B"})
        {
            for (String d : new String[] {" one", " two", " three"})
                c.run("add SR \"DESCRIPTION=" + e + d + "\"");
            // After the three adds the buffer ends with "added SR a", "added SR b", "added SR c";
            // the pattern captures b, the id of the request described "two".
            String closed = bytes.toString().replaceAll("(?s).*added SR (\\d+)\nadded SR \\d+\n$", "$1");
            c.run("status SR " + closed + " RESOLVED");
            c.run("status SR " + closed + " CLOSED");
            c.run("add ESCALATION ESCALATION=" + e + " OBJECTNAME=SR ACTIVE=1 \"CONDITION=description like '" + e + "%'\"");
            // Collects each new escalation's id plus a space, so they can be deactivated after the
            // runs.
            escalations += bytes.toString().replaceAll("(?s).*added ESCALATION (\\d+)\n$", "$1 ");
            c.run("add ESCREFPOINT ESCALATION=" + e + " ACTION=ESC75 REPEAT=0");
        }
        // Cleared so that the split below sees only the output of the cron runs and what follows
        // them.
        bytes.reset();
        c.run("cron ESCALATION");
        c.run("cron ESCALATION");
        for (String e : escalations.split(" "))
            c.run("set ESCALATION " + e + " ACTIVE=0"); // the other tests' escalations run without them
        // Splitting on the "ran ESCALATION" line gives runs[1] and runs[2] for the two runs. Each
        // must hold exactly two refusals, one per closed request; the -1 limit keeps a trailing
        // empty piece, so pieces minus one counts the matches.
        String[] runs = bytes.toString().split("ran ESCALATION\n");
        for (int i = 1; i < 3; i++)
            assertEquals(bytes.toString(), 2, runs[i].split("error ticket#inprog \\[\\d+, SR, CLOSED\\]", -1).length - 1);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("description like 'ESC75%'");
        requests.setOrderBy("ticketuid");
        String moved = "";
        // getMbo returns null past the last row, which ends the loop; the rows come in ticketuid
        // order.
        for (int i = 0; requests.getMbo(i) != null; i++)
        {
            MboSetRemote tracks = MXServer.getMXServer().getMboSet("ESCREPEATTRACK", null);
            tracks.setWhere("objectname = 'SR' and ownerid = " + requests.getMbo(i).getUniqueIDValue());
            // Each request contributes its status, its repeat-track count and its status-history
            // count, for example "INPROG 1 1|" for a moved one.
            moved += requests.getMbo(i).getString("status") + " " + tracks.count() + " " + requests.getMbo(i).getMboSet("TKSTATUS").count() + "|";
        }
        // A moved request has one track and one status row. A closed one has no track and two
        // status rows, from RESOLVED and CLOSED, so the second run moved nothing more.
        assertEquals("INPROG 1 1|CLOSED 0 2|INPROG 1 1|INPROG 1 1|CLOSED 0 2|INPROG 1 1|", moved);
    }
}

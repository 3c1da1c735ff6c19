/*
 * Checks the STATUS an instance of the workflow administration reads, and how an instance's
 * process revision is set. Each test types records and events into a Console and reads back the
 * printed reply or the stored rows. An instance reads active while ACTIVE is set, and canceled
 * when it holds a WFUSERSTOPPED transaction. Otherwise it reads the TYPE of the WFSTOP at the node
 * of its last WFSTOP transaction, and SUCCESS where that stop has no TYPE. A second STOPWF on an
 * instance is refused, and PROCESSREV comes from the WFREVISION row that matches the instance's
 * REVISION and cannot be set by a user.
 */
package com.ibm.ism.rba.app.wfadmin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow administration's instance status: active, canceled by a user, or the type of the stop node it ended at; its process revision. */
public class RBAWFInstanceStatusTest
{
    /**
     * Holds everything the console prints; run empties it before each line so a reply never
     * carries an earlier line's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public RBAWFInstanceStatusTest() throws Exception
    {
        // Autoflush is on, so the console's output is already in bytes when console.run returns.
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        // Returns only what this one line printed, trimmed; an add replies "added <object> <id>",
        // which callers strip to keep the new id.
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    @Test
    public void anInstanceShowsHowItRunsOrEnded() throws Exception
    {
        // Instance one stays active; the three after it are inactive and differ only in the
        // transactions and stop nodes that follow them.
        run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=1"); // an instance's id (WFID) is its own
        String canceled = run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=0").replace("added WFINSTANCE ", "");
        run("add WFTRANSACTION WFID=" + canceled + " TRANSTYPE=WFSTART");
        run("add WFTRANSACTION WFID=" + canceled + " TRANSTYPE=WFUSERSTOPPED");
        String failed = run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=0").replace("added WFINSTANCE ", ""); // its revision is the engine's, read only to a user
        // The failed instance stops at node 7 of revision 2, whose WFSTOP row has TYPE=FAILURE, so
        // its status is FAILURE.
        run("add WFTRANSACTION WFID=" + failed + " TRANSTYPE=WFSTOP PROCESSNAME=RBAST PROCESSREV=2 NODEID=7");
        run("add WFNODE PROCESSNAME=RBAST PROCESSREV=2 NODEID=7 NODETYPE=STOP");
        run("add WFSTOP PROCESSNAME=RBAST PROCESSREV=2 NODEID=7 TYPE=FAILURE");
        String succeeded = run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=0").replace("added WFINSTANCE ", "");
        // The succeeded instance stops at the same node id in revision 3, whose WFSTOP has no
        // TYPE; the expected status for it is SUCCESS.
        run("add WFTRANSACTION WFID=" + succeeded + " TRANSTYPE=WFSTOP PROCESSNAME=RBAST PROCESSREV=3 NODEID=7");
        run("add WFNODE PROCESSNAME=RBAST PROCESSREV=3 NODEID=7 NODETYPE=STOP");
        run("add WFSTOP PROCESSNAME=RBAST PROCESSREV=3 NODEID=7");

        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'RBAST'");
        // Ordered by wfid so the four rows compare in the order they were added; exactly four
        // RBAST instances exist, hence the fixed array.
        instances.setOrderBy("wfid");
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++)
            shown[i] = instances.getMbo(i).getString("STATUS");
        assertArrayEquals(new String[] {"active", "canceled", "FAILURE", "SUCCESS"}, shown);
    }

    /** typed into the start: a request process started on two requests by SUBMITREQ, one stopped from the
     *  administration (its second stop refused): the engine's transactions make it canceled, the other active */
    @Test
    public void anInstanceStoppedFromTheAdministrationReadsCanceled() throws Exception
    {
        run("add WFPROCESS PROCESSNAME=RBASUB OBJECTNAME=PMCOMSR ACTIVE=1");
        // Names the workflow that SUBMITREQ starts on a request; it is removed in finally so tests
        // that run later never start it.
        MXServer.getMXServer().getRegistry().properties.setProperty("pmp.submit.workflow", "RBASUB");
        try
        {
            for (String request : new String[] {"RBASUB one", "RBASUB two"})
            {
                run("add PMCOMSR \"DESCRIPTION=" + request + "\"");
                // Each request is filtered to on its own before SUBMITREQ, so each SUBMITREQ
                // starts one RBASUB instance on one request.
                run("event PMCOMSR filterrows \"DESCRIPTION=" + request + "\"");
                run("event PMCOMSR SUBMITREQ");
            }
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("pmp.submit.workflow");
        }
        run("event RBAWFADMIN filterrows PROCESSNAME=RBASUB");
        run("event RBAWFADMIN STOPWF");
        // The row is no longer running after the first STOPWF, so the second STOPWF is refused
        // with rba#processNotRunning.
        assertTrue(run("event RBAWFADMIN STOPWF").startsWith("rba#processNotRunning"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'RBASUB'");
        instances.setOrderBy("wfid");
        StringBuilder shown = new StringBuilder();
        // getMbo returns null past the last row, which ends both loops; each instance appends its
        // status, then its transaction types, then "|".
        for (int i = 0; instances.getMbo(i) != null; i++)
        {
            shown.append(instances.getMbo(i).getString("STATUS"));
            MboSetRemote transactions = instances.getMbo(i).getMboSet("WFTRANSACTION");
            for (int t = 0; transactions.getMbo(t) != null; t++)
                shown.append(" ").append(transactions.getMbo(t).getString("TRANSTYPE"));
            shown.append("|");
        }
        // The stopped instance holds WFSTART then WFUSERSTOPPED and reads canceled; the other
        // holds only WFSTART and stays active.
        assertEquals("canceled WFSTART WFUSERSTOPPED|active WFSTART|", shown.toString());
    }

    @Test
    public void anInstanceReadTakesItsProcessRevisionFromItsMainProcessRevision() throws Exception
    {
        run("add WFPROCESS PROCESSNAME=RBARV PROCESSREV=4");
        // Maps revision 2 of RBARV to process revision 4, so an instance with REVISION=2 must read
        // PROCESSREV=4.
        run("add WFREVISION MAINPROCESS=RBARV PROCESSNAME=RBARV REVISION=2 PROCESSREV=4");
        String id = run("add WFINSTANCE PROCESSNAME=RBARV REVISION=2 ACTIVE=1").replace("added WFINSTANCE ", "");
        assertTrue(run("list WFINSTANCE wfid = " + id).contains("PROCESSREV=4"));
        // PROCESSREV is read only to a user; the console echoes the error key and its two
        // parameters.
        assertEquals("error access#readonly [WFINSTANCE, PROCESSREV]", run("set WFINSTANCE " + id + " PROCESSREV=5"));
    }
}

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
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public RBAWFInstanceStatusTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    @Test
    public void anInstanceShowsHowItRunsOrEnded() throws Exception
    {
        run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=1"); // an instance's id (WFID) is its own
        String canceled = run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=0").replace("added WFINSTANCE ", "");
        run("add WFTRANSACTION WFID=" + canceled + " TRANSTYPE=WFSTART");
        run("add WFTRANSACTION WFID=" + canceled + " TRANSTYPE=WFUSERSTOPPED");
        String failed = run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=0").replace("added WFINSTANCE ", ""); // its revision is the engine's, read only to a user
        run("add WFTRANSACTION WFID=" + failed + " TRANSTYPE=WFSTOP PROCESSNAME=RBAST PROCESSREV=2 NODEID=7");
        run("add WFNODE PROCESSNAME=RBAST PROCESSREV=2 NODEID=7 NODETYPE=STOP");
        run("add WFSTOP PROCESSNAME=RBAST PROCESSREV=2 NODEID=7 TYPE=FAILURE");
        String succeeded = run("add WFINSTANCE PROCESSNAME=RBAST ACTIVE=0").replace("added WFINSTANCE ", "");
        run("add WFTRANSACTION WFID=" + succeeded + " TRANSTYPE=WFSTOP PROCESSNAME=RBAST PROCESSREV=3 NODEID=7");
        run("add WFNODE PROCESSNAME=RBAST PROCESSREV=3 NODEID=7 NODETYPE=STOP");
        run("add WFSTOP PROCESSNAME=RBAST PROCESSREV=3 NODEID=7");

        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'RBAST'");
        instances.setOrderBy("wfid");
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++)
            shown[i] = instances.getMbo(i).getString("STATUS");
        assertArrayEquals(new String[] {"active", "canceled", "FAILURE", "SUCCESS"}, shown);
    }

    @Test
    public void anInstanceReadTakesItsProcessRevisionFromItsMainProcessRevision() throws Exception
    {
        run("add WFPROCESS PROCESSNAME=RBARV PROCESSREV=4");
        run("add WFREVISION MAINPROCESS=RBARV PROCESSNAME=RBARV REVISION=2 PROCESSREV=4");
        String id = run("add WFINSTANCE PROCESSNAME=RBARV REVISION=2 ACTIVE=1").replace("added WFINSTANCE ", "");
        assertTrue(run("list WFINSTANCE wfid = " + id).contains("PROCESSREV=4"));
        assertEquals("error access#readonly [WFINSTANCE, PROCESSREV]", run("set WFINSTANCE " + id + " PROCESSREV=5"));
    }
}

/*
 * Runs two workflow actions from a console on a change and one task under it, then reads the
 * change back to check what they wrote. The progress is set to HALFWAY before the task's action
 * runs, so that action has a newer value to record in the change's progress history. The change's
 * action then writes its status into the mirror field. The console's output must contain neither
 * "error" nor "failed".
 */
package com.ibm.ism.pmchg.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow actions on the work orders of a change: a task records its change's progress, a change mirrors its status. */
public class PmChgWorkOrderActionsTest
{
    @Test
    public void aTaskRecordsTheProgressOfItsChangeAndTheChangeMirrorsItsStatus() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The change starts as PLANNED, so its progress changes once before the actions run.
        c.run("add WOCHANGE WONUM=wp1 SITEID=north PMCHGPROGRESS=PLANNED");
        c.run("add WOACTIVITY WONUM=wp1t PARENT=wp1 SITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'WP1'");
        // Console actions address a record by object name and unique id, so the ids are read from
        // sets filtered on the upper-case numbers.
        long change = changes.getMbo(0).getUniqueIDValue();
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'WP1T'");
        // The progress has to change before the task's action runs, because that action is
        // expected to record HALFWAY.
        c.run("set WOCHANGE " + change + " PMCHGPROGRESS=HALFWAY");
        c.run("action PMCHGUPDATEWOPROGRESSHISTORY WOACTIVITY " + tasks.getMbo(0).getUniqueIDValue());
        c.run("action PMCHGMIRRORWOSTATUS WOCHANGE " + change);
        // All console output goes to the buffer, which also serves as the failure message.
        assertTrue(bytes.toString(), !bytes.toString().contains("error") && !bytes.toString().contains("failed"));

        // reset runs the query again, so the values the actions saved are read rather than the
        // set's earlier rows.
        changes.reset();
        MboRemote saved = changes.getMbo(0);
        assertEquals("WAPPR", saved.getString("pmchgstatusmirror"));
        MboSetRemote progress = saved.getMboSet("PMCHGWOPROGRESS");
        // Ordering by id puts the newest history row at index 2 of the three expected. That row
        // must carry HALFWAY and the change's number, not the task's.
        progress.setOrderBy("pmchgwoprogressid");
        assertEquals(3, progress.count());
        assertEquals("HALFWAY", progress.getMbo(2).getString("progress"));
        assertEquals("WP1", progress.getMbo(2).getString("wonum"));
    }
}

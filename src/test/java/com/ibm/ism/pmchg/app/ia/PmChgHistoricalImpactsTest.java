/*
 * Checks the historical-impact action. A new change's task that targets a CI also targeted by a
 * completed task started a week ago gets copies of that older task's impacted rows. The older
 * task's rows are seeded directly, the action runs on the new change by unique ID, and the copies
 * are read back ordered by id. The task-level action on a task with no parent change must print
 * only its ran line.
 */
package com.ibm.ism.pmchg.app.ia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change's historical impacts: what the completed tasks of the last days on the same target CI impacted. */
public class PmChgHistoricalImpactsTest
{
    @Test
    public void aTaskGetsTheImpactsOfEarlierTasksOnItsTargetCI() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // ACTSTART is set seven days before now, in minute precision, and the test expects that to
        // fall within the period the action searches.
        String lastWeek = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 7L * 86400000L));
        c.run("add CI CINUM=hi.x");
        c.run("add WOCHANGE WONUM=hiold SITEID=north");
        c.run("add WOACTIVITY WONUM=hioldtk PARENT=hiold SITEID=north STATUS=COMP \"ACTSTART=" + lastWeek + "\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=hioldtk RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=hi.x");
        c.run("add PMCHGIMPACTED RECORDKEY=hioldtk RECORDCLASS=ACTIVITY WONUM=hiold SITEID=north CINUM=hi.y TARGETCI=hi.x");
        c.run("add PMCHGIMPACTED RECORDKEY=hioldtk RECORDCLASS=ACTIVITY WONUM=hiold SITEID=north CINUM=hi.x TARGETCI=hi.x"); // the target itself, after a loop
        c.run("add WOCHANGE WONUM=hinew SITEID=north");
        c.run("add WOACTIVITY WONUM=hinewtk PARENT=hinew SITEID=north");
        // The new task targets the same CI, hi.x, and marks its outage as OFFLINE.
        c.run("add MULTIASSETLOCCI RECORDKEY=hinewtk RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=hi.x PMCHGOUTAGE=OFFLINE");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'HINEW'");
        c.run("action PMCHGDETECTHISTORICALIMPACTS WOCHANGE " + changes.getMbo(0).getUniqueIDValue());

        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'HINEWTK'");
        // Ordering by id lists the copies in creation order: hi.y first, then hi.x.
        impacted.setOrderBy("pmchgimpactedid");
        // The console output is the assertion message, so a wrong count shows what the action
        // printed.
        assertEquals(bytes.toString(), 2, impacted.count());
        assertEquals("HI.X HI.X", impacted.getMbo(1).getString("CINUM") + " " + impacted.getMbo(1).getString("TARGETCI"));
        // The copied row takes the new change's number and the new target's outage, not those of
        // the old task.
        assertEquals("HI.Y HI.X HINEW OFFLINE", impacted.getMbo(0).getString("CINUM") + " " + impacted.getMbo(0).getString("TARGETCI") + " "
                + impacted.getMbo(0).getString("WONUM") + " " + impacted.getMbo(0).getString("OUTAGE"));

        // the task's action on a task of no change does nothing
        c.run("add WOACTIVITY WONUM=hilone SITEID=north");
        MboSetRemote lone = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        lone.setWhere("wonum = 'HILONE'");
        bytes.reset();
        c.run("action PMCHGDETECTHISTORICALIMPACTSTASK WOACTIVITY " + lone.getMbo(0).getUniqueIDValue());
        // The exact output is checked, so any extra message from the action would fail this
        // assertion.
        assertEquals("ran PMCHGDETECTHISTORICALIMPACTSTASK\n", bytes.toString());
    }
}

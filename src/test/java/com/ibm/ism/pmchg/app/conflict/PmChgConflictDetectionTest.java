/*
 * Builds changes, tasks, CI targets, merged change windows and blackouts through the Console. It
 * then runs the PMCHGDETECTCONFLICTS action and the PMCHG conditions on a change by its unique ID
 * and reads their verdicts from the console output. Detection writes conflict rows for the task in
 * PMCHGCDCW, PMCHGCDBLKOUT and PMCHGCDCITSK and sets its pmchghasconflicts flag. Permitting the
 * rows, from the task or through the change's relationships, clears the flags once no unpermitted
 * row is left, and a later detection keeps what was permitted.
 */
package com.ibm.ism.pmchg.app.conflict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** Conflict detection of a change's task: outside its CI's change window and in an active blackout, until permitted. */
public class PmChgConflictDetectionTest
{
    /**
     * The task runs 08:00–10:00 on 1 June 2030. That is after its CI's only merged window
     * (00:00–06:00) and across the first hour of the 09:00–12:00 blackout.
     */
    @Test
    public void aTasksConflictsHoldUntilTheyArePermitted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The CI names its change window and that window's org, under which the merged window
        // below is added.
        c.run("add CI CINUM=cf.x PMCHGCWNUM=cfcw PMCHGCWORG=eagle");
        c.run("add PMCHGCCW CALNUM=cfcw ORGID=eagle \"STARTTIME=2030-06-01 00:00\" \"ENDTIME=2030-06-01 06:00\"");
        c.run("add WOCHANGE WONUM=cfchg SITEID=north");
        c.run("add WOACTIVITY WONUM=cft1 PARENT=cfchg SITEID=north \"SCHEDSTART=2030-06-01 08:00\" \"SCHEDFINISH=2030-06-01 10:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=cft1 CINUM=cf.x RECORDCLASS=ACTIVITY WORKSITEID=north");
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=cfbo \"STARTTIME=2030-06-01 09:00\" \"ENDTIME=2030-06-01 12:00\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote blackouts = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", user);
        blackouts.setWhere("blackoutnum = 'CFBO'");
        MboRemote blackout = blackouts.getMbo(0);
        // The blackout covers cf.x through its CI list, then goes ACTIVE and is saved.
        blackout.getMboSet("PMCHGBOCI").add().setValue("CINUM", "cf.x");
        ((StatefulMboRemote) blackout).changeStatus("ACTIVE", null, "");
        blackouts.save();

        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'CFCHG'");
        long change = changes.getMbo(0).getUniqueIDValue();
        c.run("action PMCHGDETECTCONFLICTS WOCHANGE " + change);
        c.run("condition PMCHGCHANGECONFLICTS WOCHANGE " + change);
        // The transcript must end with the true verdict and hold no error from the setup or the
        // action.
        assertTrue(bytes.toString(), bytes.toString().endsWith("PMCHGCHANGECONFLICTS is true\n") && !bytes.toString().contains("error"));
        bytes.reset();
        for (String kind : new String[] {"CW", "CITASKS", "BLACKOUTS", "RESTRICTED", "LOCKDOWN"})
            c.run("condition PMCHGCONFLICTSWITH" + kind + " WOCHANGE " + change);
        c.run("condition PMCHGISINSIDECW WOCHANGE " + change);
        c.run("condition PMCHGISOUTSIDECW WOCHANGE " + change);
        // No other task shares cf.x, so CITASKS is false. The blackout makes both BLACKOUTS and
        // RESTRICTED true, and LOCKDOWN stays false.
        assertEquals("PMCHGCONFLICTSWITHCW is true\nPMCHGCONFLICTSWITHCITASKS is false\nPMCHGCONFLICTSWITHBLACKOUTS is true\n"
                + "PMCHGCONFLICTSWITHRESTRICTED is true\nPMCHGCONFLICTSWITHLOCKDOWN is false\nPMCHGISINSIDECW is false\n"
                + "PMCHGISOUTSIDECW is true\n", bytes.toString());

        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'CFT1'");
        MboRemote task = tasks.getMbo(0);
        // Detection has flagged the task itself.
        assertTrue(task.getBoolean("pmchghasconflicts"));
        MboSetRemote windows = task.getMboSet("PMCHGCDCW");
        MboSetRemote periods = task.getMboSet("PMCHGCDBLKOUT");
        assertEquals(1, windows.count());
        assertEquals("CFCW", windows.getMbo(0).getString("calnum"));
        assertEquals(1, periods.count());
        assertEquals("CFBO", periods.getMbo(0).getString("blackoutnum"));
        ((PmChgConflictDetectionRemote) windows.getMbo(0)).permit();
        ((PmChgConflictDetectionRemote) periods.getMbo(0)).permit();
        // With both rows permitted, the task's flag is already cleared before any save.
        assertEquals(false, task.getBoolean("pmchghasconflicts"));
        tasks.save();

        bytes.reset();
        // Detecting again must keep the permitted rows permitted, so the change no longer
        // conflicts.
        c.run("action PMCHGDETECTCONFLICTS WOCHANGE " + change);
        c.run("condition PMCHGCHANGECONFLICTS WOCHANGE " + change);
        assertTrue(bytes.toString(), bytes.toString().endsWith("PMCHGCHANGECONFLICTS is false\n"));
    }

    /** a task's conflicts and their targets are its own, of its number, class and site (PMCHGCDCITSK, PMCHGCDTRGCIS), not
     *  those of a task of its number at another site, whose detection leaves them */
    @Test
    public void aTasksConflictsAreItsOwnBesideATaskOfItsNumberAtAnotherSite() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // CFSC exists at two sites under one number; CFSE holds the bedford tasks that run beside
        // it.
        for (String line : new String[] {"add CI CINUM=cfs.db", "add CI CINUM=cfs.nas", "add WOCHANGE WONUM=cfsc SITEID=bedford", "add WOCHANGE WONUM=cfsc SITEID=nashua",
            "add WOCHANGE WONUM=cfse SITEID=bedford"})
            c.run(line);
        // Each entry gives the task number with its parent and site, and the CI it targets.
        String[][] tasks = {{"cfst1 PARENT=cfsc SITEID=bedford", "cfs.db"}, {"cfst1 PARENT=cfsc SITEID=nashua", "cfs.nas"}, {"cfse1 PARENT=cfse SITEID=bedford", "cfs.nas"},
            {"cfse2 PARENT=cfse SITEID=bedford", "cfs.db"}};
        String[] ids = new String[4];
        for (int i = 0; i < 4; i++)
        {
            bytes.reset();
            // The first two tasks run 08:00–10:00 and the last two 09:00–11:00, so each CFSC task
            // overlaps a CFSE task from 09:00 to 10:00.
            c.run("add WOACTIVITY WONUM=" + tasks[i][0] + " \"SCHEDSTART=2032-06-01 0" + (i < 2 ? 8 : 9) + ":00\" \"SCHEDFINISH=2032-06-01 1" + (i < 2 ? 0 : 1) + ":00\"");
            // The add's reply ends in the new record's ID, and the regex keeps only what follows
            // the last space.
            ids[i] = bytes.toString().trim().replaceAll(".* ", "");
            // Adds the target through the task's MULTIASSETLOCCI relationship by that ID.
            c.run("add WOACTIVITY " + ids[i] + " MULTIASSETLOCCI CINUM=" + tasks[i][1]);
        }
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'CFSC'");
        // Site order puts BEDFORD at 0 and NASHUA at 1, matching ids[0] and ids[1].
        changes.setOrderBy("siteid");
        bytes.reset();
        for (int i = 0; i < 2; i++)
            c.run("action PMCHGDETECTCONFLICTS WOCHANGE " + changes.getMbo(i).getUniqueIDValue());
        for (int i = 0; i < 2; i++)
            c.run("list WOACTIVITY " + ids[i] + " PMCHGCDCITSK");
        // One row is listed in all, the bedford CFST1 against CFSE2 on CFS.DB; \d+ stands for that
        // row's ID. The nashua CFST1 shares CFS.NAS and the hours with the bedford CFSE1, yet it
        // lists nothing.
        assertTrue(bytes.toString(), bytes.toString().matches("ran PMCHGDETECTCONFLICTS\nran PMCHGDETECTCONFLICTS\n"
            + "\\d+  WONUM=CFST1  SITEID=BEDFORD  WORKORDERID=" + ids[0] + "  CINUM=CFS.DB  CFTWONUM=CFSE2  CFTSITEID=BEDFORD\n"));
    }

    /** conflicts permitted from the change's own conflict tables clear its task's and its own flag once none is left */
    /** typed into the start: a blackout's type, which a change's conflict check reads translated, is required: cleared, it is refused and
     *  kept, so the change's restricted conflict is answered (it stopped, a NullPointerException, once the type was cleared) */
    @Test
    public void aBlackoutsTypeClearedIsRefusedAndItsConflictIsAnswered() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The target row is added by record key, class and site before the task it names.
        for (String line : new String[] {"add CI CINUM=cfty.x", "add WOCHANGE WONUM=cftychg SITEID=north", "add MULTIASSETLOCCI RECORDKEY=cftyt1 CINUM=cfty.x RECORDCLASS=ACTIVITY WORKSITEID=north",
            "add WOACTIVITY WONUM=cftyt1 PARENT=cftychg SITEID=north \"SCHEDSTART=2031-06-01 08:00\" \"SCHEDFINISH=2031-06-01 10:00\"",
            "add PMCHGBLACKOUT BLACKOUTNUM=cftybo \"STARTTIME=2031-06-01 09:00\" \"ENDTIME=2031-06-01 12:00\""})
            c.run(line);
        MboSetRemote blackouts = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", null), changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        blackouts.setWhere("blackoutnum = 'CFTYBO'");
        changes.setWhere("wonum = 'CFTYCHG'");
        // Both unique IDs, for the console commands below.
        long blackout = blackouts.getMbo(0).getUniqueIDValue(), change = changes.getMbo(0).getUniqueIDValue();
        c.run("add PMCHGBLACKOUT " + blackout + " PMCHGBOCI CINUM=cfty.x");
        bytes.reset();
        // Clearing TYPE is refused and the type stays. The blackout then goes ACTIVE, and
        // detection runs over the 09:00–10:00 overlap.
        for (String line : new String[] {"set PMCHGBLACKOUT " + blackout + " TYPE=", "status PMCHGBLACKOUT " + blackout + " ACTIVE",
            "action PMCHGDETECTCONFLICTS WOCHANGE " + change, "condition PMCHGCONFLICTSWITHRESTRICTED WOCHANGE " + change})
            c.run(line);
        // Expected replies: the refusal of the null type, the status move, the action and a true
        // restricted verdict.
        assertEquals("error system#null [PMCHGBLACKOUT, TYPE]\nmoved PMCHGBLACKOUT " + blackout + " to ACTIVE\nran PMCHGDETECTCONFLICTS\n"
            + "PMCHGCONFLICTSWITHRESTRICTED is true\n", bytes.toString());
    }

    /**
     * Conflict rows are written straight into the three task tables and both flags are set by
     * hand. Each row is then permitted through the change's own relationships.
     */
    @Test
    public void conflictsPermittedFromTheChangeClearItsFlags() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        c.run("add WOCHANGE WONUM=CDCHG1 SITEID=bedford ORGID=eagle");
        c.run("add WOACTIVITY WONUM=CDCHG1T PARENT=CDCHG1 ISTASK=1 SITEID=bedford ORGID=eagle");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        tasks.setWhere("wonum = 'CDCHG1T'");
        for (String conflicts : new String[] {"PMCHGCDCW", "PMCHGCDCITSK", "PMCHGCDBLKOUT"})
        {
            MboSetRemote rows = MXServer.getMXServer().getMboSet(conflicts, user);
            MboRemote row = rows.add();
            row.setValue("WONUM", "CDCHG1T");
            row.setValue("SITEID", "BEDFORD");
            // Each row points at the task by number, site and work order ID.
            row.setValue("WORKORDERID", tasks.getMbo(0).getLong("workorderid"));
            // Added as RESCHEDULE with the same access flags the flag settings below use.
            row.setValue("STATUS", "RESCHEDULE", 11L);
            rows.save();
        }
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'CDCHG1'");
        MboRemote change = changes.getMbo(0);
        // Set by hand, since no detection has run.
        change.setValue("pmchghasconflicts", true, 11L);
        change.getMboSet("SHOWTASKS").getMbo(0).setValue("pmchghasconflicts", true, 11L);
        String flags = "";
        for (String conflicts : new String[] {"PMCHGCDCWCHG", "PMCHGCDCITSKCHG", "PMCHGCDBLKOUTCHG"})
        {
            // Permits the row through the change's relationship to the matching table.
            change.getMboSet(conflicts).getMbo(0).setValue("STATUS", "PERMIT");
            flags += change.getBoolean("pmchghasconflicts") + " " + change.getMboSet("SHOWTASKS").getMbo(0).getBoolean("pmchghasconflicts") + ", ";
        }
        // Both flags stay true while any row is unpermitted, and both clear with the third.
        assertEquals("true true, true true, false false, ", flags);
        changes.save();
    }
}

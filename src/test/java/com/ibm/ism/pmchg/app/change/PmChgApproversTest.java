/*
 * Tests change approvers by adding them through remote sets and by running named workflow actions
 * through the console against a change's unique id. The first test checks that the delete action
 * removes rows flagged DELETEONRESCHED and keeps the rest. It also checks that an other approver
 * holds a person or a group but not both. The second test builds a CI with an owner group and a
 * change window, and a task scheduled outside that window and inside an active blackout. It then
 * runs conflict detection and the two actions that add approvers, in that order.
 */
package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change's approvers: those its schedule called for are taken back on rescheduling, its other approvers are a person or a group. */
public class PmChgApproversTest
{
    @Test
    public void aRescheduledChangeLosesTheApproversItsScheduleCalledFor() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSONGROUP PERSONGROUP=saown");
        c.run("add PERSON PERSONID=saann");
        c.run("add WOCHANGE WONUM=sachg SITEID=north");
        // The set is opened with null user info, and the change is found by its upper-cased
        // number.
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'SACHG'");
        MboRemote change = changes.getMbo(0);
        // The console action commands take this unique id to name the record.
        long id = change.getUniqueIDValue();
        MboSetRemote approvers = change.getMboSet("PMCHGSCHEDAPPROVERS");
        MboRemote scheduled = approvers.add();
        scheduled.setValue("APPROVERGROUP", "saown");
        // Only this group row is marked for deletion on rescheduling; the person row added next is
        // not.
        scheduled.setValue("DELETEONRESCHED", true);
        approvers.add().setValue("APPROVER", "saann");
        approvers.save();

        c.run("action PMCHGAPPLYBLACKOUTAPPROVALS WOCHANGE " + id); // no conflicts: none to add
        c.run("action PMCHGDELETESCHDAPPRS WOCHANGE " + id);
        approvers.reset();
        // reset re-reads the approvers; one row, the person, remains.
        assertEquals(bytes.toString(), 1, approvers.count());
        assertEquals("SAANN", approvers.getMbo(0).getString("APPROVER"));

        MboSetRemote others = change.getMboSet("PMCHGOTHERAPPROVERS");
        MboRemote other = others.add();
        other.setValue("APPROVERGROUP", "saown");
        // Setting APPROVER after APPROVERGROUP clears the group, so the row names the person
        // alone.
        other.setValue("APPROVER", "saann");
        assertEquals("", other.getString("APPROVERGROUP"));
        others.save();
        others.reset();
        // Once saved, the row has APPROVERNUM 10.
        assertEquals("SAANN 10", others.getMbo(0).getString("APPROVER") + " " + others.getMbo(0).getString("APPROVERNUM"));
    }

    @Test
    public void aTasksConflictsCallForItsCIsOwnerGroupAndTheBlackoutsApprovers() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSONGROUP PERSONGROUP=sacigrp");
        c.run("add PERSON PERSONID=saboss");
        // The CI names change window sacw of organization eagle and owner group sacigrp. The
        // window runs 00:00 to 06:00, and the task runs 08:00 to 10:00, which the blackout from
        // 09:00 to 12:00 overlaps.
        c.run("add CI CINUM=sa.x PMCHGCWNUM=sacw PMCHGCWORG=eagle CCIPERSONGROUP=sacigrp");
        c.run("add PMCHGCCW CALNUM=sacw ORGID=eagle \"STARTTIME=2030-07-01 00:00\" \"ENDTIME=2030-07-01 06:00\"");
        c.run("add WOCHANGE WONUM=sacfchg SITEID=north");
        c.run("add WOACTIVITY WONUM=sacft1 PARENT=sacfchg SITEID=north \"SCHEDSTART=2030-07-01 08:00\" \"SCHEDFINISH=2030-07-01 10:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=sacft1 CINUM=sa.x RECORDCLASS=ACTIVITY WORKSITEID=north");
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=sabo \"STARTTIME=2030-07-01 09:00\" \"ENDTIME=2030-07-01 12:00\"");
        MboSetRemote blackouts = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", null);
        blackouts.setWhere("blackoutnum = 'SABO'");
        MboRemote blackout = blackouts.getMbo(0);
        blackout.getMboSet("PMCHGBOCI").add().setValue("CINUM", "sa.x");
        blackout.getMboSet("PMCHGBOAPPR").add().setValue("APPROVER", "saboss");
        ((StatefulMboRemote) blackout).changeStatus("ACTIVE", null, "");
        blackouts.save();
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'SACFCHG'");
        long id = changes.getMbo(0).getUniqueIDValue();
        // Conflicts are detected first; the next two actions then add the approvers.
        c.run("action PMCHGDETECTCONFLICTS WOCHANGE " + id);
        c.run("action PMCHGADDSCHEDAPPRCIOWNERGROUP WOCHANGE " + id);
        c.run("action PMCHGAPPLYBLACKOUTAPPROVALS WOCHANGE " + id);

        MboSetRemote approvers = MXServer.getMXServer().getMboSet("PMCHGSCHEDAPPROVERS", null);
        approvers.setWhere("wonum = 'SACFCHG'");
        // Ordering by type puts PMCHGBOCONFLICT before PMCHGCWCONFLICT, and the index-based checks
        // below depend on that order.
        approvers.setOrderBy("type");
        assertEquals(bytes.toString(), 2, approvers.count());
        assertEquals("PMCHGBOCONFLICT SABOSS", approvers.getMbo(0).getString("TYPE") + " " + approvers.getMbo(0).getString("APPROVER"));
        assertEquals("PMCHGCWCONFLICT SACIGRP", approvers.getMbo(1).getString("TYPE") + " " + approvers.getMbo(1).getString("APPROVERGROUP"));
    }
}

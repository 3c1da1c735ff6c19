package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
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
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'SACHG'");
        MboRemote change = changes.getMbo(0);
        long id = change.getUniqueIDValue();
        MboSetRemote approvers = change.getMboSet("PMCHGSCHEDAPPROVERS");
        MboRemote scheduled = approvers.add();
        scheduled.setValue("APPROVERGROUP", "saown");
        scheduled.setValue("DELETEONRESCHED", true);
        approvers.add().setValue("APPROVER", "saann");
        approvers.save();

        c.run("action PMCHGAPPLYBLACKOUTAPPROVALS WOCHANGE " + id);
        assertTrue(bytes.toString(), bytes.toString().contains("error pmchg#invalidapprtypedomain [PMCHGBOCONFLICT, PMCHGSCHEDAPPRS]"));
        c.run("action PMCHGDELETESCHDAPPRS WOCHANGE " + id);
        approvers.reset();
        assertEquals(bytes.toString(), 1, approvers.count());
        assertEquals("SAANN", approvers.getMbo(0).getString("APPROVER"));

        MboSetRemote others = change.getMboSet("PMCHGOTHERAPPROVERS");
        MboRemote other = others.add();
        other.setValue("APPROVERGROUP", "saown");
        other.setValue("APPROVER", "saann");
        assertEquals("", other.getString("APPROVERGROUP"));
        others.save();
        others.reset();
        assertEquals("SAANN 10", others.getMbo(0).getString("APPROVER") + " " + others.getMbo(0).getString("APPROVERNUM"));
    }
}

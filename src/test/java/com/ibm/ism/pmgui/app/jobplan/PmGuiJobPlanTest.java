package com.ibm.ism.pmgui.app.jobplan;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The common layer's job plans: a duplicate copies the plan's flow sequence, a delete takes it along. */
public class PmGuiJobPlanTest
{
    @Test
    public void aPlansFlowSequenceIsCopiedAndDeletedWithIt() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PMGUIJOBPLAN", null);
        MboRemote plan = plans.add();
        plan.setValue("JPNUM", "GJP1");
        MboRemote step = plan.getMboSet("PMCOMFLOWSEQREL").add();
        step.setValue("VALUE", "REVIEW");
        MboRemote copy = plan.duplicate();
        copy.setValue("JPNUM", "GJP2");
        plans.save();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true)).run("delete PMGUIJOBPLAN " + plan.getUniqueIDValue());
        MboSetRemote sequences = MXServer.getMXServer().getMboSet("PMCOMFLOWSEQ", null);
        sequences.setWhere("jpnum like 'GJP%'");
        assertEquals(bytes.toString(), 1, sequences.count());
        assertEquals("GJP2 REVIEW", sequences.getMbo(0).getString("JPNUM") + " " + sequences.getMbo(0).getString("VALUE"));
    }
}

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
    /** a saved plan's duplicate, numbered later, gets copies of its stored flow sequence and leaves the plan's own (and
     *  another plan's) rows as they are; the plan deleted deletes its own */
    @Test
    public void aPlansFlowSequenceIsCopiedAndDeletedWithIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        String[] ids = new String[2];
        for (int p = 0; p < 2; p++)
        {
            c.run("add PMGUIJOBPLAN JPNUM=GJP" + (p + 1));
            ids[p] = bytes.toString().trim().replaceAll("(?s).* ", "");
            for (int i = 0; i < 3 - 2 * p; i++)
                c.run("add PMGUIJOBPLAN " + ids[p] + " PMCOMFLOWSEQREL VALUE=STEP" + i);
        }
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PMGUIJOBPLAN", null);
        plans.setWhere("jpnum = 'GJP1'");
        MboRemote copy = plans.getMbo(0).duplicate();
        copy.setValue("JPNUM", "GJP1C");
        plans.save();
        assertEquals(bytes.toString(), "GJP1 3, GJP1C 3, GJP2 1", rows());
        c.run("delete PMGUIJOBPLAN " + ids[0]);
        assertEquals(bytes.toString(), "GJP1C 3, GJP2 1", rows());
    }

    private static String rows() throws Exception
    {
        MboSetRemote sequences = MXServer.getMXServer().getMboSet("PMCOMFLOWSEQ", null);
        sequences.setWhere("jpnum like 'GJP%'");
        java.util.Map<String, Integer> count = new java.util.TreeMap<>();
        for (int i = 0; sequences.getMbo(i) != null; i++)
            count.merge(sequences.getMbo(i).getString("JPNUM"), 1, Integer::sum);
        return count.toString().replaceAll("[{}]", "").replace('=', ' ');
    }
}

/*
 * Registers an ALN domain with two values, saves a job plan that names it as its flow sequence
 * domain, and checks the PMCOMFLOWSEQ rows the save produced for that plan.
 */
package com.ibm.ism.pmgui.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** A job plan's flow sequence, from the registry. */
public class PmComFlowSeqTest
{
    /** a record of the object with these attribute and value pairs, saved */
    public static void add(String object, String... values) throws Exception
    {
        // Values go in as attribute and value pairs, so an odd count throws at values[i + 1]; each
        // call saves its own set.
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = set.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        set.save();
    }

    @Test
    public void choosingTheDomainFillsTheSequenceWithItsValuesTenApart() throws Exception
    {
        // The MAXDOMAIN record exists before the ALNDOMAIN values that name it.
        add("MAXDOMAIN", "DOMAINID", "PMFLOWSTEPS", "DOMAINTYPE", "ALN");
        add("ALNDOMAIN", "DOMAINID", "PMFLOWSTEPS", "VALUE", "Plan", "VALUEID", "PMFLOWSTEPS|PLAN");
        add("ALNDOMAIN", "DOMAINID", "PMFLOWSTEPS", "VALUE", "Build", "VALUEID", "PMFLOWSTEPS|BUILD");

        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        MboRemote plan = plans.add();
        plan.setValue("JPNUM", "JPFLOW");
        plan.setValue("SITEID", "BEDFORD");
        plan.setValue("PMCOMFLOWSEQDOM", "PMFLOWSTEPS");
        plans.save();

        // Expected: two rows, Build at sequence 10 and Plan at 20 although Plan was added first,
        // each row keeping the plan's site.
        MboSetRemote steps = MXServer.getMXServer().getMboSet("PMCOMFLOWSEQ", null);
        steps.setWhere("jpnum = 'JPFLOW'");
        steps.setOrderBy("sequence");
        assertEquals(2, steps.count());
        assertEquals(10, steps.getMbo(0).getInt("SEQUENCE"));
        assertEquals("Build", steps.getMbo(0).getString("DISPLAYVALUE"));
        assertEquals("PMFLOWSTEPS|PLAN", steps.getMbo(1).getString("VALUE"));
        assertEquals(20, steps.getMbo(1).getInt("SEQUENCE"));
        assertEquals("BEDFORD", steps.getMbo(1).getString("SITEID"));
    }
}

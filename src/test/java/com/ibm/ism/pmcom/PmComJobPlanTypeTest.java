/*
 * Checks that a job plan's PMCOMBPELACTNAME is guarded by its PMCOMTYPE. The first test has a
 * direct setValue refused, then sets type and activity through the Console and reads the plan
 * again to check its value list. The second types screen events into a Console, counts the
 * readonly errors in its output and then looks at what was stored.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXAccessException;

/** A job plan's BPEL activity is read only until the plan has a process type, and lists the activities of that type. */
public class PmComJobPlanTypeTest
{
    @Test
    public void theTypeOpensItsActivities() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Two activity domains, so the list check can show that only the CHANGE type's values are
        // offered and DEPLOY is left out.
        c.run("add ALNDOMAIN DOMAINID=PMCOMCHGACTIVITIES VALUE=ASSESS VALUEID=PMCOMCHGACTIVITIES|ASSESS");
        c.run("add ALNDOMAIN DOMAINID=PMCOMRELACTIVITIES VALUE=DEPLOY VALUEID=PMCOMRELACTIVITIES|DEPLOY");
        c.run("add JOBPLAN JPNUM=JPBPEL1");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum = 'JPBPEL1'");
        // The unique id addresses the plan in the later Console set command.
        long id = plans.getMbo(0).getUniqueIDValue();
        MboRemote shown = plans.getMbo(0);
        assertEquals("", shown.getString("PMCOMTYPE")); // the screen shows the type
        try
        {
            shown.setValue("PMCOMBPELACTNAME", "ASSESS");
            fail("read only without a type");
        }
        catch (MXAccessException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }

        // Type and activity go in one command, with the type written first.
        c.run("set JOBPLAN " + id + " PMCOMTYPE=CHANGE PMCOMBPELACTNAME=ASSESS");
        // reset drops the rows read before the Console change, so getMbo returns the stored
        // values.
        plans.reset();
        MboRemote plan = plans.getMbo(0);
        assertEquals("ASSESS", plan.getString("PMCOMBPELACTNAME"));
        // The value list is asked of the reread plan, now typed CHANGE.
        MboSetRemote activities = plan.getList("PMCOMBPELACTNAME");
        assertEquals(1, activities.count());
        assertEquals("ASSESS", activities.getMbo(0).getString("VALUE"));
    }

    /** a plan the screen shows has its fields read as the page shows them: its type among them, which makes its activity read only */
    @Test
    public void aPlanShownWithoutATypeRefusesAnActivity() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ALNDOMAIN DOMAINID=PMCOMCFGACTIVITIES VALUE=AUDIT VALUEID=PMCOMCFGACTIVITIES|AUDIT");
        c.run("add JOBPLAN JPNUM=JPBPEL2");
        c.run("add JOBPLAN JPNUM=JPBPEL3");
        // Event order: the first plan is refused its activity, gets type CONFIG, then takes AUDIT
        // and is saved. nextrow moves to JPBPEL3, which has no type, so its activity is refused
        // again.
        for (String event : new String[] {"filterrows JPNUM=JPBPEL", "setvalue PMCOMBPELACTNAME=AUDIT", "setvalue PMCOMTYPE=CONFIG", "setvalue PMCOMBPELACTNAME=AUDIT", "SAVE",
                "nextrow", "setvalue PMCOMBPELACTNAME=AUDIT", "SAVE"})
            c.run("event JOBPLAN " + event);
        // Splitting on the error text and subtracting one counts its occurrences: one refusal per
        // untyped attempt gives 2.
        assertEquals(bytes.toString(), 2, bytes.toString().split("access#readonly \\[JOBPLAN, PMCOMBPELACTNAME\\]").length - 1);
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        // Only JPBPEL2 stored AUDIT, so the second plan's refusal left nothing to save.
        plans.setWhere("jpnum in ('JPBPEL2', 'JPBPEL3') and pmcombpelactname = 'AUDIT'");
        assertEquals(1, plans.count());
        assertEquals("JPBPEL2", plans.getMbo(0).getString("JPNUM"));
    }
}

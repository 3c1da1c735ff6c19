/*
 * Tests what saving a response plan writes: an escalation run on demand, one reference point
 * shared with the plan, and an inactive ESCALATION crontask instance. Two console tests register
 * an ESCALATION autokey with a prefix and a seed, then add plans and compare the console's list
 * output with a regular expression. They show that a number drawn in a refused save is not drawn
 * again, and that a refused save stores no plan and no crontask instance. Each autokey is deleted
 * after use, and count reads a where-clause count with no user info.
 */
package psdi.plusp.app.plusprespplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Saving a new response plan makes its escalation: run on demand, with one reference point that the plan names, and an inactive instance of the escalation engine's crontask. */
public class PlusPRPSaveTest
{
    @Test
    public void savingAPlanMakesItsEscalationAndCronInstance() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPSAVE");
        plan.setValue("objectname", "SR");
        // Saving the new plan is what creates its escalation, reference point and crontask
        // instance.
        plans.save();

        // A fresh set is queried so the checks read what was stored, not the set still held in
        // memory.
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        saved.setWhere("sanum = 'RPSAVE'");
        plan = saved.getMbo(0);
        MboRemote escalation = plan.getMboSet("ESCALATION").getMbo(0);
        assertEquals("SR", escalation.getString("objectname"));
        assertEquals("PLUSPRESP", escalation.getString("pluspsourceapp"));
        assertTrue(escalation.getBoolean("pluspondemand"));
        MboSetRemote points = escalation.getMboSet("ESCREFPOINT");
        // Exactly one reference point, carrying the same refpointid as the plan.
        assertEquals(1, points.count());
        assertEquals(plan.getLong("refpointid"), points.getMbo(0).getLong("refpointid"));

        MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", null);
        // The instance name is ESC followed by the escalation number.
        instances.setWhere("crontaskname = 'ESCALATION' and instancename = 'ESC" + escalation.getString("escalation") + "'");
        assertEquals(1, instances.count());
        assertEquals("1y,0,0,0,1,0,*,*,*,*", instances.getMbo(0).getString("schedule"));
        // The instance is stored inactive; its schedule string is compared exactly as stored.
        assertFalse(instances.getMbo(0).getBoolean("active"));
    }

    /** an escalation number drawn in a refused save is not given again: the plans after a clash with one made by hand take the next numbers */
    @Test
    public void aNumberDrawnInARefusedSaveIsNotGivenAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // A hand-made escalation takes RQ5, the number that the second plan below will draw.
        c.run("add ESCALATION ESCALATION=RQ5 OBJECTNAME=SR");
        c.run("add AUTOKEY AUTOKEYNAME=ESCALATION PREFIX=RQ SEED=4");
        // The regular expression keeps the digits after "added AUTOKEY", the id that the delete
        // command later needs.
        String key = bytes.toString().replaceAll("(?s).*added AUTOKEY (\\d+).*", "$1");
        for (int i = 1; i <= 4; i++)
            c.run("add PLUSPRESPPLAN SANUM=RQP" + i + " OBJECTNAME=SR");
        bytes.reset();
        c.run("list PLUSPRESPPLAN sanum like 'RQP%'");
        c.run("delete AUTOKEY " + key); // the other tests' escalations are numbered without it
        // RQP2 is absent from the listing, and the line printed by the delete follows the listed
        // plans.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)\\d+  SANUM=RQP1 .*ESCALATION=RQ4 .*\n\\d+  SANUM=RQP3 .*ESCALATION=RQ6 .*\n\\d+  SANUM=RQP4 .*ESCALATION=RQ7 .*\ndeleted.*"));
    }

    /** a plan refused (two conditions of line 1), then mended, is stored with its escalation, reference point and crontask instance;
     *  the refused save stores nothing, and the next plan takes the next number */
    @Test
    public void aSaveMendedAfterItsRefusalWritesAllItWrites() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Plans from here on are numbered EP10, EP11 and so on.
        c.run("add AUTOKEY AUTOKEYNAME=ESCALATION PREFIX=EP SEED=10");
        String key = bytes.toString().replaceAll("(?s).*added AUTOKEY (\\d+).*", "$1");
        for (int i = 1; i <= 2; i++)
        {
            MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
            MboRemote plan = plans.add();
            plan.setValue("sanum", "EPP" + i);
            plan.setValue("objectname", "SR");
            MboSetRemote conditions = plan.getMboSet("PLUSPAPPLCOND");
            conditions.add().setValue("evaluation", "EQUALS");
            MboRemote second = conditions.add();
            second.setValue("linenum", 1);
            second.setValue("evaluation", "EQUALS");
            try
            {
                plans.save();
                fail("saved with two conditions of line 1");
            }
            catch (MXException e) // storing nothing
            {
                // After the refusal, only the i - 1 plans and crontask instances from earlier
                // rounds exist, so the refused save stored nothing.
                assertEquals(i - 1, count("PLUSPRESPPLAN", "sanum like 'EPP%'"));
                assertEquals(i - 1, count("CRONTASKINSTANCE", "instancename like 'ESCEP%'"));
            }
            // Deleting the second condition mends the plan, and the same set then saves.
            conditions.getMbo(1).delete();
            plans.save();
        }
        // The third plan is added through the console, then the autokey is removed so other tests
        // are numbered without it.
        c.run("add PLUSPRESPPLAN SANUM=EPP3 OBJECTNAME=SR");
        c.run("delete AUTOKEY " + key);
        bytes.reset();
        c.run("list PLUSPRESPPLAN sanum like 'EPP%'");
        c.run("list ESCREFPOINT escalation like 'EP%'");
        c.run("list CRONTASKINSTANCE instancename like 'ESCEP%'");
        // Three plans with EP10 to EP12, three reference points and three inactive crontask
        // instances named ESCEP10 to ESCEP12, all in that order, show that the refusals used up no
        // number.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)\\d+  SANUM=EPP1 .*ESCALATION=EP10 .*\n\\d+  SANUM=EPP2 .*ESCALATION=EP11 .*\n\\d+  SANUM=EPP3 .*ESCALATION=EP12 .*\n"
            + "\\d+  ESCALATION=EP10 .*\n\\d+  ESCALATION=EP11 .*\n\\d+  ESCALATION=EP12 .*\n"
            + "\\d+  CRONTASKNAME=ESCALATION  INSTANCENAME=ESCEP10 .*#generatedByResponsePlan  ACTIVE=N\n\\d+  .*=ESCEP11 .*Plan  ACTIVE=N\n\\d+  .*=ESCEP12 .*Plan  ACTIVE=N\n"));
    }

    /**
     * Opens the set with null user info and counts the rows that match the where clause.
     */
    private static int count(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.count();
    }
}

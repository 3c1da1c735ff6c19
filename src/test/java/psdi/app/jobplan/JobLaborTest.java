/*
 * Checks JobLabor, a job plan's labor line, through the MXServer object API and through a Console.
 * A line added under a plan copies the plan's number, revision, organization and crew work group.
 * PAYRATE refuses a plain set but accepts the three-argument setValue with 11L, and setLineCost
 * gives hours times quantity times rate. The other tests cover the craft rate taken from
 * CRAFTRATE, the refusal of a craft with no rate in the organization, and the JOBTOOL rows a
 * crew-type line brings and takes when it is deleted and undeleted.
 */
package psdi.app.jobplan;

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
import psdi.util.MXException;

/** A job plan's labor line: it takes its plan's keys, its pay rate is locked, and it costs hours times workers times pay rate. */
public class JobLaborTest
{
    @Test
    public void aLaborLineTakesItsPlanAndCostsItsHoursAtItsRate() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("JPNUM", "JLPLAN1");
        plan.setValue("ORGID", "EAGLENA");
        plan.setValue("PLUSCREVNUM", 2);
        plan.setValue("CREWWORKGROUP", "NIGHT");

        // Adding through the plan's JOBLABOR set links the line to the plan, so it shows the
        // plan's values before anything is saved.
        JobLabor line = (JobLabor) plan.getMboSet("JOBLABOR").add();
        assertEquals("JLPLAN1", line.getString("JPNUM"));
        assertEquals(2, line.getInt("PLUSCJPREVNUM"));
        assertEquals("EAGLENA", line.getString("ORGID"));
        assertEquals("NIGHT", line.getString("CREWWORKGROUP"));

        line.setValue("LABORHRS", 2.5);
        line.setValue("QUANTITY", 2);
        try
        {
            // A plain set must throw MXAccessException with the key readonly; reaching fail means
            // the field accepted the value.
            line.setValue("PAYRATE", 40.0);
            fail("the pay rate is the labor's, not the user's");
        }
        catch (MXAccessException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
        line.setValue("PAYRATE", 40.0, 11L);
        line.setLineCost();
        // 2.5 hours × 2 workers × 40.0 = 200.0.
        assertEquals(200.0, line.getDouble("LINECOST"), 0.001);
        line.setValue("PAYRATE", 0.0, 11L);
        line.setLineCost();
        // A zero rate gives zero cost, whatever the hours.
        assertEquals(0.0, line.getDouble("LINECOST"), 0.001);
    }

    /** a line, of a labor or not, takes its craft's rate and costs it as its hours change (through the start) */
    @Test
    public void aLineTakesItsCraftsRateAsItsHoursChange() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CRAFTRATE CRAFT=JLC1 ORGID=EAGLENA RATE=40");
        c.run("add JOBPLAN JPNUM=JLPLAN4 ORGID=EAGLENA SITEID=BEDFORD");
        // (?s) lets .* cross newlines; the group takes the plan's id from its "added JOBPLAN"
        // reply.
        String plan = bytes.toString().replaceAll("(?s).*added JOBPLAN (\\d+).*", "$1");
        c.run("add JOBPLAN " + plan + " JOBLABOR CRAFT=JLC1 LABORHRS=2 QUANTITY=1");
        c.run("add JOBPLAN " + plan + " JOBLABOR LABORCODE=JLL1 CRAFT=JLC1 LABORHRS=2");
        // The greedy prefix plus the need for a later "added JOBLABOR" reply makes the group
        // capture the first line's id, the craft-only line.
        String line = bytes.toString().replaceAll("(?s).*added JOBLABOR (\\d+) to JOBPLAN " + plan + "\n.*added JOBLABOR.*", "$1");
        // Raising the craft-only line from 2 to 3 hours must recompute its cost.
        c.run("set JOBPLAN " + plan + " JOBLABOR " + line + " LABORHRS=3");
        bytes.reset();
        c.run("list JOBPLAN " + plan + " JOBLABOR");
        // The replaceAll strips the row id, JOBLABORID through SITEID, the field names and the
        // QUANTITY and LABORHRS fields. What is left is labor, craft, rate and cost: 3 × 1 × 40 =
        // 120 for the first line and 80 for the second, whose 2 hours at 40 imply a quantity of 1.
        assertEquals("JLC1 40.00 120.00\nJLL1 JLC1 40.00 80.00\n", bytes.toString().replaceAll("\\d+  JOBLABORID=.*?  SITEID=BEDFORD  |"
                + "(LABORCODE|CRAFT|PAYRATE|LINECOST)=|  (QUANTITY|LABORHRS)=[^ ]*", "").replaceAll("  ", " "));
    }

    /** a line of a craft and no labor or crew is saved where its organization has a rate of the craft, else refused */
    @Test
    public void aCraftLineNeedsTheCraftsRate() throws Exception
    {
        // JLELEC gets a rate row in EAGLENA, while JLNONE is given none.
        MboSetRemote rates = MXServer.getMXServer().getMboSet("CRAFTRATE", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote rate = rates.add();
        rate.setValue("CRAFT", "JLELEC");
        rate.setValue("ORGID", "EAGLENA");
        rates.save();
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("JPNUM", "JLPLAN2");
        plan.setValue("ORGID", "EAGLENA");
        for (String craft : new String[] {"JLELEC", "JLNONE"})
        {
            // Each round adds one more line to the same plan and then saves the whole set.
            plan.getMboSet("JOBLABOR").add().setValue("CRAFT", craft);
            try
            {
                plans.save();
                // Only JLELEC may save; if JLNONE saves, this assertion fails.
                assertEquals("JLELEC", craft);
            }
            catch (MXException e)
            {
                // Putting the craft in front makes a refusal of JLELEC fail as well; only JLNONE
                // with labor#InvalidCraft passes.
                assertEquals(craft + " labor#InvalidCraft", craft + " " + e.getErrorGroup() + "#" + e.getErrorKey());
            }
        }
    }

    /** a crew type's line deleted takes its tools along; undeleted, it brings its crew type's tools for its hours, and a
     *  saved tool it took along comes back */
    @Test
    public void aCrewTypeLinesToolsGoAndComeWithIt() throws Exception
    {
        // Crew type JLCT1 is given the tool JLDRILL in EAGLENA.
        MboSetRemote crewTools = MXServer.getMXServer().getMboSet("AMCTTOOL", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote crewTool = crewTools.add();
        crewTool.setValue("AMCREWTYPE", "JLCT1");
        crewTool.setValue("ITEMNUM", "JLDRILL");
        crewTool.setValue("ORGID", "EAGLENA");
        crewTools.save();
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("JPNUM", "JLPLAN3");
        plan.setValue("ORGID", "EAGLENA");
        MboRemote line = plan.getMboSet("JOBLABOR").add();
        line.setValue("CRAFT", "JLELEC");
        line.setValue("AMCREWTYPE", "JLCT1");
        line.setValue("LABORHRS", 3.0);
        plans.save();
        for (int round = 0; round < 2; round++)
        {
            line = plan.getMboSet("JOBLABOR").getMbo(0);
            line.delete();
            MboRemote tool = plan.getMboSet("JOBTOOL").getMbo(0);
            // In round 0 the JOBTOOL set has no first row right after the delete; in round 1 the
            // tool saved in round 0 is there, marked for deletion.
            assertEquals(round == 0, tool == null);
            if (tool != null)
                assertEquals(true, tool.toBeDeleted());
            line.undelete();
            tool = plan.getMboSet("JOBTOOL").getMbo(0);
            // After undelete there must be one tool JLDRILL with the line's 3 hours, not marked
            // for deletion, pointing back at the line through JOBLABORREF.
            assertEquals("JLDRILL 3.00 false " + line.getString("JOBLABORID"),
                    tool.getString("ITEMNUM") + " " + tool.getString("HOURS") + " " + tool.toBeDeleted() + " " + tool.getString("JOBLABORREF"));
            plans.save();
        }
        MboSetRemote tools = MXServer.getMXServer().getMboSet("JOBTOOL", null);
        tools.setWhere("itemnum = 'JLDRILL'");
        // Only one JLDRILL row exists after both rounds, so undeleting brought back the saved tool
        // instead of adding a second one.
        assertEquals(1, tools.count());
    }
}

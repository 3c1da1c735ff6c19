/*
 * Drives a console as user tester through add, event, status, delete and list commands. It checks
 * that deleting a work order, change, release, job plan or SLA removes the rows it owns and only
 * those, and that a blocked child refuses its parent's delete. One console is made on first use
 * and shared by each test's commands. The output buffer is cleared before every command, so each
 * returned string holds that command's output alone. The id helper reads a new record's id from an
 * add reply, and cinums reduces a listing to its CINUM values so assertions compare short strings.
 */
package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** Through the start: a record deleted takes the rows that are its own, so a record of its number has none. */
public class WODeleteTest
{
    /**
     * Collects everything the console prints; run resets it before each command, so between calls
     * it holds only the latest command's output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console c;

    /**
     * Creates the console on first use with an autoflushing stream onto out, so later commands
     * reuse the same session; trim drops surrounding whitespace, so an empty listing compares
     * equal to the empty string.
     */
    private String run(String command) throws Exception
    {
        if (c == null)
            c = new Console("tester", new PrintStream(out, true));
        out.reset();
        c.run(command);
        return out.toString().trim();
    }

    /**
     * Replaces each output line holding CINUM=value with that value alone, then joins the lines
     * with spaces; lines carrying CINUM=CN and CINUM=CR become "CN CR". A line with no CINUM is
     * kept whole.
     */
    private String cinums(String listed)
    {
        return listed.replaceAll("[^\\n]*CINUM=(\\w+)[^\\n]*", "$1").replace('\n', ' ');
    }

    /**
     * Takes the third space-separated word of an add reply, which in a reply such as "added
     * WORKORDER 123" is the new record's id; a reply of fewer words throws
     * ArrayIndexOutOfBoundsException.
     */
    private String id(String added)
    {
        return added.split(" ")[2];
    }

    /** a work order (on its screen and by the start), a change and a release deleted take their tasks, child work orders and targets */
    @Test
    public void aDeletedWorkOrderChangeOrReleaseTakesItsTasksChildrenAndTargets() throws Exception
    {
        // DW1 is deleted below through the work order screen's events and the others by delete
        // commands, so both paths are covered.
        String wo = id(run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=DW1"));
        run("add WORKORDER " + wo + " SHOWTASKS WONUM=DW1T1");
        run("add WORKORDER " + wo + " SHOWTASKS WONUM=DW1T2");
        String wo2 = id(run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=DW2"));
        run("add WORKORDER " + wo2 + " SHOWTASKS WONUM=DW2T1");
        run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=DW2C PARENT=DW2");
        // The change gets two activities and a target, and its first activity a target of its own,
        // so the delete must reach targets below its tasks.
        String chg = id(run("add WOCHANGE SITEID=bedford ORGID=eagle WONUM=DC1"));
        String task = id(run("add WOCHANGE " + chg + " WOACTIVITY WONUM=DC1T1"));
        run("add WOCHANGE " + chg + " WOACTIVITY WONUM=DC1T2");
        run("add WOCHANGE " + chg + " ALLMULTIASSETLOCCI SITEID=bedford");
        run("add WOACTIVITY " + task + " PMCHGALLTARGETS SITEID=bedford");
        // A release with a task and a child work order, DR1C, checks the same for releases.
        String rel = id(run("add WORELEASE SITEID=bedford ORGID=eagle WONUM=DR1"));
        run("add WORELEASE " + rel + " SHOWTASKS WONUM=DR1T1");
        run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=DR1C PARENT=DR1");
        // Filter, delete and save must run in this order: the screen deletes the filtered record,
        // and only the save writes the delete.
        run("event WOTRACK filterrows WONUM=DW1");
        run("event WOTRACK DELETE");
        run("event WOTRACK SAVE");
        run("delete WORKORDER " + wo2);
        run("delete WOCHANGE " + chg);
        run("delete WORELEASE " + rel);
        // Both the parents and any row whose parent is one of them must be gone, tasks and child
        // work orders alike.
        assertEquals("", run("list WORKORDER wonum in ('DW1', 'DW2', 'DC1', 'DR1') or parent in ('DW1', 'DW2', 'DC1', 'DR1')"));
        // The targets of the change DC1 and of its task DC1T1 are gone too.
        assertEquals("", run("list MULTIASSETLOCCI recordkey in ('DC1', 'DC1T1')"));
        // Re-adding DW1 and finding no tasks shows its old tasks were removed; adding DW1T1 again
        // must succeed with no old row of that number left.
        wo = id(run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=DW1"));
        assertEquals("", run("list WORKORDER " + wo + " SHOWTASKS"));
        assertTrue(out.toString(), run("add WORKORDER " + wo + " SHOWTASKS WONUM=DW1T1").startsWith("added WOACTIVITY"));
    }

    /** typed into the start: a work order, a change and a change's task of a number at one site deleted take their
     *  own rows alone; those of its number at another site, and a request's of that number, are kept and read as their own alone */
    @Test
    public void aWorkOrderOfANumberAtTwoSitesDeletedTakesItsOwnRowsAlone() throws Exception
    {
        // Work orders, changes and change tasks share numbers across bedford and nashua, and a
        // request-class target is keyed by PB77, so the bedford deletes must match by site and
        // class, not by number alone.
        for (String ci : "CB CN CR CBT CNT".split(" "))
            run("add CI CINUM=" + ci);
        String bedford = id(run("add WORKORDER SITEID=bedford WONUM=PB77"));
        String nashua = id(run("add WORKORDER SITEID=nashua WONUM=PB77"));
        run("add WORKORDER " + bedford + " MULTIASSETLOCCI CINUM=CB");
        run("add WORKORDER " + nashua + " MULTIASSETLOCCI CINUM=CN");
        run("add MULTIASSETLOCCI RECORDKEY=PB77 RECORDCLASS=SR CINUM=CR");
        String change = id(run("add WOCHANGE SITEID=bedford WONUM=PB88"));
        String task = id(run("add WOCHANGE " + change + " SHOWTASKS WONUM=PB88T"));
        String other = id(run("add WOCHANGE SITEID=nashua WONUM=PB88"));
        String otherTask = id(run("add WOCHANGE " + other + " SHOWTASKS WONUM=PB88T"));
        run("add WOACTIVITY " + task + " PMCHGALLTARGETS CINUM=CBT");
        run("add WOACTIVITY " + otherTask + " PMCHGALLTARGETS CINUM=CNT");
        // Checked before the deletes, so the later listings show what survived rather than what
        // was never linked.
        assertEquals("CN", cinums(run("list WORKORDER " + nashua + " MULTIASSETLOCCI")));
        assertEquals(1, run("list WOCHANGE " + other + " SHOWTASKS").split("\n").length);
        run("delete WORKORDER " + bedford);
        // Deletes the bedford change's task through its parent's SHOWTASKS relation, leaving the
        // change itself in place.
        run("delete WOCHANGE " + change + " SHOWTASKS " + task);
        // CB and CBT belonged to the deleted bedford rows; the nashua CN, the request's CR and the
        // nashua task's CNT remain.
        assertEquals("CN CR CNT", cinums(run("list MULTIASSETLOCCI recordkey in ('PB77', 'PB88T')")));
        assertTrue(out.toString(), run("list WOCHANGE " + other + " SHOWTASKS").contains("WONUM=PB88T"));
    }

    /** a parent's delete is refused with the reason of a child its own rule keeps (an approved child work order or
     *  task, a child class a CI names), and the parent and its children stay */
    @Test
    public void aParentWhoseChildMayNotBeDeletedIsRefused() throws Exception
    {
        // An approved task makes its parent's delete fail with the key workorder#WoNoDeleteAppr,
        // and both rows stay.
        String wo = id(run("add WORKORDER SITEID=bedford WONUM=PR1"));
        String task = id(run("add WORKORDER " + wo + " SHOWTASKS WONUM=PR1T"));
        run("status WOACTIVITY " + task + " APPR");
        assertEquals("error workorder#WoNoDeleteAppr", run("delete WORKORDER " + wo));
        assertEquals(2, run("list WORKORDER wonum like 'PR1%'").split("\n").length);
        // A class whose child class is named by a CI can't be deleted; the error names the child
        // PRK2, not the top class.
        String top = id(run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PRK1"));
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PRK2 PARENT=PRK1");
        run("add CI CINUM=PRCI CLASSSTRUCTUREID=PRK2");
        assertEquals("error assetcatalog#classUsedByCI [PRK2]", run("delete CLASSSTRUCTURE " + top));
        assertEquals(2, run("list CLASSSTRUCTURE classstructureid like 'PRK%'").split("\n").length);
        // A child asset in a license distribution blocks the parent asset's delete; only the start
        // of the message is compared.
        String asset = id(run("add ASSET ASSETNUM=PRA1 SITEID=bedford"));
        run("add ASSET ASSETNUM=PRA2 SITEID=bedford PARENT=PRA1");
        String licence = id(run("add TLOAMLICENSE LICENSENUM=PRL1 ORGID=eaglena"));
        run("add TLOAMLICENSE " + licence + " TLOAMLICINTDISTASSET SITEID=bedford ASSETNUM=PRA2");
        assertTrue(out.toString(), run("delete ASSET " + asset).startsWith("error tloamasset#cantDeleteAssetAssoLicDist"));
        assertEquals(2, run("list ASSET assetnum like 'PRA%'").split("\n").length);
    }

    /** a job plan deleted takes its tasks, an SLA its commitments */
    @Test
    public void aDeletedJobPlanOrSlaTakesItsTasksOrCommitments() throws Exception
    {
        // The job plan is deleted through screen events and the SLA by command; the re-adds then
        // show no task or commitment is left behind.
        String plan = id(run("add JOBPLAN JPNUM=DJ1 ORGID=eagle"));
        run("add JOBPLAN " + plan + " JOBTASK JPTASK=10");
        run("add JOBPLAN " + plan + " JOBTASK JPTASK=20");
        String sla = id(run("add SLA SLANUM=DS1 SANUM=DS1 SLATYPE=INTERNAL ORGID=eagle"));
        run("add SLA " + sla + " SLACOMMITMENTS TYPE=RESPONSE VALUE=2 UNITOFMEASURE=HOURS");
        run("add SLA " + sla + " SLACOMMITMENTS TYPE=RESOLUTION VALUE=8 UNITOFMEASURE=HOURS");
        run("event JOBPLAN filterrows JPNUM=DJ1");
        run("event JOBPLAN DELETE");
        run("event JOBPLAN SAVE");
        run("delete SLA " + sla);
        assertEquals("", run("list JOBTASK jpnum = 'DJ1'"));
        assertEquals("", run("list SLACOMMITMENTS slanum = 'DS1'"));
        plan = id(run("add JOBPLAN JPNUM=DJ1 ORGID=eagle"));
        assertTrue(out.toString(), run("add JOBPLAN " + plan + " JOBTASK JPTASK=10").startsWith("added JOBTASK"));
        sla = id(run("add SLA SLANUM=DS1 SANUM=DS1 SLATYPE=INTERNAL ORGID=eagle"));
        assertEquals("", run("list SLA " + sla + " SLACOMMITMENTS"));
    }
}

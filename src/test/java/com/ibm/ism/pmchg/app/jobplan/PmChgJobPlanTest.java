/*
 * Tests for change job plans, driven through a Console whose output goes to a byte buffer and
 * through MboSets fetched from MXServer for the user "tester". The first test builds a plan with
 * other approvers and technical and business assessments, checks that they are numbered in tens,
 * and shows that a save is refused while an approver row is empty. It then checks that deleting
 * the plan also deletes its approver and assessment rows. The other tests check what a change
 * takes from an active plan: its approvers and assessments, its tasks held once when the plan is
 * given again on the change screen, and the tasks of a plan's draft duplicate. Each test uses its
 * own key prefix (jpc, jpx, jpt, jpdup), so rows left on the shared server by one test do not
 * match the others' where clauses.
 */
package com.ibm.ism.pmchg.app.jobplan;

import static org.junit.Assert.assertEquals;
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

/** A change job plan with its other approvers and assessments, numbered in tens, which go when it goes. */
public class PmChgJobPlanTest
{
    @Test
    public void aPlansApproversAndAssessmentsAreNumberedAndDeletedWithIt() throws Exception
    {
        // Console output is collected here so assertions can pass the whole text as their failure
        // message.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSON PERSONID=jp.ann \"DISPLAYNAME=Ann Smith\"");
        c.run("add JOBPLAN JPNUM=jpc1 \"DESCRIPTION=Patch the mail servers\"");
        assertTrue(bytes.toString(), bytes.toString().contains("added JOBPLAN"));

        // The plan is read back with the key in upper case because the stored JPNUM is upper case,
        // as the jpnum check on the second approver shows.
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", MXServer.getMXServer().getUserInfo("tester"));
        plans.setWhere("jpnum = 'JPC1'");
        MboRemote plan = plans.getMbo(0);
        MboSetRemote approvers = plan.getMboSet("PMCHGJPOTHERAPPROVERS");
        // Each add takes the next multiple of ten in the set, even before any save: the first
        // approver gets 10 and the second 20.
        MboRemote ann = approvers.add();
        MboRemote nobody = approvers.add();
        assertEquals(10, ann.getInt("approvernum"));
        assertEquals(20, nobody.getInt("approvernum"));
        assertEquals("JPC1", nobody.getString("jpnum"));
        ann.setValue("approver", "jp.ann");
        // The technical and business assessments come from two relationships but share one
        // numbering: technical gets 10, so business gets 20.
        MboRemote tech = plan.getMboSet("PMCHGJPIATECHASSESSMENT").add();
        tech.setValue("assesclass", "TECHNICAL");
        MboRemote business = plan.getMboSet("PMCHGJPIABUSASSESSMENT").add();
        assertEquals(10, tech.getInt("assessnum"));
        assertEquals(20, business.getInt("assessnum"));
        business.setValue("assesclass", "BUSINESS");
        // The second approver has neither a person nor a group, so the save must throw an
        // MXException with error key OtherApproversMissingInfo.
        try
        {
            plans.save();
            fail("an approver needs a person or a group");
        }
        catch (MXException e)
        {
            assertEquals("OtherApproversMissingInfo", e.getErrorKey());
        }
        // Deleting the empty approver is enough for the same set to save.
        nobody.delete();
        plans.save();
        // The approver's description is filled from the person's display name.
        assertEquals("Ann Smith", ann.getString("description"));

        // Reset makes the next counts read saved rows rather than the cached ones.
        plans.reset();
        plan = plans.getMbo(0);
        assertEquals(1, plan.getMboSet("PMCHGJPOTHERAPPROVERS").count());
        // The combined assessment relationship sees both the technical and the business row.
        assertEquals(2, plan.getMboSet("PMCHGJPIAASSESSMENT").count());
        plan.delete();
        plans.save();
        // Fresh sets are used because the deleted plan's own relationships cannot show what is
        // left in the store.
        MboSetRemote left = MXServer.getMXServer().getMboSet("PMCHGJPIAASSESSMENT", MXServer.getMXServer().getUserInfo("tester"));
        left.setWhere("jpnum = 'JPC1'");
        assertEquals(0, left.count());
        left = MXServer.getMXServer().getMboSet("PMCHGJPOTHERAPPROVERS", MXServer.getMXServer().getUserInfo("tester"));
        left.setWhere("jpnum = 'JPC1'");
        assertEquals(0, left.count());
    }

    @Test
    public void aChangeTakesItsActivePlansApproversAndAssessments() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSON PERSONID=jpx.ann");
        c.run("add JOBPLAN JPNUM=jpx1 STATUS=ACTIVE");
        // A null user info is passed here, while the first test passes the tester's user info.
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum = 'JPX1'");
        MboRemote plan = plans.getMbo(0);
        plan.getMboSet("PMCHGJPOTHERAPPROVERS").add().setValue("approver", "jpx.ann");
        MboRemote tech = plan.getMboSet("PMCHGJPIATECHASSESSMENT").add();
        tech.setValue("assesclass", "TECHNICAL");
        tech.setValue("type", "SECURITY");
        plans.save();
        c.run("add WOCHANGE WONUM=jpxc1 SITEID=north");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'JPXC1'");
        // The buffer is cleared so that the check below sees only the output of the set command.
        bytes.reset();
        // Setting JPNUM on the saved change by its unique id is what copies the plan's approvers
        // and assessments; the output must begin with "saved".
        c.run("set WOCHANGE " + changes.getMbo(0).getUniqueIDValue() + " JPNUM=jpx1");
        assertTrue(bytes.toString(), bytes.toString().startsWith("saved"));

        MboSetRemote approvers = MXServer.getMXServer().getMboSet("PMCHGOTHERAPPROVERS", null);
        approvers.setWhere("wonum = 'JPXC1'");
        // The approver comes back upper-cased as JPX.ANN, though it was set as jpx.ann.
        assertEquals("JPX.ANN", approvers.getMbo(0).getString("approver"));
        MboSetRemote assessments = MXServer.getMXServer().getMboSet("PMCHGIAASSESMENT", null);
        assessments.setWhere("wonum = 'JPXC1'");
        assertEquals("SECURITY", assessments.getMbo(0).getString("type"));
        assertEquals("TECHNICAL", assessments.getMbo(0).getString("assesclass"));
    }

    @Test
    public void aChangeGivenItsPlanAgainOnItsScreenHoldsThePlansTasksOnce() throws Exception
    {
        // Output is discarded; this test reads only the stored activities.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add JOBPLAN JPNUM=jpt1 STATUS=ACTIVE");
        c.run("add JOBPLAN JPNUM=jpt2 STATUS=ACTIVE");
        c.run("add JOBTASK JPNUM=jpt1 JPTASK=10");
        c.run("add JOBTASK JPNUM=jpt2 JPTASK=20");
        c.run("add WOCHANGE WONUM=jptc1 SITEID=north");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'JPTC1'");
        // A hand-made activity is added under the change so the test can show that it survives the
        // plan changes.
        c.run("add WOCHANGE " + changes.getMbo(0).getUniqueIDValue() + " WOACTIVITY \"DESCRIPTION=by hand\"");
        // These events select the change on the PMCHANGE screen. Each pass then sets JPNUM and
        // saves, giving plans jpt1, jpt2 and jpt1 again.
        c.run("event PMCHANGE filterrows WONUM=jptc1");
        for (String plan : new String[] {"jpt1", "jpt2", "jpt1"})
        {
            c.run("event PMCHANGE setvalue JPNUM=" + plan);
            c.run("event PMCHANGE SAVE");
        }

        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        tasks.setWhere("parent = 'JPTC1' order by taskid");
        StringBuilder held = new StringBuilder();
        // Each activity adds its description, JPNUM and TASKID followed by ";". Null fields add
        // nothing.
        for (int i = 0; tasks.getMbo(i) != null; i++)
            held.append(tasks.getMbo(i).getString("DESCRIPTION")).append(tasks.getMbo(i).getString("JPNUM")).append(tasks.getMbo(i).getString("TASKID")).append(';');
        // The expected text traces as follows. The first row has an empty description, JPNUM JPT1
        // and task 10, which gives "JPT110;". The second row is the hand-made activity with no
        // plan or task id, which gives "by hand;". Task 20 of jpt2 is gone, and task 10 appears
        // once although jpt1 was given twice.
        assertEquals("JPT110;by hand;", held.toString());
    }

    /** an active plan's duplicate on its screen (the source's number refused) is a draft with the plan's tasks under its own
     *  number, the source's kept, which a change given the copy, activated, takes as its activities */
    @Test
    public void aPlansDuplicateIsADraftWithItsTasksThatAChangeTakes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add JOBPLAN JPNUM=jpdup DESCRIPTION=jpdup");
        // The new plan's unique id is taken as the text after the last space of the console
        // output.
        String id = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add JOBPLAN " + id + " JOBTASK DESCRIPTION=first");
        c.run("add JOBPLAN " + id + " JOBTASK DESCRIPTION=second");
        c.run("status JOBPLAN " + id + " ACTIVE");
        // These events select the active plan, duplicate it and save. The save is refused with a
        // duplicate key because the copy still carries JPDUP.
        for (String line : "event JOBPLAN filterrows JPNUM=jpdup|event JOBPLAN DUPLICATE|event JOBPLAN SAVE".split("\\|"))
            c.run(line);
        assertTrue(bytes.toString(), bytes.toString().contains("system#duplicatekey [JPNUM=JPDUP]"));
        // Giving the copy a number of its own lets the second save pass.
        c.run("event JOBPLAN setvalue JPNUM=jpdup2");
        c.run("event JOBPLAN SAVE");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum = 'JPDUP2'");
        MboRemote copy = plans.getMbo(0);
        // The copy starts as DRAFT even though the source was ACTIVE.
        assertEquals(bytes.toString(), "DRAFT", copy.getString("STATUS"));
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("JOBTASK", null);
        tasks.setWhere("jpnum like 'JPDUP%' order by jobtaskid");
        StringBuilder held = new StringBuilder();
        // Each task adds its JPNUM and JPTASK, then "c;" if it belongs to the copy or ";" if it
        // does not.
        for (int i = 0; tasks.getMbo(i) != null; i++)
            held.append(tasks.getMbo(i).getString("JPNUM")).append(tasks.getMbo(i).getString("JPTASK")).append(tasks.getMbo(i).getLong("JOBPLANID") == copy.getLong("JOBPLANID") ? "c;" : ";");
        // The trace reads as follows. The source keeps JPDUP 10 and 20, and the copy has JPDUP2 10
        // and 20 under its own JOBPLANID. Ordered by jobtaskid, the source's tasks come first.
        assertEquals("JPDUP10;JPDUP20;JPDUP210c;JPDUP220c;", held.toString());

        // The copy is activated first, as the active plans in the other tests are, before the
        // change is given it.
        c.run("status JOBPLAN " + copy.getUniqueIDValue() + " ACTIVE");
        c.run("add WOCHANGE WONUM=jpdupc SITEID=north");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'JPDUPC'");
        c.run("set WOCHANGE " + changes.getMbo(0).getUniqueIDValue() + " JPNUM=jpdup2");
        MboSetRemote activities = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        activities.setWhere("parent = 'JPDUPC' order by taskid");
        held.setLength(0);
        for (int i = 0; activities.getMbo(i) != null; i++)
            held.append(activities.getMbo(i).getString("DESCRIPTION")).append(activities.getMbo(i).getString("TASKID")).append(';');
        // The change's activities take the copy's task descriptions and task ids in order: first10
        // and second20.
        assertEquals(bytes.toString(), "first10;second20;", held.toString());
    }
}

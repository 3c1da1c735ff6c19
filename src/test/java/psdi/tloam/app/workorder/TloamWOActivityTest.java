/*
 * Works on TLOAMWOACTIVITY records at site bedford, through object sets as tester and, in the last
 * test, through a console. An activity saved with a licence plan line must list it through its
 * TLOAMSHOWPLANLICENSE set and refuse deletion. A duplicated activity must carry its status plan.
 * An activity moved through APPR to COMP must leave its asset DECOMMISSIONED.
 */
package psdi.tloam.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.tloam.app.workorder.virtual.TloamShowPlanLicenseSet;
import psdi.util.MXException;

/** A licence-aware activity lists its licence plan lines in its plan licence set and is not deleted while it has them. */
public class TloamWOActivityTest
{
    /**
     * The licence line is saved, then the activity is read back before the line is looked up and
     * deletion is tried.
     */
    @Test
    public void anActivityWithLicencePlanLinesListsThemAndIsNotDeleted() throws Exception
    {
        MboSetRemote activities = MXServer.getMXServer().getMboSet("TLOAMWOACTIVITY", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote activity = activities.add();
        activity.setValue("wonum", "tlact1");
        activity.setValue("siteid", "bedford");
        // A new activity with no licence lines starts at a licence cost of zero.
        assertEquals(0.0, activity.getDouble("estliccost"), 0.001);
        // The number is set without validation or action, so lic-act need not exist as a licence.
        activity.getMboSet("TLOAMWPLICENSE").add().setValue("licensenum", "lic-act", MboConstants.NOVALIDATION_AND_NOACTION);
        activities.save();

        // Re-reading after the save means the plan licence set is built from stored rows; the
        // number is matched in upper case.
        activities.setWhere("wonum = 'TLACT1'");
        activities.reset();
        activity = activities.getMbo(0);
        MboSetRemote plan = activity.getMboSet("TLOAMSHOWPLANLICENSE");
        assertTrue(plan instanceof TloamShowPlanLicenseSet);
        // The stored licence number comes back upper-cased, LIC-ACT.
        assertEquals("LIC-ACT", plan.getMbo(0).getString("licensenum"));
        try
        {
            activity.delete();
            fail("an activity with licence plan lines stays");
        }
        catch (MXException e)
        {
            // Any other error key means the deletion failed for another reason.
            assertEquals("WoNoDeleteLicense", e.getErrorKey());
        }
    }

    /** an activity's duplicate has its asset status plans, under its own number */
    @Test
    public void anActivitysDuplicateHasItsStatusPlans() throws Exception
    {
        MboSetRemote activities = MXServer.getMXServer().getMboSet("TLOAMWOACTIVITY", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote activity = activities.add();
        activity.setValue("wonum", "tlact2");
        activity.setValue("siteid", "bedford");
        activity.setValue("assetnum", "a-act2", MboConstants.NOVALIDATION_AND_NOACTION); // a plan is of one of its assets
        MboRemote plan = activity.getMboSet("TAMITCHGSTATUSPLAN").add();
        plan.setValue("assetnum", "a-act2", MboConstants.NOVALIDATION_AND_NOACTION);
        plan.setValue("status", "DECOMMISSIONED"); // its field class reads the activity's asset
        activities.save();

        activities.setWhere("wonum = 'TLACT2'");
        activities.reset();
        // The duplicate comes from the re-read activity; its own wonum is read below to find its
        // plans.
        MboRemote copy = activities.getMbo(0).duplicate();
        // The copy is saved before the query, so its plans are stored rows.
        activities.save();
        MboSetRemote plans = MXServer.getMXServer().getMboSet("TAMITCHGSTATUSPLAN", null);
        plans.setWhere("assetnum = 'A-ACT2' and wonum = '" + copy.getString("wonum") + "'");
        assertEquals("DECOMMISSIONED", plans.getMbo(0).getString("status"));
    }

    /** an activity with a status plan completes, and its asset takes the status planned (ALLASSET) */
    @Test
    public void aCompletedActivityGivesItsAssetThePlannedStatus() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        c.run("add ASSET ASSETNUM=a-act3 SITEID=bedford STATUS=OPERATING");
        c.run("add TLOAMWOACTIVITY WONUM=tlact3 SITEID=bedford ASSETNUM=a-act3");
        // The new activity's id is cut from the console line "added TLOAMWOACTIVITY <id>".
        String id = bytes.toString().replaceAll("(?s).*added TLOAMWOACTIVITY (\\d+).*", "$1");
        c.run("add TLOAMWOACTIVITY " + id + " TAMITCHGSTATUSPLAN ASSETNUM=a-act3 STATUS=DECOMMISSIONED");
        c.run("status TLOAMWOACTIVITY " + id + " APPR");
        // The reset leaves only the COMP reply and the asset listing in the buffer.
        bytes.reset();
        c.run("status TLOAMWOACTIVITY " + id + " COMP");
        c.run("list ASSET assetnum = 'A-ACT3'");
        // The pattern checks the move reply first, then that the asset listing shows
        // STATUS=DECOMMISSIONED; the output is the failure message.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)moved TLOAMWOACTIVITY \\d+ to COMP\n.*\\d+  STATUS=DECOMMISSIONED  .*"));
    }
}

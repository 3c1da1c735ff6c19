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
    @Test
    public void anActivityWithLicencePlanLinesListsThemAndIsNotDeleted() throws Exception
    {
        MboSetRemote activities = MXServer.getMXServer().getMboSet("TLOAMWOACTIVITY", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote activity = activities.add();
        activity.setValue("wonum", "tlact1");
        activity.setValue("siteid", "bedford");
        assertEquals(0.0, activity.getDouble("estliccost"), 0.001);
        activity.getMboSet("TLOAMWPLICENSE").add().setValue("licensenum", "lic-act", MboConstants.NOVALIDATION_AND_NOACTION);
        activities.save();

        activities.setWhere("wonum = 'TLACT1'");
        activities.reset();
        activity = activities.getMbo(0);
        MboSetRemote plan = activity.getMboSet("TLOAMSHOWPLANLICENSE");
        assertTrue(plan instanceof TloamShowPlanLicenseSet);
        assertEquals("LIC-ACT", plan.getMbo(0).getString("licensenum"));
        try
        {
            activity.delete();
            fail("an activity with licence plan lines stays");
        }
        catch (MXException e)
        {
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
        MboRemote plan = activity.getMboSet("TAMITCHGSTATUSPLAN").add();
        plan.setValue("assetnum", "a-act2", MboConstants.NOVALIDATION_AND_NOACTION);
        plan.setValue("status", "DECOMMISSIONED"); // its field class reads the activity's asset
        activities.save();

        activities.setWhere("wonum = 'TLACT2'");
        activities.reset();
        MboRemote copy = activities.getMbo(0).duplicate();
        activities.save();
        MboSetRemote plans = MXServer.getMXServer().getMboSet("TAMITCHGSTATUSPLAN", null);
        plans.setWhere("assetnum = 'A-ACT2' and wonum = '" + copy.getString("wonum") + "'");
        assertEquals("DECOMMISSIONED", plans.getMbo(0).getString("status"));
    }
}

package psdi.plusp.app.escalation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The customer extension of escalations: a response plan's new escalation comes from the response plans and runs on demand, its action group waits for the plan to be saved. */
public class PlusPEscalationTest
{
    @Test
    public void aResponsePlansEscalationRunsOnDemand() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPESC");
        plan.setValue("objectname", "SR");
        plan.setValue("escalation", "RPESC1");
        MboRemote escalation = plan.getMboSet("ESCALATION").add();
        assertEquals("PLUSPRESP", escalation.getString("pluspsourceapp"));
        assertTrue(escalation.getBoolean("pluspondemand"));
    }

    @Test
    public void aNewResponsePlansActionGroupWaitsForThePlanToBeSaved() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPACT");
        plan.setValue("objectname", "SR");
        plan.setValue("escalation", "RPACT1");
        Mbo point = (Mbo) plan.getMboSet("ESCALATION").add().getMboSet("ESCREFPOINT").add();
        assertTrue(point.getMboValue("ACTION").isReadOnly());
        try
        {
            point.setValue("ACTION", "RPGROUP", MboConstants.NOACCESSCHECK);
            fail("an action group of a plan not saved");
        }
        catch (MXApplicationException e)
        {
            assertEquals("saveBeforeAddActionGroup", e.getErrorKey());
        }
    }
}

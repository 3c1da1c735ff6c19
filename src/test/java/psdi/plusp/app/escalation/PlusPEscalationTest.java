package psdi.plusp.app.escalation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The customer extension of escalations: a response plan's new escalation comes from the response plans and runs on demand. */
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
}

package psdi.plusp.app.plusprespplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** What a response plan assigns: an owner who is a person replaces the owner group; a job plan lets a work order plan stop at it, and cleared it takes its organization and site and the stop with it. */
public class PlusPRPAssignmentTest
{
    @Test
    public void anOwnerReplacesTheGroupAndAJobPlanHoldsTheStop() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PERSON PERSONID=rpowner");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        PlusPResponsePlanRemote plan = (PlusPResponsePlanRemote) plans.add();
        plan.setValue("sanum", "RPASSIGN");
        try
        {
            plan.setValue("objectname", "PLUSPCUSTASSOC");
            fail("the applies-to object is a main object of the data dictionary");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        plan.setValue("objectname", "WORKORDER");
        // what the applies-to field (PlusPFldObjectName) runs: a work order plan's job plan opens
        plan.validateAgainstAppliesTo(plan.getMboValue("objectname"));

        plan.setValue("assignownergroup", "GRP1");
        try
        {
            plan.setValue("assignowner", "NOBODY");
            fail("no such person");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        plan.setValue("assignowner", "RPOWNER");
        assertTrue(plan.isNull("assignownergroup"));

        plan.setValue("applyjobplan", "JP100");
        plan.setValue("applyjporgid", "EAGLE");
        plan.setValue("stoprpifjportt", true);
        assertFalse(plan.getMboValue("stoprpifjportt").isReadOnly());
        plan.setValueNull("applyjobplan");
        assertTrue(plan.isNull("applyjporgid"));
        assertTrue(plan.getMboValue("stoprpifjportt").isReadOnly());
        assertFalse(plan.getBoolean("stoprpifjportt"));
    }
}

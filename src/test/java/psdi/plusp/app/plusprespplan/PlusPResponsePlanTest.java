package psdi.plusp.app.plusprespplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A response plan through its registered set: activated, never drafted again, kept while active; its
 * crew field is hidden without the crew licence.
 */
public class PlusPResponsePlanTest
{
    @Test
    public void anActivePlanIsKeptAndItsCrewFieldHiddenWithoutTheLicence() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        PlusPResponsePlanRemote plan = (PlusPResponsePlanRemote) plans.add();
        plan.setValue("sanum", "RP1");
        plan.setValue("objectname", "SR");
        assertEquals("DRAFT", plan.getString("status"));
        assertEquals("RP", plan.getString("servicetype"));

        plan.changeStatus("ACTIVE", null, "go");
        assertEquals("ACTIVE", plan.getString("status"));
        try
        {
            plan.changeStatus("DRAFT", null, "back");
            fail("a plan does not go back to draft");
        }
        catch (MXException e)
        {
            assertEquals("cannotChangeStatusBackDraft", e.getErrorKey());
        }
        try
        {
            plan.delete();
            fail("an active plan is kept");
        }
        catch (MXException e)
        {
            assertEquals("activeRPDelete", e.getErrorKey());
        }
        assertTrue(new PlusPCrewIDHide().evaluateCondition(plan, null));
    }

    /** the export of response plans (PlusPRPOutboundProcess): a plan goes as inactive, whatever its status */
    @Test
    public void anExportedPlanGoesInactive() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPRESPPLAN SANUM=RPOUT OBJECTNAME=SR");
        String xml = export("PLUSPRESPPLAN", "PLUSPRESPPLAN", "sanum = 'RPOUT'");
        assertTrue(xml, xml.contains("<STATUS>INACTIVE</STATUS>"));
    }
}

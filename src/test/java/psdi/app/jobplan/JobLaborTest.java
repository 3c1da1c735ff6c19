package psdi.app.jobplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXAccessException;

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

        JobLabor line = (JobLabor) plan.getMboSet("JOBLABOR").add();
        assertEquals("JLPLAN1", line.getString("JPNUM"));
        assertEquals(2, line.getInt("PLUSCJPREVNUM"));
        assertEquals("EAGLENA", line.getString("ORGID"));
        assertEquals("NIGHT", line.getString("CREWWORKGROUP"));

        line.setValue("LABORHRS", 2.5);
        line.setValue("QUANTITY", 2);
        try
        {
            line.setValue("PAYRATE", 40.0);
            fail("the pay rate is the labor's, not the user's");
        }
        catch (MXAccessException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
        line.setValue("PAYRATE", 40.0, 11L);
        line.setLineCost();
        assertEquals(200.0, line.getDouble("LINECOST"), 0.001);
        line.setValue("PAYRATE", 0.0, 11L);
        line.setLineCost();
        assertEquals(0.0, line.getDouble("LINECOST"), 0.001);
    }
}

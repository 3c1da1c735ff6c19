package psdi.plusp.app.plusprespplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Saving a new response plan makes its escalation: run on demand, with one reference point that the plan names, and an inactive instance of the escalation engine's crontask. */
public class PlusPRPSaveTest
{
    @Test
    public void savingAPlanMakesItsEscalationAndCronInstance() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPSAVE");
        plan.setValue("objectname", "SR");
        plans.save();

        MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        saved.setWhere("sanum = 'RPSAVE'");
        plan = saved.getMbo(0);
        MboRemote escalation = plan.getMboSet("ESCALATION").getMbo(0);
        assertEquals("SR", escalation.getString("objectname"));
        assertEquals("PLUSPRESP", escalation.getString("pluspsourceapp"));
        assertTrue(escalation.getBoolean("pluspondemand"));
        MboSetRemote points = escalation.getMboSet("ESCREFPOINT");
        assertEquals(1, points.count());
        assertEquals(plan.getLong("refpointid"), points.getMbo(0).getLong("refpointid"));

        MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", null);
        instances.setWhere("crontaskname = 'ESCALATION' and instancename = 'ESC" + escalation.getString("escalation") + "'");
        assertEquals(1, instances.count());
        assertEquals("1y,0,0,0,1,0,*,*,*,*", instances.getMbo(0).getString("schedule"));
        assertFalse(instances.getMbo(0).getBoolean("active"));
    }

    /** an escalation number drawn in a refused save is not given again: the plans after a clash with one made by hand take the next numbers */
    @Test
    public void aNumberDrawnInARefusedSaveIsNotGivenAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ESCALATION ESCALATION=RQ5 OBJECTNAME=SR");
        c.run("add AUTOKEY AUTOKEYNAME=ESCALATION PREFIX=RQ SEED=4");
        String key = bytes.toString().replaceAll("(?s).*added AUTOKEY (\\d+).*", "$1");
        for (int i = 1; i <= 4; i++)
            c.run("add PLUSPRESPPLAN SANUM=RQP" + i + " OBJECTNAME=SR");
        bytes.reset();
        c.run("list PLUSPRESPPLAN sanum like 'RQP%'");
        c.run("delete AUTOKEY " + key); // the other tests' escalations are numbered without it
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)\\d+  SANUM=RQP1 .*ESCALATION=RQ4 .*\n\\d+  SANUM=RQP3 .*ESCALATION=RQ6 .*\n\\d+  SANUM=RQP4 .*ESCALATION=RQ7 .*\ndeleted.*"));
    }
}

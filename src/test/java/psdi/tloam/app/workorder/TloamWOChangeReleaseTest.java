/*
 * Runs the same cycle for TLOAMWOCHANGE and TLOAMWORELEASE through a console as tester. Each cycle
 * adds an operating asset and a work order of the same number with an estimated licence cost of
 * 40, attaches the asset and a DECOMMISSIONED status plan, and moves the work order through APPR
 * to COMP. Server sets then check the cost kept at approval and the asset's status. Last, a change
 * with actual licence cost is refused cancellation.
 */
package psdi.tloam.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A licence-aware change or release moves as a licence-aware work order: its approved licence cost, no cancel with actual
 * licence cost, its assets' planned status once complete (TloamWOStatusHandler). */
public class TloamWOChangeReleaseTest
{
    @Test
    public void aChangeOrReleaseCompletedGivesItsAssetsTheirPlannedStatus() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String object : new String[] {"TLOAMWOCHANGE", "TLOAMWORELEASE"})
        {
            // Characters 7 to 9 of the object name give TCRCHA for the change and TCRREL for the
            // release, so the two assets never clash.
            String asset = "TCR" + object.substring(7, 10);
            c.run("add ASSET ASSETNUM=" + asset + " SITEID=BEDFORD STATUS=OPERATING");
            bytes.reset();
            c.run("add " + object + " WONUM=" + asset + " SITEID=bedford ESTLICCOST=40");
            // The new record's id is the last word of the add reply.
            String wo = bytes.toString().trim().replaceAll(".* ", "");
            c.run("add " + object + " " + wo + " ALLASSET ASSETNUM=" + asset + " SITEID=BEDFORD");
            c.run("add " + object + " " + wo + " TAMITCHGSTATUSPLAN ASSETNUM=" + asset + " SITEID=BEDFORD STATUS=DECOMMISSIONED");
            c.run("status " + object + " " + wo + " APPR");
            c.run("status " + object + " " + wo + " COMP");
            MboSetRemote wos = MXServer.getMXServer().getMboSet(object, null);
            wos.setWhere("wonum = '" + asset + "'");
            // The estimate of 40 is what approval records as the approved licence cost.
            assertEquals(40.0, wos.getMbo(0).getDouble("estatapprliccost"), 0.001);
            MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
            assets.setWhere("assetnum = '" + asset + "'");
            // The failure message shows every console reply since the last reset.
            assertEquals(bytes.toString(), "DECOMMISSIONED", assets.getMbo(0).getString("status"));
        }
        bytes.reset();
        // The actual licence cost is given directly when the record is added.
        c.run("add TLOAMWOCHANGE WONUM=tcrcan SITEID=bedford ACTLICCOST=5");
        String wo = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        c.run("status TLOAMWOCHANGE " + wo + " CAN");
        // Cancellation is refused with workorder#actuals, which names the work order.
        assertEquals("error workorder#actuals [TCRCAN]", bytes.toString().trim());
    }
}

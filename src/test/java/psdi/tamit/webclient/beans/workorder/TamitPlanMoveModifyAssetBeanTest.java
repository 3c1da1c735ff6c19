/*
 * Runs two work orders in turn. For each, it adds two operating assets as targets, plans
 * DECOMMISSIONED for the first on the plan grid and saves. It then opens the movemodify dialog,
 * runs its move of all assets and checks the status change message. Last it lists all the assets
 * to read their statuses.
 */
package psdi.tamit.webclient.beans.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The work order's planned move (the dialog movemodify the registry places): after the host's move, each asset of the work
 *  order takes the status its plan names; one without a plan keeps its own. */
public class TamitPlanMoveModifyAssetBeanTest
{
    @Test
    public void eachAssetTakesItsPlannedStatusOnEachWorkOrder() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String wo : new String[] {"pmmwo1", "pmmwo2"})
        {
            c.run("add TLOAMWO WONUM=" + wo + " SITEID=bedford");
            String id = bytes.toString().replaceAll("(?s).*added TLOAMWO (\\d+).*", "$1");
            for (String asset : new String[] {"a", "b"})
            {
                c.run("add ASSET ASSETNUM=" + wo + asset + " SITEID=bedford STATUS=OPERATING");
                c.run("add TLOAMWO " + id + " ALLASSET ASSETNUM=" + wo + asset);
            }
            bytes.reset();
            // The plan is added while the first target, asset a, is current, so only a gets one.
            for (String event : new String[] {" filterrows WONUM=" + wo.toUpperCase(), ":grid_AssetChgStatus2 addrow",
                    ":grid_AssetChgStatus2 setvalue STATUS=DECOMMISSIONED", " SAVE", " movemodify", ":movemodify MOVEANDMODIFYALLASSETS"})
                c.run("event TLOAMWO" + event);
            assertTrue(bytes.toString(), bytes.toString().contains("movemodify#AssetStatusChg [" + wo.toUpperCase() + "A, DECOMMISSIONED]"));
        }
        bytes.reset();
        c.run("list ASSET assetnum like 'PMMWO%'");
        String statuses = "";
        // Collects each listed STATUS value in list order; the expected string reads a then b for
        // each work order.
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\sSTATUS=(\\S+)").matcher(bytes.toString()); m.find(); )
            statuses += m.group(1) + " ";
        assertEquals("DECOMMISSIONED OPERATING DECOMMISSIONED OPERATING ", statuses);
    }
}

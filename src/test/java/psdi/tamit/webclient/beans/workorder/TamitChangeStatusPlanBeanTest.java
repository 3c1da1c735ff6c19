/*
 * Drives the work order application through console events. Each test adds a work order with its
 * asset targets, makes status plans on the plan grid and saves. It then reads back either the plan
 * records or the asset statuses after the work order is approved and completed. Record ids are cut
 * from the console's "added" replies and results are matched against list output, so the buffer is
 * reset before each part whose output is checked.
 */
package psdi.tamit.webclient.beans.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The work order's status plan grid (grid_AssetChgStatus2 under its assets' table allasset, as the registry places them):
 *  APPLYTOALL gives the plan entry shown to each other asset of the work order that has none, one with a plan keeps it,
 *  and a second plan of an asset is refused and not kept, as is a status of no asset status. */
public class TamitChangeStatusPlanBeanTest
{
    @Test
    public void thePlanShownReachesTheAssetsWithoutOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Collects, per work order, the refusal message and each planned asset number and status,
        // ending each work order's part with a bar.
        String planned = "";
        for (String wo : new String[] {"cspwo1", "cspwo2"})
        {
            c.run("add TLOAMWO WONUM=" + wo + " SITEID=bedford");
            // The greedy leading (?s).* makes the capture the id from the last "added TLOAMWO"
            // line, so output left over from the previous round is not picked.
            String id = bytes.toString().replaceAll("(?s).*added TLOAMWO (\\d+).*", "$1");
            for (String asset : new String[] {"a", "b", "c"})
            {
                c.run("add ASSET ASSETNUM=" + wo + asset + " SITEID=bedford STATUS=OPERATING");
                c.run("add TLOAMWO " + id + " ALLASSET ASSETNUM=" + wo + asset);
            }
            bytes.reset();
            // Two nextrow events reach asset c, which plans NOT READY; prevrow returns to b, which
            // plans DECOMMISSIONED and applies it to all, so a takes it and c keeps its own. The
            // last addrow on b makes a second plan and draws ChangeStatusExists.
            for (String event : new String[] {" filterrows WONUM=" + wo.toUpperCase(), ":allasset nextrow", ":allasset nextrow",
                    ":grid_AssetChgStatus2 addrow", ":grid_AssetChgStatus2 setvalue \"STATUS=NOT READY\"", ":allasset prevrow",
                    ":grid_AssetChgStatus2 addrow", ":grid_AssetChgStatus2 setvalue STATUS=DECOMMISSIONED", ":grid_AssetChgStatus2 APPLYTOALL",
                    ":grid_AssetChgStatus2 addrow", " SAVE"})
                c.run("event TLOAMWO" + event);
            c.run("list TAMITCHGSTATUSPLAN wonum = '" + wo.toUpperCase() + "'");
            // The status alternative tries NOT READY first so the space in it is kept; \b stops
            // STATUS from matching inside a longer word.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("MoveModify#\\w+|ASSETNUM=\\S+|\\bSTATUS=(NOT READY|\\S+)").matcher(bytes.toString());
            while (m.find())
                planned += m.group() + " ";
            planned += "| ";
        }
        assertEquals("MoveModify#ChangeStatusExists ASSETNUM=CSPWO1A STATUS=DECOMMISSIONED ASSETNUM=CSPWO1B STATUS=DECOMMISSIONED ASSETNUM=CSPWO1C STATUS=NOT READY | "
                + "MoveModify#ChangeStatusExists ASSETNUM=CSPWO2A STATUS=DECOMMISSIONED ASSETNUM=CSPWO2B STATUS=DECOMMISSIONED ASSETNUM=CSPWO2C STATUS=NOT READY | ", planned);
    }

    @Test
    public void aStatusOfNoAssetStatusIsRefusedAndNotKeptSoTheWorkOrderCompletes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMWO WONUM=cspwo3 SITEID=bedford");
        String id = bytes.toString().replaceAll("(?s).*added TLOAMWO (\\d+).*", "$1");
        for (String asset : new String[] {"cspwo3a", "cspwo3b"})
        {
            c.run("add ASSET ASSETNUM=" + asset + " SITEID=bedford STATUS=OPERATING");
            c.run("add TLOAMWO " + id + " ALLASSET ASSETNUM=" + asset);
        }
        // Asset b plans DECOMMISSIONED; a then gets GONE, which is no asset status, so its plan is
        // refused and a keeps OPERATING when the work order completes.
        for (String event : new String[] {" filterrows WONUM=CSPWO3", ":allasset nextrow", ":grid_AssetChgStatus2 addrow",
                ":grid_AssetChgStatus2 setvalue STATUS=DECOMMISSIONED", ":allasset prevrow", ":grid_AssetChgStatus2 addrow",
                ":grid_AssetChgStatus2 setvalue STATUS=GONE", " SAVE"})
            c.run("event TLOAMWO" + event);
        c.run("status TLOAMWO " + id + " APPR");
        // The reset after approval makes the output start with the completion line the first
        // assertion checks.
        bytes.reset();
        c.run("status TLOAMWO " + id + " COMP");
        c.run("list ASSET assetnum like 'CSPWO3%'");
        String out = bytes.toString();
        assertTrue(out, out.startsWith("moved TLOAMWO " + id + " to COMP"));
        // List output separates its columns with two spaces.
        assertTrue(out, out.matches("(?s).*STATUS=OPERATING  ASSETID=\\d+  ASSETNUM=CSPWO3A .*"));
        assertTrue(out, out.matches("(?s).*STATUS=DECOMMISSIONED  ASSETID=\\d+  ASSETNUM=CSPWO3B .*"));
    }

    /** a plan of a target of another site's asset, made on the grid, is the work order's (not one of its number
     *  at that site) and completes it */
    @Test
    public void aPlanOfAnotherSitesAssetIsTheWorkOrdersOwn() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ASSET ASSETNUM=cspwo4n SITEID=nashua STATUS=OPERATING");
        c.run("add TLOAMWO WONUM=cspwo4 SITEID=bedford");
        String id = bytes.toString().replaceAll("(?s).*added TLOAMWO (\\d+).*", "$1");
        // The target names the nashua asset while the work order itself is at bedford.
        c.run("add TLOAMWO " + id + " ALLASSET ASSETNUM=cspwo4n SITEID=nashua");
        c.run("add TLOAMWO WONUM=cspwo4 SITEID=nashua");
        String other = bytes.toString().replaceAll("(?s).*added TLOAMWO (\\d+).*", "$1");
        for (String event : new String[] {" filterrows WONUM=CSPWO4", ":grid_AssetChgStatus2 addrow",
                ":grid_AssetChgStatus2 setvalue STATUS=DECOMMISSIONED", " SAVE"})
            c.run("event TLOAMWO" + event);
        bytes.reset();
        // The final match needs the APPR line right after the reset, so this listing must print
        // nothing: the nashua work order of the same number holds no plan.
        c.run("list TLOAMWO " + other + " TAMITCHGSTATUSPLAN");
        c.run("status TLOAMWO " + id + " APPR");
        c.run("status TLOAMWO " + id + " COMP");
        c.run("list ASSET assetnum = 'CSPWO4N'");
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)moved TLOAMWO \\d+ to APPR\n.*movemodify#AssetStatusChg \\[CSPWO4N, DECOMMISSIONED\\]\n"
                + "\\d+  STATUS=DECOMMISSIONED  .*"));
    }

    /** a work order duplicated on its screen has its targets (one of another site's asset too), so the plans
     *  copied with it are listed under it and complete it */
    @Test
    public void theDuplicateHasTheTargetsOfItsCopiedPlans() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMWO WONUM=cspwo5 SITEID=bedford");
        String id = bytes.toString().replaceAll("(?s).*added TLOAMWO (\\d+).*", "$1");
        for (String site : new String[] {"bedford", "nashua"})
        {
            // site.charAt(0) gives the assets cspwo5b at bedford and cspwo5n at nashua.
            c.run("add ASSET ASSETNUM=cspwo5" + site.charAt(0) + " SITEID=" + site + " STATUS=OPERATING");
            c.run("add TLOAMWO " + id + " ALLASSET ASSETNUM=cspwo5" + site.charAt(0) + " SITEID=" + site);
        }
        // APPLYTOALL carries the first target's plan to the second; DUPLICATE copies the work
        // order and the second SAVE stores the copy.
        for (String event : new String[] {" filterrows WONUM=CSPWO5", ":grid_AssetChgStatus2 addrow",
                ":grid_AssetChgStatus2 setvalue STATUS=DECOMMISSIONED", ":grid_AssetChgStatus2 APPLYTOALL", " SAVE", " DUPLICATE", " SAVE"})
            c.run("event TLOAMWO" + event);
        c.run("list TAMITCHGSTATUSPLAN wonum <> 'CSPWO5' and assetnum like 'CSPWO5%'");
        // The greedy match takes the work order number from the last listed plan, which belongs to
        // the copy.
        String copy = bytes.toString().replaceAll("(?s).*  WONUM=(\\S+)  ASSETNUM=CSPWO5.*", "$1");
        c.run("list TLOAMWO wonum = '" + copy + "'");
        // The copy's record id is the number opening the last line followed by two spaces and
        // WORKORDERID=.
        String copyId = bytes.toString().replaceAll("(?s).*\n(\\d+)  WORKORDERID=.*", "$1");
        bytes.reset();
        c.run("list TLOAMWO " + copyId + " TAMITCHGSTATUSPLAN");
        c.run("status TLOAMWO " + copyId + " APPR");
        c.run("status TLOAMWO " + copyId + " COMP");
        c.run("list ASSET assetnum like 'CSPWO5%'");
        // Two plan rows of the copy come first, then the status moves, then both assets listed as
        // DECOMMISSIONED.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)(\\d+  WONUM=" + copy + "  ASSETNUM=CSPWO5\\w+  .*\n){2}moved .*"
                + "(\\d+  STATUS=DECOMMISSIONED  .*){2}"));
    }
}

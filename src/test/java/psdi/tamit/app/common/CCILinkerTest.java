/*
 * Tests CCILinker directly with the system user's info. The first test overrides the per-batch
 * query hook so that it records each batch's asset filter instead of querying, and checks how
 * asset keys are split into batches. The second builds an asset, a deployed asset with its
 * reconciliation link, a CI and an actual CI with console commands, then checks that the linker
 * leaves the actual CI without a CI number.
 */
package psdi.tamit.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;

/** The linker of CIs, actual CIs and assets: its batched queries and the statuses it leaves out. */
public class CCILinkerTest
{
    @Test
    public void aBatchThatEndsOnASitesLastAssetLeavesTheNextSitesQueryWhole() throws Exception
    {
        // Each of two sites gets exactly batchSize assets, so the first batch ends on the first
        // site's last asset; two batches are expected, and neither may carry an empty "in ()"
        // list.
        List<String[]> keys = new ArrayList<String[]>();
        for (String site : new String[] {"BEDFORD", "NASHUA"})
            for (int n = 0; n < CCILinker.batchSize; n++)
                keys.add(new String[] {"LNKB" + n, site});
        final List<String> wheres = new ArrayList<String>();
        CCILinker linker = new CCILinker(MXServer.getMXServer().getSystemUserInfo())
        {
            protected void findCIsForAssetsInt(Connection con, String filterAssets, String filterCIs)
            {
                wheres.add(filterAssets); // the batch's where clause, as its query would take it
            }
        };
        linker.findCIsForAssets(keys);
        assertEquals(2, wheres.size());
        assertFalse(wheres.toString().contains("in ()"));
    }

    @Test
    public void anAssetOfADecommissionedStatusOfItsOwnDomainIsNotLinked() throws Exception
    {
        List<String[]> statuses = MXServer.getMXServer().getRegistry().domains.get("LOCASSETSTATUS");
        String[] scrapped = {"SCRAPPED", "DECOMMISSIONED", "", "SCRAPPED"}; // an asset status that stands for DECOMMISSIONED
        // The status is added to the live domain list for this test only and removed in the
        // finally block, so later tests see the domain unchanged.
        statuses.add(scrapped);
        try
        {
            Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
            c.run("add ASSET ASSETNUM=LNKOLD SITEID=BEDFORD STATUS=SCRAPPED");
            c.run("add DEPLOYEDASSET NODEID=9711 NODENAME=pc9711 TLOAMNRSGUID=G9711");
            c.run("add RECONLINK NODEID=9711 ASSETNUM=LNKOLD SITEID=BEDFORD");
            c.run("add CI CINUM=LNKOLDCI ASSETNUM=LNKOLD ASSETLOCSITEID=BEDFORD");
            c.run("add ACTCI ACTCINUM=LNKACT CCIDISGUID=G9711");
            CCILinker linker = new CCILinker(MXServer.getMXServer().getSystemUserInfo());
            linker.findCIsForActualCIs(Collections.singletonList("LNKACT"));
            // The actual CI's GUID matches the deployed asset linked to the scrapped asset that
            // has a CI, yet no CI number is expected because that status counts as decommissioned.
            assertNull(linker.getResultByActCI("LNKACT").getCinum());
        }
        finally
        {
            statuses.remove(scrapped);
        }
    }
}

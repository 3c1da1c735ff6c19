/*
 * Drives licence-aware work orders through the server's MBO sets and through a text console, and
 * checks what a work order derives from its number and site: its licence sets, how its plan lines
 * are saved, the asset statuses set when it is completed, and what deleting it removes. Each test
 * makes its own records under distinct numbers, such as tlwo1 or TLDP, and reads them back through
 * fresh sets, so the tests share the database but not their keys. Console tests capture the
 * console's output in a byte buffer. They reset the buffer before any command whose output is
 * parsed, and take the last word printed as the new record's id for later commands.
 */
package psdi.tloam.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tloam.app.workorder.virtual.TloamShowActualLicenseSet;

/** A licence-aware work order lists its licence transactions in its actual licence set. */
public class TloamWOTest
{
    @Test
    public void theActualLicenceSetListsTheWorkOrdersLicenceTransactions() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        // The work order is saved before its licence transactions are added, so the relationship
        // read below has a stored record to work from.
        MboRemote wo = wos.add();
        wo.setValue("wonum", "tlwo1");
        wo.setValue("siteid", "bedford");
        wos.save();

        MboSetRemote trans = MXServer.getMXServer().getMboSet("TLOAMLICTRANS", user);
        // Both transactions share one licence, but only the first names this work order, so a
        // count of 1 shows the set filters by work order number and not by licence.
        for (String wonum : new String[] {"tlwo1", "tlwo2"})
        {
            MboRemote t = trans.add();
            t.setValue("licensenum", "lic-tlwo");
            t.setValue("wonum", wonum);
            t.setValue("wositeid", "bedford");
            t.setValue("linecost", 40);
        }
        trans.save();

        MboSetRemote actual = wo.getMboSet("tloamshowactuallicense");
        assertTrue(actual instanceof TloamShowActualLicenseSet);
        assertEquals(1, actual.count());
        // Numbers read back in upper case (tlwo3 is queried as TLWO3 below), hence the
        // lower-casing before the comparison.
        assertEquals("tlwo1", actual.getMbo(0).getString("wonum").toLowerCase());
        // Looking the relationship up again in upper case must return the very object cached on
        // the work order, not a new set.
        assertSame(actual, wo.getMboSet("TLOAMSHOWACTUALLICENSE"));
    }

    /** every level below it (a grandchild's line too) */
    @Test
    public void theAllPlanLicenceSetReadsTheLinesOfTheWorkOrderAndThoseBelowIt() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        // Each row holds wonum, parent and licence: tlwo4 sits under tlwo3, tlwo3c under tlwo4,
        // and tlwo5 has no parent, so tlwo3's tree holds lic-a, lic-b and lic-d but not lic-c.
        for (String[] w : new String[][] {{"tlwo3", null, "lic-a"}, {"tlwo4", "tlwo3", "lic-b"}, {"tlwo5", null, "lic-c"}, {"tlwo3c", "tlwo4", "lic-d"}})
        {
            MboRemote wo = wos.add();
            wo.setValue("wonum", w[0]);
            wo.setValue("siteid", "bedford");
            wo.setValue("parent", w[1]);
            // NOVALIDATION_AND_NOACTION lets the licence number stand without an existing licence
            // behind it, and runs no field actions.
            wo.getMboSet("TLOAMWPLICENSE").add().setValue("licensenum", w[2], MboConstants.NOVALIDATION_AND_NOACTION);
            wos.save(); // a parent is a work order saved before (FldWOParent)
        }

        // The reset re-queries under the new where clause, so index 0 is TLWO3 itself.
        wos.setWhere("wonum = 'TLWO3'");
        wos.reset();
        MboSetRemote all = wos.getMbo(0).getMboSet("TLOAMSHOWALLPLANLICENSE");
        all.setOrderBy("licensenum desc");
        // Three lines: tlwo3's own, its child tlwo4's and its grandchild tlwo3c's; the descending
        // order puts them as D, B, A.
        assertEquals(3, all.count());
        assertEquals("LIC-D", all.getMbo(0).getString("licensenum"));
        assertEquals("LIC-B", all.getMbo(1).getString("licensenum"));
        assertEquals("LIC-A", all.getMbo(2).getString("licensenum"));
        // The plain plan set holds only the work order's own line, lic-a.
        assertEquals(1, wos.getMbo(0).getMboSet("TLOAMSHOWPLANLICENSE").count());
    }

    /** a plan line added to the work order's licence plan (a set TloamWO.getMboSet makes and gives the work order as owner) is saved with it */
    @Test
    public void aPlanLineIsSavedWithItsWorkOrder() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        c.run("add TLOAMWO WONUM=tlwo6 SITEID=bedford");
        // The add's last printed word is the new work order's id; adding under it into
        // TLOAMSHOWPLANLICENSE creates a line in that child set, not a free-standing record.
        c.run("add TLOAMWO " + bytes.toString().trim().replaceAll(".* ", "") + " TLOAMSHOWPLANLICENSE MEMO=tlwo6line");
        MboSetRemote lines = MXServer.getMXServer().getMboSet("TLOAMWPLICENSE", null);
        lines.setWhere("memo = 'tlwo6line'");
        // The line is found through a fresh set only if it reached the database, and it carries
        // the work order's number in upper case.
        assertEquals("TLWO6", lines.getMbo(0).getString("wonum"));
    }

    /** completed, the work order gives each of its assets the status its plan names, decommissioned rolled to its children and theirs (TloamWOStatusHandler) */
    @Test
    public void completedTheWorkOrderGivesItsAssetsTheirPlannedStatus() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        // The three assets form a chain: TLWO7A, then TLWO7B under it, then TLWO7C under that.
        c.run("add ASSET ASSETNUM=TLWO7A SITEID=BEDFORD STATUS=OPERATING");
        c.run("add ASSET ASSETNUM=TLWO7B SITEID=BEDFORD STATUS=OPERATING PARENT=TLWO7A");
        c.run("add ASSET ASSETNUM=TLWO7C SITEID=BEDFORD STATUS=OPERATING PARENT=TLWO7B");
        bytes.reset();
        c.run("add TLOAMWO WONUM=tlwo7 SITEID=bedford");
        String wo = bytes.toString().trim().replaceAll(".* ", "");
        // Only TLWO7A is a target and has a plan, so TLWO7B and TLWO7C can reach DECOMMISSIONED
        // only by the roll to children.
        c.run("add TLOAMWO " + wo + " ALLASSET ASSETNUM=TLWO7A SITEID=BEDFORD");
        c.run("add TLOAMWO " + wo + " TAMITCHGSTATUSPLAN ASSETNUM=TLWO7A SITEID=BEDFORD STATUS=DECOMMISSIONED");
        // The work order is approved, then completed; completion is the step whose effect is
        // asserted.
        c.run("status TLOAMWO " + wo + " APPR");
        c.run("status TLOAMWO " + wo + " COMP");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
        assets.setWhere("assetnum like 'TLWO7%'");
        // The console output serves as the failure message, showing what each command printed.
        for (int i = 0; i < 3; i++)
            assertEquals(bytes.toString(), "DECOMMISSIONED", assets.getMbo(i).getString("status"));
    }

    /** a restricted user's completed work order gives the assets his HIDDEN restriction hides their planned
     *  status too, a planned one and a child with its child; his list leaves out the assets the restriction's condition holds for,
     *  not those it is unknown (NULL) for, of no description */
    @Test
    public void aRestrictedUsersWorkOrderGivesTheAssetsHiddenFromHimTheirPlannedStatus() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // This console runs as HTWU, the restricted user, so what it lists is filtered by his
        // group's restriction.
        psdi.server.Console c = new psdi.server.Console("HTWU", new java.io.PrintStream(bytes, true));
        // HTWU joins HTWG, whose HIDDEN row restriction on ASSET holds where the description
        // matches H%: HTWB (Hidden) is hidden, HTWA and HTWC have no description so the condition
        // is NULL and they stay visible, and HTWD starts as Planned.
        for (String line : new String[] {"add GROUPUSER GROUPNAME=HTWG USERID=HTWU", "add CONDITION CONDITIONNUM=HTWH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=HTWG OBJECTNAME=ASSET TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HTWH", "add ASSET ASSETNUM=HTWA SITEID=BEDFORD STATUS=OPERATING",
            "add ASSET ASSETNUM=HTWB SITEID=BEDFORD STATUS=OPERATING PARENT=HTWA DESCRIPTION=Hidden", "add ASSET ASSETNUM=HTWC SITEID=BEDFORD STATUS=OPERATING PARENT=HTWB",
            "add ASSET ASSETNUM=HTWD SITEID=BEDFORD STATUS=OPERATING DESCRIPTION=Planned"})
            c.run(line);
        bytes.reset();
        c.run("add TLOAMWO WONUM=HTW SITEID=bedford");
        String wo = bytes.toString().trim().replaceAll(".* ", "");
        for (String asset : new String[] {"HTWA", "HTWD"})
        {
            c.run("add TLOAMWO " + wo + " ALLASSET ASSETNUM=" + asset + " SITEID=BEDFORD");
            c.run("add TLOAMWO " + wo + " TAMITCHGSTATUSPLAN ASSETNUM=" + asset + " SITEID=BEDFORD STATUS=DECOMMISSIONED");
        }
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
        assets.setWhere("assetnum = 'HTWD'");
        // Once HTWD is planned, its description is changed to Hidden, so at completion a planned
        // target (HTWD) and a child reached through HTWA (HTWB) are both hidden from the user.
        c.run("set ASSET " + assets.getMbo(0).getUniqueIDValue() + " DESCRIPTION=Hidden");
        c.run("status TLOAMWO " + wo + " APPR");
        c.run("status TLOAMWO " + wo + " COMP");
        bytes.reset();
        c.run("list ASSET assetnum like 'HTW%'");
        // The regex keeps only the ASSETNUM value of each listed line; HTWB and HTWD must not
        // appear.
        assertEquals("HTWA HTWC", bytes.toString().replaceAll("(?m)^.*ASSETNUM=(\\w+).*$", "$1").trim().replaceAll("\\s+", " "));
        assets.setWhere("assetnum like 'HTW%' and status = 'DECOMMISSIONED'");
        assets.reset();
        // All four end decommissioned: HTWA and HTWD by their plans, HTWB and HTWC by the roll
        // down from HTWA.
        assertEquals(4, assets.count());
    }

    /** completed, a work order gives its own assets their planned status, not those of a work order of its number
     *  at another site (ALLASSET, TAMITCHGSTATUSPLAN: its number, class and site) */
    @Test
    public void completedTheWorkOrderLeavesTheAssetsOfAnotherOfItsNumber() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        String[] wos = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // Index 0 is at BEDFORD and index 1 at NASHUA; both work orders share the number tlws,
            // and each targets and plans its own site's asset.
            String site = i == 0 ? "BEDFORD" : "NASHUA";
            c.run("add ASSET ASSETNUM=TLWS" + i + " SITEID=" + site + " STATUS=OPERATING");
            bytes.reset();
            c.run("add TLOAMWO WONUM=tlws SITEID=" + site);
            wos[i] = bytes.toString().trim().replaceAll(".* ", "");
            c.run("add TLOAMWO " + wos[i] + " ALLASSET ASSETNUM=TLWS" + i + " SITEID=" + site);
            c.run("add TLOAMWO " + wos[i] + " TAMITCHGSTATUSPLAN ASSETNUM=TLWS" + i + " SITEID=" + site + " STATUS=DECOMMISSIONED");
        }
        // Only the Bedford work order is approved and completed.
        c.run("status TLOAMWO " + wos[0] + " APPR");
        c.run("status TLOAMWO " + wos[0] + " COMP");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
        assets.setWhere("assetnum like 'TLWS%' and status = 'OPERATING'");
        // TLWS1 at Nashua must still be OPERATING, and the count of 1 shows TLWS0 changed.
        assertEquals(bytes.toString(), "TLWS1", assets.getMbo(0).getString("assetnum"));
        assertEquals(1, assets.count());
    }

    /** a licence work order's, change's, release's or task's delete takes its targets (ALLMULTIASSETLOCCI, WO.delete),
     *  not those of one of its number at another site, so a new one of its number has none */
    @Test
    public void aDeletedWorkOrderTakesItsTargets() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        c.run("add ASSET ASSETNUM=TLDT1 SITEID=BEDFORD");
        c.run("add ASSET ASSETNUM=TLDT2 SITEID=NASHUA");
        // Each type gets the number TLD plus its name's length (TLD7, TLD13, TLD14, TLD15), so the
        // four passes never share a number.
        for (String object : new String[] {"TLOAMWO", "TLOAMWOCHANGE", "TLOAMWORELEASE", "TLOAMWOACTIVITY"})
        {
            String[] wos = new String[2];
            for (int i = 0; i < 2; i++)
            {
                bytes.reset();
                c.run("add " + object + " WONUM=TLD" + object.length() + " SITEID=" + (i == 0 ? "BEDFORD" : "NASHUA"));
                wos[i] = bytes.toString().trim().replaceAll(".* ", "");
                // The Bedford work order targets TLDT1 and the Nashua one TLDT2.
                c.run("add " + object + " " + wos[i] + " ALLASSET ASSETNUM=TLDT" + (i + 1) + " SITEID=" + (i == 0 ? "BEDFORD" : "NASHUA"));
            }
            c.run("delete " + object + " " + wos[0]);
            bytes.reset();
            // A new work order of the deleted one's number and site is added, to check that it
            // inherits no targets.
            c.run("add " + object + " WONUM=TLD" + object.length() + " SITEID=BEDFORD");
            String again = bytes.toString().trim().replaceAll(".* ", "");
            bytes.reset();
            c.run("list " + object + " " + again + " ALLASSET");
            c.run("list MULTIASSETLOCCI recordkey = 'TLD" + object.length() + "'");
            // The whole buffer must be exactly one line: Nashua's TLDT2 target. The new work
            // order's list printed nothing, and the deleted one's TLDT1 row is gone.
            assertTrue(object + bytes, bytes.toString().matches("\\d+  RECORDKEY=TLD\\d+  \\S+  ASSETNUM=TLDT2  SITEID=NASHUA  WORKSITEID=NASHUA .*\n"));
        }
    }

    /** a licence work order's delete takes the plans it made, of targets removed or changed before it too, and
     *  leaves one of its number at another site its own (that of the asset of its site that both target) */
    @Test
    public void aDeletedWorkOrderTakesThePlansItMade() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        for (String asset : new String[] {"TLDP1", "TLDP2", "TLDP3"})
            c.run("add ASSET ASSETNUM=" + asset + " SITEID=BEDFORD");
        c.run("add ASSET ASSETNUM=TLDPN SITEID=NASHUA");
        String[] wos = new String[2];
        // Two tldp work orders, at Bedford and at Nashua, both target Nashua's TLDPN.
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            c.run("add TLOAMWO WONUM=tldp SITEID=" + (i == 0 ? "BEDFORD" : "NASHUA"));
            wos[i] = bytes.toString().trim().replaceAll(".* ", "");
            c.run("add TLOAMWO " + wos[i] + " ALLASSET ASSETNUM=TLDPN SITEID=NASHUA");
        }
        // Only the Nashua work order plans a status for TLDPN.
        c.run("add TLOAMWO " + wos[1] + " TAMITCHGSTATUSPLAN ASSETNUM=TLDPN SITEID=NASHUA STATUS=DECOMMISSIONED");
        String[] targets = new String[2];
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            c.run("add TLOAMWO " + wos[0] + " ALLASSET ASSETNUM=TLDP" + (i + 1));
            // The MULTIASSETLOCCI id is taken from the "added MULTIASSETLOCCI" line printed for
            // the new target.
            targets[i] = bytes.toString().replaceAll("(?s)added MULTIASSETLOCCI (\\d+).*", "$1");
            c.run("add TLOAMWO " + wos[0] + " TAMITCHGSTATUSPLAN ASSETNUM=TLDP" + (i + 1) + " STATUS=DECOMMISSIONED");
        }
        // The first target is removed and the second is moved to TLDP3, so the plans for TLDP1 and
        // TLDP2 no longer match any current target of the work order.
        c.run("delete TLOAMWO " + wos[0] + " ALLASSET " + targets[0]);
        c.run("set TLOAMWO " + wos[0] + " ALLASSET " + targets[1] + " ASSETNUM=TLDP3");
        c.run("delete TLOAMWO " + wos[0]);
        bytes.reset();
        c.run("list TAMITCHGSTATUSPLAN wonum = 'TLDP'");
        // Only Nashua's TLDPN plan may remain, so deleting the Bedford work order also removed the
        // plans left on TLDP1 and TLDP2.
        assertTrue(bytes.toString(), bytes.toString().matches("\\d+  WONUM=TLDP  ASSETNUM=TLDPN  SITEID=NASHUA .*\n"));
    }
}

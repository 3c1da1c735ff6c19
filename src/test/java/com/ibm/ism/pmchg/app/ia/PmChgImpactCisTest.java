/*
 * Tests PmChgImpactCis, which walks the rules' relations outwards from a base CI. It is tested
 * both directly and through the change screen. The first test builds a chain in which app depends
 * on db and web on app, plus a copy relation from db to bak. It checks the depth limit, the
 * returned records and the saved result rows. The two loop tests set PMCHGIARULE.MAXDEPTH to 0 in
 * the registry properties, run the screen's preview and calculation, and remove the property in
 * finally so it does not remain set for later tests.
 */
package com.ibm.ism.pmchg.app.ia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** Impact analysis: the registered rules carry a CI's change along its relations, each the way its rule says. */
public class PmChgImpactCisTest
{
    @Test
    public void impactsFollowTheRulesRelationsDirectionsAndDepth() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add RELATION RELATIONNUM=ia.dependson");
        c.run("add RELATION RELATIONNUM=ia.copiesto");
        for (String ci : new String[] {"ia.db", "ia.app", "ia.web", "ia.bak"})
            c.run("add CI CINUM=" + ci);
        // Both rules use SOURCE. From db, the walk is expected to reach app and then web. bak is
        // on the target side of the copy relation and is not expected.
        c.run("add CIRELATION SOURCECI=ia.app TARGETCI=ia.db RELATIONNUM=ia.dependson");
        c.run("add CIRELATION SOURCECI=ia.web TARGETCI=ia.app RELATIONNUM=ia.dependson");
        c.run("add CIRELATION SOURCECI=ia.db TARGETCI=ia.bak RELATIONNUM=ia.copiesto");
        c.run("add PMCHGIARULE RULENUM=ia1 RELATIONNUM=ia.dependson IMPACTDIRECTION=SOURCE");
        c.run("add PMCHGIARULE RULENUM=ia2 RELATIONNUM=ia.copiesto IMPACTDIRECTION=SOURCE");

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", user);
        cis.setWhere("cinum = 'IA.DB'");
        MboRemote db = cis.getMbo(0);
        PmChgImpactCis analysis = new PmChgImpactCis(db);
        analysis.setMaxDepth(1);
        // With depth 1, the walk stops after ia.app.
        assertEquals("[IA.APP]", impacted(analysis.getImpacts("IA.DB")));
        analysis.setMaxDepth(2);
        List<PmChgRuleResultRecord> impacts = analysis.getImpacts("IA.DB");
        assertEquals("[IA.APP, IA.WEB]", impacted(impacts));
        // The second record has ia.web impacted by ia.app, in direction SOURCE_KEY.
        assertEquals("SOURCE_KEY", impacts.get(1).getImpactDirection());
        assertEquals("IA.APP", impacts.get(1).getImpactingCinum());

        // Results are saved into a PMCHGRULERSLT set. The reset and where clause then reload it
        // from the store, where two rows for base IA.DB with impactdir SOURCE are expected.
        MboSetRemote results = analysis.getAndSaveImpactMboSet(MXServer.getMXServer().getMboSet("PMCHGRULERSLT", user), "IA.DB");
        results.reset();
        results.setWhere("basecinum = 'IA.DB'");
        assertEquals(2, results.count());
        assertEquals("SOURCE", results.getMbo(0).getString("impactdir"));
    }

    /** typed into the start: with no depth limit (PMCHGIARULE.MAXDEPTH 0) the change screen's preview and calculation over a loop of
     *  relations find each CI of the loop once and end (they ended the program, StackOverflowError) */
    @Test
    public void aWalkWithoutADepthLimitOverALoopOfRelationsFindsEachCIOnce() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add RELATION RELATIONNUM=lp.dependson");
        String[] loop = {"lp.a", "lp.b", "lp.c", "lp.d", "lp.e"};
        for (int i = 0; i < loop.length; i++)
        {
            c.run("add CI CINUM=" + loop[i]);
            // Each CI is the target of the next one, wrapping round, so lp.a depends on nothing
            // new until lp.e closes the loop back to lp.a.
            c.run("add CIRELATION SOURCECI=" + loop[(i + 1) % loop.length] + " TARGETCI=" + loop[i] + " RELATIONNUM=lp.dependson");
        }
        for (String line : new String[] {"add PMCHGIARULE RULENUM=lp1 RELATIONNUM=lp.dependson IMPACTDIRECTION=SOURCE", "add WOCHANGE WONUM=lpchg SITEID=north",
            "add MULTIASSETLOCCI RECORDKEY=lpchg CINUM=lp.a WORKSITEID=north RECORDCLASS=CHANGE", "add WOACTIVITY WONUM=lpt1 PARENT=lpchg SITEID=north",
            "add MULTIASSETLOCCI RECORDKEY=lpt1 CINUM=lp.a WORKSITEID=north RECORDCLASS=ACTIVITY", "event PMCHANGE filterrows WONUM=LPCHG"})
            c.run(line);
        // Per the test's description, 0 means the walk has no depth limit.
        MXServer.getMXServer().getRegistry().properties.setProperty("PMCHGIARULE.MAXDEPTH", "0");
        try
        {
            out.reset();
            c.run("event PMCHANGE PMCHGASSIM");
            c.run("rows PMCHANGE:PMCHGASSIM");
            c.run("event PMCHANGE PMCHGCALIM");
            // The output is split on "CINUM=" and on double spaces, and the tokens between "LP."
            // and "LP.~" are kept in a sorted set. All five loop CIs must appear.
            assertEquals(out.toString(), "[LP.A, LP.B, LP.C, LP.D, LP.E]", new java.util.TreeSet<>(java.util.Arrays.asList(out.toString().split("CINUM=|  ")))
                .subSet("LP.", "LP.~").toString());
            // Exactly five CINUM= entries means each CI of the loop appears once, including lp.a
            // reached back through the loop, and the walk ends.
            assertEquals(out.toString(), 5, out.toString().split("CINUM=").length - 1);
            // The calculation must report five impacts.
            assertEquals(out.toString(), true, out.toString().contains("warning pmchg#ImpactsCalculated [5]"));
        }
        finally
        {
            // The property is removed even when an assertion fails.
            MXServer.getMXServer().getRegistry().properties.remove("PMCHGIARULE.MAXDEPTH");
        }
    }

    /** typed into the start: over two loops that lead back to two tasks' targets, each impact row names its task's target, the base CI's
     *  own row and those after it too (they were left with none) */
    @Test
    public void theImpactsAfterALoopBackToTheBaseKeepTheirTarget() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add RELATION RELATIONNUM=tl.dependson");
        for (String ci : "tl.l1 tl.l2 tl.l3 tl.m1 tl.m2 tl.m3 tl.m4".split(" "))
            c.run("add CI CINUM=" + ci);
        // "a>b" makes a depend on b. This builds two loops, l1, l2, l3 and m1, m2, m3, plus m4
        // depending on m2 outside the second loop.
        for (String rel : "tl.l2>tl.l1 tl.l3>tl.l2 tl.l1>tl.l3 tl.m2>tl.m1 tl.m3>tl.m2 tl.m1>tl.m3 tl.m4>tl.m2".split(" "))
            c.run("add CIRELATION SOURCECI=" + rel.replace(">", " TARGETCI=") + " RELATIONNUM=tl.dependson");
        for (String line : new String[] {"add PMCHGIARULE RULENUM=tl1 RELATIONNUM=tl.dependson IMPACTDIRECTION=SOURCE", "add WOCHANGE WONUM=tlchg SITEID=north",
            "add WOACTIVITY WONUM=tlt1 PARENT=tlchg SITEID=north", "add MULTIASSETLOCCI RECORDKEY=tlt1 CINUM=tl.l1 WORKSITEID=north RECORDCLASS=ACTIVITY",
            "add WOACTIVITY WONUM=tlt2 PARENT=tlchg SITEID=north", "add MULTIASSETLOCCI RECORDKEY=tlt2 CINUM=tl.m1 WORKSITEID=north RECORDCLASS=ACTIVITY",
            "event PMCHANGE filterrows WONUM=TLCHG"})
            c.run(line);
        MXServer.getMXServer().getRegistry().properties.setProperty("PMCHGIARULE.MAXDEPTH", "0");
        try
        {
            c.run("event PMCHANGE PMCHGCALIM");
            MboSetRemote rows = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
            rows.setWhere("wonum = 'TLCHG'");
            rows.setOrderBy("pmchgimpactedid");
            String read = "";
            // Reading stops at the first null MBO past the last row.
            for (int i = 0; rows.getMbo(i) != null; i++)
                read += rows.getMbo(i).getString("CINUM") + ">" + rows.getMbo(i).getString("TARGETCI") + " ";
            // Every row must keep its task's target. For the first task this gives L2, L3 and then
            // L1 itself, reached around the loop; the M loop, including M4 after the base row, all
            // names M1.
            assertEquals(out.toString(), "TL.L2>TL.L1 TL.L3>TL.L1 TL.L1>TL.L1 TL.M2>TL.M1 TL.M3>TL.M1 TL.M1>TL.M1 TL.M4>TL.M1 ", read);
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("PMCHGIARULE.MAXDEPTH");
        }
    }

    /**
     * Joins the impacted CI numbers in list order into List.toString text, such as "[IA.APP,
     * IA.WEB]", so a whole walk can be compared as one string.
     */
    private static String impacted(List<PmChgRuleResultRecord> records)
    {
        List<String> res = new ArrayList<>();
        for (PmChgRuleResultRecord r : records)
            res.add(r.getImpactedCinum());
        return res.toString();
    }
}

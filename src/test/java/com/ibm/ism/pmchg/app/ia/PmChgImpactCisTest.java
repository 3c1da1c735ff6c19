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
        for (String ci : new String[] {"ia.db", "ia.app", "ia.web", "ia.bak"})
            c.run("add CI CINUM=" + ci);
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
        assertEquals("[IA.APP]", impacted(analysis.getImpacts("IA.DB")));
        analysis.setMaxDepth(2);
        List<PmChgRuleResultRecord> impacts = analysis.getImpacts("IA.DB");
        assertEquals("[IA.APP, IA.WEB]", impacted(impacts));
        assertEquals("SOURCE_KEY", impacts.get(1).getImpactDirection());
        assertEquals("IA.APP", impacts.get(1).getImpactingCinum());

        MboSetRemote results = analysis.getAndSaveImpactMboSet(MXServer.getMXServer().getMboSet("PMCHGRULERSLT", user), "IA.DB");
        results.reset();
        results.setWhere("basecinum = 'IA.DB'");
        assertEquals(2, results.count());
        assertEquals("SOURCE", results.getMbo(0).getString("impactdir"));
    }

    private static String impacted(List<PmChgRuleResultRecord> records)
    {
        List<String> res = new ArrayList<>();
        for (PmChgRuleResultRecord r : records)
            res.add(r.getImpactedCinum());
        return res.toString();
    }
}

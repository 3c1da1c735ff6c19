/*
 * Checks which CIs a baseline member's promotion reaches and which members are refused promotion.
 * Both tests build classifications, their use with CIs, promotion templates and CIs through a
 * Console, and add a baseline with its members. They then read the baseline back and pass one
 * member to getWhereclauseForCIsPromotedWithMember. The result is either a where clause over CINUM
 * or an MXException whose message is checked.
 */
package com.ibm.ism.cci.app.ccibaseline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A baseline's promotion: the CIs that a top-level member reaches by its classification's promotion templates. */
public class BaselinePromotionTest
{
    @Test
    public void aTopLevelMembersPromotionReachesTheCIsItContains() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // BLPSRV is top-level for CIs and is the top class of two templates, one for itself and
        // one for BLPAPP, so BLPAPP CIs can be promoted with a BLPSRV member.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLPSRV CLASSIFICATIONID=BLP.SERVER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLPAPP CLASSIFICATIONID=BLP.APP");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BLPSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CITEMPLATE TOPCICLASSID=BLPSRV CICLASSID=BLPSRV ACTCICLASSID=BLPSRV");
        c.run("add CITEMPLATE TOPCICLASSID=BLPSRV CICLASSID=BLPAPP ACTCICLASSID=BLPAPP");
        c.run("add RELATION RELATIONNUM=RELATION.RUNS");
        // The RUNS rule lets a BLPSRV source reach BLPAPP targets, one to many.
        c.run("add RELATIONRULES RELATIONNUM=RELATION.RUNS SOURCECLASS=BLPSRV TARGETCLASS=BLPAPP CARDINALITY=1:N REVRELATIONSHIP=0");
        c.run("add CI CINUM=BLPHOST CLASSSTRUCTUREID=BLPSRV");
        c.run("add CI CINUM=BLPAPP1 CLASSSTRUCTUREID=BLPAPP");
        // BLPAPP2 has the same class but no relation from the host, so the clause leaves it out.
        c.run("add CI CINUM=BLPAPP2 CLASSSTRUCTUREID=BLPAPP");
        c.run("add CIRELATION RELATIONNUM=RELATION.RUNS SOURCECI=BLPHOST TARGETCI=BLPAPP1");
        c.run("add CCIBASELINE BASELINENUM=BLP1");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLP1 VERSION=1 CINUM=BLPHOST");

        MboSetRemote baselines = MXServer.getMXServer().getMboSet("CCIBASELINE", MXServer.getMXServer().getSystemUserInfo());
        baselines.setWhere("baselinenum = 'BLP1'");
        CCIBaselineRemote bl = (CCIBaselineRemote) baselines.getMbo(0);
        CCIBaselineMemberRemote member = (CCIBaselineMemberRemote) bl.getMboSet("CCIBASELINEMEMBER").getMbo(0);
        // The console output is the failure message, so a failed check shows what the commands
        // printed; the clause names BLPAPP1 alone.
        assertEquals(bytes.toString(), "cinum in ('BLPAPP1')", bl.getWhereclauseForCIsPromotedWithMember(member));
    }

    @Test
    public void onlyATopLevelMemberWithPromotionTemplatesIsPromoted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // BLPLEAF is top-level but has no templates, while BLPLOW is not top-level; each is
        // refused with its own message.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLPLEAF CLASSIFICATIONID=BLP.LEAF");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLPLOW CLASSIFICATIONID=BLP.LOW");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BLPLEAF OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BLPLOW OBJECTNAME=CI TOPLEVEL=0");
        c.run("add CI CINUM=BLPLEAF1 CLASSSTRUCTUREID=BLPLEAF");
        c.run("add CI CINUM=BLPLOW1 CLASSSTRUCTUREID=BLPLOW");
        c.run("add CCIBASELINE BASELINENUM=BLP2");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLP2 VERSION=1 CINUM=BLPLEAF1");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLP2 VERSION=1 CINUM=BLPLOW1");

        MboSetRemote baselines = MXServer.getMXServer().getMboSet("CCIBASELINE", MXServer.getMXServer().getSystemUserInfo());
        baselines.setWhere("baselinenum = 'BLP2'");
        CCIBaselineRemote bl = (CCIBaselineRemote) baselines.getMbo(0);
        MboSetRemote members = bl.getMboSet("CCIBASELINEMEMBER");
        // Messages are matched by index, so the member set must return BLPLEAF1 first and BLPLOW1
        // second.
        String[] expected = { "baseline#classNotTopPScope [BLPLEAF1]", "baseline#memberNotToplevel [BLPLOW1]" };
        for (int i = 0; i < 2; i++)
        {
            CCIBaselineMemberRemote member = (CCIBaselineMemberRemote) members.getMbo(i);
            try
            {
                bl.getWhereclauseForCIsPromotedWithMember(member);
                // Reached only if no exception is thrown; fail throws an AssertionError, which the
                // MXException catch does not take.
                fail(member.getString("CINUM") + " promoted");
            }
            catch (MXException e)
            {
                assertEquals(expected[i], e.getMessage());
            }
        }
    }
}

package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI lifecycle application's classification assignments, typed into the start: a classification newly assigned moves, once the
 *  user agrees, its CIs whose status the lifecycle lacks to the lifecycle's default state, on each of two lifecycles, and the next SAVE
 *  there assigns another (the table set up again on the record saved); a classification that another lifecycle has is refused. */
public class LifecycleAssignmentBeanTest
{
    @Test
    public void theCIsOfANewlyAssignedClassificationTakeTheLifecyclesDefaultState() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        for (String n : new String[] {"1", "2", "3", "4"})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LCASGNCL" + n + " CLASSIFICATIONID=LCASGN.SERVER" + n);
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LCASGNCL" + n + " OBJECTNAME=CI"); // a classification of CIs
            if (n.compareTo("3") < 0)
                c.run("add CI CINUM=LCASGN" + n + " CLASSSTRUCTUREID=LCASGNCL" + n);
        }
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        for (String state : new String[] {"OPERATING", "DECOMMISSIONED"}) // lifecycles of one state, which CIs NOT READY lack
        {
            PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) lcs.add();
            lc.setLCName("LCASGN" + state);
            lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", state);
        }
        lcs.save();
        c.run("event PMCFGLC filterrows LCNAME=LCASGN");
        out.reset();
        for (String n : new String[] {"1", "2"})
        {
            if (n.equals("2"))
                c.run("event PMCFGLC nextrow");
            c.run("event PMCFGLC:assignments addrow");
            c.run("event PMCFGLC:assignments setvalue CLASSSTRUCTUREID=LCASGNCL" + n);
            c.run("event PMCFGLC SAVE");
            c.run("answer yes");
            c.run("event PMCFGLC:assignments addrow"); // a second SAVE on the same lifecycle: a classification of no CIs
            c.run("event PMCFGLC:assignments setvalue CLASSSTRUCTUREID=LCASGNCL" + (n.equals("1") ? "3" : "4"));
            c.run("event PMCFGLC SAVE");
        }
        c.run("event PMCFGLC:assignments addrow");
        c.run("event PMCFGLC:assignments setvalue CLASSSTRUCTUREID=LCASGNCL1"); // LCASGNA's
        c.run("event PMCFGLC SAVE");
        c.run("list CI cinum like 'LCASGN%'");
        assertEquals("PMCFG#CIStatusMayChange [1, PMCFG#CIStatusChange [LCASGN1, DEFAULTLC, LCASGNOPERATING, NOT READY, OPERATING]]|"
            + "PMCFG#CIStatusMayChange [1, PMCFG#CIStatusChange [LCASGN2, DEFAULTLC, LCASGNDECOMMISSIONED, NOT READY, DECOMMISSIONED]]|"
            + "PMCFG#LCBadAsgn|LCASGN1 OPERATING|LCASGN2 DECOMMISSIONED|",
            out.toString().replaceAll("(?m)^(sent|answered) .*\\R", "").replaceAll(", \\R", ", ")
                .replaceAll(".*CINUM=(\\w+) .*STATUS=(\\w+) .*", "$1 $2").replaceAll("\\R", "|"));
    }

    /** a SAVE that asks, left unanswered, and the new assignment taken back: the next SAVE asks nothing and the CI keeps its status */
    @Test
    public void anAssignmentTakenBackAfterTheQuestionLeavesItsCIsAlone() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LCSTALECL CLASSIFICATIONID=LCSTALE.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LCSTALECL OBJECTNAME=CI");
        c.run("add CI CINUM=LCSTALE1 CLASSSTRUCTUREID=LCSTALECL");
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) lcs.add();
        lc.setLCName("LCSTALE");
        lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", "OPERATING");
        lcs.save();
        c.run("event PMCFGLC filterrows LCNAME=LCSTALE");
        c.run("event PMCFGLC:assignments addrow");
        c.run("event PMCFGLC:assignments setvalue CLASSSTRUCTUREID=LCSTALECL");
        c.run("event PMCFGLC SAVE");
        out.reset();
        c.run("event PMCFGLC:assignments toggledeleterow");
        c.run("event PMCFGLC SAVE");
        c.run("list CI cinum = 'LCSTALE1'");
        assertEquals("sent toggledeleterow to pmcfglc|sent SAVE to pmcfglc|LCSTALE1 NOT READY|",
            out.toString().replaceAll(".*CINUM=(\\w+) .*STATUS=(\\w+ ?\\w*)  .*", "$1 $2").replaceAll("\\R", "|"));
    }
}

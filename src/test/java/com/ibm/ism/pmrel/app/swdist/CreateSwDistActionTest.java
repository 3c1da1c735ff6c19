/*
 * Each test types records into a Console whose output goes to a byte buffer, runs the
 * PMRELCREATESWDIST action on a WOACTIVITY by its unique id, and reads the resulting PMRELSWDST
 * rows back through MXServer mbo sets. The tasks sit under a change whose parent the distribution
 * takes as its process, and their WORKORDERSPEC rows supply its environment label and software CI.
 * The buffer serves both as the failure message of the assertions and as the source of ids that
 * the adds print.
 */
package com.ibm.ism.pmrel.app.swdist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** A software distribution made by a classified task from its specification, which then names the distribution; a task's
 *  specification rows are typed with its number (WONUM, and REFWO, which the distribution reads), or through the task. */
public class CreateSwDistActionTest
{
    /**
     * sdt1 carries no classification, so the first action reports pmreldsl#classnotdefined; sdt2,
     * classed swdist, gets one pending distribution whose id is written back into its empty
     * SWDISTID specification row.
     */
    @Test
    public void aClassifiedTaskMakesItsDistribution() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush on the PrintStream puts each console line into the buffer as soon as it is
        // printed, so the buffer can be read right after a run.
        Console c = new Console("tester", new PrintStream(bytes, true));
        // AGENT7 is operating, as a distribution's software CI must be; the SWPKG row below names
        // it.
        c.run("add CI CINUM=AGENT7 STATUS=OPERATING");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=swdist CLASSIFICATIONID=SWDIST"); // a task's class is one that exists
        c.run("add WOCHANGE WONUM=sdproc SITEID=north");
        // sdchg's parent sdproc is what the distribution later reports as PROCESSWONUM.
        c.run("add WOCHANGE WONUM=sdchg SITEID=north PARENT=sdproc");
        c.run("add WOACTIVITY WONUM=sdt1 PARENT=sdchg SITEID=north \"DESCRIPTION=Deploy the agent\"");
        // The owner is typed in lower case and comes back as ANN, so the assertions compare
        // upper-case values.
        c.run("add WOACTIVITY WONUM=sdt2 PARENT=sdchg SITEID=north CLASSSTRUCTUREID=swdist \"DESCRIPTION=Deploy the agent\" OWNER=ann");
        // ENVLABEL is read from ALNVALUE and SWPKG from TABLEVALUE; the SWDISTID row starts empty
        // and is the one the action fills.
        c.run("add WORKORDERSPEC WONUM=sdt2 REFWO=sdt2 SITEID=north ASSETATTRID=ENVLABEL ALNVALUE=prod");
        c.run("add WORKORDERSPEC WONUM=sdt2 REFWO=sdt2 SITEID=north ASSETATTRID=SWPKG TABLEVALUE=AGENT7");
        c.run("add WORKORDERSPEC WONUM=sdt2 REFWO=sdt2 SITEID=north ASSETATTRID=SWDISTID");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        // Stored numbers are upper case, hence 'SDT1'; ordering by wonum makes index 0 SDT1 and
        // index 1 SDT2.
        tasks.setWhere("wonum in ('SDT1', 'SDT2')");
        tasks.setOrderBy("wonum");
        c.run("action PMRELCREATESWDIST WOACTIVITY " + tasks.getMbo(0).getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("error pmreldsl#classnotdefined"));
        c.run("action PMRELCREATESWDIST WOACTIVITY " + tasks.getMbo(1).getUniqueIDValue());

        MboSetRemote dists = MXServer.getMXServer().getMboSet("PMRELSWDST", user);
        dists.setWhere("taskwonum = 'SDT2'");
        // Exactly one: the action on SDT1 made none.
        assertEquals(1, dists.count());
        MboRemote dist = dists.getMbo(0);
        assertEquals("Deploy the agent", dist.getString("description"));
        assertEquals("SDPROC", dist.getString("processwonum"));
        assertEquals("ANN", dist.getString("owner"));
        assertEquals("prod", dist.getString("envlabel"));
        assertEquals("AGENT7", dist.getString("softwareci"));
        assertEquals("PENDING", dist.getString("diststatus"));
        MboSetRemote spec = MXServer.getMXServer().getMboSet("WORKORDERSPEC", user);
        spec.setWhere("refwo = 'SDT2' and assetattrid = 'SWDISTID'");
        // TABLEVALUE holds the id as plain digits, so the long is compared as a string.
        assertEquals(Long.toString(dist.getUniqueIDValue()), spec.getMbo(0).getString("tablevalue"));
    }

    /** a task's distribution takes the process of its own change, of its site, and the task its change's group, beside
     *  a change of its number at another site (PMCHGPARENTWO, PARENT) */
    @Test
    public void aTasksDistributionTakesItsOwnSitesChangesProcess() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Two changes share the number sdspr, one at bedford under sdsp1 and one at nashua under
        // sdsp2; the task is added last, at nashua.
        for (String line : new String[] {"add CLASSSTRUCTURE CLASSSTRUCTUREID=swdist CLASSIFICATIONID=SWDIST", "add WOCHANGE WONUM=sdsp1 SITEID=bedford",
            "add WOCHANGE WONUM=sdsp2 SITEID=nashua", "add WOCHANGE WONUM=sdspr SITEID=bedford PARENT=sdsp1", "add WOCHANGE WONUM=sdspr SITEID=nashua PARENT=sdsp2",
            "add WOACTIVITY WONUM=sdst2 PARENT=sdspr SITEID=nashua CLASSSTRUCTUREID=swdist"})
            c.run(line);
        // Trimming and dropping everything up to the last space leaves the last word printed, the
        // unique id from the WOACTIVITY add.
        String task = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add CI CINUM=sdsci STATUS=OPERATING");
        c.run("add WORKORDERSPEC WONUM=sdst2 REFWO=sdst2 SITEID=nashua ASSETATTRID=SWPKG TABLEVALUE=sdsci");
        c.run("action PMRELCREATESWDIST WOACTIVITY " + task);
        bytes.reset();
        c.run("list PMRELSWDST taskwonum = 'SDST2'");
        c.run("list WOACTIVITY wonum = 'SDST2'");
        // The list output separates fields by two spaces, which the expected text relies on; the
        // nashua change's parent SDSP2, not bedford's SDSP1, must show as process and as the
        // task's WOGROUP.
        assertTrue(bytes.toString(), bytes.toString().contains("PROCESSWONUM=SDSP2  PROCESSSITEID=NASHUA") && bytes.toString().contains("WOGROUP=SDSP2"));
    }

    @Test
    public void twoTasksSpecificationRowsMakeTheirOwnDistributions() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add CI CINUM=AGENT9 STATUS=OPERATING", "add CLASSSTRUCTURE CLASSSTRUCTUREID=swdist CLASSIFICATIONID=SWDIST",
                "add WOCHANGE WONUM=sd2proc SITEID=north",
                "add WOCHANGE WONUM=sd2chg SITEID=north PARENT=sd2proc", "add WOACTIVITY WONUM=sd2t1 PARENT=sd2chg SITEID=north CLASSSTRUCTUREID=swdist",
                "add WOACTIVITY WONUM=sd2t2 PARENT=sd2chg SITEID=north CLASSSTRUCTUREID=swdist"})
            c.run(line);
        // The greedy leading .* makes the group match the last "added WOACTIVITY" line, which is
        // sd2t2's.
        String task2 = bytes.toString().replaceAll("(?s).*added WOACTIVITY (\\d+).*", "$1");
        // Cleared so that the refused row's error is the first output line.
        bytes.reset();
        // The last two rows go in through sd2t2's PMRELTASKWOSPEC1 relationship by its id, with no
        // REFWO or SITEID typed, yet they count as sd2t2's rows in the final check.
        for (String line : new String[] {"add WORKORDERSPEC REFWO=sd2t1 SITEID=north ASSETATTRID=ENVLABEL ALNVALUE=prod", // no WONUM: refused
                "add WORKORDERSPEC WONUM=sd2t1 REFWO=sd2t1 SITEID=north ASSETATTRID=ENVLABEL ALNVALUE=prod",
                "add WORKORDERSPEC WONUM=sd2t1 REFWO=sd2t1 SITEID=north ASSETATTRID=SWPKG TABLEVALUE=AGENT9",
                "add WOACTIVITY " + task2 + " PMRELTASKWOSPEC1 WONUM=sd2t2 ASSETATTRID=ENVLABEL ALNVALUE=test",
                "add WOACTIVITY " + task2 + " PMRELTASKWOSPEC1 WONUM=sd2t2 ASSETATTRID=SWPKG TABLEVALUE=AGENT9"})
            c.run(line);
        // \R splits on any line break.
        assertEquals("error system#null [WORKORDERSPEC, WONUM]", bytes.toString().split("\\R")[0]);
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", MXServer.getMXServer().getUserInfo("tester"));
        tasks.setWhere("wonum in ('SD2T1', 'SD2T2')");
        for (int i = 0; i < 2; i++)
            c.run("action PMRELCREATESWDIST WOACTIVITY " + tasks.getMbo(i).getUniqueIDValue());
        MboSetRemote dists = MXServer.getMXServer().getMboSet("PMRELSWDST", MXServer.getMXServer().getUserInfo("tester"));
        dists.setWhere("taskwonum in ('SD2T1', 'SD2T2')");
        dists.setOrderBy("taskwonum");
        String said = "";
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; dists.getMbo(i) != null; i++)
            said += dists.getMbo(i).getString("taskwonum") + " " + dists.getMbo(i).getString("envlabel") + " " + dists.getMbo(i).getString("softwareci") + ";";
        // Each distribution takes its own task's rows: SD2T1 gets prod and SD2T2 test, though both
        // name AGENT9.
        assertEquals(bytes.toString(), "SD2T1 prod AGENT9;SD2T2 test AGENT9;", said);
    }
}

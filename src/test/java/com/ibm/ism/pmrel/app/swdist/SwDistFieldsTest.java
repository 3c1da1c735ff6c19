/*
 * Tests of a PMRELSWDST record's fields. They are driven either directly through setValue on a new
 * mbo, where a refusal arrives as an MXException whose group and key are compared, or through
 * Console set and event commands, whose printed error and saved lines are compared as text. Each
 * test makes its own uniquely named records and reads them back through MXServer mbo sets, some
 * opened with no user info. The checks cover what choosing a task fills in, which process and
 * request values are taken, that a cleared status is refused, and that target lines stay with
 * their own task's number and site.
 */
package com.ibm.ism.pmrel.app.swdist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A distribution's task gives it its process, request, package and targets; its package must be operating; an emptied deployment id clears the targets' status. */
public class SwDistFieldsTest
{
    /**
     * The task chosen brings in the process from its change, the request from the change's
     * ORIGRECORDID, the package from its SWPKG row, the OMP through the package CI and the targets
     * from the task's MULTIASSETLOCCI rows.
     */
    @Test
    public void theTaskChosenFillsTheDistribution() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PMCOMSR TICKETID=sfdr1");
        c.run("add WOCHANGE WONUM=sfdchg SITEID=north ORIGRECORDID=sfdr1");
        c.run("add WOACTIVITY WONUM=sfdtk PARENT=sfdchg SITEID=north");
        c.run("add WORKORDERSPEC WONUM=sfdtk REFWO=sfdtk SITEID=north ASSETATTRID=SWPKG TABLEVALUE=SFD.PKG");
        // The OMP is reached by a chain: package CI sfd.pkg names actual CI sfd.act, whose GUID
        // sfdg1 an OMPCIRLN row links to OMP GUID sfdo1, whose OMPID sfdomp is expected.
        c.run("add ACTCI ACTCINUM=sfd.act GUID=sfdg1");
        c.run("add CI CINUM=sfd.pkg STATUS=OPERATING ACTCINUM=sfd.act");
        c.run("add OMPCIRLN CIGUID=sfdg1 OMPGUID=sfdo1");
        c.run("add OMP OMPGUID=sfdo1 OMPID=sfdomp");
        // No STATUS, so this CI is not operating and is refused as the package below.
        c.run("add CI CINUM=sfd.off");
        c.run("add CI CINUM=sfd.tgt");
        // An ACTIVITY record keyed by the task's number at worksite north; it becomes the
        // distribution's single target line.
        c.run("add MULTIASSETLOCCI RECORDKEY=sfdtk RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=sfd.tgt");

        // A new, unsaved distribution; each value set on it is checked at once.
        MboRemote dist = MXServer.getMXServer().getMboSet("PMRELSWDST", MXServer.getMXServer().getUserInfo("tester")).add();
        // The site goes in before the number, which is then looked up.
        dist.setValue("TASKWOSITEID", "NORTH");
        try
        {
            dist.setValue("TASKWONUM", "SFDNONE");
            fail("a task that does not exist was taken");
        }
        catch (MXException e)
        {
            // An unknown task is rejected with key notvalid, and the same mbo is used on.
            assertEquals("notvalid", e.getErrorKey());
        }
        dist.setValue("TASKWONUM", "SFDTK");
        // Here sfdchg has no parent, and the change itself is expected as the process, at site
        // north.
        assertEquals("SFDCHG/NORTH/SFDR1", dist.getString("PROCESSWONUM") + "/" + dist.getString("PROCESSSITEID") + "/" + dist.getString("PMCOMSRID"));
        assertEquals("SFD.PKG", dist.getString("SOFTWARECI"));
        assertEquals("SFDOMP", dist.getString("OMPID"));
        MboSetRemote targets = dist.getMboSet("PMRELSWDSTCIREL");
        assertEquals(1, targets.count());
        assertEquals("SFD.TGT", targets.getMbo(0).getString("TARGETCI"));
        try
        {
            dist.setValue("SOFTWARECI", "SFD.OFF");
            fail("a package CI not operating was taken");
        }
        catch (MXException e)
        {
            assertEquals("pmrel#selectCIOperatingStatus", e.getErrorGroup() + "#" + e.getErrorKey());
        }

        // A target's tool-reported status survives setting a deployment id and is cleared only
        // when the id is emptied again.
        targets.getMbo(0).setValue("TOOLREPORTEDSTATUS", "DEPLOYED");
        dist.setValue("OMPDEPLOYMENTID", "d1");
        assertEquals("DEPLOYED", targets.getMbo(0).getString("TOOLREPORTEDSTATUS"));
        dist.setValue("OMPDEPLOYMENTID", "");
        assertEquals("", targets.getMbo(0).getString("TOOLREPORTEDSTATUS"));
    }

    /** a distribution's process is a work order (FldProcessWonum over WORKORDER, where a release is kept) */
    @Test
    public void theProcessIsAWorkOrder() throws Exception
    {
        // A WORELEASE row is a work order, so a release is accepted as the process; an unknown
        // number is not.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add WORELEASE WONUM=sfdrel SITEID=north");
        MboRemote dist = MXServer.getMXServer().getMboSet("PMRELSWDST", MXServer.getMXServer().getUserInfo("tester")).add();
        dist.setValue("PROCESSWONUM", "SFDREL");
        try
        {
            dist.setValue("PROCESSWONUM", "SFDNOPROC");
            fail("a process that is no work order was taken");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
    }

    /** a distribution's request is a request kept (FldSwDistRfc over PMCOMSR); its owner's list is the persons (FldOwner) */
    @Test
    public void theRequestIsOneKeptAndTheOwnerListsThePersons() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMCOMSR TICKETID=sfdrq");
        c.run("add PERSON PERSONID=sfdown");
        c.run("add PMRELSWDST DESCRIPTION=sfdrfc SITEID=north");
        MboSetRemote dists = MXServer.getMXServer().getMboSet("PMRELSWDST", null);
        dists.setWhere("description = 'sfdrfc'");
        // Prefixing "" turns the long id into the text the set commands need.
        String id = "" + dists.getMbo(0).getUniqueIDValue();
        out.reset();
        // The first set fails validation and prints an error, the second saves; trimmed, the
        // output is exactly those two lines.
        c.run("set PMRELSWDST " + id + " PMCOMSRID=NOSUCH");
        c.run("set PMRELSWDST " + id + " PMCOMSRID=SFDRQ");
        assertEquals("error system#notvalid [NOSUCH, PMCOMSRID]\nsaved PMRELSWDST " + id, out.toString().trim());
        // getList gives the value list offered for OWNER; narrowed to the person added, it must
        // hold that one person.
        MboSetRemote owners = dists.getMbo(0).getList("OWNER");
        owners.setWhere("personid = 'SFDOWN'");
        assertEquals(1, owners.count());
    }

    /** typed into the start: a distribution's status cleared, by set or on its screen, is refused as its required field is, before its
     *  field class reads it (it stopped, a NullPointerException), and keeps its status; another's status is taken */
    @Test
    public void aDistributionsStatusClearedIsRefusedAndKept() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMRELSWDST DESCRIPTION=sfdst1 SITEID=north");
        c.run("add PMRELSWDST DESCRIPTION=sfdst2 SITEID=north");
        MboSetRemote dists = MXServer.getMXServer().getMboSet("PMRELSWDST", null);
        dists.setWhere("description like 'sfdst%'");
        dists.setOrderBy("description");
        long one = dists.getMbo(0).getUniqueIDValue(), two = dists.getMbo(1).getUniqueIDValue();
        out.reset();
        // Clearing the required status by set prints error system#null naming the object and the
        // field, and that record is not saved.
        c.run("set PMRELSWDST " + one + " DISTSTATUS=");
        // The other record's change goes through and prints its saved line.
        c.run("set PMRELSWDST " + two + " DISTSTATUS=DEPLOYED");
        // On the screen: pick sfdst1, clear its status, change its description, save; the refusal
        // is printed here without the error prefix.
        for (String typed : new String[] {"filterrows DESCRIPTION=sfdst1", "setvalue DISTSTATUS=", "setvalue DESCRIPTION=sfdst1b", "SAVE"})
            c.run("event PMRELSWDST " + typed);
        assertEquals("error system#null [PMRELSWDST, DISTSTATUS]\nsaved PMRELSWDST " + two + "\nsystem#null [PMRELSWDST, DISTSTATUS]",
            out.toString().replaceAll("\\nsent .*", "").trim());
        dists.setWhere("description like 'sfdst%'");
        // reset reruns the query, so the values come from the saved rows.
        dists.reset();
        // sfdst1 kept PENDING while its new description was saved, so the refused value did not
        // block the save.
        assertEquals("sfdst1b PENDING sfdst2 DEPLOYED", dists.getMbo(0).getString("DESCRIPTION") + " " + dists.getMbo(0).getString("DISTSTATUS") + " "
            + dists.getMbo(1).getString("DESCRIPTION") + " " + dists.getMbo(1).getString("DISTSTATUS"));
    }

    /** typed into the start: a distribution moved to another task gives that task none of the old task's targets, and back again */
    @Test
    public void aDistributionMovedToAnotherTaskLeavesItsTargetsAsTheyWere() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Task sfmt1 has targets sfm.h1 and sfm.h2, task sfmt2 has sfm.h3, and the distribution
        // starts on sfmt1.
        for (String line : new String[] {"add CI CINUM=sfm.h1", "add CI CINUM=sfm.h2", "add CI CINUM=sfm.h3", "add WOCHANGE WONUM=sfmchg SITEID=north", "add WOACTIVITY WONUM=sfmt1 PARENT=sfmchg SITEID=north",
            "add WOACTIVITY WONUM=sfmt2 PARENT=sfmchg SITEID=north", "add MULTIASSETLOCCI RECORDKEY=sfmt1 RECORDCLASS=ACTIVITY SITEID=north WORKSITEID=north CINUM=sfm.h1",
            "add MULTIASSETLOCCI RECORDKEY=sfmt1 RECORDCLASS=ACTIVITY SITEID=north WORKSITEID=north CINUM=sfm.h2", "add MULTIASSETLOCCI RECORDKEY=sfmt2 RECORDCLASS=ACTIVITY SITEID=north WORKSITEID=north CINUM=sfm.h3",
            "add PMRELSWDST DESCRIPTION=sfmdist TASKWOSITEID=NORTH TASKWONUM=sfmt1"})
            c.run(line);
        MboSetRemote dists = MXServer.getMXServer().getMboSet("PMRELSWDST", null);
        dists.setWhere("description = 'sfmdist'");
        // getString of the id can carry grouping commas; they are removed so that the console
        // reads the plain number.
        String id = dists.getMbo(0).getString("PMRELSWDSTID").replace(",", "");
        c.run("set PMRELSWDST " + id + " TASKWONUM=sfmt2");
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'SFMT2'");
        // After the move sfmt2 still has its one target: the old task's two were not copied to it.
        assertEquals(1, targets.count());
        c.run("set PMRELSWDST " + id + " TASKWONUM=sfmt1");
        targets.setWhere("recordkey like 'SFMT%'");
        targets.reset();
        // Moving back leaves all three rows, so neither move deleted a target.
        assertEquals(3, targets.count());
    }

    /** a distribution lists its task's own targets, not those of a task of its number at another site or of a
     *  request of that number, and its save writes none of theirs as its task's (MULTIASSETSTSK, SWDSTMULITRL) */
    @Test
    public void aDistributionTakesItsOwnTasksTargetsAlone() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Three records share the number sfst: an activity at BEDFORD, one at NASHUA, and an SR
        // ticket.
        for (String record : new String[] {"WOACTIVITY WONUM=sfst SITEID=BEDFORD", "WOACTIVITY WONUM=sfst SITEID=NASHUA", "SR TICKETID=sfst"})
        {
            // The CI is named from the value after the last '=', with sfst turned into SR:
            // SFS.BEDFORD, SFS.NASHUA, SFS.SR.
            String ci = "SFS." + record.replaceAll(".*=", "").replace("sfst", "SR");
            c.run("add CI CINUM=" + ci);
            bytes.reset();
            c.run("add " + record);
            // The record's first word is its object name and the last word printed is the new id,
            // so the target goes under that very record.
            c.run("add " + record.replaceAll(" .*", "") + " " + bytes.toString().trim().replaceAll(".* ", "") + " MULTIASSETLOCCI CINUM=" + ci);
        }
        for (String site : new String[] {"BEDFORD", "NASHUA"})
            c.run("add PMRELSWDST DESCRIPTION=sfs" + site + " SITEID=" + site + " TASKWOSITEID=" + site + " TASKWONUM=sfst");
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PMRELSWDSTCIREL", null);
        lines.setWhere("taskwonum = 'SFST'");
        lines.setOrderBy("taskwositeid");
        String listed = "";
        for (int i = 0; lines.getMbo(i) != null; i++)
            listed += lines.getMbo(i).getString("TASKWOSITEID") + ":" + lines.getMbo(i).getString("TARGETCI") + " ";
        // Ordered by site, each distribution's lines hold only its own site's task target, and the
        // SR's CI is absent.
        assertEquals(bytes.toString(), "BEDFORD:SFS.BEDFORD NASHUA:SFS.NASHUA ", listed);
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'SFST'");
        // Still three: saving the distributions added no target rows under SFST.
        assertEquals(3, targets.count());
    }
}

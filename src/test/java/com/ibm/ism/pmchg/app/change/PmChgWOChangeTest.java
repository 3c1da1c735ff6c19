/*
 * Drives change work orders through the text Console and reads the results back through MXServer
 * mbo sets, checking a change's progress history, status, outage impact, duplication, primary
 * target, customer and parent. Each test makes its own records with distinct numbers, so the tests
 * do not share rows. Console replies go to a byte stream that some tests check for refusals or
 * errors. Numbers typed in lower case are queried upper-cased, as the server keeps them. Sets are
 * reset after a console command or a save so that stored values are read, not cached ones.
 */
package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change from the start: its progress history, its status, and the outage impact of its tasks' targets. */
public class PmChgWOChangeTest
{
    /**
     * A change has one task whose three CI targets carry impacts 3, 2 and 1. The test computes the
     * outage figures, then moves progress and status in one save and reads back the progress
     * history.
     */
    @Test
    public void aChangeKeepsItsProgressAndReckonsTheOutageOfItsTargets() throws Exception
    {
        // The PrintStream flushes on each write, so bytes.toString() at the check below already
        // holds every command's reply.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Set up before any CI is added here, the same first call the conflict and schedule tests
        // make.
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=chg1 SITEID=north \"DESCRIPTION=Move the mail servers\" PMCHGPROGRESS=PLANNED");
        c.run("add WOACTIVITY WONUM=chg1t1 SITEID=north PARENT=chg1"); // a task of its change's site
        // Each entry is "cinum impact": split(" ")[0] gives the CI number and [1] gives its
        // PMCCIIMPACT, so out.a gets 3, out.b gets 2 and out.c gets 1.
        for (String ci : new String[] {"out.a 3", "out.b 2", "out.c 1"})
            c.run("add CI CINUM=" + ci.split(" ")[0] + " PMCCIIMPACT=" + ci.split(" ")[1]);
        c.run("add MULTIASSETLOCCI RECORDKEY=chg1t1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=out.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=chg1t1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=out.b");
        // Only this target gives its outage as NONE; the other two keep the default OFFLINE, as
        // aChangesTargetsAreOfflineByDefault shows.
        c.run("add MULTIASSETLOCCI RECORDKEY=chg1t1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=out.c PMCHGOUTAGE=NONE");
        String out = bytes.toString();
        // The transcript is the failure message: a missing add confirmation fails the test, and so
        // does any reply containing "error".
        assertTrue(out, out.contains("added WOCHANGE") && out.contains("added WOACTIVITY") && !out.contains("error"));

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        // chg1 typed at the console is found as CHG1.
        changes.setWhere("wonum = 'CHG1'");
        MboRemote change = changes.getMbo(0);
        // A change just added is in WAPPR even though its progress is PLANNED.
        assertEquals("WAPPR", change.getString("status"));
        // The action is addressed by the change's unique ID.
        c.run("action PMCHGCALCOUTAGEIMPACT WOCHANGE " + change.getUniqueIDValue());
        // Reset re-reads the set so the values the action stored are seen, not the mbo fetched
        // before it ran.
        changes.reset();
        change = changes.getMbo(0);
        // With out.c's outage NONE, only out.a (impact 3) and out.b (impact 2) stay offline, and
        // the action must give 2 for both the impact and the count of outages.
        assertEquals(2, change.getInt("pmchgoutageimpact"));
        assertEquals(2, change.getInt("pmchgtotaloutages"));

        // Progress and status change on the same mbo and are written by the single save below.
        change.setValue("pmchgprogress", "STARTED");
        ((StatefulMboRemote) change).changeStatus("APPR", null, "approved");
        changes.save();
        changes.reset();
        assertEquals("APPR", changes.getMbo(0).getString("status"));
        MboSetRemote progress = changes.getMbo(0).getMboSet("PMCHGWOPROGRESS");
        // Rows with the same changedate could come back in any order; the ID breaks the tie, so
        // PLANNED, written at the add, comes before STARTED.
        progress.setOrderBy("changedate, pmchgwoprogressid");
        // One row comes from the add and one from the move to STARTED; the status change adds no
        // third row.
        assertEquals(2, progress.count());
        assertEquals("PLANNED", progress.getMbo(0).getString("progress"));
        assertEquals("STARTED", progress.getMbo(1).getString("progress"));
    }
    /**
     * Both SFCHG1 and SFCHG2 exist, yet looking up SFCHG2 through SFCHG1's WONUM field must answer
     * with SFCHG1 alone.
     */
    @Test
    public void aChangesNumberFindsOnlyTheChangeItself() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=sfchg1 SITEID=north");
        c.run("add WOCHANGE WONUM=sfchg2 SITEID=north");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'SFCHG1'");
        // The first listener on WONUM is cast to FldWOWONum, so the test depends on that class
        // being first on the change's WONUM.
        psdi.mbo.MboValueListener[] fields = ((psdi.mbo.Mbo) changes.getMbo(0)).getMboValue("WONUM").<psdi.mbo.MboValueListener[]>getListeners();
        MboSetRemote found = ((psdi.app.workorder.FldWOWONum) fields[0]).smartFind("SFCHG2", true);
        // SFCHG2 is a change of its own, but exactly one row comes back, and it is the change the
        // field belongs to.
        assertEquals(1, found.count());
        assertEquals("SFCHG1", found.getMbo(0).getString("WONUM"));
    }

    /** a change's asset, location and CI targets (MULTIASSETLOCCI, the change family's field classes) are offline by default;
     * a target that names nothing has no outage to give */
    @Test
    public void aChangesTargetsAreOfflineByDefault() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=tochg SITEID=north");
        c.run("add LOCATIONS LOCATION=to.l SITEID=north");
        c.run("add CI CINUM=to.c");
        c.run("add ASSET ASSETNUM=to.a SITEID=north");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'TOCHG'");
        // The unique ID as text, for console commands that add rows through one of the change's
        // relationships.
        String id = Long.toString(changes.getMbo(0).getUniqueIDValue());
        for (String target : new String[] {"ASSETNUM=to.a", "LOCATION=to.l", "CINUM=to.c"})
            c.run("add WOCHANGE " + id + " ALLMULTIASSETLOCCI " + target);
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'TOCHG'");
        // The asset target, added first, is read at index 0 below.
        targets.setOrderBy("multiid");
        assertEquals(bytes.toString(), 3, targets.count());
        for (int i = 0; i < 3; i++)
            assertEquals("OFFLINE", targets.getMbo(i).getString("PMCHGOUTAGE"));
        MboRemote asset = targets.getMbo(0);
        // Once the asset number is cleared the target names nothing, so its outage must be emptied
        // and made read-only.
        asset.setValueNull("ASSETNUM");
        assertTrue(asset.isNull("PMCHGOUTAGE") && asset.getMboValue("PMCHGOUTAGE").isReadOnly());
    }

    /** a change duplicated leaves out its progress, as its skip list (skipFieldCopy) says, and keeps its description */
    @Test
    public void aDuplicatedChangeLeavesItsProgressOut() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", MXServer.getMXServer().getUserInfo("tester"));
        // The description and PLANNED progress are given at the add.
        c.run("add WOCHANGE WONUM=DUPC1 SITEID=BEDFORD PMCHGPROGRESS=PLANNED DESCRIPTION=dupofDUPC1");
        changes.setWhere("wonum = 'DUPC1'");
        changes.reset();
        // Copies the stored change; the copy is never saved.
        MboRemote copy = changes.getMbo(0).duplicate();
        // Description and progress are joined with a space, so "dupofDUPC1 " means the description
        // came over and the progress is empty.
        assertEquals("dupofDUPC1 ", copy.getString("DESCRIPTION") + " " + copy.getString("PMCHGPROGRESS"));
    }

    /** a change's own CI is its primary target with its outage (copyWOFieldsToMultiAsset), a new CI its target's */
    @Test
    public void aChangesOwnCIIsItsPrimaryTargetWithItsOutage() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=PTCI1");
        c.run("add CI CINUM=PTCI2");
        // PTCHG1 gives no outage, so its primary target takes the default OFFLINE.
        c.run("add WOCHANGE WONUM=PTCHG1 SITEID=BEDFORD CINUM=PTCI1");
        // PTCHG2 gives NONE, which its primary target must carry.
        c.run("add WOCHANGE WONUM=PTCHG2 SITEID=BEDFORD CINUM=PTCI1 PMCHGOUTAGE=NONE");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'PTCHG1'");
        // Changing PTCHG1's CI afterwards must move its single primary target to PTCI2 and keep
        // OFFLINE; a second primary row would show up in the string.
        c.run("set WOCHANGE " + changes.getMbo(0).getUniqueIDValue() + " CINUM=PTCI2");
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey in ('PTCHG1', 'PTCHG2') and isprimary = 1");
        targets.setOrderBy("recordkey");
        StringBuilder got = new StringBuilder();
        // Reads rows until getMbo returns null past the last one.
        for (int i = 0; targets.getMbo(i) != null; i++)
            got.append(targets.getMbo(i).getString("RECORDKEY") + " " + targets.getMbo(i).getString("CINUM") + " " + targets.getMbo(i).getString("PMCHGOUTAGE") + "; ");
        assertEquals("PTCHG1 PTCI2 OFFLINE; PTCHG2 PTCI1 NONE; ", got.toString());
    }

    /** a change's, a release's and a task's customer is a known one (PlusPFldCustomerClassAgree, as a work order's), and a change hands its customer to its tasks */
    @Test
    public void aChangesCustomerIsAKnownOneThatItsTasksTake() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=chgcust STATUS=ACTIVE");
        // A change and its task, given no site.
        c.run("add WOCHANGE WONUM=chgcu");
        c.run("add WOACTIVITY WONUM=chgcut PARENT=chgcu");
        // Drops the setup replies, so only the three refusals and the later save are compared.
        bytes.reset();
        for (String object : new String[] {"WOCHANGE", "WORELEASE", "WOACTIVITY"})
            c.run("add " + object + " PLUSPCUSTOMER=nosuch");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        // Read as WORKORDER so the change and its task share one set; in wonum order CHGCU (the
        // change) is at 0 and CHGCUT (the task) is at 1.
        orders.setWhere("wonum in ('CHGCU', 'CHGCUT')");
        orders.setOrderBy("wonum");
        // Only the change is given the known customer.
        c.run("set WOCHANGE " + orders.getMbo(0).getUniqueIDValue() + " PLUSPCUSTOMER=chgcust");
        orders.reset();
        // Digits become # so the change's ID in the "saved" reply does not matter. The task's
        // customer, appended last, must be CHGCUST even though it was never set on the task.
        assertEquals("error system#notvalid [NOSUCH, PLUSPCUSTOMER]\nerror system#notvalid [NOSUCH, PLUSPCUSTOMER]\n"
                + "error system#notvalid [NOSUCH, PLUSPCUSTOMER]\nsaved WOCHANGE #\nCHGCUST", bytes.toString().replaceAll("\\d+", "#")
                + orders.getMbo(1).getString("PLUSPCUSTOMER"));
    }

    /** a change's and a task's parent (PlusPFldWOParent over their PARENT, 04-pmchg.reg) is a work order of the site, whose group and
     *  customer PO number they take (a task a change's); another is refused */
    @Test
    public void aChangeAndATaskTakeTheirParentsGroup() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The group and customer PO number that the change and the task must take.
        c.run("add WORKORDER WONUM=chparwo SITEID=north WOGROUP=chgrp PLUSPCUSTPONUM=po4");
        c.run("add WOCHANGE WONUM=chpar SITEID=north PARENT=chparwo");
        // The task's parent is the change, so its values reach it through the change.
        c.run("add WOACTIVITY WONUM=chpart SITEID=north PARENT=chpar");
        // Only the two refused adds that follow are compared.
        bytes.reset();
        c.run("add WOCHANGE WONUM=chpar2 SITEID=north PARENT=nosuch");
        c.run("add WOACTIVITY WONUM=chpart2 SITEID=north PARENT=nosuch");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        // The refused CHPAR2 and CHPART2 are left out; CHPAR sorts before CHPART, and both must
        // show CHGRP PO4.
        orders.setWhere("wonum in ('CHPAR', 'CHPART')");
        orders.setOrderBy("wonum");
        StringBuilder b = new StringBuilder(bytes.toString());
        for (int i = 0; orders.getMbo(i) != null; i++)
            b.append(orders.getMbo(i).getString("WOGROUP")).append(' ').append(orders.getMbo(i).getString("PLUSPCUSTPONUM")).append('\n');
        assertEquals("error system#notvalid [NOSUCH, PARENT]\nerror system#notvalid [NOSUCH, PARENT]\nCHGRP PO4\nCHGRP PO4\n", b.toString());
    }
}

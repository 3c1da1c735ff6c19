/*
 * Checks release work orders WORELEASE and the changes linked to them through PMCHGRELID and
 * PMCHGRELSITEID. The tests count a release's contained changes and run PMRELSETOWNER and
 * PMRELSETCHGINRELSTATUS through the console, then check each change's pmchgrelstate. They also
 * cancel a release under a status synonym added to the WOSTATUS domain and check a parent's
 * validation, along with the group and PO number a release inherits. Finally they check that
 * clearing any field the code translates is refused and the old value kept.
 */
package com.ibm.ism.pmrel.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** A release and the changes it includes: their count, the release's owner and the state of each change in it. */
public class PmRelWOReleaseTest
{
    @Test
    public void aReleaseSettlesTheStateOfItsChanges() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // rel1 gets three changes (rc1, rc2 and rc4) and rel2 gets one (rc3).
        c.run("add WORELEASE WONUM=rel1 SITEID=north");
        c.run("add WORELEASE WONUM=rel2 SITEID=north");
        c.run("add WOCHANGE WONUM=rc1 SITEID=north PMCHGRELID=rel1 PMCHGRELSITEID=north");
        // rc2 starts in FAIL; the other changes start with no state given.
        c.run("add WOCHANGE WONUM=rc2 SITEID=north PMCHGRELID=rel1 PMCHGRELSITEID=north PMCHGRELSTATE=FAIL");
        c.run("add WOCHANGE WONUM=rc3 SITEID=north PMCHGRELID=rel2 PMCHGRELSITEID=north");
        c.run("add TLOAMWOCHANGE WONUM=rc4 SITEID=north PMCHGRELID=rel1 PMCHGRELSITEID=north"); // the licence family's change: PENDING as well
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote releases = MXServer.getMXServer().getMboSet("WORELEASE", user);
        releases.setWhere("wonum in ('REL1', 'REL2')");
        releases.setOrderBy("wonum");
        // containedchanges counts rc4 as well, though it was added as TLOAMWOCHANGE, giving 3.
        assertEquals(3, releases.getMbo(0).getInt("containedchanges"));
        ((StatefulMboRemote) releases.getMbo(1)).changeStatus("CAN", null, "dropped");
        releases.save();

        c.run("action PMRELSETOWNER WORELEASE " + releases.getMbo(0).getUniqueIDValue());
        // The state action runs on both releases: open rel1 turns all its changes to SUCCESS,
        // including rc2 from FAIL, and cancelled rel2 turns rc3 to STOP.
        c.run("action PMRELSETCHGINRELSTATUS WORELEASE " + releases.getMbo(0).getUniqueIDValue());
        c.run("action PMRELSETCHGINRELSTATUS WORELEASE " + releases.getMbo(1).getUniqueIDValue());
        // None of the three actions may print error or failed.
        assertTrue(bytes.toString(), !bytes.toString().contains("error") && !bytes.toString().contains("failed"));

        // reset rereads the releases so the owner set by PMRELSETOWNER is seen; the console user
        // tester becomes TESTER.
        releases.reset();
        assertEquals("TESTER", releases.getMbo(0).getString("owner"));
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum in ('RC1', 'RC2', 'RC3', 'RC4')");
        changes.setOrderBy("wonum");
        // Ordered by wonum, rows 0 to 3 are RC1 to RC4; RC4 is found through WOCHANGE as well.
        assertEquals("SUCCESS", changes.getMbo(0).getString("pmchgrelstate"));
        assertEquals("SUCCESS", changes.getMbo(1).getString("pmchgrelstate"));
        assertEquals("STOP", changes.getMbo(2).getString("pmchgrelstate"));
        assertEquals("SUCCESS", changes.getMbo(3).getString("pmchgrelstate"));
    }

    /** a release cancelled under a synonym of CAN (a value of the status domain that stands for it) stops its pending change */
    @Test
    public void aReleaseCancelledUnderASynonymStopsItsChanges() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The WOSTATUS domain list is registry state shared by every test, so the added synonym is
        // removed in finally.
        java.util.List<String[]> statuses = MXServer.getMXServer().getRegistry().domains.get("WOSTATUS");
        // The second value, CAN, is the status that DROPPED stands for.
        String[] dropped = {"DROPPED", "CAN", "", "DROPPED"};
        statuses.add(dropped);
        try
        {
            c.run("add WORELEASE WONUM=relsyn SITEID=north");
            c.run("add WOCHANGE WONUM=rsc1 SITEID=north PMCHGRELID=relsyn PMCHGRELSITEID=north");
            MboSetRemote releases = MXServer.getMXServer().getMboSet("WORELEASE", MXServer.getMXServer().getUserInfo("tester"));
            releases.setWhere("wonum = 'RELSYN'");
            ((StatefulMboRemote) releases.getMbo(0)).changeStatus("DROPPED", null, "dropped");
            releases.save();
            c.run("action PMRELSETCHGINRELSTATUS WORELEASE " + releases.getMbo(0).getUniqueIDValue());
        }
        finally
        {
            // Removes the very array that was added, since List.remove compares with equals, which
            // for arrays is identity.
            statuses.remove(dropped);
        }
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'RSC1'");
        // The console output is the failure message, so a wrong state shows what the action
        // printed.
        assertEquals(bytes.toString(), "STOP", changes.getMbo(0).getString("pmchgrelstate"));
    }

    /** a release's parent (PlusPFldWOParent over its PARENT) is a work order of its site, whose group and customer PO number it takes */
    @Test
    public void aReleaseTakesItsParentsGroup() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // relpar carries the group RELGRP and PO number PO3 that its children take.
        c.run("add WORELEASE WONUM=relpar SITEID=north WOGROUP=relgrp PLUSPCUSTPONUM=po3");
        c.run("add WORELEASE WONUM=relpar1 SITEID=north PARENT=relpar");
        // Clearing here keeps the earlier adds out of the compared output.
        bytes.reset();
        c.run("add WORELEASE WONUM=relpar2 SITEID=north");
        MboSetRemote releases = MXServer.getMXServer().getMboSet("WORELEASE", MXServer.getMXServer().getUserInfo("tester"));
        releases.setWhere("wonum in ('RELPAR1', 'RELPAR2')");
        releases.setOrderBy("wonum");
        // relpar2, added without a parent, gets relpar through set and must take the group and PO
        // as relpar1 did on add.
        c.run("set WORELEASE " + releases.getMbo(1).getUniqueIDValue() + " PARENT=relpar");
        c.run("add WORELEASE WONUM=relpar3 SITEID=north PARENT=nosuch"); // a parent that is no work order of the site is refused
        // relpar is not a work order of the east site, so notvalid names RELPAR.
        c.run("add WORELEASE WONUM=relpar4 SITEID=east PARENT=relpar");
        releases.reset();
        // Digits become #, so row IDs don't matter; each release then adds a line with its WOGROUP
        // and PLUSPCUSTPONUM.
        StringBuilder b = new StringBuilder(bytes.toString().replaceAll("\\d+", "#"));
        for (int i = 0; releases.getMbo(i) != null; i++)
            b.append(releases.getMbo(i).getString("WOGROUP")).append(' ').append(releases.getMbo(i).getString("PLUSPCUSTPONUM")).append('\n');
        // Expected output: relpar2 added, then saved with its parent, the two refusals, and both
        // children with RELGRP PO3.
        assertEquals("added WORELEASE #\nsaved WORELEASE #\nerror system#notvalid [NOSUCH, PARENT]\nerror system#notvalid [RELPAR, PARENT]\nRELGRP PO3\nRELGRP PO3\n", b.toString());
    }

    /** typed into the start: the fields the code reads translated (a change's release state and class, a landscape work order's class
     *  and workflow status, a location's type, a licence receipt's issue type, an order's type, an offering's workflow and presentation
     *  types, a distribution's deployment type) are required: cleared or added empty, each is refused and kept, so the release settles
     *  its changes, the condition, the CI's location and the distribution's task answer (each stopped, a NullPointerException, once the
     *  field was saved empty) */
    @Test
    public void fieldsTheCodeTranslatesClearedAreRefusedAndKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORELEASE WONUM=relnul SITEID=north");
        // Each ID is the last word of the buffer so far; later calls use (?s) because the buffer
        // then spans lines, so "added WORELEASE 5\nadded WOCHANGE 12" leaves 12.
        String release = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add WOCHANGE WONUM=rnc1 SITEID=north PMCHGRELID=relnul PMCHGRELSITEID=north");
        String change = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add LOCATIONS LOCATION=RNLOC SITEID=north");
        String location = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add CI CINUM=rn.ci");
        String ci = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add PMZHBWLSWO WONUM=rnl1 SITEID=s1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        String landscape = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCPMRELWORELEA1 CLASSIFICATIONID=OCPMRELWORELEA1");
        c.run("add PMSCOFFERING ITEMNUM=rnoff ITEMSETID=set1 CLASSSTRUCTUREID=OCPMRELWORELEA1");
        String offering = bytes.toString().trim().replaceAll("(?s).* ", "");
        // The task rnt1 under rnc1 is what the distribution is pointed at last.
        c.run("add WOACTIVITY WONUM=rnt1 PARENT=rnc1 SITEID=north");
        c.run("add PMRELSWDST DESCRIPTION=rndst SITEID=north");
        String distribution = bytes.toString().trim().replaceAll("(?s).* ", "");
        // Clearing here leaves only the loop's output for the comparison.
        bytes.reset();
        // The first ten commands each clear a translated field, or add a row with it empty, and
        // expect system#null naming the object and field; the release action, the condition, the
        // CI's location and the distribution's task then run on the kept values.
        for (String line : new String[] {"add TLOAMWOCHANGE WONUM=rnc2 SITEID=north PMCHGRELID=relnul PMCHGRELSITEID=north PMCHGRELSTATE=",
            "set WOCHANGE " + change + " PMCHGRELSTATE=", "set WOCHANGE " + change + " WOCLASS=", "set LOCATIONS " + location + " TYPE=",
            "set PMZHBWLSWO " + landscape + " WOCLASS= WFINTSTATUS=", "add TLOAMMATRECTRANS SITEID=BEDFORD STATUS=COMP ISSUETYPE=",
            "add PMSCSO PONUM=RNPO SITEID=north POTYPE=", "set PMSCOFFERING " + offering + " WORKFLOWTYPE=", "set PMSCOFFERING " + offering
            + " PRESENTATIONTYPE=", "set PMRELSWDST " + distribution + " DEPLTYPE=", "action PMRELSETCHGINRELSTATUS WORELEASE " + release,
            "condition CONTINUEPENDINGCHANGEPROCESS PMZHBWLSWO " + landscape, "set CI " + ci + " LOCATION=RNLOC",
            "set PMRELSWDST " + distribution + " TASKWOSITEID=NORTH TASKWONUM=rnt1"})
            c.run(line);
        // The landscape set reports only WOCLASS, the first field of that command; the condition
        // answers false, and the CI and distribution saves succeed.
        assertEquals("error system#null [TLOAMWOCHANGE, PMCHGRELSTATE]\nerror system#null [WOCHANGE, PMCHGRELSTATE]\nerror system#null [WOCHANGE, WOCLASS]\n"
            + "error system#null [LOCATIONS, TYPE]\nerror system#null [PMZHBWLSWO, WOCLASS]\nerror system#null [TLOAMMATRECTRANS, ISSUETYPE]\n"
            + "error system#null [PMSCSO, POTYPE]\nerror system#null [PMSCOFFERING, WORKFLOWTYPE]\nerror system#null [PMSCOFFERING, PRESENTATIONTYPE]\n"
            + "error system#null [PMRELSWDST, DEPLTYPE]\nran PMRELSETCHGINRELSTATUS\nCONTINUEPENDINGCHANGEPROCESS is false\nsaved CI " + ci
            + "\nsaved PMRELSWDST " + distribution, bytes.toString().trim());
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'RNC1'");
        // rnc1 kept its state, so the action settled it to SUCCESS.
        assertEquals("SUCCESS", changes.getMbo(0).getString("pmchgrelstate"));
        MboSetRemote dists = MXServer.getMXServer().getMboSet("PMRELSWDST", null);
        dists.setWhere("description = 'rndst'");
        // DEPLTYPE stays SOFTWARE, and pointing the distribution at task rnt1 fills PROCESSWONUM
        // with its parent change, RNC1.
        assertEquals("SOFTWARE RNC1", dists.getMbo(0).getString("DEPLTYPE") + " " + dists.getMbo(0).getString("PROCESSWONUM"));
    }
}

/*
 * Tests a release-request workflow by typing commands into a text Console and then reading the
 * stored records back through MXServer MBO sets. "add" creates records, "set" changes them,
 * "action" runs a named action on a record given by unique id, and "call" invokes a service
 * method. Each test builds its own changes, releases, requests (PMCOMSR) and the requests'
 * TICKETSPEC attributes, then runs actions in a fixed order. It asserts on the console text and on
 * the rows left behind. Keys are typed in lowercase but queried and compared in uppercase, because
 * the assertions expect stored key values in uppercase.
 */
package com.ibm.ism.pmrel.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** A release request adds a change to a release: the change's planned targets go to the release and come off again. */
public class PmRelReleaseRequestTest
{
    /**
     * Covers the full path of one request: validation fails on an unknown change, then succeeds;
     * targets are copied and the change is added; release info is copied both ways; a second
     * validation fails; removal takes the change's targets off again.
     */
    @Test
    public void aChangesTargetsJoinTheReleaseAndLeaveIt() throws Exception
    {
        // Runs before any CI is added through the console; tests that add no CI skip it.
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Console output goes into the byte buffer so assertions can search it; the autoflushing
        // PrintStream puts each line in the buffer before it is read.
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CI CINUM=rw.a");
        c.run("add CI CINUM=rw.b");
        c.run("add WOCHANGE WONUM=rwchg SITEID=north");
        // The change targets rw.a and rw.b while the release already targets rw.a, so after the
        // add the release should hold each CI once: [RW.A, RW.B].
        c.run("add MULTIASSETLOCCI RECORDKEY=rwchg RECORDCLASS=CHANGE WORKSITEID=north CINUM=rw.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=rwchg RECORDCLASS=CHANGE WORKSITEID=north CINUM=rw.b");
        c.run("add WORELEASE WONUM=rwrel SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=rwrel RECORDCLASS=RELEASE WORKSITEID=north CINUM=rw.a");
        c.run("add PMCOMSR TICKETID=rwreq SITEID=north");
        // PMRELCHANGE names nochg, which matches no change, so the first validation is expected to
        // print chgnotvalid.
        c.run("add TICKETSPEC TICKETID=rwreq ASSETATTRID=PMRELCHANGE TABLEVALUE=nochg");
        // The target release attribute is added with no TABLEVALUE; only the actual release is
        // named.
        c.run("add TICKETSPEC TICKETID=rwreq ASSETATTRID=PMRELTARGETRELEASE");
        c.run("add TICKETSPEC TICKETID=rwreq ASSETATTRID=PMRELACTUALRELEASE TABLEVALUE=RWREL");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // The request's unique id is reused by every action run on the request below.
        long request = id("PMCOMSR", "ticketid = 'RWREQ'", user);
        c.run("action PMRELVALIDATEADDCHGTOREL PMCOMSR " + request);
        assertTrue(bytes.toString(), bytes.toString().contains("error pmrelrel#chgnotvalid"));
        // Looks up the PMRELCHANGE spec row by id and points it at the real change, so the next
        // validation passes.
        c.run("set TICKETSPEC " + id("TICKETSPEC", "ticketid = 'RWREQ' and assetattrid = 'PMRELCHANGE'", user) + " TABLEVALUE=RWCHG");
        // Clearing the buffer leaves only the output of the following three actions for the
        // no-error check.
        bytes.reset();
        c.run("action PMRELVALIDATEADDCHGTOREL PMCOMSR " + request);
        // Order matters: targets are copied before the add action relates the change to the
        // release.
        c.run("action PMRELCOPYCHGPLANNEDTARGETS PMCOMSR " + request);
        c.run("action PMRELADDCHGTORELREQ PMCOMSR " + request);
        assertTrue(bytes.toString(), !bytes.toString().contains("error"));
        assertEquals("[RW.A, RW.B]", targets(user));
        MboSetRemote assocs = MXServer.getMXServer().getMboSet("PMRELCIASSOC", user);
        assocs.setWhere("relnum = 'RWREL' and chgnum = 'RWCHG'");
        // One association per change target, rw.a included even though the release already had it.
        assertEquals(2, assocs.count());
        MboSetRemote fromChange = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", user);
        fromChange.setWhere("recordkey = 'RWREL' and cinum = 'RW.B'");
        // RW.B reached the release only from the change, so its row records the change number.
        assertEquals("RWCHG", fromChange.getMbo(0).getString("PMRELCHGNUMBERS"));
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'RWCHG'");
        assertEquals("RWREL", changes.getMbo(0).getMboSet("PMCHGRELATEDREL").getMbo(0).getString("wonum"));
        // the release copied to the change, from the change (its PMCHGRELATEDREL) and from the request
        c.run("action PMCHGCPRELINF2CHG WOCHANGE " + changes.getMbo(0).getUniqueIDValue());
        // reset re-reads the change so the value written by the action is seen.
        changes.reset();
        assertEquals("RWREL", changes.getMbo(0).getString("PMCHGRELID"));
        // Blanking PMCHGRELID means the copy run on the request must set it again for the next
        // assertion to pass.
        c.run("set WOCHANGE " + changes.getMbo(0).getUniqueIDValue() + " PMCHGRELID=");
        c.run("action PMCHGCPRELINF2CHG PMCOMSR " + request);
        changes.reset();
        assertEquals("RWREL", changes.getMbo(0).getString("PMCHGRELID"));
        // The buffer is not reset here, so the check searches all output since the last reset;
        // chginrelease is expected now that the change is in the release.
        c.run("action PMRELVALIDATEADDCHGTOREL PMCOMSR " + request);
        assertTrue(bytes.toString(), bytes.toString().contains("error pmrelrel#chginrelease"));

        // Removal runs on the change record, not on the request.
        c.run("action PMRELREMCHGPLANNEDTARGETS WOCHANGE " + changes.getMbo(0).getUniqueIDValue());
        // RW.A stays because the release had it before the change joined; only RW.B leaves.
        assertEquals("[RW.A]", targets(user));
        assocs.setWhere("relnum = 'RWREL'");
        // setWhere alone does not re-query; reset reloads the set under the wider filter, and no
        // association for the release remains.
        assocs.reset();
        assertEquals(0, assocs.count());
    }

    /** a target the release had stays on it when the change leaves, though the change's target matching it is not its first */
    @Test
    public void aTargetTheReleaseHadStaysWhenTheChangeLeaves() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        // Output goes to standard out; this test asserts only on stored rows.
        Console c = new Console("tester", System.out);
        c.run("add CI CINUM=kt.a");
        c.run("add CI CINUM=kt.b");
        c.run("add WOCHANGE WONUM=ktchg SITEID=north");
        // kt.b is stored before kt.a, so the change's target that matches the release's is its
        // second.
        c.run("add MULTIASSETLOCCI RECORDKEY=ktchg RECORDCLASS=CHANGE WORKSITEID=north CINUM=kt.b");
        c.run("add MULTIASSETLOCCI RECORDKEY=ktchg RECORDCLASS=CHANGE WORKSITEID=north CINUM=kt.a");
        c.run("add WORELEASE WONUM=ktrel SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=ktrel RECORDCLASS=RELEASE WORKSITEID=north CINUM=kt.a");
        c.run("add PMCOMSR TICKETID=ktreq SITEID=north");
        c.run("add TICKETSPEC TICKETID=ktreq ASSETATTRID=PMRELCHANGE TABLEVALUE=KTCHG");
        c.run("add TICKETSPEC TICKETID=ktreq ASSETATTRID=PMRELACTUALRELEASE TABLEVALUE=KTREL");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        c.run("action PMRELCOPYCHGPLANNEDTARGETS PMCOMSR " + id("PMCOMSR", "ticketid = 'KTREQ'", user));
        c.run("action PMRELREMCHGPLANNEDTARGETS WOCHANGE " + id("WOCHANGE", "wonum = 'KTCHG'", user));
        MboSetRemote kept = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", user);
        kept.setWhere("recordkey = 'KTREL'");
        // Exactly one target is left on the release, and it is the one the release had before.
        assertEquals(1, kept.count());
        assertEquals("KT.A", kept.getMbo(0).getString("cinum"));
    }

    /**
     * Software images of a change join its release once each: the change has swi.a and swi.b and
     * the release already has swi.a, so the release ends with two images; removal leaves only
     * swi.a.
     */
    @Test
    public void aChangesSoftwareImagesJoinTheReleaseEachOnce() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WOCHANGE WONUM=swichg SITEID=north");
        c.run("add WORELEASE WONUM=swirel SITEID=north");
        c.run("add PMCOMSR TICKETID=swireq SITEID=north");
        c.run("add TICKETSPEC TICKETID=swireq ASSETATTRID=PMRELCHANGE TABLEVALUE=SWICHG");
        c.run("add TICKETSPEC TICKETID=swireq ASSETATTRID=PMRELACTUALRELEASE TABLEVALUE=SWIREL");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // Each triple gives the owner object, its wonum and an image CINUM; the image is added
        // through the owner's PMCHGWOSWIMGRLN relationship.
        for (String[] image : new String[][] {{"WOCHANGE", "SWICHG", "swi.a"}, {"WOCHANGE", "SWICHG", "swi.b"}, {"WORELEASE", "SWIREL", "swi.a"}})
        {
            MboSetRemote owners = MXServer.getMXServer().getMboSet(image[0], user);
            owners.setWhere("wonum = '" + image[1] + "'");
            owners.getMbo(0).getMboSet("PMCHGWOSWIMGRLN").add().setValue("CINUM", image[2]);
            // Saving writes the image row so the console action can read it.
            owners.save();
        }
        c.run("action PMRELCOPYCHGSWIMAGES PMCOMSR " + id("PMCOMSR", "ticketid = 'SWIREQ'", user));
        MboSetRemote images = MXServer.getMXServer().getMboSet("PMCHGWOSWIMGRLN", user);
        images.setWhere("wonum = 'SWIREL'");
        images.setOrderBy("cinum");
        // Ordering by cinum puts SWI.A at index 0 and SWI.B at index 1.
        assertEquals("SWI.A SWI.B", images.getMbo(0).getString("cinum") + " " + images.getMbo(1).getString("cinum"));
        // SWI.B came only from the change, so that row carries the change number.
        assertEquals("SWICHG", images.getMbo(1).getString("PMRELCHGNUMBERS"));
        assertEquals(2, images.count());
        MboSetRemote assocs = MXServer.getMXServer().getMboSet("PMRELCIASSOC", user);
        assocs.setWhere("relnum = 'SWIREL' and chgnum = 'SWICHG'");
        assertEquals(2, assocs.count());

        c.run("action PMRELREMCHGSWIMAGES WOCHANGE " + id("WOCHANGE", "wonum = 'SWICHG'", user));
        images.reset();
        // The image the release had before, SWI.A, is the one kept.
        assertEquals(1, images.count());
        assertEquals("SWI.A", images.getMbo(0).getString("cinum"));
    }

    /** a request adding a change relates itself to the change and its target release, and to its actual release once; a
     *  request removing it relates itself to the change and the release it is in, and takes the change out of the release */
    @Test
    public void requestsRelateTheChangeTheyAddOrRemove() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        c.run("add WOCHANGE WONUM=rqchg SITEID=north");
        c.run("add WORELEASE WONUM=rqrel SITEID=north");
        for (String req : new String[] {"RQADD", "RQREL", "RQREM"})
        {
            // All three requests name the change; RQADD also names a target release, and RQADD and
            // RQREL name an actual release.
            c.run("add PMCOMSR TICKETID=" + req + " SITEID=north");
            c.run("add TICKETSPEC TICKETID=" + req + " ASSETATTRID=PMRELCHANGE TABLEVALUE=RQCHG");
        }
        c.run("add TICKETSPEC TICKETID=RQADD ASSETATTRID=PMRELTARGETRELEASE TABLEVALUE=RQREL");
        for (String req : new String[] {"RQADD", "RQREL"})
            c.run("add TICKETSPEC TICKETID=" + req + " ASSETATTRID=PMRELACTUALRELEASE TABLEVALUE=RQREL");
        c.run("action PMRELADDCHGTORELREQ PMCOMSR " + id("PMCOMSR", "ticketid = 'RQADD'", user));
        c.run("action PMRELADDCHGTORELREQACTION PMCOMSR " + id("PMCOMSR", "ticketid = 'RQADD'", user));
        // The request RQREL and the release RQREL share a key, so the expected row RQREL>RQREL
        // relates that request to the release.
        c.run("action PMRELADDCHGTORELRELREC PMCOMSR " + id("PMCOMSR", "ticketid = 'RQREL'", user));
        // Running the action a second time still gives one RQREL>RQREL row, so a repeat adds no
        // duplicate relation.
        c.run("action PMRELADDCHGTORELRELREC PMCOMSR " + id("PMCOMSR", "ticketid = 'RQREL'", user));
        // Removal runs after the adds, with the request's action step before the removal request
        // itself; RQREM names only the change, yet it is expected to relate to RQREL too.
        c.run("action PMRELREMCHGFROMRELREQACTION PMCOMSR " + id("PMCOMSR", "ticketid = 'RQREM'", user));
        c.run("action PMRELREMCHGFROMRELREQ PMCOMSR " + id("PMCOMSR", "ticketid = 'RQREM'", user));
        MboSetRemote related = MXServer.getMXServer().getMboSet("RELATEDRECORD", user);
        related.setWhere("recordkey in ('RQADD', 'RQREL', 'RQREM', 'RQCHG')");
        related.setOrderBy("recordkey, relatedreckey");
        List<String> rows = new ArrayList<>();
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; related.getMbo(i) != null; i++)
            rows.add(related.getMbo(i).getString("recordkey") + ">" + related.getMbo(i).getString("relatedreckey"));
        // The console output serves as the failure message, to show any error the actions printed.
        assertEquals(bytes.toString(), "[RQADD>RQCHG, RQADD>RQREL, RQREL>RQREL, RQREM>RQCHG, RQREM>RQREL]", rows.toString());
    }

    /** a change's workflow cancels its requests to add it to a release (ADDCHGREL): resolved, CANCEL; another request is left */
    @Test
    public void aChangesRequestsToAddItToAReleaseAreCancelled() throws Exception
    {
        // The same checks run for two changes, each with two requests; only the A request is
        // classified ADDCHGREL.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        for (String chg : new String[] {"CRCHG1", "CRCHG2"})
        {
            c.run("add WOCHANGE WONUM=" + chg + " SITEID=north");
            c.run("add PMCOMSR TICKETID=" + chg + "A SITEID=north");
            c.run("add PMCOMSR TICKETID=" + chg + "B SITEID=north");
            for (String req : new String[] {chg + "A", chg + "B"})
                c.run("add TICKETSPEC TICKETID=" + req + " ASSETATTRID=PMRELCHANGE TABLEVALUE=" + chg);
            MboSetRemote reqs = MXServer.getMXServer().getMboSet("PMCOMSR", user);
            reqs.setWhere("ticketid = '" + chg + "A'");
            // Only the A request gets the classification the cancel action looks for; B keeps
            // none.
            reqs.getMbo(0).setValue("CLASSSTRUCTUREID", "ADDCHGREL", 11L);
            reqs.save();
            // Reset on each pass so the check sees only this change's cancel output.
            bytes.reset();
            c.run("action PMRELCANCELRELREQ WOCHANGE " + id("WOCHANGE", "wonum = '" + chg + "'", user));
            assertTrue(bytes.toString(), !bytes.toString().contains("failed") && !bytes.toString().contains("error"));
            // The like pattern matches both of the change's requests; ordering by ticketid puts A
            // at index 0 and B at index 1.
            reqs.setWhere("ticketid like '" + chg + "%'");
            reqs.setOrderBy("ticketid");
            reqs.reset();
            assertEquals("RESOLVED CANCEL", reqs.getMbo(0).getString("STATUS") + " " + reqs.getMbo(0).getString("PMCOMRESOLUTION"));
            // The unclassified request keeps its initial status and resolution.
            assertEquals("NEW DRAFT", reqs.getMbo(1).getString("STATUS") + " " + reqs.getMbo(1).getString("PMCOMRESOLUTION"));
        }
    }

    /** the queued release request (PMCOMSR) related to the change, as CLASSSTRUCTUREID/PMCOMTYPE and the release it names too, if any */
    public static String request(String change) throws Exception
    {
        // Reads the first matching request only.
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        // The subquery keeps requests whose related-record rows of class SR point at the change.
        requests.setWhere("status = 'QUEUED' and ticketid in (select recordkey from relatedrecord where class = 'SR' and relatedreckey = '" + change + "')");
        MboSetRemote releases = requests.getMbo(0).getMboSet("RELATEDRECORD");
        releases.setWhere("relatedrecclass = 'RELEASE'");
        // reset applies the release filter to the relationship set before isEmpty is checked.
        releases.reset();
        // With no release row the result is, for example, ADDCHGREL/RELEASE; with one it is
        // REMCHGREL/RELEASE PUBREL.
        return requests.getMbo(0).getString("CLASSSTRUCTUREID") + "/" + requests.getMbo(0).getString("PMCOMTYPE") + (releases.isEmpty() ? "" : " " + releases.getMbo(0).getString("RELATEDRECKEY"));
    }

    /** the release service publishes changes to a release and takes them out of theirs, by queued requests of the registry's
     *  classifications that relate them; a change in no release is not removed, an unknown change is refused */
    @Test
    public void changesArePublishedToAReleaseAndRemovedFromItByTheServicesRequests() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORELEASE WONUM=pubrel SITEID=north");
        for (String n : new String[] {"1", "2"})
        {
            c.run("add WOCHANGE WONUM=pubchg" + n + " SITEID=north");
            c.run("add WOCHANGE WONUM=remchg" + n + " SITEID=north");
            // Only the remchg changes get a RELATEDRECORD row to PUBREL, which puts them in a
            // release; the pubchg changes are in none.
            c.run("add RELATEDRECORD RECORDKEY=remchg" + n + " CLASS=CHANGE RELATEDRECKEY=PUBREL RELATEDRECCLASS=RELEASE SITEID=north RELATEDRECSITEID=north");
        }
        // Clears the buffer so the assertion below compares only the service calls' output.
        bytes.reset();
        c.run("call PMREL publishChangeToRelease pubchg1 north");
        c.run("call PMREL publishChangeToRelease pubchg2 north");
        c.run("call PMREL removeChangeFromRelease remchg1 north");
        c.run("call PMREL removeChangeFromRelease remchg2 north");
        c.run("call PMREL removeChangeFromRelease remchg1 north"); // again: its request is open
        c.run("call PMREL removeChangeFromRelease pubchg1 north"); // in no release
        c.run("call PMREL publishChangeToRelease nochg north");
        // Each successful call prints "called" and the method name; each refusal prints an error
        // key with its arguments. The unknown change is echoed as typed (nochg), while known
        // changes appear in uppercase.
        assertEquals("called publishChangeToRelease\ncalled publishChangeToRelease\ncalled removeChangeFromRelease\ncalled removeChangeFromRelease\n"
                + "error pmrelrel#removereqexists [REMCHG1, PUBREL]\nerror pmrelrel#changenotassigned [PUBCHG1]\nerror pmrelrel#chgnotvalid [nochg]\n", bytes.toString());
        assertEquals("ADDCHGREL/RELEASE", request("PUBCHG1"));
        assertEquals("ADDCHGREL/RELEASE", request("PUBCHG2"));
        // Removal requests name the change's release through a RELEASE-class related record;
        // publish requests here have none.
        assertEquals("REMCHGREL/RELEASE PUBREL", request("REMCHG1"));
        assertEquals("REMCHGREL/RELEASE PUBREL", request("REMCHG2"));
    }

    /** a change's release (PMCHGRELATEDREL) is the one of its site its request named, where the change's and the release's
     *  numbers are held at another site too, stored first: the request relates them at its site, the change takes that release,
     *  whose included changes list it; the change of that number at the other site, related to nothing, takes none */
    @Test
    public void aChangesReleaseIsTheOneOfItsSite() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // nashua comes first, so the records at the other site are stored before those at north.
        for (String site : new String[] {"nashua", "north"})
        {
            c.run("add WORELEASE WONUM=strel SITEID=" + site);
            c.run("add WOCHANGE WONUM=stchg SITEID=" + site);
        }
        c.run("add PMCOMSR TICKETID=streq SITEID=north");
        c.run("add TICKETSPEC TICKETID=streq ASSETATTRID=PMRELCHANGE TABLEVALUE=STCHG");
        // No target release value is given; the request names its release only as the actual
        // release.
        c.run("add TICKETSPEC TICKETID=streq ASSETATTRID=PMRELTARGETRELEASE");
        c.run("add TICKETSPEC TICKETID=streq ASSETATTRID=PMRELACTUALRELEASE TABLEVALUE=STREL");
        long request = id("PMCOMSR", "ticketid = 'STREQ'", user);
        c.run("action PMRELVALIDATEADDCHGTOREL PMCOMSR " + request);
        c.run("action PMRELADDCHGTORELREQ PMCOMSR " + request);
        for (String site : new String[] {"NORTH", "NASHUA"})
            c.run("action PMCHGCPRELINF2CHG WOCHANGE " + id("WOCHANGE", "wonum = 'STCHG' and siteid = '" + site + "'", user));
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'STCHG'");
        changes.setOrderBy("siteid");
        // The NASHUA change gets an empty release id and release site, so its part reads "NASHUA"
        // and three spaces; the NORTH change reads "NORTH STREL NORTH".
        assertEquals("NASHUA   NORTH STREL NORTH", changes.getMbo(0).getString("siteid") + " " + changes.getMbo(0).getString("pmchgrelid") + " "
                + changes.getMbo(0).getString("pmchgrelsiteid") + " " + changes.getMbo(1).getString("siteid") + " "
                + changes.getMbo(1).getString("pmchgrelid") + " " + changes.getMbo(1).getString("pmchgrelsiteid"));
        MboSetRemote releases = MXServer.getMXServer().getMboSet("WORELEASE", user);
        releases.setWhere("wonum = 'STREL'");
        releases.setOrderBy("siteid");
        // Sorted by siteid, index 0 is the NASHUA release, which includes no change, and index 1
        // is NORTH, which includes one.
        assertEquals(0, releases.getMbo(0).getMboSet("PMRELINCLUDEDCHGS").count());
        assertEquals(1, releases.getMbo(1).getMboSet("PMRELINCLUDEDCHGS").count());
    }

    /** a request naming a change but no release, not yet queued, is valid, and the actions that relate it or copy to its
     *  actual release, or relate its removal to the change's release, where the change is in none, relate and copy nothing
     *  more; those of a request naming no change remove nothing */
    @Test
    public void aRequestNamingNoReleaseOrNoChangeRelatesAndCopiesNothingMore() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        c.run("add WOCHANGE WONUM=nrchg SITEID=north");
        // NRREQ names a change but no release; NOREQ, added next, has no specs at all.
        c.run("add PMCOMSR TICKETID=nrreq SITEID=north");
        c.run("add TICKETSPEC TICKETID=nrreq ASSETATTRID=PMRELCHANGE TABLEVALUE=NRCHG");
        c.run("add PMCOMSR TICKETID=noreq SITEID=north");
        bytes.reset();
        // Builds the expected console text, one "ran" line per action, so the assertion also
        // proves that no error was printed.
        String ran = "";
        for (String action : new String[] {"PMRELVALIDATEADDCHGTOREL", "PMRELADDCHGTORELRELREC", "PMRELCOPYCHGPLANNEDTARGETS", "PMRELCOPYCHGSWIMAGES", "PMRELREMCHGFROMRELREQACTION"})
        {
            c.run("action " + action + " PMCOMSR " + id("PMCOMSR", "ticketid = 'NRREQ'", user));
            ran += "ran " + action + "\n";
        }
        // These removal actions run on NOREQ, which names no change.
        for (String action : new String[] {"PMRELREMCHGFROMRELREQ", "PMRELREMCHGPLANNEDTARGETS", "PMRELREMCHGSWIMAGES"})
        {
            c.run("action " + action + " PMCOMSR " + id("PMCOMSR", "ticketid = 'NOREQ'", user));
            ran += "ran " + action + "\n";
        }
        assertEquals(ran, bytes.toString());
        MboSetRemote related = MXServer.getMXServer().getMboSet("RELATEDRECORD", user);
        related.setWhere("recordkey in ('NRREQ', 'NOREQ')");
        // The only relation written is the one from NRREQ to its change; NOREQ relates to nothing.
        assertEquals(1, related.count());
        assertEquals("NRCHG", related.getMbo(0).getString("relatedreckey"));
    }

    /**
     * Returns the unique id of the first row matching the where clause, for console commands that
     * take a record id; the clause must match a row.
     */
    private static long id(String object, String where, UserInfo user) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
        set.setWhere(where);
        return set.getMbo(0).getUniqueIDValue();
    }

    /**
     * Lists the CIs targeted by release RWREL, sorted by cinum, as a list string such as "[RW.A,
     * RW.B]"; the release key is fixed, so only the first test uses it.
     */
    private static String targets(UserInfo user) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", user);
        set.setWhere("recordkey = 'RWREL'");
        set.setOrderBy("cinum");
        List<String> cis = new ArrayList<>();
        // Stops when getMbo returns null past the last row.
        for (int i = 0; set.getMbo(i) != null; i++)
            cis.add(set.getMbo(i).getString("cinum"));
        return cis.toString();
    }
}

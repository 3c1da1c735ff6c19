/*
 * Tests the CI baseline application's dialogs by driving them with Console events as user tester,
 * then checking the records and messages that result. Setup runs as the system user. set builds a
 * system-user query narrowed by a where clause; it serves both to add a baseline directly and to
 * count the rows a dialog leaves behind. The comparison test activates a baseline through
 * CCIBaselineRemote, asks for the comparison, answers yes, reads the summaries from the session's
 * current application and executes. The other tests select CIs as members and put members into new
 * or existing collections, and the typed console's output buffer collects the message keys the
 * assertions compare.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The CI baseline application's dialogs: the comparison with the actual CIs, asked first, shown with its results, cleared on leaving it; the CIs selected as members; a collection made of the members. */
public class BaselineDialogsTest
{
    /**
     * Returns the query unread; the caller's count() or getMbo runs it. It runs as the system
     * user, so security restrictions on tester do not narrow it.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aComparisonIsAskedForShownAndCleared() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLDLGCI");
        // The where 1=0 selects no rows, so this set serves only to add the new baseline.
        MboSetRemote baselines = set("CCIBASELINE", "1=0");
        CCIBaselineRemote bl = (CCIBaselineRemote) baselines.add();
        bl.setValue("BASELINENUM", "BLDLG");
        // The member is added through the baseline's CCIBASELINEMEMBER relationship, so
        // baselines.save() stores it with its baseline. No VERSION is given here, unlike the
        // console adds elsewhere.
        bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", "BLDLGCI");
        baselines.save();
        // The baseline is queried again, so activate works on the saved record, and the second
        // save stores the activation.
        baselines = set("CCIBASELINE", "baselinenum = 'BLDLG'");
        ((CCIBaselineRemote) baselines.getMbo(0)).activate();
        baselines.save();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event CCIBASELINE filterrows BASELINENUM=BLDLG");
        // The reset drops the output of filterrows, so the assertion below sees only what the
        // comparison prints.
        out.reset();
        typed.run("event CCIBASELINE COMPACTUAL");
        typed.run("answer yes"); // its dialog opens on the request, its summaries' table on the request's rows
        // The regexes drop lines starting with "> " and whole lines starting with "TM ", then join
        // what is left with "|". The expected order is the question, the event sent, a saverecord
        // message and the answer.
        assertEquals("baseline#do_baseline_comparison|sent COMPACTUAL to ccibaseline|system#saverecord|answered yes|",
            out.toString().replaceAll("(?m)^(> |TM .*\\R)", "").replaceAll("\\R", "|"));
        // The session is looked up as "TESTER", and its current application is the baseline
        // application the typed events opened.
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        DataBean summaries = app.getDataBean("compsummaries");
        // BLDLGCI was added without ACTCINUM, so its summary is expected to be NOACTCILINKED.
        assertEquals("BLDLGCI NOACTCILINKED", summaries.getMbo(0).getString("CINUM") + " " + summaries.getMbo(0).getString("SUMMARY"));
        typed.run("event CCIBASELINE execute");
        // After the dialog's execute, no CCIBLCOMPREQ row is left for the baseline.
        assertEquals(0, set("CCIBLCOMPREQ", "baselinenum = 'BLDLG'").count());
    }

    @Test
    public void theSelectedCIsBecomeMembers() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLSELCI1");
        c.run("add CI CINUM=BLSELCI2");
        c.run("add CCIBASELINE BASELINENUM=BLSEL");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLSEL VERSION=1 CINUM=BLSELCI1");
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Lines starting with ":" address a dialog's bean and are joined without a space, as in
        // "event CCIBASELINE:selectmembers filterrows CINUM=BLSELCI". The other lines get a space
        // and go to the application itself.
        for (String line : "filterrows BASELINENUM=BLSEL|selectmembers|:selectmembers filterrows CINUM=BLSELCI|:selectmembers toggleselectrow|execute|SAVE".split("\\|"))
            typed.run("event CCIBASELINE" + (line.startsWith(":") ? "" : " ") + line); // the first row: BLSELCI2, as BLSELCI1 is a member
        // A count of exactly one shows that BLSELCI2 was saved as a member once.
        assertEquals(1, set("CCIBASELINEMEMBER", "baselinenum = 'BLSEL' and cinum = 'BLSELCI2'").count());
    }

    @Test
    public void theMembersMakeANewCollection() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // Each pass adds one CI and one baseline that holds that CI as its only member.
        for (String b : new String[] {"1", "2"})
        {
            c.run("add CI CINUM=BLCOLCI" + b);
            c.run("add CCIBASELINE BASELINENUM=BLCOL" + b);
            c.run("add CCIBASELINEMEMBER BASELINENUM=BLCOL" + b + " VERSION=1 CINUM=BLCOLCI" + b);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String b : new String[] {"1", "2"}) // each baseline's members a collection of their own, the second the next free number
            for (String line : new String[] {" filterrows BASELINENUM=BLCOL" + b, " collection", " execute", ":collection dialogclose"})
                typed.run("event CCIBASELINE" + line);
        // The like pattern keeps only this test's CIs, and the order by collectionnum makes the
        // first row the collection made from BLCOL1.
        MboSetRemote details = set("COLLECTDETAILS", "cinum like 'BLCOLCI%' order by collectionnum");
        assertEquals(2, details.count());
        assertEquals("BLCOLCI1 BLCOLCI2", details.getMbo(0).getString("CINUM") + " " + details.getMbo(1).getString("CINUM"));
        // The creation message is expected to name the second collection's number.
        assertEquals(true, out.toString().contains("baseline#CreatedCollectionMessage [" + details.getMbo(1).getString("COLLECTIONNUM") + "]"));
        // The first collection also exists as a COLLECTION record, not only as details.
        assertEquals(1, set("COLLECTION", "collectionnum = '" + details.getMbo(0).getString("COLLECTIONNUM") + "'").count());
    }

    /** the members put into a collection that holds one of them: that one is not added again, NotAllAddedToExistCol (the
     *  collection's detail refuses it, RecordExists), each CI once in the collection: two baselines */
    @Test
    public void theMembersIntoACollectionHoldingOneAreEachAddedOnce() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // BLXA holds BLXC1 and BLXC2, BLXB holds BLXC2 and BLXC3, and BLXCOL already holds BLXC1.
        for (String line : new String[] {"add CI CINUM=BLXC1", "add CI CINUM=BLXC2", "add CI CINUM=BLXC3", "add CCIBASELINE BASELINENUM=BLXA",
                "add CCIBASELINE BASELINENUM=BLXB", "add CCIBASELINEMEMBER BASELINENUM=BLXA VERSION=1 CINUM=BLXC1", "add CCIBASELINEMEMBER BASELINENUM=BLXA VERSION=1 CINUM=BLXC2",
                "add CCIBASELINEMEMBER BASELINENUM=BLXB VERSION=1 CINUM=BLXC2", "add CCIBASELINEMEMBER BASELINENUM=BLXB VERSION=1 CINUM=BLXC3",
                "add COLLECTION COLLECTIONNUM=BLXCOL", "add COLLECTDETAILS COLLECTIONNUM=BLXCOL CINUM=BLXC1"})
            c.run(line);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // Setting COLLECTIONNUM in the dialog before execute sends each baseline's members to the
        // existing BLXCOL instead of a new collection.
        for (String baseline : new String[] {"BLXA", "BLXB"})
            for (String line : new String[] {" filterrows BASELINENUM=" + baseline, " collection", ":collection setvalue COLLECTIONNUM=BLXCOL", " execute", ":collection dialogclose"})
                typed.run("event CCIBASELINE" + line);
        // Each run skips one CI already held and adds one: BLXC1 the first time, then BLXC2, which
        // the first run added. So both runs are expected to print the same message with the same
        // parameters once the sent and ERROR lines are stripped.
        assertEquals("baseline#NotAllAddedToExistCol [BLXCOL, 1, 1, 0]\n".repeat(2), out.toString().replaceAll("(?m)^(sent|ERROR) .*\\R", ""));
        // Three details means BLXC1, BLXC2 and BLXC3, each once.
        assertEquals(3, set("COLLECTDETAILS", "collectionnum = 'BLXCOL'").count());
    }
}

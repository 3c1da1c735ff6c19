/*
 * Checks a baseline's comparison with the actual CIs from start to end. Each test builds CIs,
 * actual CIs, specifications and relations through a Console whose output goes to a buffer nobody
 * reads. It then activates a baseline, runs the comparison, and reads the request, summary,
 * specification-difference and relation-difference rows back by request id through the set helper.
 * Order matters: the baseline is saved and activated before it is compared, and the comparison's
 * rows are found only by the request id it returns or stores. The last test runs the cleanup cron
 * task after setting the days kept in the registry properties.
 */
package com.ibm.ism.cci.app.ccibaseline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** A baseline compared with the actual CIs: a summary per CI and the differences of its specifications. */
public class BaselineCompareTest
{
    /**
     * Opens a new set of the object as the system user, narrowed by the where clause; the tests
     * use it to read rows back after their saves.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aComparisonKeepsEachCIsSummaryAndItsSpecificationDifferences() throws Exception
    {
        // Sets up the default CI lifecycle before any CI or baseline is added.
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ACTCI ACTCINUM=CMPACT1");
        // The actual CI's id is read back after its add so the specification below can point at it
        // through REFOBJECTID.
        long actciid = set("ACTCI", "actcinum = 'CMPACT1'").getMbo(0).getLong("ACTCIID");
        // RAM is 32 on the actual CI and 16 on the CI below, so the two sides differ on that one
        // attribute.
        c.run("add ACTCISPEC ACTCINUM=CMPACT1 ASSETATTRID=RAM NUMVALUE=32 REFOBJECTID=" + actciid);
        c.run("add CI CINUM=CMPHOST ACTCINUM=CMPACT1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=RAM");
        c.run("add CISPEC CINUM=CMPHOST ASSETATTRID=RAM NUMVALUE=16");
        // CMPLONE has no actual CI, which the comparison reports as NOACTCILINKED rather than as a
        // difference.
        c.run("add CI CINUM=CMPLONE");

        // A where clause of 1=0 opens an empty set that serves only to add the new baseline.
        MboSetRemote baselines = set("CCIBASELINE", "1=0");
        CCIBaselineRemote bl = (CCIBaselineRemote) baselines.add();
        bl.setValue("BASELINENUM", "BLCMP");
        bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", "CMPHOST");
        bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", "CMPLONE");
        baselines.save();
        // Once the baseline and its two members are saved, the baseline is read back by its number
        // so that activate works on the stored row.
        baselines = set("CCIBASELINE", "baselinenum = 'BLCMP'");
        bl = (CCIBaselineRemote) baselines.getMbo(0);
        // activate runs only after the members are saved; the save that follows stores the
        // activation.
        bl.activate();
        baselines.save();

        // compareToActual returns the request id under which every comparison row checked below is
        // written.
        long request = ((CCIBaselineRemote) set("CCIBASELINE", "baselinenum = 'BLCMP'").getMbo(0)).compareToActual();
        assertEquals("BLCMP", set("CCIBLCOMPREQ", "requestid = " + request).getMbo(0).getString("BASELINENUM"));
        // 16 against 32 on RAM makes CMPHOST's summary DIFFERENCE.
        assertEquals("DIFFERENCE", set("CCIBLCOMPSUM", "requestid = " + request + " and cinum = 'CMPHOST'").getMbo(0).getString("SUMMARY"));
        assertEquals("NOACTCILINKED", set("CCIBLCOMPSUM", "requestid = " + request + " and cinum = 'CMPLONE'").getMbo(0).getString("SUMMARY"));
        MboSetRemote diffs = set("CCIBLCOMPATTR", "requestid = " + request);
        // One attribute row only: RAM is the sole specification on either side, and CMPLONE adds
        // none.
        assertEquals(1, diffs.count());
        assertEquals("RAM", diffs.getMbo(0).getString("ASSETATTRID"));
    }

    /** a member's relations as they stood when it was activated (their history, which the relations added write) against its actual
     *  CI's: one the actual CI has since is added, one it lacks deleted; a member whose relations match has no difference */
    @Test
    public void aComparisonListsTheRelationsAddedAndDeleted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // Each name gets an actual CI RELACTn and a CI RELn linked to it, so each side's relations
        // can be matched through that link.
        for (String n : new String[] {"F1", "F2", "C1", "C2", "C3"})
        {
            c.run("add ACTCI ACTCINUM=RELACT" + n);
            c.run("add CI CINUM=REL" + n + " ACTCINUM=RELACT" + n);
        }
        c.run("add RELATION RELATIONNUM=RELATION.CONNECTS");
        // CI relations F1 to C1, F1 to C3 and F2 to C1 against actual CI relations F1 to C1 and F2
        // to C1: at activation F1 has one relation more than its actual CI, and F2 matches.
        for (String[] r : new String[][] {{"CIRELATION", "REL", "F1", "C1"}, {"CIRELATION", "REL", "F1", "C3"}, {"CIRELATION", "REL", "F2", "C1"},
            {"ACTCIRELATION", "RELACT", "F1", "C1"}, {"ACTCIRELATION", "RELACT", "F2", "C1"}})
            c.run("add " + r[0] + " RELATIONNUM=RELATION.CONNECTS SOURCECI=" + r[1] + r[2] + " TARGETCI=" + r[1] + r[3]);
        c.run("add CCIBASELINE BASELINENUM=BLREL");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLREL VERSION=1 CINUM=RELF1");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLREL VERSION=1 CINUM=RELF2");
        // filterrows selects BLREL so that the ACTIVATE event after it applies to that baseline.
        c.run("event CCIBASELINE filterrows BASELINENUM=BLREL");
        c.run("event CCIBASELINE ACTIVATE");
        // F1's actual CI now also reaches C2, which none of its CI relations did at activation.
        c.run("add ACTCIRELATION RELATIONNUM=RELATION.CONNECTS SOURCECI=RELACTF1 TARGETCI=RELACTC2"); // since the baseline
        c.run("event CCIBASELINE COMPACTUAL");
        // COMPACTUAL asks for confirmation; answering yes lets the comparison run.
        c.run("answer yes");
        // The events return no id, so the request is found by the baseline's number.
        long request = set("CCIBLCOMPREQ", "baselinenum = 'BLREL'").getMbo(0).getLong("REQUESTID");
        assertEquals("DIFFERENCE", set("CCIBLCOMPSUM", "requestid = " + request + " and cinum = 'RELF1'").getMbo(0).getString("SUMMARY"));
        assertEquals("NODIFFERENCE", set("CCIBLCOMPSUM", "requestid = " + request + " and cinum = 'RELF2'").getMbo(0).getString("SUMMARY"));
        // The added relation names its target by the actual CI's number, while the deleted one
        // below names the CI's.
        assertEquals("RELACTC2", set("CCIBLCOMPRELADD", "requestid = " + request).getMbo(0).getString("TARGETCI"));
        MboSetRemote deleted = set("CCIBLCOMPRELDEL", "requestid = " + request);
        // F1 to C3 is the only relation the baseline kept that has no match on the actual side.
        assertEquals(1, deleted.count());
        assertEquals("RELC3", deleted.getMbo(0).getString("TARGETCI"));
    }

    /** typed into the start: a CI's specification changed after its baseline's activation closes its history row and opens one of
     *  the new value: the baseline's copy activated since compares the new value, the baseline itself the one it kept */
    @Test
    public void aSpecificationChangedSinceTheActivationIsComparedAsEachBaselineKeptIt() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECOS");
        c.run("add ACTCI ACTCINUM=SPECACT");
        // The actual CI and the CI both start at linux, so the two sides agree at activation.
        c.run("add ACTCISPEC ACTCINUM=SPECACT ASSETATTRID=SPECOS ALNVALUE=linux REFOBJECTID=" + set("ACTCI", "actcinum = 'SPECACT'").getMbo(0).getLong("ACTCIID"));
        c.run("add CI CINUM=SPECHOST ACTCINUM=SPECACT");
        c.run("add CISPEC CINUM=SPECHOST ASSETATTRID=SPECOS ALNVALUE=linux");
        c.run("add CCIBASELINE BASELINENUM=BLSPEC");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLSPEC VERSION=1 CINUM=SPECHOST");
        c.run("event CCIBASELINE filterrows BASELINENUM=BLSPEC");
        c.run("event CCIBASELINE ACTIVATE");
        // The short pauses keep the activation, the change and the copy's activation at different
        // times, so the history rows fall on either side of each activation.
        Thread.sleep(10);
        // The set command reaches the CISPEC row through its CI's unique id and then its own.
        c.run("set CI " + set("CI", "cinum = 'SPECHOST'").getMbo(0).getUniqueIDValue() + " CISPEC "
            + set("CISPEC", "cinum = 'SPECHOST'").getMbo(0).getUniqueIDValue() + " ALNVALUE=solaris");
        // The change closes the linux history row with an end date and opens a solaris one
        // without.
        assertEquals("linux", set("CISPECHIS", "cinum = 'SPECHOST' and enddate is not null").getMbo(0).getString("ALNVALUE"));
        assertEquals("solaris", set("CISPECHIS", "cinum = 'SPECHOST' and enddate is null").getMbo(0).getString("ALNVALUE"));
        c.run("event CCIBASELINE COMPACTUAL");
        c.run("answer yes");
        // dialogclose shuts the first comparison's dialog before the next events run on the
        // screen.
        c.run("event CCIBASELINE dialogclose");
        Thread.sleep(10);
        // NEWCOPY copies BLSPEC into BLSPECCOPY, which is saved and activated after the change and
        // then compared; one answer confirms that second comparison.
        for (String event : new String[] {"NEWCOPY", "setvalue BASELINENUM=BLSPECCOPY", "SAVE", "ACTIVATE", "COMPACTUAL"})
            c.run("event CCIBASELINE " + event);
        c.run("answer yes");
        String said = "";
        // The copy, activated after the change, kept solaris against the actual linux, giving
        // DIFFERENCE and solaris/linux; BLSPEC kept linux, giving NODIFFERENCE with no attribute
        // row.
        for (String baseline : new String[] {"BLSPECCOPY", "BLSPEC"})
        {
            long request = set("CCIBLCOMPREQ", "baselinenum = '" + baseline + "'").getMbo(0).getLong("REQUESTID");
            said += set("CCIBLCOMPSUM", "requestid = " + request).getMbo(0).getString("SUMMARY") + " ";
            MboSetRemote diffs = set("CCIBLCOMPATTR", "requestid = " + request);
            // getMbo returns null past the set's end, so a comparison without differences adds
            // only its summary.
            if (diffs.getMbo(0) != null)
                said += diffs.getMbo(0).getString("PMCCISPECVALUE") + "/" + diffs.getMbo(0).getString("PMCCIACTSPECVALUE") + " ";
        }
        assertEquals("DIFFERENCE solaris/linux NODIFFERENCE ", said);
    }

    /** the database answers as DB2, whose form of the cleanup's date test runs: a comparison past the days kept goes, today's stays */
    @Test
    public void theCleanupDeletesOnlyTheComparisonsPastTheDaysKept() throws Exception
    {
        // Comparisons are kept three days; the property is not removed, so it stays set after this
        // test.
        MXServer.getMXServer().getRegistry().properties.setProperty("cci.baseline.actualCIComparisonKeepDays", "3");
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // Request 9701 falls well outside the three days, while 9702, dated today, falls within
        // them.
        c.run("add CCIBLCOMPREQ REQUESTID=9701 BASELINENUM=BLCLEAN COMPTIME=2020-01-01");
        c.run("add CCIBLCOMPREQ REQUESTID=9702 BASELINENUM=BLCLEAN COMPTIME=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        c.run("cron CCICLEANBLCOMP");
        MboSetRemote left = set("CCIBLCOMPREQ", "baselinenum = 'BLCLEAN'");
        // Only 9702 is left of BLCLEAN's two requests.
        assertEquals(9702, left.getMbo(0).getLong("REQUESTID"));
        assertEquals(1, left.count());
    }
}

/*
 * Tests drive a Console as user "tester" to add, set and delete records and to run crontasks, then
 * read the resulting records back through MXServer to check them. The console's output goes to one
 * in-memory buffer that run clears before each command, so run returns only that command's reply.
 * id builds on run, and record reads a single record back. Two tests go through the web client
 * (SessionContext, AppInstance, events) and others call SrmSolutionTrackHelper or
 * CreateSolutionExt directly.
 */
package com.ibm.tsd.pmsol.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXSession;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** Solutions: their keywords, the crontasks that rank them, mark them applied and make them from tickets. */
public class SolutionTest
{
    /**
     * Receives everything the console prints; the PrintStream over it is created with autoflush
     * on, and run reads it back as text.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public SolutionTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Returns only this command's reply, trimmed, because the shared buffer is emptied before the
     * command runs.
     */
    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    /**
     * Fails the test unless the reply starts with "added ", then returns the reply's last word as
     * the new record's id; a reply of "added SOLUTION 17" gives "17".
     */
    private String id(String line)
    {
        String added = run(line);
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /**
     * Returns the first record matching the where clause, or null when none matches, which the
     * deletion test relies on.
     */
    private static MboRemote record(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    @Test
    public void keywordsListOfASolutionBecomesKeywordRecords() throws Exception
    {
        // The keyword list names "printer" twice, yet only two SOLNKEYWORD links are expected and
        // the list reads back once per keyword.
        String uid = id("add SOLUTION \"DESCRIPTION=Restart the spooler\" \"ALLKEYWORDS=printer, spooler, printer\"");
        MboRemote solution = record("SOLUTION", "solutionid = " + uid);
        assertEquals(2, solution.getMboSet("SOLNKEYWORD").count());
        assertEquals("printer, spooler", solution.getString("ALLKEYWORDS"));
        // Replacing the list drops "printer" and adds "queue"; it reads back in alphabetical
        // order, not in the order given.
        run("set SOLUTION " + uid + " \"ALLKEYWORDS=spooler, queue\"");
        assertEquals("queue, spooler", record("SOLUTION", "solutionid = " + uid).getString("ALLKEYWORDS"));
    }

    /** a keyword deleted where no user is asked to confirm (the start) goes, and so do the solutions' links to it */
    @Test
    public void aKeywordDeletedWithNoUserToConfirmGoesWithItsLinks() throws Exception
    {
        // The solution, keyword and link are all made through the console, so the delete has no
        // user to confirm it.
        run("add SOLUTION SOLUTION=TSDKW1 DESCRIPTION=kwdel");
        String uid = id("add KEYWORD KEYWORDDESC=kwdel");
        String keyword = record("KEYWORD", "keyworddesc = 'kwdel'").getString("KEYWORD");
        run("add SOLNKEYWORD SOLUTION=TSDKW1 KEYWORD=" + keyword);
        assertEquals("deleted KEYWORD " + uid, run("delete KEYWORD " + uid));
        assertEquals(null, record("KEYWORD", "keyworddesc = 'kwdel'"));
        // The link goes with the keyword, not just the keyword record itself.
        assertEquals(null, record("SOLNKEYWORD", "keyword = '" + keyword + "'"));
    }

    @Test
    public void rankingIsTheAverageOfTheUsersRankings() throws Exception
    {
        String uid = id("add SOLUTION \"DESCRIPTION=Clear the cache\"");
        String solution = record("SOLUTION", "solutionid = " + uid).getString("SOLUTION");
        // Two surveys ranked 5 and 2, so the crontask should set RANKING to (5 + 2) / 2 = 3.5.
        run("add SOLNSURVEY SOLUTIONID=" + solution + " USERRANKING=5 \"VIEWDATE=2030-01-01 10:00:00\"");
        run("add SOLNSURVEY SOLUTIONID=" + solution + " USERRANKING=2 \"VIEWDATE=2030-01-01 11:00:00\"");
        assertEquals("ran PMRANKINGSOLUTION", run("cron PMRANKINGSOLUTION"));
        assertEquals(3.5, record("SOLUTION", "solutionid = " + uid).getDouble("RANKING"), 0.001);
    }

    @Test
    public void solutionConsideredAndAppliedOnARequestIsMarkedASuccess() throws Exception
    {
        String sol = record("SOLUTION", "solutionid = " + id("add SOLUTION \"DESCRIPTION=Reset the password\"")).getString("SOLUTION");
        String sr = id("add SR \"DESCRIPTION=Cannot log in\"");
        // The track helper needs a connected session for the user who viewed the solution.
        MXSession session = MXSession.getSession();
        session.setUserName("tester");
        session.connect();
        SrmSolutionTrackHelper viewed = new SrmSolutionTrackHelper();
        viewed.addSolutionIDtoTrack(sol);
        // Records the tracked solution against the SR whose ticketuid is sr, making a
        // PMTCOTICKETSOL row in status CONSIDER.
        viewed.saveSolutionsTrack(Long.parseLong(sr), session);
        MboRemote tried = record("SR", "ticketuid = " + sr).getMboSet("PMTCOTICKETSOL").getMbo(0);
        assertEquals("CONSIDER", tried.getString("STATUS"));

        // Setting the SR's own SOLUTION to the considered one is what the PMSOLUTIONAPPLIED
        // crontask turns into SUCCESS, with APPLIEDBY holding the user in upper case.
        run("set SR " + sr + " SOLUTION=" + sol);
        run("cron PMSOLUTIONAPPLIED");
        tried = record("SR", "ticketuid = " + sr).getMboSet("PMTCOTICKETSOL").getMbo(0);
        assertEquals("SUCCESS", tried.getString("STATUS"));
        assertEquals("TESTER", tried.getString("APPLIEDBY"));
    }

    @Test
    public void ticketWithAProblemTextAndNoSolutionGetsAnAdHocSolution() throws Exception
    {
        String uid = id("add INCIDENT \"DESCRIPTION=Disk is full\"");
        // Both long descriptions are keyed by the incident's ticketuid under TICKET; the crontask
        // reads the PROBLEMCODE text as the problem and the FR2CODE text as the fix.
        run("add LONGDESCRIPTION LDKEY=" + uid + " LDOWNERTABLE=TICKET LDOWNERCOL=PROBLEMCODE \"LDTEXT=No space left\"");
        run("add LONGDESCRIPTION LDKEY=" + uid + " LDOWNERTABLE=TICKET LDOWNERCOL=FR2CODE \"LDTEXT=Empty the temporary folder\"");
        run("cron PMADHOCSOLUTION");
        // The ad hoc solution is named "A" followed by the ticket's uid, and the ticket's SOLUTION
        // is set to that name.
        MboRemote solution = record("SOLUTION", "solution = 'A" + uid + "'");
        assertEquals("Disk is full", solution.getString("DESCRIPTION"));
        assertEquals("Empty the temporary folder", solution.getString("FR2CODE_LONGDESCRIPTION"));
        assertEquals("A" + uid, record("INCIDENT", "ticketuid = " + uid).getString("SOLUTION"));
    }

    /** the application's Duplicate of a solution (PmSolution.duplicate: changed by the user), saved by SAVE, under a number of its own */
    @Test
    public void theApplicationsDuplicateOfASolutionIsSavedWithItsOwnNumber() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // Run twice so that the second duplicate proves numbering does not collide with the first
        // round's records.
        for (String description : new String[] {"Duplicated solution one", "Duplicated solution two"})
        {
            String uid = id("add SOLUTION \"DESCRIPTION=" + description + "\"");
            AppInstance app = session.openApp("SOLUTION");
            app.getAppBean().setUserWhere("solutionid = " + uid);
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("DUPLICATE", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", null);
            solutions.setWhere("description = '" + description + "'");
            solutions.setOrderBy("solutionid");
            // Ordered by solutionid, the original comes first and the saved duplicate second, each
            // with its own SOLUTION number.
            assertEquals(2, solutions.count());
            assertNotEquals(solutions.getMbo(0).getString("SOLUTION"), solutions.getMbo(1).getString("SOLUTION"));
            assertEquals("TESTER", solutions.getMbo(1).getString("CHANGEBY"));
        }
    }

    /** the solution exit hands on the inbound message as its base converts it (ExternalExit.setDataIn) */
    @Test
    public void theSolutionExitHandsOnTheMessage() throws Exception
    {
        psdi.iface.mic.StructureData message = new psdi.iface.mic.StructureData(new org.jdom.Document(new org.jdom.Element("SyncTSDSOLUTION")));
        // The exit must return the very object it was given, not a copy.
        assertTrue(new CreateSolutionExt().setDataIn(message) == message);
    }

    /** a solution imported again (its EXTSOLNID) loses its own steps document, not another's whose id ends in the same digits */
    @Test
    public void aSolutionImportedAgainKeepsAnotherSolutionsStepsDocument() throws Exception
    {
        String folder = java.io.File.separator + "steps" + java.io.File.separator;
        // The solution keyed by EXTSOLNID RI12, and two STEPS documents whose file names both end
        // in RI12.html.
        id("add SOLUTION EXTSOLNID=RI12");
        id("add DOCINFO DOCUMENT=STEPS URLNAME=" + folder + "RI12.html");
        id("add DOCINFO DOCUMENT=STEPS URLNAME=" + folder + "XRI12.html");
        org.jdom.Element set = new org.jdom.Element("TSDSOLUTIONSet");
        set.addContent(new org.jdom.Element("SOLUTION").addContent(new org.jdom.Element("EXTSOLNID").setText("RI12")));
        new CreateSolutionExt().setDataIn(new psdi.iface.mic.StructureData(new org.jdom.Document(new org.jdom.Element("SyncTSDSOLUTION").addContent(set))));
        MboSetRemote steps = MXServer.getMXServer().getMboSet("DOCINFO", null);
        // The like pattern matches both documents, so a count of one means exactly one was
        // removed, and the one left must be XRI12.html.
        steps.setWhere("document = 'STEPS' and urlname like '%RI12.html'");
        assertEquals(1, steps.count());
        assertEquals(folder + "XRI12.html", steps.getMbo(0).getString("URLNAME"));
    }
}

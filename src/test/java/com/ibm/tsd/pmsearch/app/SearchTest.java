/*
 * Each test empties the index folder, adds records through the console, and runs the PMOBJSEARCH
 * crontask to index them before searching. The searches go by a word of a description through the
 * PMSEARCH service, by class through the classifier, and by an attached file's text through the
 * solution screen's attachment search. The last test drives the solution screen's advanced search
 * and its clears instead. run resets the captured output before each console line and returns that
 * line's trimmed output, which the asserts compare.
 */
package com.ibm.tsd.pmsearch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The search: the index crontask puts the desk's records in the index, and a search finds them; a text takes the class of the tickets like it. */
public class SearchTest
{
    /**
     * Collects console output for every run, so run must reset it first.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public SearchTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    private static void clear(File f)
    {
        if (f.isDirectory())
            for (File in : f.listFiles())
                clear(in);
        f.delete();
    }

    @Test
    public void indexedRequestIsFoundByAWordOfItsDescription() throws Exception
    {
        File index = new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX"));
        clear(index); // an index of an earlier run
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        run("add MAXVARS VARNAME=DBSOLUTION_PMP");
        String added = run("add SR \"DESCRIPTION=Scanner feeds crookedly\"");
        // The new request's key is the last word of the add output.
        String uid = added.substring(added.lastIndexOf(' ') + 1);
        run("add SR \"DESCRIPTION=Keyboard sticks\"");
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));

        PmSearchServiceRemote search = (PmSearchServiceRemote) MXServer.getMXServer().lookup("PMSEARCH");
        String where = search.simpleSearch("scanner", SearchConfigValues.SERVICE_REQUEST_ALL, Arrays.asList(SearchConfigValues.DESCRIPTION));
        // The where clause ends in the uid list, and only the scanner request, not the keyboard
        // one, should be in it.
        assertTrue(where, where.endsWith("ticketuid in(" + uid + ")"));
        MboSetRemote found = search.searchFromValue(MXServer.getMXServer().getSystemUserInfo(), "scanner", "SR", SearchConfigValues.SERVICE_REQUEST_ALL, "DESCRIPTION");
        assertEquals(1, found.count());
        assertEquals("Scanner feeds crookedly", found.getMbo(0).getString("DESCRIPTION"));
    }

    @Test
    public void aTextTakesTheClassOfTheIndexedTicketsLikeIt() throws Exception
    {
        File index = new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX"));
        clear(index);
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDTONER");
        run("add CLASSUSEWITH CLASSSTRUCTUREID=TSDTONER OBJECTNAME=SR");
        run("add SR \"DESCRIPTION=Toner smears the pages\" CLASSSTRUCTUREID=TSDTONER");
        run("add SR \"DESCRIPTION=Toner runs out\"");
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));

        // An unsaved new request is the context the filter and the engine classify for.
        MboRemote sr = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getSystemUserInfo()).add();
        SrmClassifierFilter filter = new SrmClassifierFilter(sr);
        // Up to three classes may come back, but only one is expected, since only one indexed
        // toner ticket has a class.
        filter.setMaxClasses(3);
        List<ClassProb> classes = new SrmSearchEngine(sr).classifierSearch("toner", filter, false);
        assertEquals(1, classes.size());
        assertEquals("TSDTONER", classes.get(0).getClassName());
    }

    @Test
    public void aSolutionIsFoundByAWordOfItsAttachedFile() throws Exception
    {
        clear(new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX")));
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        run("add MAXVARS VARNAME=DBSOLUTION_PMP");
        for (String installed : new String[] {"deskInstalled", "solutionInstalled"})
        {
            // the engine reads what is installed once a server start: as a new start, after another test's search
            java.lang.reflect.Field f = SrmSearchEngine.class.getDeclaredField(installed);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The attached file's text holds the word searched for; the file is removed when the JVM
        // exits.
        File file = File.createTempFile("attached", ".txt");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), "The toner cartridge is stuck".getBytes("UTF-8"));
        // The console prints the prefix and then the new id; stripping the prefix leaves the id
        // used as the link's OWNERID.
        String solution = run("add SOLUTION SOLUTION=SRCHATT \"DESCRIPTION=Printer help\"").replace("added SOLUTION ", "");
        assertEquals("added SOLUTION", run("add SOLUTION SOLUTION=SRCHOTH \"DESCRIPTION=Printer help too\"").replaceAll(" [0-9]+$", "")); // no file attached
        // The document record points at the temp file by its path, and the link below ties it to
        // the first solution.
        String document = run("add DOCINFO DOCUMENT=SRCHATT URLTYPE=FILE URLNAME=" + file.getPath()).replace("added DOCINFO ", "");
        run("add DOCLINKS OWNERTABLE=SOLUTION OWNERID=" + solution + " DOCUMENT=SRCHATT DOCINFOID=" + document);
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));

        // the solution screen's search of the attachments' contents (AttachmentSearchBean, placed as attachmentsearch) narrows its list
        run("event SOLUTION attachmentsearch");
        run("event SOLUTION:attachmentsearch setvalue SEARCHSTR=cartridge");
        assertEquals("sent execute to solution", run("event SOLUTION:attachmentsearch execute"));
        // The results bean of the tester session's current app is the list the search narrowed.
        MboSetRemote listed = ((psdi.webclient.system.controller.SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("TESTER")).getCurrentApp().getResultsBean().getMboSet();
        assertEquals(1, listed.count());
        assertEquals("SRCHATT", listed.getMbo(0).getString("SOLUTION"));
    }
    /** typed into the start: the solution screen's advanced search (searchmore, SRMSearchSolutionQbeBean, 08-tsd.reg) narrows its
     *  list to the solutions of the description typed, and its clears (of the query, to the default query, of the query by example) list both again */
    @Test
    public void theSolutionsAdvancedSearchNarrowsTheListAndItsClearListsAllAgain() throws Exception
    {
        // A separate console user, so its web client session, looked up below as SOLSEARCHER, is
        // its own.
        Console c = new Console("solsearcher", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SOLUTION SOLUTION=SQB1 \"DESCRIPTION=sqbprinter jams\"");
        c.run("add SOLUTION SOLUTION=SQB2 \"DESCRIPTION=sqbscreen dark\"");
        c.run("event SOLUTION searchmore");
        // The wildcard matches both solutions added above; the plain word later narrows the list
        // to one.
        c.run("event SOLUTION:searchmore setvalue DESCRIPTION=sqb%");
        c.run("event SOLUTION:searchmore defaultExec");
        psdi.webclient.system.beans.DataBean list = ((psdi.webclient.system.controller.SessionContext) psdi.webclient.system.session.WebClientSessionManager
            .getWebClientSessionManager(null).getWebClientSession("SOLSEARCHER")).getCurrentApp().getResultsBean();
        assertEquals(2, list.count());
        c.run("event SOLUTION:searchmore setvalue DESCRIPTION=sqbprinter");
        c.run("event SOLUTION:searchmore defaultExec");
        assertEquals("1 SQB1", list.count() + " " + list.getMbo(0).getString("SOLUTION"));
        // Other tests' solutions may show as well, hence at least two rather than exactly two.
        c.run("event SOLUTION:searchmore clearqryandfld");
        assertTrue(list.count() >= 2);
        for (String clear : new String[] {"restoredefaultqry", "qbeclear", "clearqryandfldExec", "restoredefaultqryExec", "qbeclearExec"}) // the default query back, the query cleared (each carried out): all again too
        {
            // Each clear starts from the narrowed list, so it is the clear alone that brings the
            // rows back.
            c.run("event SOLUTION:searchmore setvalue DESCRIPTION=sqbprinter");
            c.run("event SOLUTION:searchmore defaultExec");
            c.run("event SOLUTION:searchmore " + clear);
            assertTrue(clear, list.count() >= 2);
        }
    }
}

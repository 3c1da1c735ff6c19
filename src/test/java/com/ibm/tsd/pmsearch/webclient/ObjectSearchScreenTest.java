/*
 * Drives the object search screen and the search dialogs of the request, incident and solution
 * screens. Some tests send WebClientEvents to a SessionContext made for the tester user, and
 * others use the text console, whose output run captures. The index tests empty the index folder
 * and run the PMOBJSEARCH crontask before searching. The relating tests save a ticket, open the
 * objsearch dialog on it, and check the RELATEDRECORD or RELATEDSOLUTION rows and the flags left.
 * listed turns a table's rows into a string of descriptions that the asserts compare.
 */
package com.ibm.tsd.pmsearch.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The object search screen (OBJSEARCH, ObjectSearchBean over OBJECTSEARCH): its form's boxes, its search of the index. */
public class ObjectSearchScreenTest
{
    /**
     * The user opens the SessionContext and the sets of the event-driven tests; the console runs
     * under the same user name.
     */
    private final UserInfo user;
    private final SessionContext session;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public ObjectSearchScreenTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
        session = new SessionContext(user);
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
    public void theFormsBoxesFollowEachOther() throws Exception
    {
        // The form's mbo starts with the all-objects box ticked.
        psdi.mbo.Mbo form = (psdi.mbo.Mbo) session.openApp("OBJSEARCH").getAppBean().getMbo();
        assertTrue(form.getBoolean("ISCHKALLOBJ"));
        // Unticking one kind of object unticks all objects too, and the symptom box is read only
        // after that.
        form.setValue("ISSOLN", false);
        assertFalse(form.getBoolean("ISCHKALLOBJ"));
        assertTrue(form.getMboValue("ISSYMPTOM").isReadOnly());
        // Unticking all attributes clears the description box.
        form.setValue("ISCHKALLATT", false);
        assertFalse(form.getBoolean("ISDESC"));
        // Open incidents and active global ones exclude each other, so ticking the second unticks
        // the first.
        form.setValue("ISSHOWOPENINC", true);
        form.setValue("ISSHOWACTIVEGLOBAL", true);
        assertFalse(form.getBoolean("ISSHOWOPENINC"));
    }

    @Test
    public void theSearchFillsTheRequestsTableWithTheRequestsOfItsWords() throws Exception
    {
        File index = new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX"));
        clear(index);
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        run("add SR \"DESCRIPTION=Mouse squeaks\"");
        // The plotter request's key is the last word of this add output.
        String added = run("add SR \"DESCRIPTION=Plotter draws crooked lines\"");
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));

        run("event OBJSEARCH setvalue SEARCHSTR=plotter");
        run("event OBJSEARCH execute"); // fills the tables the registry places
        String shown = run("event OBJSEARCH:objsearch_table3 selectrecord"); // its first row, the request found, opened
        // The opened screen's first output line names the sr app and the plotter request's key.
        assertTrue(shown, shown.startsWith("shows sr " + added.substring(added.lastIndexOf(' ') + 1) + "\n"));
    }

    /** typed into the start: a request and an incident given new words after the index ran (their save stamps CHANGEDATE) are found
     *  by the next run by those, not by their old ones; a request not changed is found still */
    @Test
    public void editedTicketsAreFoundByTheirNewWordsAfterTheNextIndexRun() throws Exception
    {
        clear(new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX")));
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        // id strips the key from each add output for the later sets.
        String request = id(run("add SR \"DESCRIPTION=zebraplotter jams\""));
        run("add SR \"DESCRIPTION=zebraplotter smears\"");
        String incident = id(run("add INCIDENT \"DESCRIPTION=zebraplotter down\""));
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));
        // The wait puts the next saves' CHANGEDATE after the first index run, so the second run
        // picks the changed tickets up.
        Thread.sleep(1100); // a second later
        run("set SR " + request + " \"DESCRIPTION=laser jams\"");
        run("set INCIDENT " + incident + " \"DESCRIPTION=laser down\"");
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));
        String found = "";
        // The old word is searched first, then the new one. The requests table and then the
        // incidents table are appended each time, followed by a bar. The old word should find only
        // the unchanged request, and the new one the request and then the incident.
        for (String words : new String[] {"zebraplotter", "laser"})
        {
            run("event OBJSEARCH setvalue SEARCHSTR=" + words);
            run("event OBJSEARCH execute");
            AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp();
            found += listed(app.getDataBean("objsearch_table3")) + listed(app.getDataBean("objsearch_table2")) + "|";
        }
        assertEquals("zebraplotter smears;|laser jams;laser down;|", found);
    }

    /**
     * The key printed last by an add, after its last space.
     */
    private static String id(String added)
    {
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /** the catalog's search screen (SRMSEARCH, SrmSearchBean): the active self-service solutions of its words, a row opened in SEARCHSOL */
    @Test
    public void theCatalogSearchListsTheActiveSelfServiceSolutionsOfItsWords() throws Exception
    {
        clear(new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX")));
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        run("add MAXVARS VARNAME=DBSOLUTION_PMP");
        for (String installed : new String[] {"deskInstalled", "solutionInstalled"})
        { // the engine reads what is installed once a server start: as a new start, after another test's search
            java.lang.reflect.Field f = com.ibm.tsd.pmsearch.app.SrmSearchEngine.class.getDeclaredField(installed);
            f.setAccessible(true);
            f.set(null, null);
        }
        run("add SOLUTION \"DESCRIPTION=Wipe the lens\" SELFSERVACCESS=1"); // a draft: not listed
        String added = run("add SOLUTION \"DESCRIPTION=Refocus the lens\" SELFSERVACCESS=1");
        String id = added.substring(added.lastIndexOf(' ') + 1);
        // Only after this set is the second solution active, so only it can be listed.
        run("set SOLUTION " + id + " STATUS=ACTIVE");
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));

        run("event SRMSEARCH setvalue SEARCHSTR=lens");
        run("event SRMSEARCH execute");
        String shown = run("event SRMSEARCH:objsearch_table1 selectrecord");
        // Selecting the first row opens SEARCHSOL on the active solution.
        assertTrue(shown, shown.startsWith("shows searchsol " + id + "\n"));
        // An empty search string gives the noquery message instead of a search.
        run("event SRMSEARCH setvalue SEARCHSTR=");
        assertTrue(run("event SRMSEARCH search").startsWith("pmschmessages#noquery"));
    }

    /** the descriptions of the rows a table shows */
    private static String listed(DataBean table) throws Exception
    {
        StringBuilder listed = new StringBuilder();
        // Rows are read until getMbo returns null. Each description ends with a semicolon, so an
        // empty table gives an empty string.
        for (int i = 0; table.getMbo(i) != null; i++)
            listed.append(table.getMbo(i).getString("DESCRIPTION")).append(';');
        return listed.toString();
    }

    @Test
    public void aRequestsIncidentSearchFindsTheIncidentsChangedSinceTheIndexRanByTheirWords() throws Exception
    {
        clear(new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX")));
        run("add MAXVARS VARNAME=DBTSDCOM_PMP");
        // Only the first incident is indexed; the second stapler one, saved after the run, must
        // still be found, while the lamp one lacks the word.
        MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
        incidents.add().setValue("DESCRIPTION", "Stapler draws crooked lines");
        incidents.save();
        assertEquals("ran PMOBJSEARCH", run("cron PMOBJSEARCH"));
        incidents.add().setValue("DESCRIPTION", "Stapler squeaks");
        incidents.add().setValue("DESCRIPTION", "Lamp flickers");
        incidents.save();
        AppInstance app = session.openApp("SR");
        // INSERT, then SAVE gives the SR app a saved request for the dialog to work from.
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Stapler again");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));

        WebClientRuntime.sendEvent(new WebClientEvent("objsearch", app.getId(), null, session)); // the dialog the registry places
        // The setvalue goes to the dialog's id, objsearch, not to the app.
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "objsearch", new String[] {"SEARCHSTR", "stapler"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("newincidentsearch", "objsearch", null, session));
        // Both stapler incidents in that order, and not the lamp one.
        assertEquals("Stapler draws crooked lines;Stapler squeaks;", listed(app.getDataBean("incident_search_results")));
    }

    @Test
    public void theAttributesDialogListsTheTicketsTextAttributesAndKeepsTheOnesApplied() throws Exception
    {
        AppInstance app = session.openApp("OBJSEARCH");
        WebClientRuntime.sendEvent(new WebClientEvent("searchattributes", app.getId(), null, session)); // the dialog placed as searchattributes
        DataBean fields = app.getDataBean("tsd_searchfields");
        // owner keeps the OWNERGROUP row's index for ticking below.
        int owner = -1;
        for (int i = 0; fields.getMbo(i) != null; i++)
        {
            String name = fields.getMbo(i).getString("SEARCHATTRIBUTE");
            // Description, the global flag and report date are not offered as attributes.
            assertFalse(name, name.equals("DESCRIPTION") || name.equals("ISGLOBAL") || name.equals("REPORTDATE"));
            if (name.equals("OWNERGROUP"))
                owner = i;
        }
        // Tick OWNERGROUP, apply, close and reopen; afterwards only OWNERGROUP is ticked, so the
        // applied choice is kept across openings.
        fields.getMbo(owner).setValue("ISSELECTED", true);
        WebClientRuntime.sendEvent(new WebClientEvent("APPLYSERCH", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("searchattributes", app.getId(), null, session)); // opened again, its table anew
        fields = app.getDataBean("tsd_searchfields");
        for (int i = 0; fields.getMbo(i) != null; i++)
            assertEquals(fields.getMbo(i).getString("SEARCHATTRIBUTE").equals("OWNERGROUP"), fields.getMbo(i).getBoolean("ISSELECTED"));
    }

    /** typed into the start (README): the attributes dialog's filter narrows its rows not stored as a query narrows stored ones, two
     *  attributes ticked among those it shows are applied; a filter that selects none leaves nothing to tick; cleared, every row back */
    @Test
    public void theAttributesDialogsFilterNarrowsItsRowsAndTwoAreTicked() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String seen = "";
        // all becomes the row count after the first command, the unfiltered dialog, and later
        // counts are compared with it.
        int all = -1;
        // In order: open, filter on OWNER, tick the first row, move, tick the second, apply,
        // close, reopen, filter on ticked rows, clear, filter on a name none has, and try to tick.
        for (String typed : new String[] {" searchattributes", ":tsd_searchfields filterrows SEARCHATTRIBUTE=OWNER", ":tsd_searchfields setvalue ISSELECTED=1",
            ":tsd_searchfields nextrow", ":tsd_searchfields setvalue ISSELECTED=1", " APPLYSERCH", " dialogclose", " searchattributes",
            ":tsd_searchfields filterrows ISSELECTED=1", ":tsd_searchfields clearfilter", ":tsd_searchfields filterrows SEARCHATTRIBUTE=NOSUCH", ":tsd_searchfields setvalue ISSELECTED=1"})
        {
            c.run("event OBJSEARCH" + typed);
            DataBean fields = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean("tsd_searchfields");
            all = all < 0 ? fields.count() : all;
            // A filter that narrows appends each shown row's name, marked + when ticked, and one
            // that leaves every row appends all. The NOSUCH filter shows no rows, so it adds
            // nothing.
            if (typed.contains("filter") && fields.count() < all)
                for (int i = 0; fields.getMbo(i) != null; i++)
                    seen += fields.getMbo(i).getString("SEARCHATTRIBUTE") + (fields.getMbo(i).getBoolean("ISSELECTED") ? "+ " : " ");
            else if (typed.contains("filter"))
                seen += "all ";
        }
        // The OWNER filter shows four names with none ticked, the ISSELECTED filter shows the two
        // ticked, and the clear shows all.
        assertEquals("OWNERGROUP OWNER ONCALLOWNERGROUP ASSIGNEDOWNERGROUP OWNERGROUP+ OWNER+ all ", seen);
        // The last tick, with no row shown, prints the norecord message for the table before the
        // setvalue line.
        assertTrue(out.toString(), out.toString().endsWith("\nsystem#norecord [tsd_searchfields]\nsent setvalue to objsearch\n"));
    }

    @Test
    public void aRequestsIncidentSearchLeavesOutTheIncidentsRelatedToIt() throws Exception
    {
        MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
        // Two incidents share the first word, and only the first is related to the request below.
        MboRemote everywhere = incidents.add();
        everywhere.setValue("DESCRIPTION", "Toner everywhere");
        incidents.add().setValue("DESCRIPTION", "Toner nowhere");
        incidents.save();
        AppInstance app = session.openApp("SR");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Toner again");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        String request = app.getAppBean().getMbo().getString("TICKETID");
        // The link is written directly, with the request as record and the incident as related
        // record.
        MboRemote related = MXServer.getMXServer().getMboSet("RELATEDRECORD", user).add();
        related.setValue("RECORDKEY", request);
        related.setValue("CLASS", "SR");
        related.setValue("RELATEDRECKEY", everywhere.getString("TICKETID"));
        related.setValue("RELATEDRECCLASS", "INCIDENT");
        related.getThisMboSet().save();

        WebClientRuntime.sendEvent(new WebClientEvent("objsearch", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("newincidentsearch", "objsearch", null, session));
        String listed = listed(app.getDataBean("incident_search_results"));
        // The unrelated incident is listed and the related one left out.
        assertTrue(listed, listed.contains("Toner nowhere;"));
        assertFalse(listed, listed.contains("Toner everywhere;"));
    }

    @Test
    public void anIncidentFoundInTheSearchDialogIsRelatedToTheRequestShown() throws Exception
    {
        MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
        MboRemote found = incidents.add();
        found.setValue("DESCRIPTION", "Paper jam upstairs");
        incidents.save();
        AppInstance app = session.openApp("SR");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Paper jam again");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        String request = app.getAppBean().getMbo().getString("TICKETID");

        // the search dialog: its incidents table narrowed to the one found, related; relating ends by reading its tables again
        WebClientRuntime.sendEvent(new WebClientEvent("objsearch", app.getId(), null, session));
        DataBean results = app.getDataBean("incident_search_results");
        // Filtering the results on the incident's ticket id leaves it as the one row relateTicket
        // acts on.
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", "incident_search_results", new String[] {"TICKETID", found.getString("TICKETID")}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("relateTicket", "incident_search_results", null, session));
        // relateTicket leaves the multi-relate warning with a count of 1 in the session's
        // messages.
        assertEquals("[pmschmessages#multiRelateWarn [1]]", session.getMessages().toString());
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote links = MXServer.getMXServer().getMboSet("RELATEDRECORD", user);
        // The link is stored with the request as record key and class SR.
        links.setWhere("recordkey = '" + request + "' and class = 'SR' and relatedreckey = '" + found.getString("TICKETID") + "'");
        assertEquals(1, links.count());

        // the classification search opened from the results table, shown unfiltered: the class chosen narrows that table
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OSSPEC1 CLASSIFICATIONID=OSPRINTER");
        c.run("add INCIDENT \"DESCRIPTION=Printer smudges\" CLASSSTRUCTUREID=OSSPEC1");
        // The filter is cleared first, so the class choice narrows the whole table, which includes
        // the earlier incident again.
        WebClientRuntime.sendEvent(new WebClientEvent("clearfilter", "incident_search_results", null, session));
        assertTrue(listed(results), listed(results).contains("Paper jam upstairs;"));
        WebClientRuntime.sendEvent(new WebClientEvent("searchspec", "incident_search_results", null, session)); // the dialog the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", "searchspec", new String[] {"CLASSSTRUCTUREID", "OSSPEC1"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "searchspec", null, session));
        // Only the incident of class OSSPEC1 is left.
        assertEquals("Printer smudges;", listed(results));
    }

    /** a ticket found that is not global, related to a global one shown, names it as its global ticket (and the other way round) */
    @Test
    public void aTicketRelatedToAGlobalOneNamesIt() throws Exception
    {
        // The first pass shows a global request and finds a non-global incident; the second pass
        // is the other way round.
        for (boolean shownGlobal : new boolean[] {true, false})
        {
            MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
            MboRemote found = incidents.add();
            found.setValue("DESCRIPTION", "Global outage " + shownGlobal);
            found.setValue("ISGLOBAL", !shownGlobal);
            incidents.save();
            // A new session for each pass, so each opens its own SR app.
            AppInstance app = new SessionContext(user).openApp("SR");
            SessionContext session = (SessionContext) app.getWebClientSession();
            WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
            app.getAppBean().setValue("DESCRIPTION", "Outage here " + shownGlobal);
            // On the app bean ISGLOBAL is set as Y or N, while on the incident it is a boolean.
            app.getAppBean().setValue("ISGLOBAL", shownGlobal ? "Y" : "N");
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboRemote shown = app.getAppBean().getMbo();

            WebClientRuntime.sendEvent(new WebClientEvent("objsearch", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("filterrows", "incident_search_results", new String[] {"TICKETID", found.getString("TICKETID")}, session));
            WebClientRuntime.sendEvent(new WebClientEvent("relateTicket", "incident_search_results", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            // The non-global one of the pair is read back: the incident when the request is
            // global, otherwise the request. It must carry RELATEDTOGLOBAL and the global one's
            // ticket id and class.
            MboSetRemote tickets = MXServer.getMXServer().getMboSet(shownGlobal ? "INCIDENT" : "SR", user);
            tickets.setWhere("ticketid = '" + (shownGlobal ? found : shown).getString("TICKETID") + "'");
            MboRemote related = tickets.getMbo(0);
            assertEquals(session.getMessages().toString(), true, related.getBoolean("RELATEDTOGLOBAL"));
            assertEquals((shownGlobal ? shown : found).getString("TICKETID"), related.getString("GLOBALTICKETID"));
            assertEquals(shownGlobal ? "SR" : "INCIDENT", related.getString("GLOBALTICKETCLASS"));
        }
    }

    @Test
    public void aSolutionFoundIsRelatedEachWayAndTheLinksGoTogether() throws Exception
    {
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", user);
        MboRemote found = solutions.add();
        found.setValue("DESCRIPTION", "Warm up the fuser");
        solutions.save();
        AppInstance app = session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Fuser too cold");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        String shown = app.getAppBean().getMbo().getString("SOLUTION");

        WebClientRuntime.sendEvent(new WebClientEvent("objsearch", app.getId(), null, session)); // the dialog the registry places
        DataBean results = app.getDataBean("solution_search_results");
        // A user where clause and a reset leave the found solution as the row relateSolution acts
        // on.
        results.setUserWhere("solution = '" + found.getString("SOLUTION") + "'");
        results.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("relateSolution", "solution_search_results", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote links = MXServer.getMXServer().getMboSet("RELATEDSOLUTION", user);
        // One link is stored each way, one row with each solution as record key, which makes two
        // rows.
        links.setWhere("recordkey in ('" + shown + "', '" + found.getString("SOLUTION") + "')");
        assertEquals(2, links.count());

        // Deleting the one link from the shown solution's side and saving removes the reverse link
        // too, leaving zero rows.
        MboSetRemote mine = app.getAppBean().getMbo().getMboSet("RELATEDSOLUTION");
        mine.getMbo(0).delete();
        mine.save();
        links.reset();
        assertEquals(0, links.count());
    }

    /** a solution applied from a ticket's search dialog: the ticket takes it and has a solution, the message shown, the dialog closed */
    @Test
    public void aSolutionAppliedFromATicketsSearchDialogIsTheTicketsAndClosesTheDialog() throws Exception
    {
        // The solution key is taken from the listing, from after SOLUTION= up to the next space.
        String solution = run("add SOLUTION \"DESCRIPTION=Reseat the cable\" STATUS=ACTIVE").replace("added SOLUTION ", "");
        String key = run("list SOLUTION solutionid = " + solution).replaceAll("(?s).*  SOLUTION=(\\w+) .*", "$1");
        // Three apps with two tickets each give six runs of add, open the dialog, filter to the
        // solution, apply and save.
        for (String app : new String[] {"INCIDENT", "SR", "PROBLEM"})
            for (String ticket : new String[] {"one", "two"})
            {
                run("add " + app + " \"DESCRIPTION=Dark screen " + ticket + "\"");
                run("event " + app + " filterrows \"DESCRIPTION=Dark screen " + ticket + "\"");
                run("event " + app + " objsearch");
                run("event " + app + ":objsearch newsolutionsearch");
                run("event " + app + ":solution_search_results filterrows SOLUTION=" + key);
                // Applying prints only two lines: the solutionapplied message with the key, then
                // the sent line.
                assertEquals("pmschmessages#solutionapplied [" + key + "]\nsent applySolution to " + app.toLowerCase(),
                    run("event " + app + ":solution_search_results applySolution"));
                assertEquals("sent SAVE to " + app.toLowerCase(), run("event " + app + " SAVE"));
                String saved = run("list " + app + " description = 'Dark screen " + ticket + "'");
                // The saved ticket carries the solution's key and HASSOLUTION set.
                assertTrue(saved, saved.contains("  SOLUTION=" + key + "  ") && saved.contains("  HASSOLUTION=Y  "));
            }
    }

    /** each related solution's row carries the values of the solution it names, kept as that solution changes, not the saved one's */
    @Test
    public void aRelatedSolutionsRowDescribesTheSolutionItNames() throws Exception
    {
        String[] keys = new String[3];
        // Solutions 0 and 1 allow self-service access and 2 does not; all three are active.
        for (int i = 0; i < 3; i++)
        {
            String id = run("add SOLUTION \"DESCRIPTION=Toner smears " + i + "\" SELFSERVACCESS=" + (i < 2 ? 1 : 0) + " STATUS=ACTIVE").replace("added SOLUTION ", "");
            keys[i] = run("list SOLUTION solutionid = " + id).replaceAll("(?s).*  SOLUTION=(\\w+) .*", "$1");
        }
        // Solution 0 is the one shown, and 1 and 2 are related to it through the dialog with one
        // filter and relate each.
        run("event SOLUTION filterrows \"DESCRIPTION=Toner smears 0\"");
        run("event SOLUTION objsearch");
        run("event SOLUTION:objsearch newsolutionsearch");
        for (int i = 1; i < 3; i++)
        {
            run("event SOLUTION:solution_search_results filterrows \"DESCRIPTION=Toner smears " + i + "\"");
            run("event SOLUTION:solution_search_results relateSolution");
        }
        run("event SOLUTION dialogclose");
        run("event SOLUTION SAVE");
        // Once the links are saved, solution 1 becomes inactive and 0's description changes; the
        // first word of each listing is the row id that set needs.
        run("set SOLUTION " + run("list SOLUTION solution = '" + keys[1] + "'").split(" ")[0] + " STATUS=INACTIVE");
        run("set SOLUTION " + run("list SOLUTION solution = '" + keys[0] + "'").split(" ")[0] + " \"DESCRIPTION=Toner smears 0 edited\"");
        String rows = run("list RELATEDSOLUTION recordkey in ('" + keys[0] + "', '" + keys[1] + "', '" + keys[2] + "') order by relatedreckey, recordkey");
        // Each row shows the self-service access and status of the solution named in
        // RELATEDRECKEY. The row naming 1 shows INACTIVE and the one naming 2 shows N, while the
        // edit of 0 changes nothing shown. The leading row id is stripped before comparing.
        assertEquals(rows, String.join("\n",
            "RELATEDRECKEY=" + keys[0] + "  RECORDKEY=" + keys[1] + "  CLASS=SOLUTION  RELATEDRECCLASS=SOLUTION  RELATETYPE=RELATED  SELFSERVACCESS=Y  STATUS=ACTIVE",
            "RELATEDRECKEY=" + keys[0] + "  RECORDKEY=" + keys[2] + "  CLASS=SOLUTION  RELATEDRECCLASS=SOLUTION  RELATETYPE=RELATED  SELFSERVACCESS=Y  STATUS=ACTIVE",
            "RELATEDRECKEY=" + keys[1] + "  RECORDKEY=" + keys[0] + "  CLASS=SOLUTION  RELATEDRECCLASS=SOLUTION  RELATETYPE=RELATED  SELFSERVACCESS=Y  STATUS=INACTIVE",
            "RELATEDRECKEY=" + keys[2] + "  RECORDKEY=" + keys[0] + "  CLASS=SOLUTION  RELATEDRECCLASS=SOLUTION  RELATETYPE=RELATED  SELFSERVACCESS=N  STATUS=ACTIVE"),
            rows.replaceAll("(?m)^\\d+  ", ""));
    }
}

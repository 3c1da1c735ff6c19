/*
 * Drives the dialogs opened from tickets, solutions, service notices and survey questions, and
 * checks what each leaves in the database. Two paths are used: events sent through
 * WebClientRuntime to applications opened in the shared session, read back through its data beans
 * and messages, and lines typed into a server Console whose printed output is searched for message
 * keys. Results are mostly read back through a fresh MboSet from the server, so the assertions see
 * saved data rather than a bean's cached rows. Record keys carry distinct TSD-prefixed names so
 * each test's queries select only its own rows.
 */
package com.ibm.tsd.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.ibm.tsd.pmcom.webclient.beans.PmTKSolChangeStatusBean;
import com.ibm.tsd.pmcom.webclient.beans.bulletinboard.PmtcoSelectAssetBean;
import com.ibm.tsd.pmcom.webclient.beans.bulletinboard.PmtcoSelectClassificationBean;
import com.ibm.tsd.pmcom.webclient.beans.bulletinboard.PmtcoSelectLocationBean;
import com.ibm.tsd.pmcom.webclient.beans.bulletinboard.PmtcoSelectNoticeObjBean;
import com.ibm.tsd.pmpro.webclient.beans.PmProblemMultiAssetLocCIBean;
import com.ibm.tsd.pmsurvey.webclient.beans.ChangeQuestionStatusBean;
import com.ibm.tsd.pmsol.webclient.beans.PmSolutionSearchBean;
import com.ibm.tsd.pmsol.webclient.beans.SRMSolOwnerBean;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialogs on a ticket's records, each opened as the host's page would (AppInstance.addDataBean). */
public class TicketDialogsTest
{
    private final UserInfo user;
    /**
     * Every application and event in one test goes through this session, whose message list the
     * assertions read and clear; JUnit builds a new instance per test method, so each test starts
     * with its own session.
     */
    private final SessionContext session;

    public TicketDialogsTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
        session = new SessionContext(user);
    }

    /**
     * Opens SR, inserts a row, sets its description and saves, leaving the new request as the
     * application's current record with its TICKETID assigned.
     */
    private AppInstance newRequest(String description) throws Exception
    {
        AppInstance app = session.openApp("SR");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", description);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        return app;
    }

    /**
     * The values alternate attribute and value; an odd count throws
     * ArrayIndexOutOfBoundsException. Saving the owning set before returning makes the record
     * visible to the applications and queries that follow.
     */
    private MboRemote add(String object, String... values) throws Exception
    {
        MboRemote m = MXServer.getMXServer().getMboSet(object, user).add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        m.getThisMboSet().save();
        return m;
    }

    /**
     * Scans the bean's rows until getMbo returns null and returns the index of the first whose
     * attribute equals value, so with duplicates the earliest wins; a value not listed fails the
     * test with AssertionError naming the value.
     */
    private static int row(DataBean bean, String attribute, String value) throws Exception
    {
        for (int i = 0; bean.getMbo(i) != null; i++)
            if (bean.getMbo(i).getString(attribute).equals(value))
                return i;
        throw new AssertionError(value);
    }

    /**
     * A fresh set per call reads the activity as saved, not as a bean holds it; getMbo(0) is null
     * when no activity has that number.
     */
    private MboRemote activity(String wonum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        s.setWhere("wonum = '" + wonum + "'");
        return s.getMbo(0);
    }

    @Test
    public void theSelectedActivitiesOfARequestTakeTheOwnerAndGroupChosen() throws Exception
    {
        AppInstance app = newRequest("Move the office");
        String ticketId = app.getAppBean().getMbo().getString("TICKETID");
        add("WOACTIVITY", "WONUM", "TSDACT1", "ORIGRECORDID", ticketId, "ORIGRECORDCLASS", "SR");
        add("WOACTIVITY", "WONUM", "TSDACT2", "ORIGRECORDID", ticketId, "ORIGRECORDCLASS", "SR");
        add("PERSON", "PERSONID", "TSDMOVER");
        add("PERSONGROUP", "PERSONGROUP", "TSDMOVE");
        DataBean activities = app.getDataBean("tsdowner"); // the activities, placed by the registry
        // select(1, 1) marks only the row at index 1; the assertions below expect that row to be
        // TSDACT2, with TSDACT1 left without owner and group.
        activities.getMboSet().select(1, 1);

        WebClientRuntime.sendEvent(new WebClientEvent("owner", app.getId(), null, session)); // the person dialog, placed by the registry
        DataBean owner = app.getDataBean("owner");
        // The seven-argument event passes the row index found by row(), as a click on that
        // person's line in the dialog's table.
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "owner", null, null, null, row(owner, "PERSONID", "TSDMOVER"), session));
        assertEquals("TSDMOVER", activity("TSDACT2").getString("OWNER"));
        assertTrue(activity("TSDACT1").isNull("OWNER"));
        // The first message is expected to name the activity that was changed.
        assertTrue(session.getMessages().toString(), session.getMessages().get(0).contains("TSDACT2"));

        WebClientRuntime.sendEvent(new WebClientEvent("ownergroup", app.getId(), null, session)); // the group dialog, placed by the registry
        DataBean group = app.getDataBean("ownergroup");
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "ownergroup", null, null, null, row(group, "PERSONGROUP", "TSDMOVE"), session));
        assertEquals("TSDMOVE", activity("TSDACT2").getString("OWNERGROUP"));
        assertTrue(activity("TSDACT1").isNull("OWNERGROUP"));
        // Messages are cleared so the session's list is empty when the test ends.
        session.getMessages().clear();
    }

    @Test
    public void aFailedSolutionGoesIntoTheRequestsSolutionHistory() throws Exception
    {
        AppInstance app = newRequest("Paper curls");
        MboRemote solution = MXServer.getMXServer().getMboSet("SOLUTION", user).add();
        solution.setValue("DESCRIPTION", "Dry the paper");
        solution.getThisMboSet().save();
        DataBean sr = app.getAppBean();
        sr.setValue("SOLUTION", solution.getString("SOLUTION"));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));

        WebClientRuntime.sendEvent(new WebClientEvent("solstatus", app.getId(), null, session)); // its dialog, placed as solstatus over the request
        assertTrue(app.getDataBean("solstatus") instanceof PmTKSolChangeStatusBean);
        // Executed before a new status is set, the dialog is expected to raise exactly one message
        // and change nothing.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "solstatus", null, session));
        assertEquals(1, session.getMessages().size());
        session.getMessages().clear();
        sr.setValue("PMCOSOLNEWSTATUS", "FAIL");
        // With FAIL chosen, the ticket's SOLUTION and PMCOSOLSTATUS are expected cleared and the
        // solution moved to a PMTCOTICKETSOL row with status FAIL, again with one message.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "solstatus", null, session));
        MboRemote t = sr.getMbo();
        assertTrue(t.isNull("SOLUTION"));
        assertTrue(t.isNull("PMCOSOLSTATUS"));
        MboRemote tried = t.getMboSet("PMTCOTICKETSOL").getMbo(0);
        assertEquals(solution.getString("SOLUTION"), tried.getString("SOLUTION"));
        assertEquals("FAIL", tried.getString("STATUS"));
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        session.getMessages().clear();
    }

    @Test
    public void theSolutionSearchFindsTheActiveSolutionsOfAKeyword() throws Exception
    {
        // Three solutions share the self-service flag: only this one is ACTIVE with keyword
        // tsdspooler; the second lacks a status and the third has another keyword, so the search
        // must list exactly one.
        String wanted = add("SOLUTION", "DESCRIPTION", "Purge the print queue", "ALLKEYWORDS", "tsdspooler", "SELFSERVACCESS", "1", "STATUS", "ACTIVE").getString("SOLUTION");
        add("SOLUTION", "DESCRIPTION", "Draft: purge the queue", "ALLKEYWORDS", "tsdspooler", "SELFSERVACCESS", "1");
        add("SOLUTION", "DESCRIPTION", "Reseat the cable", "ALLKEYWORDS", "tsdcable", "SELFSERVACCESS", "1", "STATUS", "ACTIVE");
        AppInstance app = session.openApp("SOLUTION");
        DataBean results = app.getDataBean("results_showlist"); // the page's table of all solutions
        WebClientRuntime.sendEvent(new WebClientEvent("searchsol", app.getId(), null, session)); // its dialog, placed as searchsol
        DataBean search = app.getDataBean("searchsol");
        assertTrue(search instanceof PmSolutionSearchBean);
        // The keyword is typed in another case than it was stored, so finding the solution shows
        // the match ignores case.
        search.setValue("KEYWORDS", "TSDSpooler");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "searchsol", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(1, results.getMboSet().count());
        assertEquals(wanted, results.getMbo(0).getString("SOLUTION"));
    }

    /** a word no solution has finds none: the list empty, the search not refused as the screen's record is read;
     *  the next find lists again, the screen's record none */
    @Test
    public void theSolutionSearchOfAWordNoSolutionHasListsNoneAndTheNextListsAgain() throws Exception
    {
        add("SOLUTION", "DESCRIPTION", "Swap the fan", "ALLKEYWORDS", "tsdfan", "SELFSERVACCESS", "1", "STATUS", "ACTIVE");
        AppInstance app = session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("searchsol", app.getId(), null, session));
        app.getDataBean("searchsol").setValue("KEYWORDS", "tsdnosuchword");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "searchsol", null, session));
        // Empty messages with a count of 0: a keyword no solution has lists nothing and raises no
        // message.
        assertEquals("[] 0", session.getMessages() + " " + app.getDataBean("results_showlist").getMboSet().count());
        app.getDataBean("searchsol").setValue("KEYWORDS", "tsdfan");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "searchsol", null, session));
        // The second find must list the matching solution again after the empty result.
        assertEquals("[] Swap the fan", session.getMessages() + " " + app.getDataBean("results_showlist").getMbo(0).getString("DESCRIPTION"));
    }

    /** keywords and a description: the active solutions of both */
    @Test
    public void theSolutionSearchOfKeywordsAndADescriptionListsTheActiveSolutionsOfBoth() throws Exception
    {
        // Of the four solutions only the first matches all of keyword tsdprinter, description
        // "purge the tsd" and ACTIVE: the second fails the description, the third is not active,
        // the fourth has keyword tsdfax.
        add("SOLUTION", "DESCRIPTION", "Purge the tsdqueue", "ALLKEYWORDS", "tsdprinter", "SELFSERVACCESS", "1", "STATUS", "ACTIVE");
        add("SOLUTION", "DESCRIPTION", "Reseat the tray", "ALLKEYWORDS", "tsdprinter", "SELFSERVACCESS", "1", "STATUS", "ACTIVE");
        add("SOLUTION", "DESCRIPTION", "Purge the tsdqueue, a draft", "ALLKEYWORDS", "tsdprinter", "SELFSERVACCESS", "1");
        add("SOLUTION", "DESCRIPTION", "Purge the tsdqueue of the fax", "ALLKEYWORDS", "tsdfax", "SELFSERVACCESS", "1", "STATUS", "ACTIVE");
        AppInstance app = session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("searchsol", app.getId(), null, session));
        app.getDataBean("searchsol").setValue("KEYWORDS", "tsdprinter");
        app.getDataBean("searchsol").setValue("DESCRIPTION", "purge the tsd");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "searchsol", null, session));
        DataBean results = app.getDataBean("results_showlist");
        assertEquals("[] 1 Purge the tsdqueue", session.getMessages() + " " + results.getMboSet().count() + " " + results.getMbo(0).getString("DESCRIPTION"));
    }

    /** a classification's path: the solutions of its class and those under it (their CLASSANCESTOR); a path none has, none */
    @Test
    public void theSolutionSearchOfAClassificationListsTheSolutionsOfItsClassesAlone() throws Exception
    {
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "TSDPRN", "CLASSIFICATIONID", "TSDPRN", "HIERARCHYPATH", "TSDPRN");
        // TSDLASER sits under TSDPRN, so searching TSDPRN must find the solution classed TSDLASER
        // and skip the one with no class.
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "TSDLASER", "CLASSIFICATIONID", "TSDLASER", "PARENT", "TSDPRN", "HIERARCHYPATH", "TSDPRN \\ TSDLASER");
        add("SOLUTION", "DESCRIPTION", "Clean the drum", "ALLKEYWORDS", "tsdtoner", "SELFSERVACCESS", "1", "STATUS", "ACTIVE", "CLASSSTRUCTUREID", "TSDLASER");
        add("SOLUTION", "DESCRIPTION", "Shake the cartridge", "ALLKEYWORDS", "tsdtoner", "SELFSERVACCESS", "1", "STATUS", "ACTIVE");
        AppInstance app = session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("searchsol", app.getId(), null, session));
        DataBean search = app.getDataBean("searchsol"), results = app.getDataBean("results_showlist");
        search.setValue("KEYWORDS", "tsdtoner");
        search.setValue("CLASSIFICATION", "TSDPRN");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "searchsol", null, session));
        String found = session.getMessages() + " " + results.getMboSet().count() + " " + results.getMbo(0).getString("DESCRIPTION");
        // A path that matches no class is expected to list nothing and raise no message.
        search.setValue("CLASSIFICATION", "TSDNOSUCHPATH");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "searchsol", null, session));
        // Both finds are checked in one string: "[] 1 Clean the drum" from the first and "[] 0"
        // from the second.
        assertEquals("[] 1 Clean the drum [] 0", found + " " + session.getMessages() + " " + results.getMboSet().count());
    }

    @Test
    public void theSolutionSearchOnATicketFindsTheSolutionsOfItsDescription() throws Exception
    {
        // Two active solutions share the word Tsdsearch; only one also contains "reset", which the
        // description typed below must single out.
        String wanted = add("SOLUTION", "DESCRIPTION", "Tsdsearch reset the badge reader", "STATUS", "ACTIVE").getString("SOLUTION");
        add("SOLUTION", "DESCRIPTION", "Tsdsearch clean the lens", "STATUS", "ACTIVE");
        AppInstance app = newRequest("Badge reader dead");
        WebClientRuntime.sendEvent(new WebClientEvent("searchsol", app.getId(), null, session)); // the request's solution search, its form placed as solsearch
        DataBean search = app.getDataBean("solsearch");
        assertTrue(search instanceof PmSolutionSearchBean);
        // On a ticket the search form is solsearch while its result table is the separate bean
        // SearchSol, so results are read there.
        DataBean results = app.getDataBean("SearchSol"); // the dialog's table of solutions
        search.setValue("DESCRIPTION", "tsdsearch reset");
        WebClientRuntime.sendEvent(new WebClientEvent("find", "solsearch", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(1, results.getMboSet().count());
        assertEquals(wanted, results.getMbo(0).getString("SOLUTION"));
    }

    @Test
    public void aSolutionMadeFromAnIncidentIsItsSolutionForItsAsset() throws Exception
    {
        AppInstance app = session.openApp("INCIDENT");
        DataBean incident = app.getAppBean();
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        incident.setValue("DESCRIPTION", "Fan rattles in the rack");
        add("ASSET", "ASSETNUM", "TSDRACK1", "SITEID", "BEDFORD");
        incident.setValue("ASSETNUM", "TSDRACK1");
        // The attachment is linked to the incident by its TICKETUID before CREATESOL runs, so the
        // made solution is expected to carry it.
        add("DOCLINKS", "OWNERTABLE", "INCIDENT", "OWNERID", incident.getMbo().getString("TICKETUID"), "DOCUMENT", "RACKPHOTO");
        WebClientRuntime.sendEvent(new WebClientEvent("CREATESOL", app.getId(), null, session));

        MboSetRemote made = MXServer.getMXServer().getMboSet("SOLUTION", user);
        made.setWhere("description = 'Fan rattles in the rack'");
        // Exactly one solution with the incident's description, carrying its asset and attachment,
        // and the saved incident must name it as its SOLUTION.
        assertEquals(1, made.count());
        assertEquals("TSDRACK1", made.getMbo(0).getString("ASSETNUM"));
        assertEquals("RACKPHOTO", made.getMbo(0).getMboSet("DOCLINKS").getMbo(0).getString("DOCUMENT"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("INCIDENT", user);
        saved.setWhere("ticketuid = " + incident.getMbo().getLong("TICKETUID"));
        assertEquals(made.getMbo(0).getString("SOLUTION"), saved.getMbo(0).getString("SOLUTION"));
    }

    /** a problem's screen makes its solution too (the host's ticket screen, TicketAppBean) */
    @Test
    public void aSolutionMadeFromAProblemIsItsSolution() throws Exception
    {
        AppInstance app = session.openApp("PROBLEM");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Disk fills nightly");
        // No save precedes CREATESOL; the problem shown must end up naming the solution made from
        // its description.
        WebClientRuntime.sendEvent(new WebClientEvent("CREATESOL", app.getId(), null, session));

        MboSetRemote made = MXServer.getMXServer().getMboSet("SOLUTION", user);
        made.setWhere("description = 'Disk fills nightly'");
        assertEquals(1, made.count());
        assertEquals(made.getMbo(0).getString("SOLUTION"), app.getAppBean().getMbo().getString("SOLUTION"));
    }

    @Test
    public void anIncidentsClassificationIsOneUsedWithIncidents() throws Exception
    {
        // TSDC1 is used with INCIDENT and TSDC2 only with SR, so the incident's list must offer
        // TSDNETWORK and not TSDCATALOG.
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "TSDC1", "CLASSIFICATIONID", "TSDNETWORK");
        add("CLASSUSEWITH", "CLASSSTRUCTUREID", "TSDC1", "OBJECTNAME", "INCIDENT");
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "TSDC2", "CLASSIFICATIONID", "TSDCATALOG");
        add("CLASSUSEWITH", "CLASSSTRUCTUREID", "TSDC2", "OBJECTNAME", "SR");
        MboRemote incident = MXServer.getMXServer().getMboSet("INCIDENT", user).add();
        List<String> offered = new ArrayList<>();
        MboSetRemote list = incident.getList("CLASSIFICATIONID");
        for (int i = 0; list.getMbo(i) != null; i++)
            offered.add(list.getMbo(i).getString("CLASSIFICATIONID"));
        assertTrue(offered.toString(), offered.contains("TSDNETWORK"));
        assertFalse(offered.toString(), offered.contains("TSDCATALOG"));
        incident.setValue("CLASSIFICATIONID", "TSDNETWORK");
        try
        {
            // An id with no class is refused with assetcatalog#invalidclassification; fail() is
            // reached only if the value is accepted.
            incident.setValue("CLASSIFICATIONID", "TSDNOSUCH");
            fail();
        }
        catch (MXException e)
        {
            assertEquals("assetcatalog#invalidclassification", e.getErrorGroup() + "#" + e.getErrorKey());
        }
    }

    @Test
    public void theSolutionsSelectedOnTheListTakeTheOwnerGroupChosen() throws Exception
    {
        add("PERSONGROUP", "PERSONGROUP", "TSDSOLV");
        String first = add("SOLUTION", "DESCRIPTION", "tsdogrp flush the DNS cache").getString("SOLUTION");
        String second = add("SOLUTION", "DESCRIPTION", "tsdogrp renew the lease").getString("SOLUTION");
        // the list's two solutions selected, the first unselected again; the owner dialog (OWNER) and its groups placed as owner, group
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // Typed in order: filter to both solutions, select all, toggle the first row off again,
        // open the OWNER dialog, filter its groups to TSDSOLV and pick it; only the second
        // solution stays selected.
        for (String line : ("event SOLUTION:results_showlist filterrows DESCRIPTION=tsdogrp|event SOLUTION:results_showlist toggleselectallrows"
                + "|event SOLUTION:results_showlist toggleselectrow|event SOLUTION OWNER|event SOLUTION:group filterrows PERSONGROUP=TSDSOLV|event SOLUTION:group selectrecord").split("\\|"))
            typed.run(line);
        MboSetRemote saved = MXServer.getMXServer().getMboSet("SOLUTION", user);
        saved.setWhere("solution = '" + second + "'");
        assertEquals(out.toString(), "TSDSOLV", saved.getMbo(0).getString("OWNERGROUP"));
        saved.setWhere("solution = '" + first + "'");
        // The first read already ran the query under the earlier where; reset makes the set run it
        // again under the new one.
        saved.reset();
        assertTrue(saved.getMbo(0).isNull("OWNERGROUP"));
        session.getMessages().clear();
    }

    /** on the list tab shown by its tab (changetab results), none selected, every solution listed takes the owner group chosen */
    @Test
    public void theSolutionsListedTakeTheOwnerGroupChosenWhereNoneIsSelected() throws Exception
    {
        add("PERSONGROUP", "PERSONGROUP", "TSDSOLA");
        add("SOLUTION", "DESCRIPTION", "tsdogrpall flush the DNS cache");
        add("SOLUTION", "DESCRIPTION", "tsdogrpall renew the lease");
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // changetab shows the list tab with nothing selected, so the group chosen goes to every
        // solution listed: both tsdogrpall rows must end with TSDSOLA.
        for (String line : ("event SOLUTION:results_showlist filterrows DESCRIPTION=tsdogrpall|event SOLUTION changetab results|event SOLUTION OWNER"
                + "|event SOLUTION:group filterrows PERSONGROUP=TSDSOLA|event SOLUTION:group selectrecord").split("\\|"))
            typed.run(line);
        MboSetRemote saved = MXServer.getMXServer().getMboSet("SOLUTION", user);
        saved.setWhere("description like 'tsdogrpall%' and ownergroup = 'TSDSOLA'");
        assertEquals(2, saved.count());
    }

    @Test
    public void theSolutionsOwnerDialogListsTheActivePeopleOfItsGroup() throws Exception
    {
        // Of the three people only TSDSOLACT is both active and a member of TSDSOLO; TSDSOLOFF is
        // inactive and TSDSOLFAR belongs to another group.
        add("PERSON", "PERSONID", "TSDSOLACT", "STATUS", "ACTIVE");
        add("PERSON", "PERSONID", "TSDSOLOFF", "STATUS", "INACTIVE");
        add("PERSON", "PERSONID", "TSDSOLFAR", "STATUS", "ACTIVE");
        add("PERSONGROUP", "PERSONGROUP", "TSDSOLO");
        add("PERSONGROUPTEAM", "PERSONGROUP", "TSDSOLO", "RESPPARTY", "TSDSOLACT");
        add("PERSONGROUPTEAM", "PERSONGROUP", "TSDSOLO", "RESPPARTY", "TSDSOLOFF");
        add("PERSONGROUPTEAM", "PERSONGROUP", "TSDFAR", "RESPPARTY", "TSDSOLFAR");
        AppInstance app = session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Reseat the cable");
        // The owner group is set on the record with NOACCESSCHECK, whatever the field's access, so
        // the dialog lists that group's people.
        app.getAppBean().getMbo().setValue("OWNERGROUP", "TSDSOLO", MboConstants.NOACCESSCHECK);
        WebClientRuntime.sendEvent(new WebClientEvent("OWNER", app.getId(), null, session)); // its owner dialog, the persons placed as selectowner
        DataBean people = app.getDataBean("selectowner");
        assertTrue(people instanceof SRMSolOwnerBean);
        // After REFRESHLIST exactly one row is expected, and picking row 0 sets the solution's
        // OWNER.
        WebClientRuntime.sendEvent(new WebClientEvent("REFRESHLIST", "selectowner", null, session));
        assertEquals("TSDSOLACT", people.getMbo(0).getString("PERSONID"));
        assertTrue(people.getMbo(1) == null);
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "selectowner", null, null, null, 0, session));
        assertEquals("TSDSOLACT", app.getAppBean().getMbo().getString("OWNER"));
    }

    @Test
    public void aServiceNoticeTakesTheCIsChosen() throws Exception
    {
        add("CI", "CINUM", "TSDBBCI1");
        AppInstance app = session.openApp("BBOARD");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("SUBJECT", "Mail store slow");
        DataBean scopes = app.getDataBean("main_ticket_scope_tab_table"); // the scope table and the CI picker, placed by the registry
        WebClientRuntime.sendEvent(new WebClientEvent("bbci", app.getId(), null, session));
        DataBean cis = app.getDataBean("bbci");
        assertTrue(cis instanceof PmtcoSelectNoticeObjBean);
        // The user where narrows the CI picker to the one CI, which is then selected so execute
        // copies it into the notice's scope table.
        cis.setUserWhere("cinum = 'TSDBBCI1'");
        cis.getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "bbci", null, session));
        assertEquals("TSDBBCI1", scopes.getMbo(0).getString("CINUM"));
    }

    @Test
    public void aServiceNoticeTakesTheAssetsAndLocationsChosenNotDecommissioned() throws Exception
    {
        add("ASSET", "ASSETNUM", "TSDBBA1", "SITEID", "BEDFORD", "STATUS", "OPERATING");
        // TSDBBA2 and TSDBBL1 are decommissioned, so the filtered pickers must list only TSDBBA1,
        // TSDBBA3 and TSDBBL2.
        add("ASSET", "ASSETNUM", "TSDBBA2", "SITEID", "BEDFORD", "STATUS", "DECOMMISSIONED");
        add("ASSET", "ASSETNUM", "TSDBBA3", "SITEID", "BEDFORD", "STATUS", "OPERATING");
        add("LOCATIONS", "LOCATION", "TSDBBL1", "SITEID", "BEDFORD", "STATUS", "DECOMMISSIONED");
        add("LOCATIONS", "LOCATION", "TSDBBL2", "SITEID", "BEDFORD", "STATUS", "OPERATING");
        AppInstance app = session.openApp("BBOARD");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("SUBJECT", "Floor 3 network down");
        app.getAppBean().setValue("PMTCOSHOWAS", "SERVICENOTICE");
        DataBean scopes = app.getDataBean("main_ticket_scope_tab_table");
        WebClientRuntime.sendEvent(new WebClientEvent("bbasset", app.getId(), null, session)); // the asset picker, placed by the registry
        DataBean assets = app.getDataBean("bbasset");
        assertTrue(assets instanceof PmtcoSelectAssetBean);
        assets.setQbe("ASSETNUM", "TSDBBA%"); // the user's filter, and the table read again
        assets.reset();
        assertEquals("TSDBBA1", assets.getMbo(0).getString("ASSETNUM"));
        assertEquals("TSDBBA3", assets.getMbo(1).getString("ASSETNUM"));
        assertTrue(assets.getMbo(2) == null);
        assets.getMbo(0).select();
        assets.getMbo(1).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "bbasset", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("bblocation", app.getId(), null, session)); // and the location picker
        DataBean locations = app.getDataBean("bblocation");
        assertTrue(locations instanceof PmtcoSelectLocationBean);
        locations.setQbe("LOCATION", "TSDBBL%");
        locations.reset();
        locations.getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "bblocation", null, session));
        List<String> made = new ArrayList<>();
        // Each scope row has an asset or a location, so concatenating both gives that one code;
        // sorting makes the comparison independent of row order.
        for (int i = 0; scopes.getMbo(i) != null; i++)
            made.add(scopes.getMbo(i).getString("ASSETNUM") + scopes.getMbo(i).getString("LOCATION"));
        java.util.Collections.sort(made);
        assertEquals("[TSDBBA1, TSDBBA3, TSDBBL2]", made.toString());
    }

    /** the asset picker filtered after its next page shows the filter's first page, which select all ticks */
    @Test
    public void aTableFilteredOnALaterPageShowsTheFiltersFirstPage() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // Makes TSDPG01 to TSDPG23; the zero pad keeps numbers below 10 two digits wide, so
        // TSDPG0% matches nine assets (01 to 09) and TSDPG2% four (20 to 23).
        for (int i = 1; i <= 23; i++)
            typed.run("add ASSET ASSETNUM=TSDPG" + (i < 10 ? "0" : "") + i + " SITEID=BEDFORD STATUS=OPERATING");
        // For each filter a new notice is inserted, the picker filtered to all 23, moved to its
        // next page, then filtered again and every row selected; the expected counts 9 and 4 show
        // the second filter started from its first page.
        for (String filter : new String[] {"TSDPG0%", "TSDPG2%"})
            for (String line : ("event BBOARD INSERT|event BBOARD setvalue SUBJECT=" + filter + "|event BBOARD bbasset|event BBOARD:bbasset filterrows ASSETNUM=TSDPG%"
                    + "|event BBOARD:bbasset scrollnext|event BBOARD:bbasset filterrows ASSETNUM=" + filter + "|event BBOARD:bbasset toggleselectallrows"
                    + "|event BBOARD:bbasset execute|event BBOARD dialogclose|event BBOARD SAVE").split("\\|"))
                typed.run(line);
        String added = "";
        for (String filter : new String[] {"TSDPG0%", "TSDPG2%"})
        {
            MboSetRemote scopes = MXServer.getMXServer().getMboSet("PMTCOSRVNOTICE", user);
            scopes.setWhere("assetnum like '" + filter + "'");
            added += scopes.count() + " ";
        }
        assertEquals(out.toString(), "9 4 ", added);
    }

    @Test
    public void aServiceNoticeScopeTakesAClassUsedWithTheObjectChosen() throws Exception
    {
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "TSDBBC1", "CLASSIFICATIONID", "NETWORK");
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "TSDBBC2", "CLASSIFICATIONID", "PRINTER");
        // TSDBBC1 is used with PROBLEM and TSDBBC2 with SR; with PROBLEM chosen as the notice's
        // object, the class picker must never list TSDBBC2.
        add("CLASSUSEWITH", "CLASSSTRUCTUREID", "TSDBBC1", "OBJECTNAME", "PROBLEM");
        add("CLASSUSEWITH", "CLASSSTRUCTUREID", "TSDBBC2", "OBJECTNAME", "SR");
        AppInstance app = session.openApp("BBOARD");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("PMTCOSHOWAS", "SERVICENOTICE");
        app.getAppBean().setValue("PMTCOSELECTOBJECT", "PROBLEM");
        DataBean scopes = app.getDataBean("main_ticket_scope_tab_table");
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "main_ticket_scope_tab_table", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("bbclass", app.getId(), null, session)); // the class picker, placed by the registry
        DataBean classes = app.getDataBean("bbclass");
        assertTrue(classes instanceof PmtcoSelectClassificationBean);
        for (int i = 0; classes.getMbo(i) != null; i++)
            assertFalse(classes.getMbo(i).getString("CLASSSTRUCTUREID").equals("TSDBBC2"));
        // Picking TSDBBC1 fills the new scope row's class id and its classification NETWORK.
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "bbclass", null, null, null, row(classes, "CLASSSTRUCTUREID", "TSDBBC1"), session));
        assertEquals("TSDBBC1", scopes.getMbo(0).getString("CLASSSTRUCTUREID"));
        assertEquals("NETWORK", scopes.getMbo(0).getString("CLASSIFICATIONID"));
    }

    @Test
    public void aProblemsTargetWithoutAssetTakesNoDowntimeNorWithoutLocationMeterReadings() throws Exception
    {
        AppInstance app = session.openApp("PROBLEM");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Router drops packets");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean targets = app.getDataBean("targets"); // its targets, placed as targets
        assertTrue(targets instanceof PmProblemMultiAssetLocCIBean);
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "targets", null, session));
        session.getMessages().clear();
        // A target without asset or location is refused meter readings with one NoAssetLoc
        // message.
        WebClientRuntime.sendEvent(new WebClientEvent("ticketmeterread", "targets", null, session));
        assertEquals(1, session.getMessages().size());
        assertTrue(session.getMessages().get(0), session.getMessages().get(0).contains("NoAssetLoc"));
        session.getMessages().clear();
        add("LOCATIONS", "LOCATION", "TSDROOM1", "SITEID", "BEDFORD");
        targets.getMbo().setValue("LOCATION", "TSDROOM1", MboConstants.NOACCESSCHECK);
        // A location without a meter is refused with NoLocMeter.
        WebClientRuntime.sendEvent(new WebClientEvent("ticketmeterread", "targets", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().get(0).contains("NoLocMeter")); // no active meter
        session.getMessages().clear();
        add("LOCATIONS", "LOCATION", "TSDROOM2", "SITEID", "BEDFORD");
        add("LOCATIONMETER", "LOCATION", "TSDROOM2", "SITEID", "BEDFORD", "METERNAME", "TEMP");
        targets.getMbo().setValue("LOCATION", "TSDROOM2", MboConstants.NOACCESSCHECK);
        // With a location meter the readings open without a message, but downtime on a target with
        // no asset is refused with cannotreportDowntime.
        WebClientRuntime.sendEvent(new WebClientEvent("ticketmeterread", "targets", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        WebClientRuntime.sendEvent(new WebClientEvent("ticketrepdown", "targets", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().get(0).contains("cannotreportDowntime"));
        session.getMessages().clear();
    }

    @Test
    public void aTargetsAssetTakesReadingsOnItsActiveMeters() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // TSDMR2 has no meter and is refused with asset#noMeterForAsset; TSDMR1's HOURS meter then
        // takes the reading 120 through the dialog.
        for (String line : ("add ASSET ASSETNUM=TSDMR1 SITEID=BEDFORD|add ASSETMETER ASSETNUM=TSDMR1 SITEID=BEDFORD METERNAME=HOURS|add ASSET ASSETNUM=TSDMR2 SITEID=BEDFORD"
                + "|add PROBLEM DESCRIPTION=tsdmr SITEID=BEDFORD|event PROBLEM filterrows DESCRIPTION=tsdmr|event PROBLEM:targets addrow|event PROBLEM:targets setvalue ASSETNUM=TSDMR2"
                + "|event PROBLEM:targets ticketmeterread|event PROBLEM:targets setvalue ASSETNUM=TSDMR1|event PROBLEM:targets ticketmeterread"
                + "|event PROBLEM:tsdmeterread setvalue LASTREADING=120|event PROBLEM:tsdmeterread execute").split("\\|"))
            typed.run(line); // the readings dialog placed as tsdmeterread, over the target's asset's active meters
        assertTrue(out.toString(), out.toString().contains("asset#noMeterForAsset [TSDMR2]"));
        MboSetRemote meters = MXServer.getMXServer().getMboSet("ASSETMETER", user);
        meters.setWhere("assetnum = 'TSDMR1'");
        assertEquals(out.toString(), "120", meters.getMbo(0).getString("LASTREADING"));
    }

    @Test
    public void theTicketsOwnAssetOrLocationTakesReadingsWhereItHasAnActiveMeter() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // Three requests: TSDMR4's asset has no meter, TSDMRL1's location has none, and only
        // TSDMR3's asset has one, which takes the reading 75.
        for (String line : ("add ASSET ASSETNUM=TSDMR3 SITEID=BEDFORD|add ASSETMETER ASSETNUM=TSDMR3 SITEID=BEDFORD METERNAME=HOURS|add ASSET ASSETNUM=TSDMR4 SITEID=BEDFORD"
                + "|add LOCATIONS LOCATION=TSDMRL1 SITEID=BEDFORD|add SR DESCRIPTION=tsdmr3 SITEID=BEDFORD ASSETNUM=TSDMR3 ASSETSITEID=BEDFORD"
                + "|add SR DESCRIPTION=tsdmr4 SITEID=BEDFORD ASSETNUM=TSDMR4 ASSETSITEID=BEDFORD|add SR DESCRIPTION=tsdmrl1 SITEID=BEDFORD LOCATION=TSDMRL1"
                + "|event SR filterrows DESCRIPTION=tsdmr4|event SR ticketmeterread|event SR filterrows DESCRIPTION=tsdmrl1|event SR ticketmeterread"
                + "|event SR filterrows DESCRIPTION=tsdmr3|event SR ticketmeterread|event SR:tsdmeterread setvalue LASTREADING=75|event SR:tsdmeterread execute").split("\\|"))
            typed.run(line); // the ticket's own asset, the licence part's: the readings dialog over its active meters
        assertTrue(out.toString(), out.toString().contains("asset#noMeterForAsset [TSDMR4]"));
        assertTrue(out.toString(), out.toString().contains("workorder#NoLocMeter"));
        MboSetRemote meters = MXServer.getMXServer().getMboSet("ASSETMETER", user);
        meters.setWhere("assetnum = 'TSDMR3'");
        assertEquals(out.toString(), "75", meters.getMbo(0).getString("LASTREADING"));
    }

    /** a target's location is the one of its number at the target's site, whose meters it reads */
    @Test
    public void aTargetsLocationIsOfItsSite() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // TSDMRL2 exists at both sites but only NASHUA's has a meter, so the NASHUA problem reads
        // without complaint and the BEDFORD request must get the single NoLocMeter.
        for (String line : ("add LOCATIONS LOCATION=TSDMRL2 SITEID=BEDFORD|add LOCATIONS LOCATION=TSDMRL2 SITEID=NASHUA|add LOCATIONMETER LOCATION=TSDMRL2 SITEID=NASHUA METERNAME=M1"
                + "|add PROBLEM DESCRIPTION=tsdsitel SITEID=NASHUA|event PROBLEM filterrows DESCRIPTION=tsdsitel|event PROBLEM:targets addrow|event PROBLEM:targets setvalue LOCATION=TSDMRL2"
                + "|event PROBLEM:targets ticketmeterread|event PROBLEM dialogclose|add SR DESCRIPTION=tsdsitel SITEID=BEDFORD|event SR filterrows DESCRIPTION=tsdsitel|event SR:targets addrow"
                + "|event SR:targets setvalue LOCATION=TSDMRL2|event SR:targets ticketmeterread").split("\\|"))
            typed.run(line); // NASHUA's location has the meter, BEDFORD's none
        assertEquals(out.toString(), 1, out.toString().split("workorder#NoLocMeter", -1).length - 1);
        // The one NoLocMeter must come after the SR was added, proving it belongs to the BEDFORD
        // request.
        assertTrue(out.toString(), out.toString().indexOf("workorder#NoLocMeter") > out.toString().indexOf("added SR"));
    }

    /** a target's location is one of its site, its CI a CI, and a CI's location one at its site (accepted, the
     *  readings stopped system#event reading the target's location) */
    @Test
    public void aTargetsLocationAndCIAndACIsLocationAreRecords() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // On a NASHUA request, BEDFORD's TSDL5A and the CI TSDNOCI are refused, while TSDL5B and
        // TSDCI5 are accepted; a CI with location TSDNOLOC is refused too.
        for (String line : ("add LOCATIONS LOCATION=TSDL5A SITEID=BEDFORD|add LOCATIONS LOCATION=TSDL5B SITEID=NASHUA|add CI CINUM=TSDCI5 CINAME=a"
                + "|add SR DESCRIPTION=tsd197 SITEID=NASHUA|event SR filterrows DESCRIPTION=tsd197|event SR:targets addrow"
                + "|event SR:targets setvalue LOCATION=TSDL5A|event SR:targets setvalue LOCATION=TSDL5B|event SR:targets setvalue CINUM=TSDNOCI"
                + "|event SR:targets setvalue CINUM=TSDCI5|event SR SAVE|add CI CINUM=TSDCI6 CINAME=b CILOCATION=TSDNOLOC").split("\\|"))
            typed.run(line);
        String o = out.toString();
        assertTrue(o, o.contains("system#notvalid [TSDL5A, LOCATION]") && o.contains("system#notvalid [TSDNOCI, CINUM]")
            && o.contains("system#notvalid [TSDNOLOC, CILOCATION]"));
        MboSetRemote targets = MXServer.getMXServer().getMboSet("PMTCOMULTIASSETLOCCI", user);
        targets.setWhere("location = 'TSDL5B' and cinum = 'TSDCI5'");
        // Exactly one saved target row holds the accepted location and CI together.
        assertEquals(o, 1, targets.count());
    }

    /** a target's asset is one of its site, a work order's and a request's (both accepted) */
    @Test
    public void aTargetsAssetIsAnAssetOfItsSite() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // On the BEDFORD work order a missing asset and NASHUA's TSDA4N are refused; on the NASHUA
        // request BEDFORD's TSDA4B is refused and TSDA4N accepted.
        for (String line : ("add ASSET ASSETNUM=TSDA4B SITEID=BEDFORD|add ASSET ASSETNUM=TSDA4N SITEID=NASHUA|add WORKORDER WONUM=TSDW4 SITEID=BEDFORD"
                + "|add MULTIASSETLOCCI RECORDKEY=TSDW4 RECORDCLASS=WORKORDER SITEID=BEDFORD ASSETNUM=TSDNOASSET"
                + "|add MULTIASSETLOCCI RECORDKEY=TSDW4 RECORDCLASS=WORKORDER SITEID=BEDFORD ASSETNUM=TSDA4N"
                + "|add SR DESCRIPTION=tsd201 SITEID=NASHUA|event SR filterrows DESCRIPTION=tsd201|event SR:targets addrow"
                + "|event SR:targets setvalue ASSETNUM=TSDA4B|event SR:targets setvalue ASSETNUM=TSDA4N|event SR SAVE").split("\\|"))
            typed.run(line);
        String o = out.toString();
        assertTrue(o, o.contains("error system#notvalid [TSDNOASSET, ASSETNUM]") && o.contains("error system#notvalid [TSDA4N, ASSETNUM]")
            && o.contains("system#notvalid [TSDA4B, ASSETNUM]"));
        MboSetRemote targets = MXServer.getMXServer().getMboSet("PMTCOMULTIASSETLOCCI", user);
        targets.setWhere("assetnum like 'TSDA4%'");
        // " and more" is appended whenever the count is not one, so a second saved row fails the
        // comparison.
        assertEquals(o, "TSDA4N", targets.getMbo(0).getString("ASSETNUM") + (targets.count() == 1 ? "" : " and more"));
    }

    @Test
    public void aTargetsAssetReportsItsDowntimeForTheTicket() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // The end time before the start (06:00 against 08:00) is refused with
        // asset#downtimeenddate; the corrected end 14:30 gives 14:30 minus 08:00 = 6.5 hours down.
        for (String line : ("add ASSET ASSETNUM=TSDDT1 SITEID=BEDFORD|add PROBLEM DESCRIPTION=tsddt SITEID=BEDFORD|event PROBLEM filterrows DESCRIPTION=tsddt"
                + "|event PROBLEM:targets addrow|event PROBLEM:targets setvalue ASSETNUM=TSDDT1|event PROBLEM:targets ticketrepdown|event PROBLEM:tsdrepdown setvalue ISDOWNTIMEREPORT=Y"
                + "|event PROBLEM:tsdrepdown setvalue \"STARTDATE=2026-03-02 08:00\"|event PROBLEM:tsdrepdown setvalue \"ENDDATE=2026-03-02 06:00\""
                + "|event PROBLEM:tsdrepdown setvalue \"ENDDATE=2026-03-02 14:30\"|event PROBLEM:tsdrepdown execute|event PROBLEM SAVE").split("\\|"))
            typed.run(line); // the downtime dialog placed as tsdrepdown, over the target's DOWNTIMEREPORT
        assertTrue(out.toString(), out.toString().contains("asset#downtimeenddate"));
        MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", user);
        rows.setWhere("assetnum = 'TSDDT1' and recordclass = 'PROBLEM' and isrunning = 1");
        assertEquals(out.toString(), 6.5, rows.getMbo(0).getDouble("DOWNTIME"), 0.001);
    }

    /** an asset with a calendar is down for the hours its calendar's work periods count (two shifts' shared hour once, the
     *  night shift of the day before till 08:30); down outside them for none, its rows still the problem's */
    @Test
    public void aTargetsAssetWithACalendarIsDownForItsWorkingHours() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // Work periods: the night shift from 22:00 the day before for 10.5 hours (till 08:30), a
        // day shift 09:00 to 17:00 and a late shift 13:00 to 21:00.
        typed.run("add CALENDAR CALNUM=TSDCAL ORGID=EAGLENA");
        typed.run("add WORKPERIOD CALNUM=TSDCAL SHIFTNUM=NIGHT ORGID=EAGLENA WORKDATE=2026-03-01 STARTTIME=22:00 WORKHOURS=10.5");
        typed.run("add WORKPERIOD CALNUM=TSDCAL SHIFTNUM=DAY ORGID=EAGLENA WORKDATE=2026-03-02 STARTTIME=09:00 WORKHOURS=8");
        typed.run("add WORKPERIOD CALNUM=TSDCAL SHIFTNUM=LATE ORGID=EAGLENA WORKDATE=2026-03-02 STARTTIME=13:00 WORKHOURS=8");
        typed.run("add PROBLEM DESCRIPTION=tsdcal SITEID=BEDFORD");
        typed.run("event PROBLEM filterrows DESCRIPTION=tsdcal");
        // TSDDTC down 08:00 to 14:30 overlaps 08:00 to 08:30 and 09:00 to 14:30, the shared hours
        // of day and late counted once: 0.5 + 5.5 = 6.0. TSDDTD, 21:00 to 22:00, falls between
        // periods: 0.
        for (String[] report : new String[][] {{"TSDDTC", "08:00", "14:30"}, {"TSDDTD", "21:00", "22:00"}})
        {
            typed.run("add ASSET ASSETNUM=" + report[0] + " SITEID=BEDFORD CALNUM=TSDCAL");
            for (String line : ("event PROBLEM:targets addrow|event PROBLEM:targets setvalue ASSETNUM=" + report[0] + "|event PROBLEM:targets ticketrepdown"
                    + "|event PROBLEM:tsdrepdown setvalue ISDOWNTIMEREPORT=Y|event PROBLEM:tsdrepdown setvalue \"STARTDATE=2026-03-02 " + report[1] + "\""
                    + "|event PROBLEM:tsdrepdown setvalue \"ENDDATE=2026-03-02 " + report[2] + "\"|event PROBLEM:tsdrepdown execute|event PROBLEM dialogclose"
                    + "|event PROBLEM SAVE").split("\\|"))
                typed.run(line);
        }
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        assets.setWhere("assetnum in ('TSDDTC', 'TSDDTD') and statusdate is not null");
        assets.setOrderBy("assetnum");
        assertEquals(out.toString(), 2, assets.count());
        assertEquals(out.toString(), 6.0, assets.getMbo(0).getDouble("TOTDOWNTIME"), 0.001);
        assertEquals(out.toString(), 0.0, assets.getMbo(1).getDouble("TOTDOWNTIME"), 0.001);
        MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", user);
        rows.setWhere("assetnum in ('TSDDTC', 'TSDDTD') and recordclass = 'PROBLEM'");
        // Both reports together leave four status rows, all with record class PROBLEM.
        assertEquals(out.toString(), 4, rows.count());
    }

    /** README's lines on two problems: the downtime dialog closed after its execute, the next problem's target and its
     *  downtime are that problem's (left open, the dialog took nextrow and both went on the first) */
    @Test
    public void theDowntimeDialogClosedLeavesTheNextProblemsTargetOnIt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("add ASSET ASSETNUM=TSDDTA SITEID=BEDFORD");
        typed.run("add ASSET ASSETNUM=TSDDTB SITEID=BEDFORD");
        typed.run("add PROBLEM DESCRIPTION=tsdtwo1 SITEID=BEDFORD");
        typed.run("add PROBLEM DESCRIPTION=tsdtwo2 SITEID=BEDFORD");
        typed.run("event PROBLEM filterrows DESCRIPTION=tsdtwo");
        // Each pass adds a target to the problem shown, reports two hours down, closes the dialog,
        // saves and moves on with nextrow, so TSDDTA's report lands on the first problem and
        // TSDDTB's on the second.
        for (String asset : new String[] {"TSDDTA", "TSDDTB"})
            for (String line : ("event PROBLEM:targets addrow|event PROBLEM:targets setvalue ASSETNUM=" + asset + "|event PROBLEM:targets ticketrepdown"
                    + "|event PROBLEM:tsdrepdown setvalue ISDOWNTIMEREPORT=Y|event PROBLEM:tsdrepdown setvalue \"STARTDATE=2026-03-02 08:00\""
                    + "|event PROBLEM:tsdrepdown setvalue \"ENDDATE=2026-03-02 10:00\"|event PROBLEM:tsdrepdown execute|event PROBLEM dialogclose"
                    + "|event PROBLEM SAVE|event PROBLEM nextrow").split("\\|"))
                typed.run(line);
        String on = "";
        for (String asset : new String[] {"TSDDTA", "TSDDTB"})
        {
            MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", user);
            rows.setWhere("assetnum = '" + asset + "' and isrunning = 1");
            MboSetRemote problem = MXServer.getMXServer().getMboSet("PROBLEM", user);
            // Each running status row's RECORDKEY leads back to its problem's description,
            // expected in the order the assets were reported.
            problem.setWhere("ticketid = '" + rows.getMbo(0).getString("RECORDKEY") + "'");
            on += problem.getMbo(0).getString("DESCRIPTION") + " ";
        }
        assertEquals(out.toString(), "tsdtwo1 tsdtwo2 ", on);
    }

    /** the ticket's asset moved down by the dialog's status change opens the dialog again with the code of its last status row
     *  (host stand-in Asset.lastAssetStatusForAssetnum), and moved up again with none */
    @Test
    public void theDowntimeDialogOfAnAssetDownOffersItsLastStatusCode() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("add ASSET ASSETNUM=TSDDT5 SITEID=BEDFORD");
        typed.run("add INCIDENT DESCRIPTION=tsddt5 SITEID=BEDFORD ASSETSITEID=BEDFORD ASSETNUM=TSDDT5");
        typed.run("event INCIDENT filterrows DESCRIPTION=tsddt5");
        String codes = "";
        // The first pass marks the asset BROKE at 08:00, the second FIXED at 10:00; each time the
        // dialog is opened again and its rows printed.
        for (String[] change : new String[][] {{"BROKE", "08:00"}, {"FIXED", "10:00"}})
        {
            for (String line : ("event INCIDENT ticketrepdown|event INCIDENT:tsdrepdown setvalue STATUSCHANGECODE=" + change[0]
                    + "|event INCIDENT:tsdrepdown setvalue \"STATUSCHANGEDATE=2026-03-02 " + change[1] + "\"|event INCIDENT:tsdrepdown execute"
                    + "|event INCIDENT dialogclose|event INCIDENT SAVE|event INCIDENT ticketrepdown").split("\\|"))
                typed.run(line);
            out.reset();
            typed.run("rows INCIDENT:tsdrepdown");
            typed.run("event INCIDENT dialogclose");
            // Reopened after BROKE the dialog must show that code; after FIXED, none.
            codes += out.toString().contains("STATUSCHANGECODE=BROKE") ? "BROKE " : "none ";
        }
        assertEquals("BROKE none ", codes);
    }

    @Test
    public void theTicketsOwnAssetReportsItsDowntimeAndATicketWithoutOneIsRefused() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // The incident's own asset is reported down 08:00 to 10:00, two hours; the request with
        // only an empty target row, asked for downtime itself, is refused with
        // asset#cannotreportDowntime.
        for (String line : ("add ASSET ASSETNUM=TSDDT3 SITEID=BEDFORD|add INCIDENT DESCRIPTION=tsddt3 SITEID=BEDFORD ASSETSITEID=BEDFORD ASSETNUM=TSDDT3"
                + "|event INCIDENT filterrows DESCRIPTION=tsddt3|event INCIDENT ticketrepdown|event INCIDENT:tsdrepdown setvalue ISDOWNTIMEREPORT=Y"
                + "|event INCIDENT:tsdrepdown setvalue \"STARTDATE=2026-03-02 08:00\"|event INCIDENT:tsdrepdown setvalue \"ENDDATE=2026-03-02 10:00\""
                + "|event INCIDENT:tsdrepdown execute|event INCIDENT SAVE|add SR DESCRIPTION=tsddt4 SITEID=BEDFORD|event SR filterrows DESCRIPTION=tsddt4"
                + "|event SR:targets addrow|event SR ticketrepdown").split("\\|"))
            typed.run(line); // the dialog over the bean whose event opened it: the ticket's DOWNTIMEREPORT, of its own asset
        assertTrue(out.toString(), out.toString().contains("asset#cannotreportDowntime"));
        MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", user);
        rows.setWhere("assetnum = 'TSDDT3' and recordclass = 'INCIDENT' and isrunning = 1");
        assertEquals(out.toString(), 2.0, rows.getMbo(0).getDouble("DOWNTIME"), 0.001);
        assertEquals(user.getUserName().toUpperCase(), rows.getMbo(0).getString("CHANGEBY")); // as a target's asset's rows
    }

    @Test
    public void aQuestionUsedInASurveyKeepsItsStatus() throws Exception
    {
        AppInstance app = session.openApp("SURQUESTION");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("QUESTION", "Was the desk polite?");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        // Linking the saved question to a survey makes the change to INACTIVE refused, with one
        // message naming TSDSURV1, and the question remains DRAFT.
        add("SUR_SURVEYMGMENT", "SURVEYID", "TSDSURV1", "QUESTIONID", app.getAppBean().getMbo().getString("QUESTIONID"));
        WebClientRuntime.sendEvent(new WebClientEvent("status", app.getId(), null, session)); // its status dialog, placed by the registry
        DataBean status = app.getDataBean("status");
        assertTrue(status instanceof ChangeQuestionStatusBean);
        status.setValue("STATUS", "INACTIVE");
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "status", null, session));
        assertEquals(1, session.getMessages().size());
        assertTrue(session.getMessages().get(0), session.getMessages().get(0).contains("TSDSURV1"));
        session.getMessages().clear();
        assertEquals("DRAFT", app.getAppBean().getMbo().getString("STATUS"));
    }

    @Test
    public void theStatusHistorySortedGivesTheCurrentStatusItsTimeSoFar() throws Exception
    {
        AppInstance app = newRequest("Monitor flickers");
        StatefulMboRemote sr = (StatefulMboRemote) app.getAppBean().getMbo();
        sr.changeStatus("QUEUED", null, null);
        sr.getThisMboSet().save();
        MboSetRemote statuses = MXServer.getMXServer().getMboSet("TKSTATUS", user);
        statuses.setWhere("ticketid = '" + sr.getString("TICKETID") + "' and status = 'QUEUED'");
        // The QUEUED row is dated 2 * 3600 * 1000 = 7,200,000 ms before the server's time, so its
        // tracked time so far starts with 02:00.
        statuses.getMbo(0).setValue("CHANGEDATE", new Date(MXServer.getMXServer().getDate().getTime() - 2 * 3600 * 1000L)); // queued two hours ago
        statuses.save();
        WebClientRuntime.sendEvent(new WebClientEvent("statushistory", app.getId(), null, session)); // its dialog placed as statushistory
        WebClientRuntime.sendEvent(new WebClientEvent("sort", "statushistory", "changedate", session)); // its column clicked
        DataBean history = app.getDataBean("statushistory");
        MboRemote queued = null;
        // If several QUEUED rows are listed, the last one wins.
        for (int i = 0; history.getMbo(i) != null; i++)
            if (history.getMbo(i).getString("STATUS").equals("QUEUED"))
                queued = history.getMbo(i);
        assertTrue(queued.getString("STATUSTRACKING"), queued.getString("STATUSTRACKING").startsWith("02:00:"));
    }

    /** typed into the start: a ticket's status dialog opened again on it (its execute done) starts anew: the next move takes
     *  neither the earlier opening's memo nor its date (its own, not typed, the time of the move, before the first move's: refused) */
    @Test
    public void aTicketsStatusDialogOpenedAgainStartsWithNothingTyped() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        c.run("add INCIDENT \"DESCRIPTION=status twice\"");
        // Keeps only the digits of the console's reply to the add, used below as the incident's
        // ticketuid in the subquery.
        String id = out.toString().replaceAll("\\D", "");
        c.run("event INCIDENT filterrows \"DESCRIPTION=status twice\"");
        out.reset();
        // The first opening sets a memo and a far-future as-of date; the second sets only PENDING,
        // whose own time of move comes before that date and is refused with ticket#statusdate, and
        // the date then typed is accepted.
        for (String line : new String[] {" STATUS", ":STATUS setvalue STATUS=INPROG", ":STATUS setvalue \"MEMO=first memo\"",
            ":STATUS setvalue \"ASOFDATE=2040-03-04 09:00:00\"", ":STATUS execute", " STATUS", ":STATUS setvalue STATUS=PENDING", ":STATUS execute",
            ":STATUS setvalue \"ASOFDATE=2040-03-04 10:00:00\"", ":STATUS execute"})
            c.run("event INCIDENT" + line);
        assertTrue(out.toString(), out.toString().contains("ticket#statusdate"));
        MboSetRemote moves = MXServer.getMXServer().getMboSet("TKSTATUS", user);
        moves.setWhere("status = 'PENDING' and ticketid = (select ticketid from ticket where ticketuid = " + id + ")");
        // The saved PENDING move must carry the typed time and an empty memo, which leaves the
        // string ending in a bare space.
        assertEquals(out.toString(), "2040-03-04 10:00 ", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(moves.getMbo(0).getDate("CHANGEDATE"))
                + " " + moves.getMbo(0).getString("MEMO"));
    }

    @Test
    public void theKeywordsDialogRefusesAnEmptyKeyword() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // Executed with the new keyword row empty, the dialog is refused with
        // pmsolmessages#emptyKeywords; once a description is set, the second execute saves it.
        for (String line : "event SOLUTION keywords|event SOLUTION:keywords addrow|event SOLUTION:keywords execute|event SOLUTION:keywords setvalue KEYWORDDESC=tsdfuser|event SOLUTION:keywords execute".split("\\|"))
            typed.run(line); // the dialog placed as keywords, over the keywords
        // The fragment checks the refusal is printed straight before the three following events,
        // then one KEYWORD row with that description.
        assertEquals(out.toString(), true, out.toString().contains("pmsolmessages#emptyKeywords\nsent execute to solution\nsent setvalue to solution\nsent execute to solution\n"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("KEYWORD", user);
        saved.setWhere("keyworddesc = 'tsdfuser'");
        assertEquals(1, saved.count());
    }

    @Test
    public void aMessageToTheReporterIsAddressedToTheirMailOnceTheRequestIsSaved() throws Exception
    {
        AppInstance app = newRequest("Copier jams");
        app.getAppBean().setValue("REPORTEDEMAIL", "ann@example.org");
        WebClientRuntime.sendEvent(new WebClientEvent("createcommreportedby", app.getId(), null, session)); // its dialog placed by that id
        DataBean message = app.getDataBean("createcommreportedby");
        // Opening the dialog fills its recipient from the request's reported email, and the saved
        // request must already hold that address.
        assertEquals("ann@example.org", message.getMbo().getString("SENDTO"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("SR", user);
        saved.setWhere("ticketuid = " + app.getAppBean().getMbo().getLong("TICKETUID"));
        assertEquals("ann@example.org", saved.getMbo(0).getString("REPORTEDEMAIL"));

        // :TICKETID and :DESCRIPTION are expected replaced by the request's values in the mail
        // sent.
        message.setValue("SUBJECT", "Your request :TICKETID");
        message.setValue("MESSAGE", "is about: :DESCRIPTION");
        add("EMAIL", "PERSONID", "TSDBOB", "EMAILADDRESS", "bob@example.org");
        MboRemote chosen = message.getMbo().getMboSet("RECIPIENTS").add(); // the recipients dialog
        chosen.setValue("TYPE", "PERSON");
        chosen.setValue("PERSONID", "TSDBOB");
        ((psdi.common.commlog.CommLogRemote) message.getMbo()).addRecipients(); // its OK (addrecipients), which closes that dialog: the message's stays shown
        List<String[]> outbox = MXServer.getMXServer().getOutbox();
        // The outbox is emptied first so entry 0 is this mail: index 0 holds its recipients, 2 its
        // subject and 3 its body.
        outbox.clear();
        WebClientRuntime.sendEvent(new WebClientEvent("sendmessage", "createcommreportedby", null, session));
        assertEquals("ann@example.org,bob@example.org", outbox.get(0)[0]);
        assertEquals("Your request " + saved.getMbo(0).getString("TICKETID") + " is about: Copier jams", outbox.get(0)[2] + " " + outbox.get(0)[3]);
        assertEquals(1, saved.getMbo(0).getMboSet("COMMLOG").count()); // the communication is kept on the request
        session.getMessages().clear();
    }

    /** the ticket's dialogs of a request open on an incident and a problem: its message to the reporter kept with it, its activities' group */
    @Test
    public void theTicketsDialogsServeIncidentsAndProblems() throws Exception
    {
        add("PERSONGROUP", "PERSONGROUP", "TSDIPG");
        for (String object : new String[] {"INCIDENT", "PROBLEM"})
        {
            AppInstance app = session.openApp(object);
            WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
            app.getAppBean().setValue("DESCRIPTION", "Dialogs of " + object);
            app.getAppBean().setValue("REPORTEDEMAIL", "ann@example.org");
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboRemote ticket = app.getAppBean().getMbo();
            add("WOACTIVITY", "WONUM", "TSDIP" + object.charAt(0), "ORIGRECORDID", ticket.getString("TICKETID"), "ORIGRECORDCLASS", object);
            // Each of these dialogs must be opened as a bean on the current page and then closed
            // before the next.
            for (String dialog : new String[] {"statushistory", "statussummary", "pricat", "ROUTEWF"})
            {
                WebClientRuntime.sendEvent(new WebClientEvent(dialog, app.getId(), null, session)); // each placed by its id
                assertTrue(dialog, app.getDataBean(dialog) != null && app.getCurrentPage().getBeans().contains(app.getDataBean(dialog)));
                WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
            }
            WebClientRuntime.sendEvent(new WebClientEvent("createcommreportedby", app.getId(), null, session));
            app.getDataBean("createcommreportedby").setValue("SUBJECT", "About your " + object);
            WebClientRuntime.sendEvent(new WebClientEvent("sendmessage", "createcommreportedby", null, session));
            assertEquals(1, ticket.getMboSet("COMMLOG").count());
            // select(0, 1) marks the first activity row, the one this pass added, which must then
            // take group TSDIPG.
            app.getDataBean("tsdowner").getMboSet().select(0, 1);
            WebClientRuntime.sendEvent(new WebClientEvent("ownergroup", app.getId(), null, session));
            DataBean group = app.getDataBean("ownergroup");
            WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "ownergroup", null, null, null, row(group, "PERSONGROUP", "TSDIPG"), session));
            assertEquals("TSDIPG", activity("TSDIP" + object.charAt(0)).getString("OWNERGROUP"));
            session.getMessages().clear();
        }
    }

    @Test
    public void theWorkflowDialogRoutesEachActivityOfARequestIntoTheProcessChosen() throws Exception
    {
        add("WFPROCESS", "PROCESSNAME", "TSDACTWF", "OBJECTNAME", "WOACTIVITY");
        AppInstance app = newRequest("Set up the new hire");
        String ticketId = app.getAppBean().getMbo().getString("TICKETID");
        long first = add("WOACTIVITY", "WONUM", "TSDWF1", "ORIGRECORDID", ticketId, "ORIGRECORDCLASS", "SR").getUniqueIDValue();
        long second = add("WOACTIVITY", "WONUM", "TSDWF2", "ORIGRECORDID", ticketId, "ORIGRECORDCLASS", "SR").getUniqueIDValue();
        WebClientRuntime.sendEvent(new WebClientEvent("ROUTEWF", app.getId(), null, session)); // its dialog placed as routewf
        DataBean processes = app.getDataBean("routewf");
        // Making the process row current picks it; execute must start an active workflow instance
        // for each of the request's two activities.
        processes.setCurrentRow(row(processes, "PROCESSNAME", "TSDACTWF"));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "routewf", null, session));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", user);
        instances.setWhere("processname = 'TSDACTWF' and ownertable = 'WOACTIVITY' and active = 1 and ownerid in (" + first + ", " + second + ")");
        assertEquals(2, instances.count());
    }

    /** the workflow dialog of requests whose activities have no active process lists the active processes the workflow director
     *  offers the screen routing the request (those of its object), and its OK runs: two requests */
    @Test
    public void theWorkflowDialogWithNoActivityProcessListsTheProcessesTheDirectorOffers() throws Exception
    {
        MboSetRemote activityProcesses = MXServer.getMXServer().getMboSet("WFPROCESS", user);
        // Processes for WOACTIVITY left active by other tests are turned off so the dialog falls
        // back to the request's own processes; the flags combine with a bitwise OR.
        activityProcesses.setWhere("objectname = 'WOACTIVITY' and active = 1"); // those other tests made, stopped
        for (int i = 0; activityProcesses.getMbo(i) != null; i++)
            activityProcesses.getMbo(i).setValue("ACTIVE", false, MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
        activityProcesses.save();
        add("WFPROCESS", "PROCESSNAME", "TSDSRWF", "OBJECTNAME", "SR");
        // TSDSRWFOFF is inactive and must never be listed.
        add("WFPROCESS", "PROCESSNAME", "TSDSRWFOFF", "OBJECTNAME", "SR", "ACTIVE", "0");
        String listed = "";
        for (String[] request : new String[][] {{"Route the copier", "TSDRWF1"}, {"Route the desk", "TSDRWF2"}})
        {
            AppInstance app = newRequest(request[0]);
            add("WOACTIVITY", "WONUM", request[1], "ORIGRECORDID", app.getAppBean().getMbo().getString("TICKETID"), "ORIGRECORDCLASS", "SR");
            WebClientRuntime.sendEvent(new WebClientEvent("ROUTEWF", app.getId(), null, session));
            DataBean processes = app.getDataBean("routewf");
            for (int i = 0; processes.getMbo(i) != null; i++)
                listed += processes.getMbo(i).getString("PROCESSNAME").startsWith("TSD") ? processes.getMbo(i).getString("PROCESSNAME") + " " : "";
            processes.setCurrentRow(row(processes, "PROCESSNAME", "TSDSRWF"));
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "routewf", null, session));
        }
        // TSDSRWF must be listed once per request, with no messages left from either execute.
        assertEquals("TSDSRWF TSDSRWF []", listed + session.getMessages());
    }
}

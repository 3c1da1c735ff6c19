/*
 * Drives the change management screens through web-client sessions or through a console, with each
 * test creating its own records, sending control events and reading the results back through fresh
 * MboSets. The send helper fires one event and returns that event's messages joined by "|", so an
 * empty string means the event raised no message. The change helper opens the change screen on a
 * single change number. Console scripts stand in for typed input, and their output buffer is reset
 * just before the part under test so the assertion sees only those lines. Every test uses record
 * keys with its own prefix, so records left by other tests on the shared server do not match its
 * filters.
 */
package com.ibm.ism.pmchg.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;


import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialog and table beans of the change screens, each through an event of its control. */
public class PmChgScreensTest
{
    /**
     * Sends one event and returns its messages; two messages "a" and "b" come back as "a|b".
     */
    private static String send(SessionContext session, String target, String event)
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, target, null, session));
        String messages = String.join("|", session.getMessages());
        // Clearing the messages after reading them stops them from showing up in the result of the
        // next send on the same session.
        session.getMessages().clear();
        return messages;
    }

    /** the change screen showing the change of that number */
    private static AppInstance change(SessionContext session, String wonum) throws Exception
    {
        AppInstance app = session.openApp("PMCHANGE");
        // Console adds store record numbers in upper case, so callers pass the upper-case number.
        app.getAppBean().setAppWhere("wonum = '" + wonum + "'");
        // reset runs the query with the new where, and without it the bean would still show its
        // earlier rows.
        app.getAppBean().reset();
        return app;
    }

    /**
     * A blackout accepts approver rows while it is draft and refuses them once it is ACTIVE,
     * leaving the existing rows in place.
     */
    @Test
    public void aBlackoutTakesApproversOnlyWhileDraft() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGBO");
        DataBean blackout = app.getAppBean();
        // INSERT makes the blackout a new, unsaved, draft record on the screen.
        send(session, app.getId(), "INSERT");
        blackout.setValue("BLACKOUTNUM", "boappr1");
        blackout.setValue("STARTTIME", "2030-07-01 08:00");
        blackout.setValue("ENDTIME", "2030-07-02 08:00");
        // The blackout is global here, yet adding an approver still succeeds, so only the status
        // controls approver rows.
        blackout.setValue("ISGLOBAL", "Y");
        DataBean approvers = app.getDataBean("approvers"); // its approvers' table (04-pmchg.reg)

        assertEquals("", send(session, "approvers", "addrow"));
        assertEquals(1, approvers.getMboSet().count());
        ((StatefulMboRemote) blackout.getMbo()).changeStatus("ACTIVE", null, "go");
        // Once the status is ACTIVE the same addrow event is refused with this message and no row
        // is added, so the count stays 1.
        assertEquals("pmchg#BlackoutCannotAddApproverWhenNotDraft", send(session, "approvers", "addrow"));
        assertEquals(1, approvers.getMboSet().count());
    }

    /**
     * Only the CIs ticked in the remove dialog lose their change window, and the others keep it.
     */
    @Test
    public void theSelectedCIsLeaveTheChangeWindow() throws Exception
    {
        Console console = new Console("tester", System.out);
        // Both CIs are linked to window cwrm1 before the window record exists on the screen.
        console.run("add CI CINUM=cwrm.ci1 PMCHGCWNUM=cwrm1");
        console.run("add CI CINUM=cwrm.ci2 PMCHGCWNUM=cwrm1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGCW");
        send(session, app.getId(), "INSERT");
        app.getAppBean().setValue("CALNUM", "cwrm1");
        app.getAppBean().setValue("STARTDATE", "2030-03-01");
        app.getAppBean().setValue("ENDDATE", "2030-03-31");
        assertEquals("", send(session, app.getId(), "removecis")); // its dialog (04-pmchg.reg)
        DataBean remove = app.getDataBean("removecis");

        // removeselected with no rows ticked is refused with the generic no-selected-rows message.
        assertEquals("jspmessages#table_noselectedrows", send(session, "removecis", "removeselected"));
        // Ordering by cinum before the reset puts CWRM.CI1 at row 0, which is the row ticked next.
        remove.getMboSet().setOrderBy("cinum");
        remove.getMboSet().reset();
        remove.select(0);
        assertEquals("", send(session, "removecis", "removeselected"));
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        cis.setWhere("cinum like 'CWRM.%'");
        cis.setOrderBy("cinum");
        // The ticked CI's window number is cleared and saved. The unticked one still holds the
        // number in the upper case the console stored.
        assertEquals("", cis.getMbo(0).getString("PMCHGCWNUM"));
        assertEquals("CWRM1", cis.getMbo(1).getString("PMCHGCWNUM"));
    }

    /** typed into the start: the window's CI table, which the remove dialog refreshes, lists at once the CIs left */
    @Test
    public void theWindowsCITableListsTheCIsLeftAtOnce() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // The script adds three CIs, saves a new window, links all three through the add dialog
        // filtered on CWRT, and closes that dialog. It then opens the remove dialog, moves to its
        // second row, ticks it and removes it.
        for (String line : new String[] {"add CI CINUM=CWRT.A", "add CI CINUM=CWRT.B", "add CI CINUM=CWRT.C", "event PMCHGCW INSERT", "event PMCHGCW setvalue CALNUM=cwrt1",
            "event PMCHGCW setvalue STARTDATE=2030-03-01", "event PMCHGCW setvalue ENDDATE=2030-03-31", "event PMCHGCW SAVE", "event PMCHGCW addcistochgwin",
            "event PMCHGCW:addcistochgwin filterrows CINUM=CWRT", "event PMCHGCW:addcistochgwin toggleselectallrows", "event PMCHGCW:addcistochgwin execute",
            "event PMCHGCW:addcistochgwin dialogclose", "event PMCHGCW removecis", "event PMCHGCW:removecis nextrow", "event PMCHGCW:removecis toggleselectrow",
            "event PMCHGCW:removecis removeselected"})
            c.run(line);
        // Only the rows command's output is kept for the assertion.
        out.reset();
        c.run("rows PMCHGCW:related_ci_table_1");
        // The regex turns each line containing CINUM=value into that value and a space, so
        // "..CINUM=CWRT.A..\n..CINUM=CWRT.C..\n" becomes "CWRT.A CWRT.C". Any other line stays in
        // the string and makes the match fail.
        assertEquals(out.toString(), "CWRT.A CWRT.C", out.toString().replaceAll("(?s)[^\\n]*CINUM=(\\S+)[^\\n]*\\n?", "$1 ").trim());
    }

    /**
     * A global blackout refuses the CI choice. Once it is not global, the chosen CIs are linked,
     * and clearSelected asks first and then unlinks the selected one.
     */
    @Test
    public void aBlackoutsCIsAreChosenUnlessGlobalAndClearedOnYes() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGBO");
        DataBean blackout = app.getAppBean();
        send(session, app.getId(), "INSERT");
        blackout.setValue("BLACKOUTNUM", "boci1");
        blackout.setValue("STARTTIME", "2030-08-01 08:00");
        blackout.setValue("ENDTIME", "2030-08-02 08:00");
        blackout.setValue("ISGLOBAL", "Y");
        DataBean cis = app.getDataBean("cis"); // the blackout's CI table and its CI choice where the registry places them (04-pmchg.reg)
        // With ISGLOBAL set to Y, the CI choice dialog is refused with a message instead of
        // opening.
        assertEquals("pmchg#BlackoutCannotAddCIsWhileGlobal", send(session, "cis", "pmchg_selectcis"));
        blackout.setValue("ISGLOBAL", "N");
        // The default CI lifecycle is prepared through CILifecycleTest before the CIs are added.
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        new Console("tester", System.out).run("add CI CINUM=boci.ci1");
        new Console("tester", System.out).run("add CI CINUM=boci.ci2");
        assertEquals("", send(session, "cis", "pmchg_selectcis"));
        DataBean choice = app.getDataBean("pmchg_selectcis");
        // Restricting the choice to the two BOCI CIs makes selectAll link exactly two.
        choice.getMboSet().setWhere("cinum like 'BOCI.%'");
        choice.getMboSet().reset();
        choice.selectAll();
        assertEquals("", send(session, "pmchg_selectcis", "execute"));
        assertEquals(2, cis.count());
        cis.select(0);
        // The first clearSelected only asks its question and unlinks nothing.
        assertEquals("pmchg#clearselectedcis", send(session, "cis", "clearSelected"));
        // The event is sent again with a message return set, and the bean takes that return as the
        // reply to its question, so no further message is raised.
        WebClientEvent yes = new WebClientEvent("clearSelected", "cis", null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        assertEquals("[]", session.getMessages().toString());
        // A fresh set finds one remaining link, which shows that the clearing was also saved along
        // with the blackout.
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMCHGBOCI", null);
        saved.setWhere("blackoutnum = 'BOCI1'");
        assertEquals(1, saved.count());
    }

    /** the blackout's CI searches (by attribute, by classification) and its CI choice open their dialogs from its CI table
     *  (control cis), each over the CIs: the ones selected are linked to the blackout, saved with it */
    @Test
    public void aBlackoutsCIDialogsOpenWithTheirBeansAndLinkTheCIsSelected() throws Exception
    {
        // Each pass uses its own blackout and CI: it opens one of the three dialogs from the
        // blackout screen, ticks that CI, confirms and saves. It then records the dialog's id, its
        // bean class, the CI linked and every message raised.
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String shown = "";
        for (String[] search : new String[][] {{"bodlg1", "pmchg_searchAttributeMultipleCIs"}, {"bodlg2", "pmchg_searchClassificationMultipleCIs"}, {"bodlg3", "pmchg_selectcis"}})
        {
            c.run("add CI CINUM=" + search[0] + ".ci");
            // Arguments containing spaces are quoted, so the console reads each one as a single
            // field.
            c.run("add PMCHGBLACKOUT BLACKOUTNUM=" + search[0] + " \"STARTTIME=2030-08-01 08:00\" \"ENDTIME=2030-08-02 08:00\"");
            AppInstance app = session.openApp("PMCHGBO");
            app.getAppBean().setUserWhere("blackoutnum = '" + search[0].toUpperCase() + "'");
            app.getAppBean().reset();
            String said = send(session, app.getId(), search[1]);
            // The dialog just opened is the current page, and its data bean is looked up by that
            // page id.
            DataBean dialog = app.getDataBean(app.getCurrentPageId());
            shown += app.getCurrentPageId() + " " + (dialog == null ? null : dialog.getClass().getSimpleName()) + " ";
            // The dialog's rows are narrowed to this pass's CI, so selecting all rows links
            // exactly one CI.
            dialog.getMboSet().setWhere("cinum = '" + search[0].toUpperCase() + ".CI'");
            dialog.reset();
            // The choice dialog confirms with execute and the two search dialogs confirm with
            // multiSelectRecords. SAVE then writes the links along with the blackout.
            said += send(session, app.getId(), "toggleselectallrows") + send(session, app.getId(), search[1].equals("pmchg_selectcis") ? "execute" : "multiSelectRecords")
                + send(session, app.getId(), "SAVE");
            MboSetRemote linked = MXServer.getMXServer().getMboSet("PMCHGBOCI", null);
            linked.setWhere("blackoutnum = '" + search[0].toUpperCase() + "'");
            // "none" is recorded when no link was saved. The messages of all three events come
            // last in brackets and are expected to be empty.
            shown += (linked.getMbo(0) == null ? "none" : linked.getMbo(0).getString("CINUM")) + " [" + said + "] ";
        }
        assertEquals("pmchg_searchAttributeMultipleCIs PmChgBlackoutSelectCIByAttributeBean BODLG1.CI [] "
            + "pmchg_searchClassificationMultipleCIs PmChgBlackoutSelectCIByClassificationBean BODLG2.CI [] pmchg_selectcis PmChgBlackoutSelectCIBean BODLG3.CI [] ", shown);
    }

    /**
     * Work periods can be added only after the window has both a start date and an end date.
     */
    @Test
    public void aWindowTakesCustomWorkPeriodsOnceItHasItsDates() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGCW");
        send(session, app.getId(), "INSERT");
        app.getAppBean().setValue("CALNUM", "cwwp1");
        DataBean periods = app.getDataBean("workperiods"); // its work periods' table (04-pmchg.reg)
        // With only CALNUM set, addrow is refused with the start and end date message.
        assertEquals("pmchg#needStartEndDate", send(session, "workperiods", "addrow"));
        app.getAppBean().setValue("STARTDATE", "2030-03-01");
        app.getAppBean().setValue("ENDDATE", "2030-03-31");
        assertEquals("", send(session, "workperiods", "addrow"));
        // The new work period row comes with pattern type CUSTOM.
        assertEquals("CUSTOM", periods.getMbo().getString("PATTERNTYPE"));
    }
    /**
     * From the CI list, the add-to-blackout dialog refuses a global blackout with a message and
     * closes. It links the listed CIs to a draft blackout.
     */
    @Test
    public void theCIsOfTheListGoToADraftBlackoutNotToAGlobalOne() throws Exception
    {
        Console console = new Console("tester", System.out);
        console.run("add CI CINUM=addbo.ci1");
        console.run("add CI CINUM=addbo.ci2");
        console.run("add PMCHGBLACKOUT BLACKOUTNUM=addbo1 \"STARTTIME=2030-09-01 08:00\" \"ENDTIME=2030-09-02 08:00\"");
        // Only addbo2 is global, so it sorts second and is row 1 in the dialog ordered by
        // blackoutnum.
        console.run("add PMCHGBLACKOUT BLACKOUTNUM=addbo2 ISGLOBAL=1 \"STARTTIME=2030-09-01 08:00\" \"ENDTIME=2030-09-02 08:00\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.setOnListTab(true);
        // The list tab shows the two ADDBO CIs, and both are added together.
        app.getResultsBean().getMboSet().setWhere("cinum like 'ADDBO.%'");
        app.getResultsBean().getMboSet().reset();
        String said = "";
        for (int row : new int[] {1, 0}) // the global one refused (its dialog closed), then the draft one
        {
            // The dialog is opened again on every pass because the refusal closes it.
            said += send(session, app.getId(), "addcistoblackout"); // its dialog (05-cci.reg)
            DataBean blackouts = app.getDataBean("addcistoblackout");
            blackouts.getMboSet().setWhere("blackoutnum like 'ADDBO%'");
            blackouts.getMboSet().setOrderBy("blackoutnum");
            blackouts.getMboSet().reset();
            blackouts.setCurrentRow(row);
            said += send(session, "addcistoblackout", "selectrecord") + " ";
        }
        // The success message carries its parameters in brackets: the count of CIs added and the
        // blackout's number.
        assertEquals("pmchg#BlackoutCICannotAddCIsWhileGlobal pmchg#BlackoutCIAddSuccessful [2, ADDBO1] ", said);
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMCHGBOCI", null);
        saved.setWhere("blackoutnum = 'ADDBO1'");
        assertEquals(2, saved.count());
    }
    /**
     * Adding a change window to listed CIs asks first when one of them already has another window.
     * After yes, both CIs take the new window.
     */
    @Test
    public void theCIsOfTheListTakeAChangeWindowAfterAskingWhenOneHasAnother() throws Exception
    {
        Console console = new Console("tester", System.out);
        console.run("add CI CINUM=addcw.ci1");
        // ci2 already belongs to window addcwold, which triggers the question.
        console.run("add CI CINUM=addcw.ci2 PMCHGCWNUM=addcwold");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.setOnListTab(true);
        app.getResultsBean().getMboSet().setWhere("cinum like 'ADDCW.%'");
        app.getResultsBean().getMboSet().reset();
        // The window calendar is added and saved directly through an MboSet, so it exists before
        // the dialog queries it.
        MboSetRemote calendars = MXServer.getMXServer().getMboSet("PMCHGCWCAL", session.getUserInfo());
        calendars.add().setValue("CALNUM", "addcwnew");
        calendars.getMbo(0).setValue("STARTDATE", "2030-01-01");
        calendars.getMbo(0).setValue("ENDDATE", "2030-12-31");
        calendars.save();
        assertEquals("", send(session, app.getId(), "addchgwintocis")); // its dialog (05-cci.reg)
        DataBean windows = app.getDataBean("addchgwintocis");
        windows.getMboSet().setWhere("calnum = 'ADDCWNEW'");
        windows.getMboSet().reset();
        windows.setCurrentRow(0);

        // The first selectrecord only raises the question and leaves both CIs unchanged.
        assertEquals("pmchg#addCiAlreadyInCWToNewCW", send(session, "addchgwintocis", "selectrecord"));
        // Recording YES for that message key lets the repeated selectrecord go through without
        // asking.
        MXApplicationYesNoCancelException.setUserInput("addCiAlreadyInCWToNewCW", session.getUserInfo(), MXApplicationYesNoCancelException.YES);
        assertEquals("", send(session, "addchgwintocis", "selectrecord"));
        MXApplicationYesNoCancelException.setUserInput("addCiAlreadyInCWToNewCW", session.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        cis.setWhere("cinum like 'ADDCW.%' and pmchgcwnum = 'ADDCWNEW'");
        // Both CIs now carry the new window, including the one that was moved from addcwold.
        assertEquals(2, cis.count());
    }

    /**
     * Impact assessment from the target table is refused when the task has no targets. Deleting a
     * task from the task table also deletes the impacted CIs recorded under its number when the
     * change is saved.
     */
    @Test
    public void aTaskLeavesTheChangeWithItsImpactedCIsAndATaskWithoutTargetsIsNotAssessed() throws Exception
    {
        Console console = new Console("tester", System.out);
        console.run("add WOCHANGE WONUM=imptk SITEID=north");
        console.run("add WOACTIVITY WONUM=imptk1 PARENT=imptk SITEID=north");
        console.run("add WOACTIVITY WONUM=imptk2 PARENT=imptk SITEID=north");
        // Each impacted row is keyed to its task by RECORDKEY, but both rows carry the change's
        // WONUM, which is what the count below filters on.
        console.run("add PMCHGIMPACTED RECORDKEY=imptk1 WONUM=imptk SITEID=north CINUM=imptk.ci1");
        console.run("add PMCHGIMPACTED RECORDKEY=imptk2 WONUM=imptk SITEID=north CINUM=imptk.ci2");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "IMPTK");
        DataBean tasks = app.getDataBean("pmchg_plans_task_table");
        tasks.getMboSet().setOrderBy("wonum");
        tasks.getMboSet().reset();
        // The task has no target rows, so the event is refused with ImpactAssessmentNoTargets.
        assertEquals("pmchg#ImpactAssessmentNoTargets", send(session, "pmchg_task_targets", "impactForTarget"));

        // Ordering by wonum makes row 0 IMPTK1, the task that is deleted.
        tasks.setCurrentRow(0);
        // toggledeleterow only marks the row, and the change's save carries out the delete.
        assertEquals("", send(session, "pmchg_plans_task_table", "toggledeleterow"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("wonum = 'IMPTK'");
        assertEquals(1, impacted.count());
        // Only the impacted row keyed to the remaining task IMPTK2 is left.
        assertEquals("IMPTK2", impacted.getMbo(0).getString("RECORDKEY"));
        MboSetRemote left = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        left.setWhere("parent = 'IMPTK'");
        assertEquals(1, left.count());
    }

    /** typed into the start: a task deleted and restored on the task table keeps its impacted CIs at save */
    @Test
    public void aTaskDeletedAndRestoredKeepsItsImpactedCIs() throws Exception
    {
        Console c = new Console("tester", System.out);
        // The script marks the row reached by nextrow for deletion and then unmarks it before
        // SAVE, so that task and its two impacted rows must all remain.
        for (String line : new String[] {"add WOCHANGE WONUM=UNDTK SITEID=north", "add WOACTIVITY WONUM=UNDTK1 PARENT=UNDTK SITEID=north",
            "add WOACTIVITY WONUM=UNDTK2 PARENT=UNDTK SITEID=north", "add PMCHGIMPACTED RECORDKEY=UNDTK2 RECORDCLASS=ACTIVITY WONUM=UNDTK2 SITEID=north CINUM=UNDTK.CI1",
            "add PMCHGIMPACTED RECORDKEY=UNDTK2 RECORDCLASS=ACTIVITY WONUM=UNDTK2 SITEID=north CINUM=UNDTK.CI2", "event PMCHANGE filterrows WONUM=UNDTK",
            "event PMCHANGE:pmchg_plans_task_table nextrow", "event PMCHANGE:pmchg_plans_task_table toggledeleterow",
            "event PMCHANGE:pmchg_plans_task_table toggledeleterow", "event PMCHANGE SAVE"})
            c.run(line);
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'UNDTK2'");
        // Both impacted rows are still present, so unmarking also cancelled the removal of the
        // task's impacted CIs.
        assertEquals(2, impacted.count());
    }

    /** typed into the start: the dialogs of the impacted CIs button (pmchg_impacted_cis_button_1, which they act by) give the task
     *  chosen the CIs, assets and locations chosen as impacted, with its target (a task without targets, whose table has no row, none) */
    @Test
    public void theCIsChosenInTheDialogOfTheImpactedCIsButtonBecomeTheTasksImpactedCIs() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        c.run("add CI CINUM=iasel.ci1");
        c.run("add CI CINUM=iasel.tgt");
        c.run("add ASSET ASSETNUM=iasel.a1 SITEID=north");
        c.run("add LOCATIONS LOCATION=iasel.l1 SITEID=north");
        c.run("add WOCHANGE WONUM=iasel SITEID=north");
        c.run("add WOACTIVITY WONUM=iasel1 PARENT=iasel SITEID=north");
        c.run("add WOACTIVITY WONUM=iasel2 PARENT=iasel SITEID=north");
        // Only the first task, iasel1, gets a target CI, and the second task has none.
        c.run("add MULTIASSETLOCCI RECORDKEY=iasel1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=iasel.tgt");
        // Output from setup is dropped, so only the dialog script's output is checked.
        out.reset();
        c.run("event PMCHANGE filterrows WONUM=IASEL");
        // Each entry gives the dialog, the filter on its rows and its confirming event, and only
        // the value-attribute dialog confirms with multiSelectRecords.
        for (String[] dialog : new String[][] {{"pmchgiaselectci", "CINUM=IASEL.CI1", "execute"}, {"pmchgiaselectasset", "ASSETNUM=IASEL.A1", "execute"},
            {"pmchgiaselectlocation", "LOCATION=IASEL.L1", "execute"}, {"pmchgiaselectvalueattribute", "CINUM=IASEL.CI1", "multiSelectRecords"}})
        {
            // The last dialog acts on the second task, so the cursor moves there first.
            if (dialog[2].equals("multiSelectRecords"))
                c.run("event PMCHANGE:pmchg_plans_task_table nextrow"); // the second task, without targets
            // Each dialog is opened from the impacted-CIs button's control, not from the screen
            // itself.
            c.run("event PMCHANGE:pmchg_impacted_cis_button_1 " + dialog[0]);
            c.run("event PMCHANGE:" + dialog[0] + " filterrows " + dialog[1]);
            c.run("event PMCHANGE:" + dialog[0] + " toggleselectallrows");
            c.run("event PMCHANGE:" + dialog[0] + " " + dialog[2]);
        }
        c.run("event PMCHANGE SAVE");
        // Removing every "sent ..." line leaves only messages and errors, and none are allowed.
        assertEquals("", out.toString().replaceAll("(?m)^sent .*\n", ""));
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("wonum = 'IASEL'");
        impacted.setOrderBy("pmchgimpactedid");
        String rows = "";
        // The loop runs until getMbo returns null after the last row.
        for (int i = 0; impacted.getMbo(i) != null; i++)
            rows += impacted.getMbo(i).getString("RECORDKEY") + "/" + impacted.getMbo(i).getString("CINUM") + impacted.getMbo(i).getString("ASSETNUM")
                    + impacted.getMbo(i).getString("LOCATION") + "/" + impacted.getMbo(i).getString("TARGETCI") + " ";
        // Only the CI chosen for IASEL1 carries that task's target. Its asset and location rows
        // and the second task's row have an empty target.
        assertEquals("IASEL1/IASEL.CI1/IASEL.TGT IASEL1/IASEL.A1/ IASEL1/IASEL.L1/ IASEL2/IASEL.CI1/ ", rows);
    }

    /**
     * The task screen's link opens task scheduling on the task shown, and the scheduler opened
     * from a change through the app link returns to that change.
     */
    @Test
    public void aTaskOpensTheTaskSchedulingByItsLinkAndTheSchedulerReturnsToTheChange() throws Exception
    {
        Console console = new Console("tester", System.out);
        console.run("add WOCHANGE WONUM=itslnk SITEID=north");
        console.run("add WOACTIVITY WONUM=itslnk1 PARENT=itslnk SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("itslinker")); // the task scheduling keeps its options by user
        AppInstance tasks = session.openApp("ACTIVITY");
        tasks.getAppBean().setAppWhere("wonum = 'ITSLNK1'");
        tasks.getAppBean().reset();
        // LAUNCHITS is sent to the launchits control and raises no message.
        assertEquals("", send(session, "launchits", "LAUNCHITS"));
        assertEquals("pmchgits", session.getCurrentApp().getId());
        // The opened app is pmchgits, showing the task that was launched.
        assertEquals("ITSLNK1", session.getCurrentApp().getAppBean().getMbo().getString("WONUM"));

        // the scheduler opened from a change by its link returns to it
        AppInstance change = change(session, "ITSLNK");
        // Setting the link bean marks the change screen as the one the linked app should return
        // to.
        change.setAppLinkBean(change.getAppBean());
        session.gotoApplink("?event=gotoapp&value=SCHEDULER");
        assertEquals("scheduler", session.getCurrentApp().getId());
        // returnnovalue brings the session back to pmchange and clears the link bean there.
        assertEquals("", send(session, "scheduler", "returnnovalue"));
        assertEquals("pmchange", session.getCurrentApp().getId());
        assertEquals(null, change.getAppLinkBean());
    }

    /**
     * Without the advanced licence, the release requests and the scheduler launch are refused.
     * Clearing the scheduler project is not gated and empties the change's project field.
     */
    @Test
    public void withoutTheAdvancedLicenceAChangeGoesToNoReleaseNorScheduler() throws Exception
    {
        new Console("tester", System.out).run("add SKDPROJECT NAME=advprj");
        // The change starts with the project ADVPRJ, so the clear below has a value to remove.
        new Console("tester", System.out).run("add WOCHANGE WONUM=advlic SITEID=north PMCHGSKDPRG=ADVPRJ");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "ADVLIC");
        assertEquals("pmchg#NoAdvancedLicense", send(session, app.getId(), "PMCHGADDR"));
        assertEquals("pmchg#NoAdvancedLicense", send(session, app.getId(), "PMCHGREMR"));
        assertEquals("pmchg#NoAdvancedLicense", send(session, "pmchg_skd", "LAUNCHSKD"));
        // CLEARSKD succeeds, and the field is read back empty from the change on the screen.
        assertEquals("", send(session, "pmchg_skd", "CLEARSKD"));
        assertEquals("", app.getAppBean().getMbo().getString("PMCHGSKDPRG"));
    }

    /** a CONDITION record of the licence condition's name (PMCOMISADV) passes it not: on the list tab of two changes the release
     *  request and the scheduler launch still say NoAdvancedLicense */
    @Test
    public void aConditionRecordOfTheLicenceConditionsNamePassesNoAdvancedFunction() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        c.run("add WOCHANGE WONUM=advrec1 SITEID=north");
        c.run("add WOCHANGE WONUM=advrec2 SITEID=north");
        // The condition's number is the licence condition's name, and its expression is always
        // true.
        c.run("add CONDITION CONDITIONNUM=PMCOMISADV TYPE=EXPRESSION EXPRESSION=1=1");
        MboSetRemote condition = MXServer.getMXServer().getMboSet("CONDITION", null);
        condition.setWhere("conditionnum = 'PMCOMISADV'");
        // The condition is deleted in finally, so it does not stay behind for other tests even if
        // an event throws.
        String said;
        try
        {
            // The filter lists both ADVREC changes, and the events act on the one shown.
            c.run("event PMCHANGE filterrows WONUM=ADVREC");
            out.reset();
            c.run("event PMCHANGE PMCHGADDR");
            c.run("event PMCHANGE:pmchg_skd LAUNCHSKD");
            said = out.toString();
        }
        finally
        {
            // The condition is deleted by its unique id, read from the set filtered on its number.
            c.run("delete CONDITION " + condition.getMbo(0).getUniqueIDValue());
        }
        // Each event prints its refusal message followed by the console's "sent" line, so the true
        // condition does not give access to the licensed functions.
        assertEquals("pmchg#NoAdvancedLicense\nsent PMCHGADDR to pmchange\npmchg#NoAdvancedLicense\nsent LAUNCHSKD to pmchange\n", said);
    }

    /** the project field's menu (pmchg_skd), opened from its detail button (its component, 04-pmchg.reg): CREATELAUNCHSKD makes a
     *  project of the change shown and opens the scheduler on it, to which the scheduler returns; a second launch asks first */
    @Test
    public void theSchedulerLaunchMakesTheChangesProjectAndOpensIt() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // Each pass launches the scheduler for a new change and returns from it, then finds the
        // project that the launch created.
        for (String n : new String[] {"1", "2"})
        {
            c.run("add WOCHANGE WONUM=skdnew" + n + " SITEID=north \"DESCRIPTION=Project " + n + "\"");
            c.run("event PMCHANGE filterrows WONUM=SKDNEW" + n);
            out.reset();
            // Output is reset just before the launch, so only the launch and return lines are
            // examined.
            c.run("event PMCHANGE:pmchg_skd CREATELAUNCHSKD");
            c.run("event SCHEDULER returnnovalue");
            MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", null);
            // The project is found through its scheduler activity, whose refobjname WOCHANGE and
            // objectid point to this change's workorderid.
            projects.setWhere("skdprojectid in (select skdprojectid from skdactivity where refobjname = 'WOCHANGE' and objectid in (select workorderid from workorder where wonum = 'SKDNEW" + n + "'))");
            // The new project takes the change's description.
            assertEquals("Project " + n, projects.getMbo(0).getString("DESCRIPTION"));
            // Removing every line that does not start with "shows scheduler " leaves the single
            // line naming the project that the scheduler opened.
            assertEquals("shows scheduler " + projects.getMbo(0).getUniqueIDValue() + "\n", out.toString().replaceAll("(?m)^(?!shows scheduler ).*\n", ""));
        }
        out.reset();
        // The change from the last pass is still shown and already has a project, so it is asked
        // about instead of launched.
        c.run("event PMCHANGE:pmchg_skd CREATELAUNCHSKD"); // a second launch of the change shown asks first
        assertEquals("pmchg#RAV_ProjectExistsCreateYesNo\nsent CREATELAUNCHSKD to pmchange\n", out.toString());
    }

    /** the scheduler's return with no value reads the changes again and stays on the change shown, the second of two listed */
    @Test
    public void theSchedulersReturnStaysOnTheSecondChangeListed() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        c.run("add WOCHANGE WONUM=skdback1 SITEID=north");
        c.run("add WOCHANGE WONUM=skdback2 SITEID=north");
        c.run("event PMCHANGE filterrows WONUM=SKDBACK");
        // nextrow moves to the second listed change, which is the one the launch acts on.
        c.run("event PMCHANGE nextrow");
        c.run("event PMCHANGE:pmchg_skd CREATELAUNCHSKD");
        c.run("event SCHEDULER returnnovalue");
        out.reset();
        // The question shows that the return stayed on the second change, because only that one
        // has a project.
        c.run("event PMCHANGE:pmchg_skd CREATELAUNCHSKD"); // the second, which has its project, asks
        assertEquals("pmchg#RAV_ProjectExistsCreateYesNo\nsent CREATELAUNCHSKD to pmchange\n", out.toString());
    }

    /** the scheduler returns its project with its value to the change's project field (the detail button its launch returns to,
     *  bound to PMCHGSKDPRG): the change screen reads the change again, with what the scheduler changed on it, and takes the project */
    @Test
    public void theSchedulerReturnsItsProjectToTheChangeReadAgain() throws Exception
    {
        Console c = new Console("tester", System.out);
        // Each pass makes a change with a lead, launches the scheduler for it and changes the lead
        // inside the scheduler. It then returns with a value, answers yes and checks the change
        // screen.
        for (String n : new String[] {"1", "2"})
        {
            c.run("add WOCHANGE WONUM=skdret" + n + " SITEID=north LEAD=ANNA");
            c.run("event PMCHANGE filterrows WONUM=SKDRET" + n);
            c.run("event PMCHANGE:pmchg_skd CREATELAUNCHSKD");
            MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
            changes.setWhere("wonum = 'SKDRET" + n + "'");
            long id = changes.getMbo(0).getUniqueIDValue();
            // skdmodify opens its dialog from the request parameters: the selected ids, the unique
            // id of the record in focus, and its object.
            c.run("event SCHEDULER skdmodify ?selection=[" + id + "]&uniqueid=" + id + "&objectname=WORKORDER");
            c.run("event SCHEDULER:skdmodify setvalue LEAD=DORA");
            c.run("event SCHEDULER:skdmodify execute");
            c.run("event SCHEDULER returnwithvalue");
            // answer yes replies to the question raised by returnwithvalue.
            c.run("answer yes");
            // The console's web session is looked up by the upper-case login id.
            SessionContext session = (SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER");
            // After the return the session is back on pmchange, and the screen's lead shows the
            // value set in the scheduler, so the change was read again.
            assertEquals("pmchange DORA", session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("LEAD"));
            c.run("event PMCHANGE SAVE");
            changes.reset();
            // The project's name is read through the change's relation to the project that its
            // launch created.
            String project = changes.getMbo(0).getMboSet("PMCHGSKDPRGREL").getMbo(0).getString("NAME"); // the project its launch made, named
            // The project name must not be empty and must equal PMCHGSKDPRG, and the lead set in
            // the scheduler must have been saved.
            assertEquals("true " + project + " DORA", !project.isEmpty() + " " + changes.getMbo(0).getString("PMCHGSKDPRG") + " " + changes.getMbo(0).getString("LEAD"));
        }
    }

    /** a billed change with unsaved changes: a new record asks the family's save question first, and yes saves the change */
    @Test
    public void aBilledChangeAsksItsOwnSaveQuestionBeforeANewRecord() throws Exception
    {
        // A change with unsaved edits that is billed in a batch asks the family's save question
        // before INSERT, and yes saves the edits and opens a new record.
        Console c = new Console("tester", System.out);
        c.run("add WOCHANGE WONUM=billchg SITEID=north");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrchg ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBCHG ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrchg BILLENDDATE=2026-01-31");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("billbatchnum = 'BBCHG'");
        // The bill line is added under the batch through its relationship and points to the change
        // through REFWO, which is what makes the change billed.
        c.run("add PLUSPBILLBATCH " + batches.getMbo(0).getUniqueIDValue() + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=north REFWO=BILLCHG");
        // This user's site profile gives the new change that INSERT creates a site.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.BILLSAVER.site", "NORTH"); // a new change's site
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("billsaver"));
        AppInstance app = change(session, "BILLCHG");
        app.getAppBean().setValue("DESCRIPTION", "billed and changed");
        // The question's parameters in brackets are the batch number and two statuses. INSERT does
        // not go ahead until the question is answered.
        assertEquals("pluspservprov#pluspwoSaveContinue [BBCHG, INPROGRESS, WAPPR]", send(session, app.getId(), "INSERT"));
        // Answering YES saves the edited change and continues with the insert.
        session.answer(MXApplicationYesNoCancelException.YES);
        MboSetRemote saved = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        saved.setWhere("wonum = 'BILLCHG'");
        assertEquals("billed and changed", saved.getMbo(0).getString("DESCRIPTION"));
        // The screen is left on the new record, which has not yet been saved.
        assertEquals(true, app.getAppBean().getMbo().toBeAdded());
    }

    /** a SAVE that its own bean ends without an error keeps the screen's work: two billed changes, their bill batch question declined
     *  (cancel, no), keep their description on the screen opened again (as the start opens it after another command), whose SAVE asks
     *  again; answered ok, both are saved */
    @Test
    public void aDeclinedBillBatchQuestionKeepsTheChangeOnTheScreen() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add PLUSPAGREEMENT AGREEMENT=agrdcl ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBDCL ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrdcl BILLENDDATE=2026-01-31");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("billbatchnum = 'BBDCL'");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String asked = "";
        // The value of each declining button is also used as the bill line number and the change
        // number suffix, so the two passes use their own records.
        for (int button : new int[] {MXApplicationYesNoCancelException.CANCEL, MXApplicationYesNoCancelException.NO})
        {
            c.run("add WOCHANGE WONUM=dcl" + button + " SITEID=north");
            c.run("add PLUSPBILLBATCH " + batches.getMbo(0).getUniqueIDValue() + " PLUSPBILLBATCH_BILLLINE LINENUM=" + button + " SITEID=north REFWO=DCL" + button);
            AppInstance app = change(session, "DCL" + button);
            app.getAppBean().setValue("DESCRIPTION", "declined then saved");
            // The regex removes bracketed parameters, so only the message key is kept.
            asked += send(session, app.getId(), "SAVE").replaceAll(" \\[[^]]*]", "") + "|";
            // The bill batch question is declined with this pass's button, and the change is not
            // saved.
            session.answer(button);
            // The reopened screen still holds the typed description, and its SAVE asks the same
            // question again.
            asked += send(session, session.reopenApp("PMCHANGE").getId(), "SAVE").replaceAll(" \\[[^]]*]", "") + "|";
            // OK accepts the question and saves the change.
            session.answer(MXApplicationYesNoCancelException.OK);
        }
        MboSetRemote saved = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        saved.setWhere("description = 'declined then saved'");
        // The result is four question keys, two per pass, followed by the count of saved changes,
        // 2.
        assertEquals("pluspservprov#changeAssociateWithBillBatch|".repeat(4) + 2, asked + saved.count());
    }

    /** the cost view of the change, release, activity and request screens: the record's totals, a row each for labor, materials,
     *  services, tools, fees and all, made anew on each view */
    @Test
    public void theCostViewsShowTheRecordsTotals() throws Exception
    {
        Console c = new Console("tester", System.out);
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // Each entry gives the application, the object, the key assignment and the event that
        // opens the cost view, and the request screen uses its own event.
        for (String[] view : new String[][] {{"PMCHANGE", "WOCHANGE", "WONUM=COSTCHG", "VIEWCOSTPR"}, {"PMRELEASE", "WORELEASE", "WONUM=COSTREL", "VIEWCOSTPR"},
                {"ACTIVITY", "WOACTIVITY", "WONUM=COSTACT", "VIEWCOSTPR"}, {"SR", "SR", "TICKETID=COSTSR", "PLUSPVCPRT"}})
        {
            c.run("add " + view[1] + " SITEID=north " + view[2]);
            // One actual transaction priced 70 is linked through the same key, and a request also
            // needs its ticket class.
            c.run("add PLUSPGBTRANS SITEID=north TYPE=ACTUAL LINEPRICE=70 " + view[2] + (view[1].equals("SR") ? " TICKETCLASS=SR" : ""));
            AppInstance app = session.openApp(view[0]);
            // The assignment becomes a where clause, for example "WONUM=COSTCHG" becomes "WONUM =
            // 'COSTCHG'".
            app.getAppBean().setAppWhere(view[2].replace("=", " = '") + "'");
            app.getAppBean().reset();
            // The view is opened twice, and both openings must raise no message.
            assertEquals(view[0], "", send(session, app.getId(), view[3]) + send(session, app.getId(), view[3]));
            MboSetRemote totals = app.getAppBean().getMbo().getMboSet("PLUSPWOTOTALS");
            // There are still six total rows after two views, so the rows are rebuilt rather than
            // added again, and the sixth row holds the 70.
            assertEquals(view[0], "6 70.0", totals.count() + " " + totals.getMbo(5).getDouble("actualprice"));
        }
    }

    /**
     * Deleting the change from its screen also removes its plan fees and its to-be-billed rows.
     */
    @Test
    public void theChangeScreensDeleteTakesTheChangesPlanFeesAndWhatItHadToBill() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WOCHANGE WONUM=delchg SITEID=north ORGID=delorg");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "DELCHG");
        // The setting is created for the change's own organization, read from the record on the
        // screen, and allows fee editing in status WAPPR.
        c.run("add WPEDITSETTING ORGID=" + app.getAppBean().getMbo().getString("ORGID") + " STATUS=WAPPR PLUSPEDITFEES=Y");
        // The plan fee row is added under the change through its relationship.
        c.run("add WOCHANGE " + app.getAppBean().getMbo().getUniqueIDValue() + " PLUSPWPGENBILL TYPE=QUOTE SITEID=NORTH");
        c.run("add PLUSPTOBEBILLED WONUM=DELCHG SITEID=NORTH");
        assertEquals("", send(session, app.getId(), "DELETE"));
        // Each entry pairs a table with its key column, and after DELETE no row with the change's
        // number may remain in any of them.
        for (String[] rows : new String[][] {{"WORKORDER", "wonum"}, {"PLUSPWPGENBILL", "wonum"}, {"PLUSPTOBEBILLED", "wonum"}})
        {
            MboSetRemote left = MXServer.getMXServer().getMboSet(rows[0], null);
            left.setWhere(rows[1] + " = 'DELCHG'");
            assertEquals(rows[0], 0, left.count());
        }
    }

    /**
     * The scheduler's status dialog lists only the statuses the planner's group is granted. Its
     * execute moves every selected work order and records the memo in their status history.
     */
    @Test
    public void theSchedulersStatusDialogOffersTheGrantedStatusesAndMovesTheWorkOrdersChosen() throws Exception
    {
        // Setup runs as the system user, and its console output is discarded.
        Console c = new Console(MXServer.SYSTEM_USER, new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        c.run("add WORKORDER WONUM=skdst1 SITEID=north");
        c.run("add WORKORDER WONUM=skdst2 SITEID=north");
        // The grant gives the planner's group the APPR option on SCHEDULER and nothing more.
        c.run("add MAXAPPS APP=SCHEDULER");
        c.run("add GROUPUSER GROUPNAME=SKDPLANNERS USERID=SKDPLANNER");
        c.run("add APPLICATIONAUTH APP=SCHEDULER OPTIONNAME=APPR GROUPNAME=SKDPLANNERS");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum in ('SKDST1', 'SKDST2')");
        orders.setOrderBy("wonum");
        // chosen lists both unique ids in brackets. Its spaces are removed when the ids are sent
        // as the selection parameter, for example "[5, 6]" becomes "[5,6]".
        String first = "" + orders.getMbo(0).getUniqueIDValue(), chosen = "[" + first + ", " + orders.getMbo(1).getUniqueIDValue() + "]";
        // typed into the start as the planner: the dialog (placed by the registry) opened with its request's parameters
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console typed = new Console("skdplanner", new java.io.PrintStream(out, true));
        typed.run("event SCHEDULER skdstatus ?selection=" + chosen.replace(" ", "") + "&uniqueid=" + first + "&objectname=WORKORDER");
        DataBean dialog = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("SKDPLANNER")).getCurrentApp().getDataBean("skdstatus");
        // The status value list offers a single entry, APPR.
        MboSetRemote statuses = dialog.getList(0, "STATUS");
        assertEquals(1, statuses.count());
        assertEquals("APPR", statuses.getMbo(0).getString("VALUE"));
        typed.run("event SCHEDULER:skdstatus setvalue STATUS=APPR");
        typed.run("event SCHEDULER:skdstatus setvalue MEMO=planned");
        out.reset();
        typed.run("event SCHEDULER:skdstatus execute");
        // The prompt marks are removed and the output trimmed, leaving the success warning and the
        // sent line.
        assertEquals("warning workorder#StatusChangeSuccess\nsent execute to scheduler", out.toString().replace("> ", "").trim());
        orders.reset();
        assertEquals("APPR", orders.getMbo(0).getString("STATUS"));
        assertEquals("APPR", orders.getMbo(1).getString("STATUS"));
        // The memo is checked in the second work order's status history, so the move reached
        // beyond the record in focus.
        MboSetRemote moves = orders.getMbo(1).getMboSet("WOSTATUS");
        moves.setWhere("status = 'APPR'");
        assertEquals("planned", moves.getMbo(0).getString("MEMO"));
    }

    /**
     * Starting the assisting workflow on a task without one set is refused. Tasks with one set,
     * and a release through its request event, each get an active instance of their own process.
     */
    @Test
    public void aTaskStartsItsAssistingWorkflowAndAReleaseItsRequestWorkflow() throws Exception
    {
        java.io.ByteArrayOutputStream typed = new java.io.ByteArrayOutputStream();
        Console console = new Console("tester", new java.io.PrintStream(typed, true));
        console.run("add WFPROCESS PROCESSNAME=chgassist OBJECTNAME=WOACTIVITY ACTIVE=1");
        console.run("add WFPROCESS PROCESSNAME=PMRELCRWF OBJECTNAME=WORELEASE ACTIVE=1");
        console.run("add WOACTIVITY WONUM=wfst1 SITEID=north");
        // Only wfst2 and wfst3 name the assist process, so the task shown first, without one, is
        // refused.
        console.run("add WOACTIVITY WONUM=wfst2 SITEID=north PMCHGWFASSIST=chgassist");
        console.run("add WOACTIVITY WONUM=wfst3 SITEID=north PMCHGWFASSIST=chgassist");
        console.run("add WORELEASE WONUM=wfrel1 SITEID=north");
        typed.reset();
        // The script filters to the WFST tasks and starts the workflow on each of the three in
        // turn.
        for (String event : new String[] {"filterrows WONUM=WFST", "STARTASSISTWF", "nextrow", "STARTASSISTWF", "nextrow", "STARTASSISTWF"})
            console.run("event ACTIVITY " + event); // the control assist of 04-pmchg.reg, on the task shown
        // The refusal message comes straight after the filter's sent line, so the first task shown
        // had no assist process.
        assertEquals(true, typed.toString().startsWith("sent filterrows to activity\npmchg#pmactnowfassist\n"));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance release = session.openApp("PMRELEASE");
        release.getAppBean().setAppWhere("wonum = 'WFREL1'");
        release.getAppBean().reset();
        assertEquals("", send(session, release.getId(), "PMRELCRFC"));

        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        // Process names are compared in upper case, as stored.
        instances.setWhere("active = 1 and (processname = 'CHGASSIST' or processname = 'PMRELCRWF')");
        // Ordering by process name and owner makes the two task instances come first, in the order
        // of their ids, followed by the release's instance.
        instances.setOrderBy("processname, ownerid");
        String owners = "";
        for (int i = 0; instances.getMbo(i) != null; i++)
            owners += instances.getMbo(i).getString("PROCESSNAME") + " " + instances.getMbo(i).getString("OWNERTABLE") + " " + instances.getMbo(i).getLong("OWNERID") + " ";
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        tasks.setWhere("wonum in ('WFST2', 'WFST3')");
        tasks.setOrderBy("wonum");
        // Each active instance is owned by its record: the two tasks under CHGASSIST and the
        // release under PMRELCRWF.
        assertEquals(typed.toString(), "CHGASSIST WOACTIVITY " + tasks.getMbo(0).getUniqueIDValue() + " CHGASSIST WOACTIVITY " + tasks.getMbo(1).getUniqueIDValue()
            + " PMRELCRWF WORELEASE " + release.getAppBean().getMbo().getUniqueIDValue() + " ", owners);
    }

    @Test
    public void theProgressDialogGivesTheChangeItsProgressAsOfADate() throws Exception
    {
        new Console("tester", System.out).run("add WOCHANGE WONUM=prgdlg SITEID=north PMCHGPROGRESS=PLANNED");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "PRGDLG");
        // The progress dialog opens with the change's current progress.
        assertEquals("", send(session, app.getId(), "progress"));
        DataBean dialog = app.getDataBean("progress");
        assertEquals("PLANNED", dialog.getMbo().getString("WOPROGRESS"));
        dialog.setValue("PROGRESS", "STARTED");
        dialog.setValue("ASOFDATE", "2031-02-03 04:05");
        // changeprogress writes the dialog's progress and as-of date to the change, and the
        // following save stores them.
        assertEquals("", send(session, "progress", "changeprogress"));
        app.getAppBean().save();

        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'PRGDLG'");
        assertEquals("STARTED", changes.getMbo(0).getString("PMCHGPROGRESS"));
        // getYear counts from 1900, so the expected value is the dialog's year minus 1900, which
        // shows CHANGEDATE took the as-of date.
        assertEquals(2031 - 1900, changes.getMbo(0).getDate("CHANGEDATE").getYear());
        MboSetRemote history = changes.getMbo(0).getMboSet("PMCHGWOPROGRESS");
        // Ordering by date and then id makes the last row the newest, which must be STARTED.
        history.setOrderBy("changedate, pmchgwoprogressid");
        assertEquals("STARTED", history.getMbo(history.count() - 1).getString("PROGRESS"));
    }
    @Test
    public void theSoftwareImageDialogGivesTheChangeTheChosenCIs() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WOCHANGE WONUM=swdlg1 SITEID=north");
        c.run("add CI CINUM=SWDLG.IMG1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "SWDLG1");
        // The software image dialog opens on the change without a message.
        assertEquals("", send(session, app.getId(), "swimages"));
        DataBean cis = app.getDataBean("swimages");
        cis.getMboSet().setWhere("cinum = 'SWDLG.IMG1'");
        cis.getMboSet().reset();
        cis.select(0);
        assertEquals("", send(session, "swimages", "execute"));
        app.getAppBean().save();
        MboSetRemote images = MXServer.getMXServer().getMboSet("PMCHGWOSWIMGRLN", null);
        // The image link is stored under the change's number and work site.
        images.setWhere("wonum = 'SWDLG1' and worksiteid = 'NORTH'");
        // The chosen CI is saved as the change's image link after the screen's save.
        assertEquals("SWDLG.IMG1", images.getMbo(0).getString("CINUM"));
    }
    /**
     * A rule with direction SOURCE leads from a task's target to the CI at the source end of the
     * rule's relation, and choosing that CI records it as impacted.
     */
    @Test
    public void theCIsTheRulesReachFromATasksTargetAreChosenAsItsImpactedCIs() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", System.out);
        c.run("add CI CINUM=isel.db");
        c.run("add CI CINUM=isel.app \"DESCRIPTION=The app\"");
        c.run("add RELATION RELATIONNUM=isel.dependson");
        c.run("add CIRELATION SOURCECI=isel.app TARGETCI=isel.db RELATIONNUM=isel.dependson");
        // The rule covers only the dependson relation, where the source is isel.app and the target
        // is isel.db.
        c.run("add PMCHGIARULE RULENUM=isel1 RELATIONNUM=isel.dependson IMPACTDIRECTION=SOURCE");
        c.run("add WOCHANGE WONUM=iselc SITEID=north");
        c.run("add WOACTIVITY WONUM=iselc1 PARENT=iselc SITEID=north");
        // The task's target is isel.db, the target end of that relation.
        c.run("add MULTIASSETLOCCI RECORDKEY=iselc1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=isel.db");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "ISELC");
        assertEquals("", send(session, app.getId(), "pmchg_select_impactedcis_Table"));
        DataBean choice = app.getDataBean("pmchg_select_impactedcis_Table");
        // The first row offered is the source CI, shown with its description.
        assertEquals("ISEL.APP The app", choice.getMbo(0).getString("CINUM") + " " + choice.getMbo(0).getString("DESCRIPTION"));
        choice.select(0);
        assertEquals("", send(session, "pmchg_select_impactedcis_Table", "execute"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'ISELC1'");
        // The impacted row keeps the target it was reached from and the change's number.
        assertEquals("ISEL.APP ISEL.DB ISELC", impacted.getMbo(0).getString("CINUM") + " " + impacted.getMbo(0).getString("TARGETCI") + " " + impacted.getMbo(0).getString("WONUM"));
    }
    /**
     * The related-CI search finds relations by the CI entered, and choosing one gives the task the
     * CI at the relation's other end, with the searched CI as target.
     */
    @Test
    public void aRelationOfTheSearchedCIGivesTheTaskTheCIOnItsOtherEnd() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add CI CINUM=rsel.a \"DESCRIPTION=Front end\"");
        c.run("add CI CINUM=rsel.b");
        c.run("add RELATION RELATIONNUM=rsel.runson");
        c.run("add CIRELATION SOURCECI=rsel.a TARGETCI=rsel.b RELATIONNUM=rsel.runson");
        c.run("add WOCHANGE WONUM=rselc SITEID=north");
        c.run("add WOACTIVITY WONUM=rselc1 PARENT=rselc SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=rselc1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=rsel.b");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "RSELC");
        assertEquals("", send(session, app.getId(), "pmchg_selectRelcis"));
        DataBean found = app.getDataBean("impactForTarget_relatedCIs_Table");
        // The search is for rsel.b, the target end of the relation, and doRefresh runs it.
        app.getDataBean("pmchg_selectRelcis").setValue("CINUM", "rsel.b");
        assertEquals("", send(session, "pmchg_selectRelcis", "doRefresh"));
        // The row found names rsel.a as the relation's source.
        assertEquals("RSEL.A", found.getMbo(0).getString("SOURCECI"));
        app.getDataBean("pmchg_selectRelcis_Table").select(0); // the same table's records, chosen there
        assertEquals("", send(session, app.getId(), "execute"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'RSELC1'");
        // The impacted CI's name is taken from the source CI's description, and the searched CI
        // becomes the target.
        assertEquals("RSEL.A Front end RSEL.B", impacted.getMbo(0).getString("CINUM") + " " + impacted.getMbo(0).getString("CINAME") + " " + impacted.getMbo(0).getString("TARGETCI"));
    }
    /**
     * One execute in the impact assessment dialog saves the rows chosen in each of its tables, all
     * recorded against the task's target and carrying that target's outage.
     */
    @Test
    public void theImpactAssessmentDialogGivesTheTaskWhatIsChosenInEachOfItsTables() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", System.out);
        c.run("add CI CINUM=ias.db");
        c.run("add CI CINUM=ias.app \"DESCRIPTION=App server\"");
        c.run("add CI CINUM=ias.bak \"DESCRIPTION=Backup\"");
        for (String num : new String[] {"ias.dependson", "ias.copiesto"})
            c.run("add RELATION RELATIONNUM=" + num);
        c.run("add CIRELATION SOURCECI=ias.app TARGETCI=ias.db RELATIONNUM=ias.dependson");
        c.run("add CIRELATION SOURCECI=ias.db TARGETCI=ias.bak RELATIONNUM=ias.copiesto");
        // Only dependson has a rule, so ias.app is calculated, while ias.bak can only be found
        // through the related-CI search.
        c.run("add PMCHGIARULE RULENUM=ias1 RELATIONNUM=ias.dependson IMPACTDIRECTION=SOURCE");
        c.run("add ASSET ASSETNUM=ias.disk SITEID=north \"DESCRIPTION=Disk array\"");
        c.run("add WOCHANGE WONUM=iasc SITEID=north");
        c.run("add WOACTIVITY WONUM=iasc1 PARENT=iasc SITEID=north");
        // The target's OFFLINE outage is expected on every row saved.
        c.run("add MULTIASSETLOCCI RECORDKEY=iasc1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=ias.db PMCHGOUTAGE=OFFLINE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "IASC");
        assertEquals("", send(session, "pmchg_task_targets", "impactForTarget"));
        // Row 0 of the calculated table is the CI the rule reaches.
        app.getDataBean("impactForTarget_PlanimpactForTargetTable_calculated").select(0);
        DataBean children = app.getDataBean("impactForTarget_relatedAssets_child_Table"); // nothing chosen among the historical ones and the ancestors
        children.getMboSet().setWhere("assetnum = 'IAS.DISK'");
        children.getMboSet().reset();
        children.select(0);
        DataBean related = app.getDataBean("impactForTarget_relatedCIs_Table");
        app.getDataBean("impactForTarget_relatedCIs").setValue("CINUM", "ias.db");
        // The related-CI search runs from ias.db, and the filter keeps the relation whose target
        // is ias.bak.
        assertEquals("", send(session, "impactForTarget_relatedCIs", "doRefresh"));
        related.getMboSet().setWhere("targetci = 'IAS.BAK'");
        related.getMboSet().reset();
        related.select(0);
        assertEquals("", send(session, app.getId(), "execute"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'IASC1'");
        impacted.setOrderBy("pmchgimpactedid");
        assertEquals(3, impacted.count());
        String rows = "";
        for (int i = 0; i < 3; i++)
            rows += impacted.getMbo(i).getString("CINUM") + "/" + impacted.getMbo(i).getString("ASSETNUM") + "/" + impacted.getMbo(i).getString("TARGETCI")
                    + "/" + impacted.getMbo(i).getString("CINAME") + impacted.getMbo(i).getString("ASSETDESCRIPTION") + "/" + impacted.getMbo(i).getString("OUTAGE") + " ";
        // Every row's target is the task's target IAS.DB, including the related-CI row whose
        // relation pointed to IAS.BAK. The name comes from the CI's description or the asset's
        // description.
        assertEquals("IAS.APP//IAS.DB/App server/OFFLINE IAS.BAK//IAS.DB/Backup/OFFLINE /IAS.DISK//Disk array/OFFLINE ", rows);
    }
    /** typed into the start: the children table's new activity row (plans_children_table) is an activity of each change; the table
     *  has no newrelease */
    @Test
    public void theNewActivityRowOfAChangesChildrenIsAnActivityOfTheChange() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        for (String change : new String[] {"NCHC", "NCHD"})
        {
            c.run("add WOCHANGE WONUM=" + change + " SITEID=north");
            // The line is split on "|" into the events of one pass: filter, new activity, its
            // description, the newrelease that must fail, and save.
            for (String line : ("PMCHANGE filterrows WONUM=" + change + "|PMCHANGE:plans_children_table newactivity|PMCHANGE:plans_children_table setvalue DESCRIPTION=Prepare" + change
                    + "|PMCHANGE:plans_children_table newrelease|PMCHANGE SAVE").split("\\|"))
                c.run("event " + line);
        }
        // Splitting with limit -1 gives one more piece than the number of matches, so 2 errors
        // give 3 pieces, one for each change.
        assertEquals(2, out.toString().split("error system#noevent \\[newrelease, pmchange\\]", -1).length - 1);
        MboSetRemote activities = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        activities.setWhere("parent in ('NCHC', 'NCHD')");
        activities.setOrderBy("parent");
        assertEquals(2, activities.count());
        for (int i = 0; i < 2; i++)
            assertEquals("Prepare" + activities.getMbo(i).getString("PARENT") + " NORTH ACTIVITY", activities.getMbo(i).getString("DESCRIPTION") + " "
                + activities.getMbo(i).getString("SITEID") + " " + activities.getMbo(i).getString("WOCLASS"));
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        // After the save the change's newchildclass is empty again.
        changes.setWhere("wonum = 'NCHC' and newchildclass is null");
        assertEquals(1, changes.count());
    }
    /**
     * The CIs ticked in the task's target dialog are saved as that task's targets with record
     * class ACTIVITY.
     */
    @Test
    public void theCIsChosenInATasksTargetDialogBecomeItsTargets() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add CI CINUM=tgt.ci1");
        c.run("add WOCHANGE WONUM=tgtc SITEID=north");
        c.run("add WOACTIVITY WONUM=tgtc1 PARENT=tgtc SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "TGTC");
        assertEquals("", send(session, app.getId(), "pmchg_select_t_tgts"));
        DataBean cis = app.getDataBean("pmchg_select_t_tgts");
        cis.getMboSet().setWhere("cinum = 'TGT.CI1'");
        cis.getMboSet().reset();
        cis.select(0);
        // The dialog's execute is sent to the app, not to the dialog's own control.
        assertEquals("", send(session, app.getId(), "execute"));
        app.getAppBean().save();
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'TGTC1'");
        assertEquals("TGT.CI1 ACTIVITY", targets.getMbo(0).getString("CINUM") + " " + targets.getMbo(0).getString("RECORDCLASS"));
    }
    /** typed into the start: the more-CIs dialog gives the task chosen the CIs chosen as impacted CIs, each once, with its target (a
     *  task without targets, whose table has no row, none); on a change without tasks it refuses (NoImpTaskSpecified) */
    @Test
    public void theMoreCIsDialogGivesTheChosenTaskTheChosenCIsAsImpactedOnce() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        c.run("add CI CINUM=more.ci1 \"DESCRIPTION=Mail relay\"");
        c.run("add CI CINUM=more.tgt");
        c.run("add WOCHANGE WONUM=morec SITEID=north");
        c.run("add WOACTIVITY WONUM=morec1 PARENT=morec SITEID=north");
        c.run("add WOACTIVITY WONUM=morec2 PARENT=morec SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=morec1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=more.tgt");
        c.run("add WOCHANGE WONUM=morez SITEID=north");
        out.reset();
        // The three steps select the first task, move to the second task, and then switch to a
        // change with no tasks.
        for (String task : new String[] {"PMCHANGE filterrows WONUM=MOREC", "PMCHANGE:pmchg_plans_task_table nextrow", "PMCHANGE filterrows WONUM=MOREZ"})
        {
            c.run("event " + task);
            c.run("event PMCHANGE morecis");
            c.run("event PMCHANGE:morecis filterrows CINUM=MORE.CI1");
            c.run("event PMCHANGE:morecis toggleselectallrows");
            // execute is sent twice, but each task must get the CI only once.
            c.run("event PMCHANGE:morecis execute");
            c.run("event PMCHANGE:morecis execute");
            c.run("event PMCHANGE dialogclose");
            c.run("event PMCHANGE SAVE");
        }
        // With the sent and shows lines removed, the output is the refusal on the change without
        // tasks and a single error for the dialog control that is missing there.
        assertEquals("pmchg#NoImpTaskSpecified\nerror system#nocontrol [morecis, pmchange]\n", out.toString().replaceAll("(?m)^(sent|shows) .*\n", ""));
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("wonum = 'MOREC'");
        impacted.setOrderBy("recordkey");
        assertEquals(2, impacted.count());
        for (int i = 0; i < 2; i++)
            assertEquals("MORE.CI1 Mail relay MOREC" + (i + 1) + " " + (i == 0 ? "MORE.TGT" : ""), impacted.getMbo(i).getString("CINUM") + " "
                    + impacted.getMbo(i).getString("CINAME") + " " + impacted.getMbo(i).getString("RECORDKEY") + " " + impacted.getMbo(i).getString("TARGETCI"));
    }
    /**
     * CIs are offered for the task only from targets whose outage is not NONE.
     */
    @Test
    public void theImpactedCIsForATaskAreThoseTheRulesReachFromItsTargetsInOutage() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", System.out);
        for (String ci : new String[] {"ift.db", "ift.app", "ift.web", "ift.fs"})
            c.run("add CI CINUM=" + ci);
        c.run("add RELATION RELATIONNUM=ift.dependson");
        c.run("add CIRELATION SOURCECI=ift.app TARGETCI=ift.db RELATIONNUM=ift.dependson");
        c.run("add CIRELATION SOURCECI=ift.web TARGETCI=ift.fs RELATIONNUM=ift.dependson");
        c.run("add PMCHGIARULE RULENUM=ift1 RELATIONNUM=ift.dependson IMPACTDIRECTION=SOURCE");
        c.run("add WOCHANGE WONUM=iftc SITEID=north");
        c.run("add WOACTIVITY WONUM=iftc1 PARENT=iftc SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=iftc1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=ift.db PMCHGOUTAGE=OFFLINE");
        // ift.fs has outage NONE, so ift.web, which the rule would reach from it, is not offered.
        c.run("add MULTIASSETLOCCI RECORDKEY=iftc1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=ift.fs PMCHGOUTAGE=NONE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "IFTC");
        assertEquals("", send(session, app.getId(), "pmchg_select_impactedcis_for_task_Table"));
        DataBean choice = app.getDataBean("pmchg_select_impactedcis_for_task_Table");
        // A single row is offered: ift.app, reached from ift.db.
        assertEquals(1, choice.getMboSet().count());
        choice.select(0);
        assertEquals("", send(session, "pmchg_select_impactedcis_for_task_Table", "execute"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'IFTC1'");
        assertEquals("IFT.APP IFT.DB", impacted.getMbo(0).getString("CINUM") + " " + impacted.getMbo(0).getString("TARGETCI"));
    }
    /** typed into the start: the task's impacted-CI dialog lists each CI the rules reach from the task's targets in outage (APP
     *  from DB, DB from NAS), all of which its execute gives the task; the change's impact preview each its own targets reach */
    @Test
    public void theImpactedCIDialogsListEachCITheRulesReach() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // The task's targets are DB (OFFLINE), NAS (DEGRADED) and APP (NONE). The rules reach APP
        // from DB and DB from NAS, and nothing from APP. The change's targets are then APP, DB and
        // NAS, and its preview is listed.
        for (String line : new String[] {"add CI CINUM=IMX.WEB", "add CI CINUM=IMX.APP", "add CI CINUM=IMX.DB", "add CI CINUM=IMX.NAS",
            "add RELATION RELATIONNUM=IMX.USES", "add RELATION RELATIONNUM=IMX.STOREDON", "add CIRELATION SOURCECI=IMX.WEB TARGETCI=IMX.APP RELATIONNUM=IMX.USES", "add CIRELATION SOURCECI=IMX.APP TARGETCI=IMX.DB RELATIONNUM=IMX.USES",
            "add CIRELATION SOURCECI=IMX.DB TARGETCI=IMX.NAS RELATIONNUM=IMX.STOREDON", "add PMCHGIARULE RULENUM=IMX1 RELATIONNUM=IMX.USES IMPACTDIRECTION=SOURCE",
            "add PMCHGIARULE RULENUM=IMX2 RELATIONNUM=IMX.STOREDON IMPACTDIRECTION=SOURCE", "add WOCHANGE WONUM=IMXC SITEID=north", "add WOACTIVITY WONUM=IMXC1 PARENT=IMXC SITEID=north",
            "add MULTIASSETLOCCI RECORDKEY=IMXC1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=IMX.DB PMCHGOUTAGE=OFFLINE", "add MULTIASSETLOCCI RECORDKEY=IMXC1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=IMX.NAS PMCHGOUTAGE=DEGRADED",
            "add MULTIASSETLOCCI RECORDKEY=IMXC1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=IMX.APP PMCHGOUTAGE=NONE", "event PMCHANGE filterrows WONUM=IMXC", "event PMCHANGE pmchg_select_impactedcis_for_task_Table",
            "rows PMCHANGE:pmchg_select_impactedcis_for_task_Table", "event PMCHANGE:pmchg_select_impactedcis_for_task_Table toggleselectallrows",
            "event PMCHANGE:pmchg_select_impactedcis_for_task_Table execute", "event PMCHANGE dialogclose", "event PMCHANGE SAVE", "list PMCHGIMPACTED recordkey = 'IMXC1' order by cinum",
            "add MULTIASSETLOCCI RECORDKEY=IMXC RECORDCLASS=CHANGE WORKSITEID=north CINUM=IMX.APP", "add MULTIASSETLOCCI RECORDKEY=IMXC RECORDCLASS=CHANGE WORKSITEID=north CINUM=IMX.DB", "add MULTIASSETLOCCI RECORDKEY=IMXC RECORDCLASS=CHANGE WORKSITEID=north CINUM=IMX.NAS",
            "event PMCHANGE PMCHGASSIM", "rows PMCHANGE:PMCHGASSIM"})
            c.run(line);
        // The first regex removes every line without "  CINUM=", and the second reduces each
        // remaining line to its CINUM value. The result is the dialog rows APP and DB, the saved
        // rows APP and DB, and then the preview APP, DB and WEB, each listed once.
        assertEquals("IMX.APP IMX.DB IMX.APP IMX.DB IMX.APP IMX.DB IMX.WEB ", out.toString().replaceAll("(?m)^(?!.*  CINUM=).*\n", "").replaceAll("(?m)^.*  CINUM=(\\S+).*\n", "$1 "));
    }

    /**
     * Calculated and historical CIs chosen in the task's impact dialog are both saved against the
     * task's target with its outage. The historical CI keeps its name.
     */
    @Test
    public void theTasksImpactAssessmentDialogTakesTheCalculatedAndHistoricalCIsChosenWithTheirTargetsOutage() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", System.out);
        for (String ci : new String[] {"ifx.db", "ifx.app", "ifx.old"})
            c.run("add CI CINUM=" + ci);
        c.run("add RELATION RELATIONNUM=ifx.dependson");
        c.run("add CIRELATION SOURCECI=ifx.app TARGETCI=ifx.db RELATIONNUM=ifx.dependson");
        c.run("add PMCHGIARULE RULENUM=ifx1 RELATIONNUM=ifx.dependson IMPACTDIRECTION=SOURCE");
        // The historical row belongs to another record but names ifx.db as its target, which is
        // how the dialog offers it.
        c.run("add PMCHGIMPACTED RECORDKEY=ifxold CINUM=ifx.old CINAME=Old TARGETCI=ifx.db");
        c.run("add WOCHANGE WONUM=ifxc SITEID=north");
        c.run("add WOACTIVITY WONUM=ifxc1 PARENT=ifxc SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=ifxc1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=ifx.db PMCHGOUTAGE=DEGRADED");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "IFXC");
        // This dialog opens from the task table's control instead of from the target table.
        assertEquals("", send(session, "pmchg_plans_task_table", "impactForTargetsInTask"));
        app.getDataBean("impactForTargetsInTask_PlanimpactForTargetTable_calculated").select(0);
        DataBean history = app.getDataBean("impactForTargetsInTask_historical_cis_Table");
        // The historical table is narrowed to the IFXOLD row before it is ticked.
        history.getMboSet().setWhere("recordkey = 'IFXOLD'");
        history.getMboSet().reset();
        history.select(0); // no asset chosen
        assertEquals("", send(session, app.getId(), "execute"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'IFXC1'");
        impacted.setOrderBy("pmchgimpactedid");
        assertEquals(2, impacted.count());
        assertEquals("IFX.APP IFX.DB DEGRADED", impacted.getMbo(0).getString("CINUM") + " " + impacted.getMbo(0).getString("TARGETCI") + " " + impacted.getMbo(0).getString("OUTAGE"));
        // The historical CI takes the current task's target and outage, DEGRADED, in place of its
        // own record's values.
        assertEquals("IFX.OLD Old IFX.DB DEGRADED", impacted.getMbo(1).getString("CINUM") + " " + impacted.getMbo(1).getString("CINAME") + " " + impacted.getMbo(1).getString("TARGETCI") + " " + impacted.getMbo(1).getString("OUTAGE"));
    }
    @Test
    public void theChildrenOfTheAssetSearchedAreFoundAndTheChosenOnesImpactTheTask() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add ASSET ASSETNUM=rasp SITEID=north");
        // rasc1 is the only child of rasp.
        c.run("add ASSET ASSETNUM=rasc1 SITEID=north PARENT=rasp");
        c.run("add WOCHANGE WONUM=rasc SITEID=north");
        c.run("add WOACTIVITY WONUM=rasc1 PARENT=rasc SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "RASC");
        assertEquals("", send(session, app.getId(), "pmchg_selectRelassets"));
        DataBean children = app.getDataBean("impactForTarget_relatedAssets_child_Table"); // its records are chosen in pmchg_selectRelassets_Table
        DataBean search = app.getDataBean("pmchg_selectRelassets");
        search.setValue("ASSETNUM", "rasp");
        search.setValue("SITEID", "north");
        // doRefresh searches for the children of the asset and site entered.
        assertEquals("", send(session, "pmchg_selectRelassets", "doRefresh"));
        assertEquals(1, children.getMboSet().count());
        assertEquals("RASC1", children.getMbo(0).getString("ASSETNUM"));
        children.select(0);
        assertEquals("", send(session, app.getId(), "execute"));
        app.getAppBean().save();
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'RASC1'");
        // The saved row names the child as the impacted asset and the searched asset as its
        // target.
        assertEquals("RASC1 RASP", impacted.getMbo(0).getString("ASSETNUM") + " " + impacted.getMbo(0).getString("TARGETASSETNUM"));
    }
    /** typed into the start: the parent assets dialog lists the ancestors of the asset searched, nearest first, and the one chosen
     *  impacts the task chosen, with its location, on two tasks; a change without tasks is refused (NoImpTaskSpecified) */
    @Test
    public void theParentsOfTheAssetSearchedAreFoundNearestFirstAndTheChosenOneImpactsTheTask() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // The chain is rap3 under rap2 under rap1, and only rap1 has a location.
        c.run("add ASSET ASSETNUM=rap1 SITEID=north LOCATION=raploc");
        c.run("add ASSET ASSETNUM=rap2 SITEID=north PARENT=rap1");
        c.run("add ASSET ASSETNUM=rap3 SITEID=north PARENT=rap2");
        c.run("add WOCHANGE WONUM=rapc SITEID=north");
        c.run("add WOACTIVITY WONUM=rapc1 PARENT=rapc SITEID=north");
        c.run("add WOACTIVITY WONUM=rapc2 PARENT=rapc SITEID=north");
        c.run("add WOCHANGE WONUM=rapz SITEID=north");
        String listed = "";
        // Each entry gives the change, the event that puts the cursor on a task, and the ancestor
        // to pick. The third entry targets a change with no tasks.
        for (String[] chosen : new String[][] {{"RAPC", "PMCHANGE filterrows WONUM=RAPC", "RAP1"}, {"RAPC", "PMCHANGE:pmchg_plans_task_table nextrow", "RAP2"}, {"RAPZ", "PMCHANGE filterrows WONUM=RAPZ", "RAP2"}})
        {
            c.run("event " + chosen[1]);
            // A part starting with ":" addresses the dialog's control and the others the screen.
            // For example, ":x doRefresh" becomes "event PMCHANGE:x doRefresh".
            for (String typed : "pmchg_selectRelParentassets|:pmchg_selectRelParentassets setvalue ASSETNUM=rap3|:pmchg_selectRelParentassets setvalue SITEID=north|:pmchg_selectRelParentassets doRefresh".split("\\|"))
                c.run("event PMCHANGE" + (typed.startsWith(":") ? "" : " ") + typed);
            DataBean parents = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"))
                .getCurrentApp().getDataBean("impactForTarget_relatedAssets_parent_Table");
            // The first two ancestors are recorded to show the nearest-first order, RAP2 and then
            // RAP1.
            listed += parents.getMbo(0).getString("ANCESTOR") + " " + parents.getMbo(1).getString("ANCESTOR") + " ";
            c.run("event PMCHANGE:impactForTarget_relatedAssets_parent_Table filterrows ANCESTOR=" + chosen[2]);
            // The selection is made through the dialog's _Table control, while the filter above is
            // set on the parent table.
            c.run("event PMCHANGE:pmchg_selectRelParentassets_Table toggleselectallrows");
            out.reset();
            c.run("event PMCHANGE:pmchg_selectRelParentassets execute");
            // The first line after execute is the sent line on success or the refusal message on
            // the change without tasks.
            listed += out.toString().split("\n")[0] + "; ";
            c.run("event PMCHANGE dialogclose");
            c.run("event PMCHANGE SAVE");
        }
        assertEquals("RAP2 RAP1 sent execute to pmchange; RAP2 RAP1 sent execute to pmchange; RAP2 RAP1 pmchg#NoImpTaskSpecified; ", listed);
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("wonum in ('RAPC', 'RAPZ')");
        impacted.setOrderBy("recordkey");
        assertEquals(2, impacted.count());
        // Ordered by task, the first row has RAP1 with its location RAPLOC, and every row targets
        // the searched asset RAP3.
        assertEquals("RAPC1 RAP1 RAPLOC RAP3", impacted.getMbo(0).getString("RECORDKEY") + " " + impacted.getMbo(0).getString("ASSETNUM") + " " + impacted.getMbo(0).getString("LOCATION") + " " + impacted.getMbo(0).getString("TARGETASSETNUM"));
        assertEquals("RAPC2 RAP2 RAP3", impacted.getMbo(1).getString("RECORDKEY") + " " + impacted.getMbo(1).getString("ASSETNUM") + " " + impacted.getMbo(1).getString("TARGETASSETNUM"));
    }
    /** typed into the start: the task's target asset dialog closed and opened again gives the task the asset of its new tick alone */
    @Test
    public void theTargetAssetDialogOpenedAgainActsOnItsOwnTickAlone() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        c.run("add ORGANIZATION ORGID=tgorg"); // a site of its own: the dialog lists its assets alone
        c.run("add SITE SITEID=tgsite ORGID=tgorg");
        c.run("add ASSET ASSETNUM=TGA1 SITEID=tgsite");
        c.run("add ASSET ASSETNUM=TGA2 SITEID=tgsite");
        c.run("add WOCHANGE WONUM=TGC SITEID=tgsite");
        c.run("add WOACTIVITY WONUM=TGC1 PARENT=TGC SITEID=tgsite");
        // The dialog is opened twice on the same task. The first opening ticks the first row, and
        // the second opening moves to the next row and ticks that one, with an execute and close
        // after each.
        for (String typed : new String[] {" filterrows WONUM=TGC", " pmchg_select_t_tgts2", ":pmchg_select_t_tgts2 toggleselectrow",
            ":pmchg_select_t_tgts2 execute", " dialogclose", " pmchg_select_t_tgts2", ":pmchg_select_t_tgts2 nextrow",
            ":pmchg_select_t_tgts2 toggleselectrow", ":pmchg_select_t_tgts2 execute", " dialogclose", " SAVE"})
            c.run("event PMCHANGE" + typed);
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'TGC1'");
        targets.setOrderBy("assetnum");
        StringBuilder assets = new StringBuilder();
        for (int i = 0; targets.getMbo(i) != null; i++)
            assets.append(targets.getMbo(i).getString("ASSETNUM")).append(' ');
        // Each asset is saved once, so the second execute did not add the first tick again.
        assertEquals(out.toString(), "TGA1 TGA2 ", assets.toString());
    }
    /** typed into the start: the hierarchy dialog (selectfromhierachyrels) gives the task chosen the change's targets chosen, at its
     *  site, on two tasks; aimed at before it opens it is refused */
    @Test
    public void theTargetsChosenInTheHierarchyDialogAreCopiedToTheTaskAtItsSite() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        c.run("add CI CINUM=wv.ci1");
        c.run("add CI CINUM=wv.ci2");
        c.run("add WOCHANGE WONUM=wvc SITEID=north");
        c.run("add WOACTIVITY WONUM=wvc1 PARENT=wvc SITEID=north");
        c.run("add WOACTIVITY WONUM=wvc2 PARENT=wvc SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=wvc RECORDCLASS=CHANGE WORKSITEID=north CINUM=wv.ci1 TARGETDESC=Front COMMENTS=checked");
        c.run("add MULTIASSETLOCCI RECORDKEY=wvc RECORDCLASS=CHANGE WORKSITEID=north CINUM=wv.ci2 TARGETDESC=Back");
        c.run("event PMCHANGE filterrows WONUM=WVC");
        out.reset();
        // Before the dialog is opened its control does not exist, and the event fails with
        // nocontrol.
        c.run("event PMCHANGE:selectfromhierachyrels execute");
        assertEquals("error system#nocontrol [selectfromhierachyrels, pmchange]", out.toString().trim());
        // Each entry gives an optional event to move to the next task and the change target to
        // copy to the task shown.
        for (String[] chosen : new String[][] {{"", "WV.CI1"}, {"event PMCHANGE:pmchg_plans_task_table nextrow", "WV.CI2"}})
        {
            if (!chosen[0].isEmpty())
                c.run(chosen[0]);
            for (String typed : ("PMCHANGE selectfromhierachyrels|PMCHANGE:selectfromhierachyrels_Table filterrows CINUM=" + chosen[1]
                    + "|PMCHANGE:selectfromhierachyrels_Table toggleselectallrows|PMCHANGE:selectfromhierachyrels execute|PMCHANGE dialogclose").split("\\|"))
                c.run("event " + typed);
        }
        c.run("event PMCHANGE SAVE");
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey in ('WVC1', 'WVC2')");
        targets.setOrderBy("recordkey");
        assertEquals(2, targets.count());
        // The copy keeps the target's description and comments and takes the task's site.
        assertEquals("WV.CI1 Front checked NORTH", targets.getMbo(0).getString("CINUM") + " " + targets.getMbo(0).getString("TARGETDESC") + " "
                + targets.getMbo(0).getString("COMMENTS") + " " + targets.getMbo(0).getString("SITEID"));
        assertEquals("WV.CI2 Back NORTH", targets.getMbo(1).getString("CINUM") + " " + targets.getMbo(1).getString("TARGETDESC") + " " + targets.getMbo(1).getString("SITEID"));
    }
    /** a change's target whose copy to a task is refused (a location of another site) leaves the task no row
     *  (an empty target was left and saved); the other task takes the other target whole */
    @Test
    public void aTargetRefusedInTheHierarchyDialogLeavesTheTaskNoRow() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // The change has one target location at its own site and one at another site.
        for (String typed : ("add LOCATIONS LOCATION=WVL1 SITEID=BEDFORD|add LOCATIONS LOCATION=WVL2 SITEID=NASHUA|add WOCHANGE WONUM=WVR SITEID=BEDFORD"
                + "|add WOACTIVITY WONUM=WVR1 PARENT=WVR SITEID=BEDFORD|add WOACTIVITY WONUM=WVR2 PARENT=WVR SITEID=BEDFORD"
                + "|add MULTIASSETLOCCI RECORDKEY=WVR RECORDCLASS=CHANGE WORKSITEID=BEDFORD SITEID=BEDFORD LOCATION=WVL1 TARGETDESC=first"
                + "|add MULTIASSETLOCCI RECORDKEY=WVR RECORDCLASS=CHANGE WORKSITEID=BEDFORD SITEID=NASHUA LOCATION=WVL2|event PMCHANGE filterrows WONUM=WVR").split("\\|"))
            c.run(typed);
        // The first task is offered the location at the other site and the second task the
        // location at the change's site.
        for (String[] chosen : new String[][] {{"", "WVL2"}, {"event PMCHANGE:pmchg_plans_task_table nextrow", "WVL1"}})
        {
            if (!chosen[0].isEmpty())
                c.run(chosen[0]);
            for (String typed : ("PMCHANGE selectfromhierachyrels|PMCHANGE:selectfromhierachyrels_Table filterrows LOCATION=" + chosen[1]
                    + "|PMCHANGE:selectfromhierachyrels_Table toggleselectallrows|PMCHANGE:selectfromhierachyrels execute|PMCHANGE dialogclose").split("\\|"))
                c.run("event " + typed);
        }
        c.run("event PMCHANGE SAVE");
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey in ('WVR1', 'WVR2')");
        // The refused copy leaves no row behind after the save, so the count is 1 and only the
        // second task's row exists.
        assertEquals(out.toString(), "WVR2 WVL1 first 1", targets.getMbo(0).getString("RECORDKEY") + " " + targets.getMbo(0).getString("LOCATION") + " "
                + targets.getMbo(0).getString("TARGETDESC") + " " + targets.count());
        // The refusal is reported as an invalid LOCATION for WVL2.
        org.junit.Assert.assertTrue(out.toString(), out.toString().contains("system#notvalid [WVL2, LOCATION]"));
    }
    /**
     * Choosing a collection in the dialog gives the task the CIs listed in that collection's
     * details as targets.
     */
    @Test
    public void theItemsOfTheCollectionsChosenBecomeTheTasksTargets() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add COLLECTION COLLECTIONNUM=colsel");
        c.run("add COLLECTDETAILS COLLECTIONNUM=colsel CINUM=colsel.ci1");
        c.run("add WOCHANGE WONUM=colc SITEID=north");
        c.run("add WOACTIVITY WONUM=colc1 PARENT=colc SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = change(session, "COLC");
        assertEquals("", send(session, app.getId(), "selectfromcollections"));
        DataBean collections = app.getDataBean("selectfromcollections");
        collections.getMboSet().setWhere("collectionnum = 'COLSEL'");
        collections.getMboSet().reset();
        collections.select(0);
        assertEquals("", send(session, app.getId(), "execute"));
        app.getAppBean().save();
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'COLC1'");
        // The collection's CI becomes the task's target after the change is saved.
        assertEquals("COLSEL.CI1", targets.getMbo(0).getString("CINUM"));
    }

    /** the simple change dialog saves the new change, owned by the user where asked; its workflow asked for and not set up is told */
    @Test
    public void theSimpleChangeDialogSavesTheChange() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        // Each pass inserts a change, fills the dialog and saves through its event. The second
        // pass asks for the standard workflow.
        for (String description : new String[] {"Simple one", "Simple two"})
        {
            send(session, app.getId(), "INSERT");
            app.getAppBean().setValue("DESCRIPTION", description);
            // The owner-is-login-user flag makes the saved change's owner the user's person id.
            app.getAppBean().getMbo().setValue("PMCHGOWNERLOGINUSR", true);
            app.getAppBean().getMbo().setValue("PMCHGSTDTWF", description.endsWith("two"));
            // Only the message key is compared, because everything from the first " [" onwards is
            // removed.
            assertEquals(description.endsWith("two") ? "pmchg#CHGCrt_WFInvalid" : "", send(session, app.getId(), "pmchgSaveSimpleChange").replaceAll(" \\[.*", ""));
            MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
            changes.setWhere("description = '" + description + "'");
            // Both changes are saved with the user as owner, even the one whose workflow could not
            // be started.
            assertEquals(MXServer.getMXServer().getUserInfo("tester").getPersonId(), changes.getMbo(0).getString("OWNER"));
        }
    }

    /** typed into the start: the simple change dialog opened again is on the new change each time, which keeps what was typed in it */
    @Test
    public void theSimpleChangeDialogIsOnEachNewChange() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // The script runs two inserts, each with a description and a save through the dialog. The
        // second also asks for the workflow, which is not set up.
        for (String typed : new String[] {"INSERT", "setvalue \"DESCRIPTION=dialog one\"", "pmchgSaveSimpleChange", "INSERT", "setvalue \"DESCRIPTION=dialog two\"", "setvalue PMCHGSTDTWF=Y", "pmchgSaveSimpleChange"})
            c.run("event PMCHANGE " + typed);
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("description like 'dialog %'");
        changes.setOrderBy("wonum");
        // The regex extracts the first word in the brackets of the workflow message, which must be
        // the second change's number. This shows the dialog was on the second new change.
        assertEquals("dialog one dialog two " + changes.getMbo(1).getString("WONUM"), changes.getMbo(0).getString("DESCRIPTION") + " " + changes.getMbo(1).getString("DESCRIPTION") + " "
            + out.toString().replaceAll("(?s).*pmchg#CHGCrt_WFInvalid \\[(\\w+).*", "$1"));
    }

    /** the change's release dialogs: a change added to any release by a queued request with the dialog's due date and memo,
     *  and one taken out of its release by a request of the remove class whose specification names that release */
    @Test
    public void theReleaseDialogsMakeTheRequestsThatAddAChangeToAReleaseAndRemoveIt() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WORELEASE WONUM=dlgrel SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // The due date is parsed once and compared later with the request's target finish.
        java.util.Date due = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2036-05-04 12:00");
        for (String n : new String[] {"1", "2"})
        {
            c.run("add WOCHANGE WONUM=dlgadd" + n + " SITEID=north");
            AppInstance app = change(session, "DLGADD" + n);
            // Each pass makes three changes: one added to any release, one added to the picked
            // release, and one removed from its release.
            assertEquals("", send(session, app.getId(), "pmchg_addchganyrelease")); // its dialog, behind the licence: the tests' 04-pmchg-test.reg
            DataBean add = app.getDataBean("pmchg_addchganyrelease");
            add.getMbo().setValue("pmchgduedate", due);
            add.getMbo().setValue("pmchgmemo", "add memo " + n);
            assertEquals("", send(session, "pmchg_addchganyrelease", "addAnyRelease"));
            // The request helper's result must end in "/RELEASE" and must not be the remove class
            // REMCHGREL.
            assertEquals(true, com.ibm.ism.pmrel.workorder.PmRelReleaseRequestTest.request("DLGADD" + n).matches("(?!REMCHGREL/)\\w+/RELEASE"));
            c.run("add WOCHANGE WONUM=dlgpick" + n + " SITEID=north");
            app = change(session, "DLGPICK" + n);
            assertEquals("", send(session, app.getId(), "pmchg_addchgrelease"));
            DataBean releases = app.getDataBean("pmchg_addchgrelease"); // the open releases
            releases.getMboSet().setWhere("wonum = 'DLGREL'");
            releases.getMboSet().reset();
            releases.setCurrentRow(0);
            assertEquals("", send(session, "pmchg_addchgrelease", "selectrecord"));
            MboSetRemote picked = MXServer.getMXServer().getMboSet("TICKETSPEC", null); // its request names the release chosen
            // The subquery finds the ticket whose specification names the picked change, then
            // reads that ticket's target-release attribute.
            picked.setWhere("assetattrid = 'PMRELTARGETRELEASE' and ticketid in (select ticketid from ticketspec where tablevalue = 'DLGPICK" + n + "')");
            assertEquals("DLGREL", picked.getMbo(0).getString("TABLEVALUE"));

            c.run("add WOCHANGE WONUM=dlgrem" + n + " SITEID=north");
            // The related record makes dlgrem a change of release DLGREL, so it has a release to
            // leave.
            c.run("add RELATEDRECORD RECORDKEY=dlgrem" + n + " CLASS=CHANGE RELATEDRECKEY=DLGREL RELATEDRECCLASS=RELEASE SITEID=north RELATEDRECSITEID=north");
            app = change(session, "DLGREM" + n);
            assertEquals("", send(session, app.getId(), "pmchg_remchgrelease"));
            app.getDataBean("pmchg_remchgrelease").getMbo().setValue("pmchgmemo", "remove memo " + n);
            assertEquals("", send(session, "pmchg_remchgrelease", "remChgFromRelease"));
            assertEquals("REMCHGREL/RELEASE", com.ibm.ism.pmrel.workorder.PmRelReleaseRequestTest.request("DLGREM" + n));
            assertEquals("", send(session, app.getId(), "pmchg_cancelrequest")); // its requests cancelled
            // Every request listed in the cancel dialog is selected and cancelled.
            app.getDataBean("pmchg_cancelrequest").selectAll();
            assertEquals("", send(session, "pmchg_cancelrequest", "cancelRequest"));
        }
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("description = 'add memo 2'");
        // The add request's target finish is the due date set in the dialog.
        assertEquals(due, requests.getMbo(0).getDate("TARGETFINISH"));
        requests.setWhere("description = 'remove memo 1'");
        requests.reset();
        // The cancelled remove request is resolved with resolution CANCEL, and its specification
        // still names the release.
        assertEquals("RESOLVED CANCEL", requests.getMbo(0).getString("STATUS") + " " + requests.getMbo(0).getString("PMCOMRESOLUTION"));
        MboSetRemote spec = MXServer.getMXServer().getMboSet("TICKETSPEC", null);
        spec.setWhere("ticketid = '" + requests.getMbo(0).getString("TICKETID") + "' and assetattrid = 'PMRELTARGETRELEASE'");
        assertEquals("DLGREL", spec.getMbo(0).getString("TABLEVALUE"));
    }

    /** the change screen's dialogs typed into the start on two changes: its task and activity schedule dialogs (PMCHGSCHTK,
     *  PMCHGSCHAC) open over the change's evaluation window and their OK (beforedolongop) schedules its tasks, its activities
     *  (the second after its predecessor) in it; its simple change dialog opens over the new change (INSERT), cancelled; its
     *  release requests' dialogs stay behind the advanced licence */
    @Test
    public void theChangeScreensDialogsOpenWithTheirBeansFromTheStart() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(bytes, true));
        // The number of changes that already exist is taken before these are added. Stepping that
        // many rows lands the console's screen on the first new change.
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        for (String n : new String[] {"1", "2"})
        {
            c.run("add WOCHANGE WONUM=csdlg" + n + " SITEID=north \"PMCHGEVALSTART=2042-0" + n + "-01 08:00\" \"PMCHGEVALEND=2042-0" + n + "-02 08:00\"");
            // The task takes 2 hours, activity 30 takes 3 hours, and activity 40 takes 1 hour and
            // follows 30.
            c.run("add WOACTIVITY WONUM=csdlg" + n + "t TASKID=10 PARENT=csdlg" + n + " SITEID=north ESTDUR=2");
            c.run("add WOACTIVITY WONUM=csdlg" + n + "a TASKID=30 PARENT=csdlg" + n + " SITEID=north ISTASK=0 ESTDUR=3");
            c.run("add WOACTIVITY WONUM=csdlg" + n + "b TASKID=40 PREDESSORWOS=30 PARENT=csdlg" + n + " SITEID=north ISTASK=0 ESTDUR=1");
        }
        for (int i = 0; i < before; i++)
            c.run("event PMCHANGE nextrow");
        String shown = "";
        for (String n : new String[] {"1", "2"})
        {
            // On the second pass the cursor moves to the second change first.
            if (n.equals("2"))
                c.run("event PMCHANGE nextrow");
            for (String event : new String[] {"PMCHGSCHTK", "PMCHGSCHAC", "INSERT"})
            {
                bytes.reset();
                c.run("event PMCHANGE " + event);
                // The dialog is read from the console's own web session, looked up by the user's
                // login id.
                AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                    .getWebClientSession(MXServer.getMXServer().getUserInfo("tester").getLoginID())).getCurrentApp();
                DataBean dialog = app.getDataBean(app.getCurrentPageId());
                shown += app.getCurrentPageId() + " " + (dialog == null ? null : dialog.getClass().getSimpleName()) + " ";
                // Each dialog is closed by its confirming event: beforedolongop for the schedule
                // dialogs and the cancel event for the simple change dialog.
                c.run("event PMCHANGE " + (event.equals("INSERT") ? "pmchgCancelSimpleChange" : "beforedolongop"));
                // The output of the open and close events is kept with its newlines replaced by
                // "|".
                shown += "[" + bytes.toString().replace("\n", "|") + "] ";
            }
            MboSetRemote done = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
            done.setWhere("parent = 'CSDLG" + n + "'");
            done.setOrderBy("taskid");
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM-dd HH:mm");
            // "none" is written for a task or activity left unscheduled.
            for (int i = 0; i < done.count(); i++)
                shown += (done.getMbo(i).isNull("SCHEDSTART") ? "none" : f.format(done.getMbo(i).getDate("SCHEDSTART")) + " " + f.format(done.getMbo(i).getDate("SCHEDFINISH"))) + " ";
            shown += "\n";
        }
        bytes.reset();
        // Each licensed event prints its refusal followed by its sent line.
        for (String event : new String[] {"PMCHGADDR", "PMCHGADDA", "PMCHGREMR", "PMCHGCANR"})
            c.run("event PMCHANGE " + event);
        String dialogs = "pmchg_autosched_tasks PmChgSchedTasksBean [sent PMCHGSCHTK to pmchange|sent beforedolongop to pmchange|] "
            + "pmchg_autosched_activities PmChgSchedActivitiesBean [sent PMCHGSCHAC to pmchange|sent beforedolongop to pmchange|] "
            + "PMCHGCRTCG_create_simple_change DataBean [sent INSERT to pmchange|sent pmchgCancelSimpleChange to pmchange|] ";
        // In each window the task runs from 08:00 to 10:00 and activity 30 from 08:00 to 11:00.
        // Activity 40 starts when 30 ends and runs until 12:00.
        assertEquals(dialogs + "01-01 08:00 01-01 10:00 01-01 08:00 01-01 11:00 01-01 11:00 01-01 12:00 \n"
            + dialogs + "02-01 08:00 02-01 10:00 02-01 08:00 02-01 11:00 02-01 11:00 02-01 12:00 \n"
            + "pmchg#NoAdvancedLicense\nsent PMCHGADDR to pmchange\npmchg#NoAdvancedLicense\nsent PMCHGADDA to pmchange\n"
            + "pmchg#NoAdvancedLicense\nsent PMCHGREMR to pmchange\npmchg#NoAdvancedLicense\nsent PMCHGCANR to pmchange\n", shown + bytes);
    }

    /** a dialog's OK that is not its close closes it, and the next row typed is the change screen's: the task schedule dialog's
     *  (beforedolongop, whose dolongop runs its execute as the scheduler's operation) and the process dialog's startbpel (which opens
     *  the process's application, changeapp), each on two changes, the second after nextrow: both changes scheduled, both started */
    @Test
    public void aDialogsOkClosesItSoTheNextRowIsTheScreens() throws Exception
    {
        Console c = new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        // The process runs from a start node to an interaction node that opens the CHANGE
        // application.
        c.run("add WFPROCESS PROCESSNAME=PMCOMCFGWF OBJECTNAME=WOCHANGE ACTIVE=1");
        c.run("add WFNODE PROCESSNAME=PMCOMCFGWF PROCESSREV=1 NODEID=1 NODETYPE=START");
        c.run("add WFNODE PROCESSNAME=PMCOMCFGWF PROCESSREV=1 NODEID=2 NODETYPE=INTERACTION");
        c.run("add WFINTERACTION PROCESSNAME=PMCOMCFGWF PROCESSREV=1 NODEID=2 APP=CHANGE");
        c.run("add WFACTION PROCESSNAME=PMCOMCFGWF PROCESSREV=1 OWNERNODEID=1 MEMBERNODEID=2");
        for (String n : new String[] {"1", "2"})
        {
            // Both changes are CONFIG changes, each with an evaluation window in its own month and
            // one task of 2 hours.
            c.run("add WOCHANGE WONUM=dlgok" + n + " SITEID=north PMCOMTYPE=CONFIG \"PMCHGEVALSTART=2043-0" + n + "-01 08:00\" \"PMCHGEVALEND=2043-0" + n + "-02 08:00\"");
            c.run("add WOACTIVITY WONUM=dlgok" + n + "t TASKID=10 PARENT=dlgok" + n + " SITEID=north ESTDUR=2");
        }
        // This first event gives the console a session, and its change screen is then narrowed to
        // the two changes.
        c.run("event PMCHANGE nextrow");
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession(MXServer.getMXServer().getUserInfo("tester").getLoginID())).openApp("PMCHANGE");
        app.getAppBean().setUserWhere("wonum like 'DLGOK%'"); // the list of the two changes
        app.getAppBean().reset();
        for (String[] ok : new String[][] {{"PMCHGSCHTK", "PMCHANGE beforedolongop"}, {"callwservice", "PMCHANGE:callwservice startbpel"}})
            for (String n : new String[] {"1", "2"})
            {
                // The first pass steps back and the second steps forward, so each pass acts on one
                // of the two changes.
                c.run("event PMCHANGE " + (n.equals("1") ? "prevrow" : "nextrow"));
                c.run("event PMCHANGE " + ok[0]);
                // The OK event is sent to the screen for the schedule dialog and to the dialog's
                // control for startbpel.
                c.run("event " + ok[1]);
            }
        String done = "";
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM-dd HH:mm");
        for (String n : new String[] {"1", "2"})
        {
            MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
            tasks.setWhere("wonum = 'DLGOK" + n + "T'");
            MboSetRemote started = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            // The instance belongs to the change, found by its workorderid.
            started.setWhere("processname = 'PMCOMCFGWF' and ownerid = (select workorderid from workorder where wonum = 'DLGOK" + n + "')");
            done += (tasks.getMbo(0).isNull("SCHEDSTART") ? "none" : f.format(tasks.getMbo(0).getDate("SCHEDSTART"))) + " " + started.count() + " ";
        }
        // Each task is scheduled at its own change's evaluation start, and each change has one
        // instance, so both OKs closed their dialogs and the next row reached the screen.
        assertEquals("01-01 08:00 1 02-01 08:00 1 ", done);
    }
}

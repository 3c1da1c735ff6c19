/*
 * Tests scheduling the implementation tasks of a change: the windows offered to a task inside its
 * change's evaluation window, picking one, scheduling a change's tasks as a group, and setting or
 * clearing that evaluation window. The tests drive the code in two ways, mixed freely. One is a
 * Console that runs typed commands (add, event, rows, list, status) and prints to a stream. The
 * other is a SessionContext whose WebClientEvents go through WebClientRuntime. Results are read
 * back through fresh MboSets from MXServer, through data beans, or as text in the Console's
 * output. Records persist on the server, so each test adds its own keys and dates.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** Implementation task scheduling (PMCHGITS): the windows its CI's blackouts leave in the change's evaluation window, one taken; the evaluation window reset. */
public class PmChgTaskSchedulingTest
{
    /**
     * The change's evaluation window is all of 2035-05-01, and the blackout on the task's CI
     * covers 06:00 to 10:00, so two windows remain: 00:00 to 06:00 and 10:00 onward. Taking the
     * second for a 2-hour task gives 10:00 to 12:00.
     */
    @Test
    public void aTaskIsScheduledInAWindowBetweenItsCIsBlackouts() throws Exception
    {
        // Console output is thrown away here; this test checks through beans and MboSets instead.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=its.x");
        c.run("add WOCHANGE WONUM=itschg SITEID=north \"PMCHGEVALSTART=2035-05-01 00:00\" \"PMCHGEVALEND=2035-05-02 00:00\"");
        c.run("add WOACTIVITY WONUM=itst1 PARENT=itschg SITEID=north ESTDUR=2");
        c.run("add MULTIASSETLOCCI RECORDKEY=itst1 CINUM=its.x RECORDCLASS=ACTIVITY WORKSITEID=north");
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=itsbo \"STARTTIME=2035-05-01 06:00\" \"ENDTIME=2035-05-01 10:00\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote blackouts = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", user);
        blackouts.setWhere("blackoutnum = 'ITSBO'");
        MboRemote blackout = blackouts.getMbo(0);
        // The CI is added through the blackout's PMCHGBOCI relation, so it belongs to this
        // blackout and is saved with it.
        blackout.getMboSet("PMCHGBOCI").add().setValue("CINUM", "its.x");
        ((StatefulMboRemote) blackout).changeStatus("ACTIVE", null, "");
        // One save commits both the new CI row and the ACTIVE status.
        blackouts.save();
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'ITST1'");

        SessionContext session = new SessionContext(user);
        AppInstance change = session.openApp("PMCHANGE"); // its task table (common_task_table, 04-pmchg.reg) opens the task scheduling on the row's task
        change.getAppBean().setAppWhere("wonum = 'ITSCHG'");
        change.getAppBean().reset();
        // launchits moves the session to the task scheduling app, so the current app is read
        // afterwards rather than kept from the change.
        WebClientRuntime.sendEvent(new WebClientEvent("launchits", "common_task_table", null, session));
        AppInstance app = session.getCurrentApp();
        // Id and task number are joined into one string so a single assert shows both on failure.
        assertEquals("pmchgits ITST1", app.getId() + " " + app.getAppBean().getString("WONUM"));
        WebClientRuntime.sendEvent(new WebClientEvent("blackoutview", app.getId(), null, session)); // its view's dialog (04-pmchg.reg)
        DataBean windows = app.getDataBean("blackoutview");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Windows are listed in time order: the first ends where the blackout starts, and the
        // second starts where it ends. The second's end is not checked.
        assertEquals(2, windows.getMboSet().count());
        assertEquals("2035-05-01 00:00", f.format(windows.getMboSet().getMbo(0).getDate("STARTTIME")));
        assertEquals("2035-05-01 06:00", f.format(windows.getMboSet().getMbo(0).getDate("ENDTIME")));
        assertEquals("2035-05-01 10:00", f.format(windows.getMboSet().getMbo(1).getDate("STARTTIME")));

        // Row 1 is the 10:00 window; useselectedtw acts on the current row of the blackoutview
        // bean.
        windows.setCurrentRow(1);
        WebClientRuntime.sendEvent(new WebClientEvent("useselectedtw", "blackoutview", null, session));
        // An empty message list means the selection raised no error.
        assertEquals("[]", session.getMessages().toString());
        tasks.reset();
        assertEquals("2035-05-01 10:00", f.format(tasks.getMbo(0).getDate("SCHEDSTART")));
        assertEquals("2035-05-01 12:00", f.format(tasks.getMbo(0).getDate("SCHEDFINISH")));

        // resetevalwin is sent to the task app and clears the change's evaluation window. A fresh
        // set confirms the start is empty; the end is not checked.
        WebClientRuntime.sendEvent(new WebClientEvent("resetevalwin", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'ITSCHG'");
        assertTrue(changes.getMbo(0).isNull("PMCHGEVALSTART"));
    }
    /** typed into the start: the change screen's task schedule dialog (PMCHGSCHTK, over the tasks' table common_task_table) with
     *  the window typed in it schedules the tasks, the second after its predecessor, and keeps the window on the change; a window
     *  that ends before it starts is refused, the window kept */
    @Test
    public void theScheduleDialogSchedulesTheChangesTasksOneAfterItsPredecessorInTheWindow() throws Exception
    {
        // Output is kept so each run's text can be searched for the refusal message.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add WOCHANGE WONUM=stdlgchg SITEID=north");
        // stt2 is added before stt1 but names TASKID 10 as its predecessor, so scheduling order
        // must come from the predecessor and not from insertion order.
        c.run("add WOACTIVITY WONUM=stt2 TASKID=20 PREDESSORWOS=10 PARENT=stdlgchg SITEID=north ESTDUR=1");
        c.run("add WOACTIVITY WONUM=stt1 TASKID=10 PARENT=stdlgchg SITEID=north ESTDUR=2");
        // filterrows makes this change the current record in PMCHANGE before the dialog opens.
        c.run("event PMCHANGE filterrows WONUM=STDLGCHG");
        // The valid end comes first, so the second, refused run must leave the first run's
        // schedule and window in place for the checks after the loop.
        for (String end : new String[] {"2039-06-02", "2039-05-31"})
        {
            // Cleared for each run so the message check sees only that run's output.
            out.reset();
            c.run("event PMCHANGE PMCHGSCHTK");
            // Split on "|". The quoted pairs keep the space between date and time inside one
            // console argument.
            for (String typed : ("USEPARSCHED=N|USESIBVIEW=Y|USEOWNSHIFTVIEW=N|USECICWVIEW=N|USECILOADVIEW=N|USEBOPRSVIEW=N|USEBOPLKVIEW=N|USEOWNLOADVIEW=N"
                    + "|\"EVALSTART=2039-06-01 00:00\"|\"EVALEND=" + end + " 00:00\"").split("\\|")) // the views but the siblings' off, whatever the user's options
                c.run("event PMCHANGE:pmchg_autosched_tasks setvalue " + typed);
            // beforedolongop is what runs the scheduling typed into the dialog.
            c.run("event PMCHANGE beforedolongop");
            // The first argument is only the failure text; the message must appear exactly when
            // the end is 2039-05-31, before the 2039-06-01 start.
            assertEquals(out.toString(), end.endsWith("31"), out.toString().contains("pmchg#EndBeforeStartTimeWindow"));
        }
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("parent = 'STDLGCHG'");
        // Ordering by TASKID makes row 0 stt1 and row 1 stt2.
        tasks.setOrderBy("taskid");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // stt1 starts at the window start and lasts ESTDUR 2, ending 02:00. stt2 then starts at
        // its predecessor's finish and lasts 1 hour, ending 03:00.
        assertEquals("2039-06-01 00:00 2039-06-01 02:00", f.format(tasks.getMbo(0).getDate("SCHEDSTART")) + " " + f.format(tasks.getMbo(0).getDate("SCHEDFINISH")));
        assertEquals("2039-06-01 02:00 2039-06-01 03:00", f.format(tasks.getMbo(1).getDate("SCHEDSTART")) + " " + f.format(tasks.getMbo(1).getDate("SCHEDFINISH")));
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'STDLGCHG'");
        // The change keeps the end from the accepted run, 06-02, not the refused 05-31.
        assertEquals("2039-06-02 00:00", f.format(changes.getMbo(0).getDate("PMCHGEVALEND")));
    }

    /** typed into the start: the schedule dialog's conflict detection reads the tasks as the scheduler left them, run after run (the
     *  second run, its CI view on, moves the task off the other change's task on its CI: no conflict is left; it kept the first run's) */
    @Test
    public void theScheduleDialogsConflictDetectionSeesTheScheduleItMade() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // sdcda1 holds CI sdcd.x from 07-01 00:00 to 02:00. sdcdb1, the task being scheduled on
        // the same CI, starts outside the 07-01 window.
        for (String line : new String[] {"add CI CINUM=sdcd.x", "add WOCHANGE WONUM=sdcda SITEID=north", "add WOCHANGE WONUM=sdcdb SITEID=north",
            "add WOACTIVITY WONUM=sdcda1 TASKID=10 PARENT=sdcda SITEID=north \"SCHEDSTART=2039-07-01 00:00\" \"SCHEDFINISH=2039-07-01 02:00\"",
            "add WOACTIVITY WONUM=sdcdb1 TASKID=10 PARENT=sdcdb SITEID=north ESTDUR=1 \"SCHEDSTART=2039-07-03 00:00\" \"SCHEDFINISH=2039-07-03 01:00\"",
            "add MULTIASSETLOCCI RECORDKEY=sdcda1 CINUM=sdcd.x RECORDCLASS=ACTIVITY WORKSITEID=north",
            "add MULTIASSETLOCCI RECORDKEY=sdcdb1 CINUM=sdcd.x RECORDCLASS=ACTIVITY WORKSITEID=north", "event PMCHANGE filterrows WONUM=SDCDB"})
            c.run(line);
        // First run with the CI loading view off, then on. A conflict is expected only when the
        // view is off.
        for (String ciView : new String[] {"N", "Y"})
        {
            c.run("event PMCHANGE PMCHGSCHTK");
            for (String typed : ("USEPARSCHED=N|USESIBVIEW=Y|USECILOADVIEW=" + ciView + "|\"EVALSTART=2039-07-01 00:00\"|\"EVALEND=2039-07-02 00:00\"").split("\\|"))
                c.run("event PMCHANGE:pmchg_autosched_tasks setvalue " + typed);
            // Cleared after the values are typed, so the output checked holds only this run's
            // scheduling and rows listing.
            out.reset();
            c.run("event PMCHANGE beforedolongop");
            // rows prints the change's current row, including its PMCHGHASCONFLICTS flag.
            c.run("rows PMCHANGE");
            assertTrue(out.toString(), out.toString().contains("PMCHGHASCONFLICTS=" + (ciView.equals("N") ? "Y" : "N")));
        }
        // Saving commits the second run's schedule, so the list commands read stored rows.
        c.run("event PMCHANGE SAVE");
        out.reset();
        c.run("list PMCHGCDCITSK wonum = 'SDCDB1'");
        c.run("list WOACTIVITY wonum = 'SDCDB1'");
        // Stored state matches the second run: no conflict row against SDCDA1, sdcdb1 starting at
        // 02:00 right after sdcda1 ends, and the flag N.
        assertTrue(out.toString(), !out.toString().contains("CFTWONUM=SDCDA1") && out.toString().contains("SCHEDSTART=2039-07-01 02:00:00")
            && out.toString().contains("PMCHGHASCONFLICTS=N"));
    }

    /**
     * On CI cl.x, cla1 (07:00 to 10:00) is cancelled and cla2 (18:00 to 19:00) stays open. The
     * only gap expected is 18:00 to 19:00, splitting the day into 00:00 to 18:00 and 19:00 onward.
     */
    @Test
    public void theCILoadingViewKeepsOutOnlyTheOpenTasksOnTheTasksCI() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String line : new String[] {"add CI CINUM=cl.x", "add WOCHANGE WONUM=cla SITEID=north",
            "add WOCHANGE WONUM=clb SITEID=north \"PMCHGEVALSTART=2039-08-01 00:00\" \"PMCHGEVALEND=2039-08-02 00:00\"",
            "add WOACTIVITY WONUM=cla1 TASKID=10 PARENT=cla SITEID=north \"SCHEDSTART=2039-08-01 07:00\" \"SCHEDFINISH=2039-08-01 10:00\"",
            "add WOACTIVITY WONUM=cla2 TASKID=20 PARENT=cla SITEID=north \"SCHEDSTART=2039-08-01 18:00\" \"SCHEDFINISH=2039-08-01 19:00\"",
            "add WOACTIVITY WONUM=clb1 TASKID=10 PARENT=clb SITEID=north ESTDUR=1 \"SCHEDSTART=2039-08-01 08:00\" \"SCHEDFINISH=2039-08-01 09:00\"",
            "add MULTIASSETLOCCI RECORDKEY=cla1 CINUM=cl.x RECORDCLASS=ACTIVITY WORKSITEID=north", "add MULTIASSETLOCCI RECORDKEY=cla2 CINUM=cl.x RECORDCLASS=ACTIVITY WORKSITEID=north",
            "add MULTIASSETLOCCI RECORDKEY=clb1 CINUM=cl.x RECORDCLASS=ACTIVITY WORKSITEID=north"})
            c.run(line);
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", MXServer.getMXServer().getUserInfo("tester"));
        tasks.setWhere("wonum = 'CLA1'");
        // cla1 is cancelled through the console by its unique id; its 07:00 to 10:00 must then not
        // split the windows.
        c.run("status WOACTIVITY " + tasks.getMbo(0).getUniqueIDValue() + " CAN");
        // clb1 is on the same CI, but it is the task being scheduled, so its own 08:00 to 09:00 is
        // not expected to block.
        c.run("event PMCHGITS filterrows WONUM=CLB1");
        c.run("event PMCHGITS ciloadingview");
        out.reset();
        c.run("rows PMCHGITS:ciloadingview");
        // The CI loading dialog is closed before the combined view is opened.
        c.run("event PMCHGITS dialogclose");
        c.run("event PMCHGITS combinedview");
        c.run("event PMCHGITS:combinedview showstatus");
        // The trailing newline makes the message match only when no argument is added to it.
        assertTrue(out.toString(), out.toString().contains("STARTTIME=2039-08-01 00:00:00  ENDTIME=2039-08-01 18:00:00")
            && out.toString().contains("STARTTIME=2039-08-01 19:00:00") && out.toString().contains("pmchg#SchedSolutionsFoundForThis\n"));
    }

    /**
     * cvt1 (00:00 to 03:00) is cvt2's predecessor, and cvo1 (05:00 to 07:00) shares cvt2's CI. The
     * windows therefore start at 03:00, stop at 05:00, and resume at 07:00.
     */
    @Test
    public void theCombinedViewStartsATaskAfterItsPredecessorAndAroundTheTasksOnItsCI() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=cv.x");
        c.run("add WOCHANGE WONUM=cvchg SITEID=north \"PMCHGEVALSTART=2036-05-01 00:00\" \"PMCHGEVALEND=2036-05-02 00:00\"");
        c.run("add WOACTIVITY WONUM=cvt1 TASKID=10 PARENT=cvchg SITEID=north STATUS=WAPPR \"SCHEDSTART=2036-05-01 00:00\" \"SCHEDFINISH=2036-05-01 03:00\"");
        c.run("add WOACTIVITY WONUM=cvt2 TASKID=20 PREDESSORWOS=10 PARENT=cvchg SITEID=north STATUS=WAPPR ESTDUR=1 \"SCHEDSTART=2036-05-01 12:00\" \"SCHEDFINISH=2036-05-01 13:00\"");
        // cvo1 has no parent, so it belongs to no change; it still blocks through the shared CI.
        c.run("add WOACTIVITY WONUM=cvo1 SITEID=north STATUS=WAPPR \"SCHEDSTART=2036-05-01 05:00\" \"SCHEDFINISH=2036-05-01 07:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=cvt2 CINUM=cv.x RECORDCLASS=ACTIVITY WORKSITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=cvo1 CINUM=cv.x RECORDCLASS=ACTIVITY WORKSITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'CVT2'");

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHGITS");
        ((AppBean) app.getAppBean()).moveToUniqueId(tasks.getMbo(0).getUniqueIDValue());
        WebClientRuntime.sendEvent(new WebClientEvent("combinedview", app.getId(), null, session)); // its view's dialog (04-pmchg.reg)
        DataBean windows = app.getDataBean("combinedview");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(2, windows.getMboSet().count());
        assertEquals("2036-05-01 03:00", f.format(windows.getMboSet().getMbo(0).getDate("STARTTIME")));
        assertEquals("2036-05-01 05:00", f.format(windows.getMboSet().getMbo(0).getDate("ENDTIME")));
        assertEquals("2036-05-01 07:00", f.format(windows.getMboSet().getMbo(1).getDate("STARTTIME")));
        WebClientRuntime.sendEvent(new WebClientEvent("showstatus", "combinedview", null, session));
        // With windows found, showstatus gives only the success message.
        assertEquals("[pmchg#SchedSolutionsFoundForThis]", session.getMessages().toString());
    }

    /**
     * The owner's one shift on 2037-05-01 is 08:00 to 16:00; the 05-03 shift lies outside the
     * evaluation window. Only the WAPPR task owo1 splits the loading gaps: 00:00 to 10:00 and
     * 12:00 to the window end. The completed owo2 at 14:00 does not.
     */
    @Test
    public void theOwnerViewsGiveTheOwnersShiftsAndTheGapsBetweenTheOwnersOtherTasks() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSON PERSONID=itsown");
        // ISPRIMARY=1 marks this calendar and shift as the owner's primary one.
        c.run("add PERSONCAL PERSONID=itsown CALNUM=itscal SHIFTNUM=day ORGID=eagle ISPRIMARY=1");
        c.run("add WORKPERIOD CALNUM=itscal SHIFTNUM=day ORGID=eagle WORKDATE=2037-05-01 STARTTIME=08:00 ENDTIME=16:00 WORKHOURS=8");
        c.run("add WORKPERIOD CALNUM=itscal SHIFTNUM=day ORGID=eagle WORKDATE=2037-05-03 STARTTIME=08:00 ENDTIME=16:00 WORKHOURS=8");
        c.run("add WOCHANGE WONUM=owchg SITEID=north \"PMCHGEVALSTART=2037-05-01 00:00\" \"PMCHGEVALEND=2037-05-02 00:00\"");
        c.run("add WOACTIVITY WONUM=owt1 PARENT=owchg SITEID=north STATUS=WAPPR OWNER=itsown ESTDUR=1");
        c.run("add WOACTIVITY WONUM=owo1 SITEID=north STATUS=WAPPR OWNER=itsown \"SCHEDSTART=2037-05-01 10:00\" \"SCHEDFINISH=2037-05-01 12:00\"");
        c.run("add WOACTIVITY WONUM=owo2 SITEID=north STATUS=COMP OWNER=itsown \"SCHEDSTART=2037-05-01 14:00\" \"SCHEDFINISH=2037-05-01 15:00\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'OWT1'");

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHGITS");
        ((AppBean) app.getAppBean()).moveToUniqueId(tasks.getMbo(0).getUniqueIDValue());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        WebClientRuntime.sendEvent(new WebClientEvent("ownershift", app.getId(), null, session)); // its views' dialogs (04-pmchg.reg)
        DataBean shifts = app.getDataBean("ownershift");
        assertEquals(1, shifts.getMboSet().count());
        assertEquals("2037-05-01 08:00", f.format(shifts.getMboSet().getMbo(0).getDate("STARTTIME")));
        assertEquals("2037-05-01 16:00", f.format(shifts.getMboSet().getMbo(0).getDate("ENDTIME")));
        // The shift dialog is closed before the loading dialog is opened.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("ownerloading", app.getId(), null, session));
        DataBean loading = app.getDataBean("ownerloading");
        assertEquals(2, loading.getMboSet().count());
        assertEquals("2037-05-01 10:00", f.format(loading.getMboSet().getMbo(0).getDate("ENDTIME")));
        assertEquals("2037-05-01 12:00", f.format(loading.getMboSet().getMbo(1).getDate("STARTTIME")));
        // The last gap ends at the change's evaluation end, 05-02 00:00.
        assertEquals("2037-05-02 00:00", f.format(loading.getMboSet().getMbo(1).getDate("ENDTIME")));
    }

    /**
     * The change's own schedule (April) differs from its evaluation window (May). The dialog's
     * start being May shows it reads the evaluation window.
     */
    @Test
    public void theEvaluationWindowDialogSetsTheChangesWindowAndTheUsersViews() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=mechg SITEID=north \"SCHEDSTART=2038-04-01 00:00\" \"SCHEDFINISH=2038-04-09 00:00\" \"PMCHGEVALSTART=2038-05-01 00:00\" \"PMCHGEVALEND=2038-05-02 00:00\"");
        c.run("add WOACTIVITY WONUM=met1 PARENT=mechg SITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'MET1'");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHGITS");
        ((AppBean) app.getAppBean()).moveToUniqueId(tasks.getMbo(0).getUniqueIDValue());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        WebClientRuntime.sendEvent(new WebClientEvent("modeval", app.getId(), null, session)); // its dialog (04-pmchg.reg)
        DataBean dialog = app.getDataBean("modeval");
        assertEquals("2038-05-01 00:00", f.format(dialog.getMbo().getDate("EVALSTART")));
        assertEquals(false, dialog.getMbo().getBoolean("USEPARSCHED"));

        // An end of 04-30 before the 05-01 start must be refused.
        dialog.getMbo().setValue("EVALEND", f.parse("2038-04-30 00:00"));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "modeval", null, session));
        assertEquals("[pmchg#EndBeforeStartTimeWindow]", session.getMessages().toString());
        // Cleared so the next assert sees only the second execute's messages.
        session.getMessages().clear();
        dialog.getMbo().setValue("EVALSTART", f.parse("2038-06-01 00:00"));
        dialog.getMbo().setValue("EVALEND", f.parse("2038-06-03 00:00"));
        dialog.getMbo().setValue("USEOWNSHIFTVIEW", true);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "modeval", null, session));
        assertEquals("[]", session.getMessages().toString());
        // Saving the app bean writes the new window to the change.
        app.getAppBean().save();
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'MECHG'");
        assertEquals("2038-06-01 00:00", f.format(changes.getMbo(0).getDate("PMCHGEVALSTART")));
        MboSetRemote options = MXServer.getMXServer().getMboSet("PMCHGITSOPTIONS", user);
        options.setWhere("personid = '" + user.getPersonId() + "'");
        assertTrue(options.getMbo(0).getBoolean("PMCHGITSOSV"));

        // With USEPARSCHED on, executing and saving leaves the change's evaluation start empty.
        dialog.getMbo().setValue("USEPARSCHED", true);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "modeval", null, session));
        app.getAppBean().save();
        changes.reset();
        assertTrue(changes.getMbo(0).isNull("PMCHGEVALSTART"));
    }

    /** typed: a task longer than every window of its change's evaluation window is told the longest (H:MM); a shorter one is scheduled */
    @Test
    public void aTaskLongerThanEveryWindowIsToldTheLongestWindow() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tscuser", new PrintStream(out, true)); // a user of his own, the default view options
        // The evaluation window is 10 hours 30 minutes.
        c.run("add WOCHANGE WONUM=tsc SITEID=north \"PMCHGEVALSTART=2039-09-01 00:00\" \"PMCHGEVALEND=2039-09-01 10:30\"");
        // tsc1 needs 12 hours and tsc2 needs 2, so only tsc2 fits a window.
        for (String task : new String[] {"tsc1 TASKID=10 ESTDUR=12", "tsc2 TASKID=20 ESTDUR=2"})
            c.run("add WOACTIVITY WONUM=" + task + " PARENT=tsc SITEID=north");
        // Each task is filtered, its combined view opened, its status shown, and the dialog closed
        // before the next task.
        for (String task : new String[] {"TSC1", "TSC2"})
            for (String typed : new String[] {"event PMCHGITS filterrows WONUM=" + task, "event PMCHGITS combinedview", "event PMCHGITS:combinedview showstatus", "event PMCHGITS dialogclose"})
                c.run(typed);
        // tsc1 is told the longest window, 10:30 in H:MM. tsc2 gets the success message.
        assertTrue(out.toString(), out.toString().contains("pmchg#NoSchedSolutionForThis_TooShort [10:30]\n") && out.toString().contains("pmchg#SchedSolutionsFoundForThis\n"));
    }
}

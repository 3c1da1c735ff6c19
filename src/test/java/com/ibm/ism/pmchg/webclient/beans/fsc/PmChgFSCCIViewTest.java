/*
 * Drives the forward schedule application PMCHGFSC through its views, dialogs and launchers. Each
 * test first adds records with a Console's add commands. It then sends the application events,
 * either as console "event PMCHGFSC" lines or as WebClientEvents through WebClientRuntime. It
 * checks the rows of named tables, the beans' query values, the app and record a launcher makes
 * current, or the console's printed output. A conflict here is a task scheduled outside the change
 * window of the CI it targets or impacts; each test uses its own keys and year, so no test's
 * window covers another's tasks.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The forward schedule's CI views: the tasks on or impacting the CIs searched scheduled outside their change windows. */
public class PmChgFSCCIViewTest
{
    /** the rows a table shows: its records read as it is shown, which sets it up (the views prune the rows they leave out) */
    private static int shown(DataBean table) throws Exception
    {
        table.getMboSet();
        return table.count();
    }

    /** the schedule's events typed into the start: its screen then */
    private static AppInstance typed(Console c, String... events) throws Exception
    {
        // Each event becomes one console line, in the order given; the fields are set on the
        // record INSERT made, and the search event that follows reads them.
        for (String event : events)
            c.run("event PMCHGFSC " + event);
        // The screen is read back from the web client session kept under TESTER, for the console's
        // user tester, as the app current after the last event.
        return psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp();
    }

    @Test
    public void theCIViewsKeepTheTasksOnOrImpactingTheChosenCIOutsideItsChangeWindow() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        // The console's output goes to a buffer that is never read, so this test checks its
        // commands only through the beans.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=fsv.a PMCHGCWNUM=fsvcw PMCHGCWORG=eagle");
        c.run("add CI CINUM=fsv.b PMCHGCWNUM=fsvcw PMCHGCWORG=eagle");
        // The change window of fsvcw runs from 00:00 to 12:00 of one day; the tasks below are
        // judged against it.
        c.run("add PMCHGCCW CALNUM=fsvcw ORGID=eagle \"STARTTIME=2034-03-04 00:00\" \"ENDTIME=2034-03-04 12:00\"");
        c.run("add WOCHANGE WONUM=fsvchg SITEID=north");
        // fsva1, 08:00 to 10:00, lies inside the window, so it is the task the views leave out.
        c.run("add WOACTIVITY WONUM=fsva1 PARENT=fsvchg SITEID=north ORGID=eagle \"SCHEDSTART=2034-03-04 08:00\" \"SCHEDFINISH=2034-03-04 10:00\"");
        // fsva2 starts inside the window but finishes at 02:00 the next day, past the 12:00 end,
        // so it is a conflict.
        c.run("add WOACTIVITY WONUM=fsva2 PARENT=fsvchg SITEID=north ORGID=eagle \"SCHEDSTART=2034-03-04 11:00\" \"SCHEDFINISH=2034-03-05 02:00\"");
        // fsvb1, 13:00 to 14:00, is after the window and so a conflict, but it targets fsv.b
        // rather than the CI searched.
        c.run("add WOACTIVITY WONUM=fsvb1 PARENT=fsvchg SITEID=north ORGID=eagle \"SCHEDSTART=2034-03-04 13:00\" \"SCHEDFINISH=2034-03-04 14:00\"");
        // These MULTIASSETLOCCI rows tie each task to the CI it modifies, its target, which is
        // what puts a task in a modifying table.
        c.run("add MULTIASSETLOCCI RECORDKEY=fsva1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsv.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsva2 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsv.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsvb1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsv.b");
        c.run("add PMCHGIMPACTED RECORDKEY=fsva1 RECORDCLASS=ACTIVITY SITEID=north CINUM=fsv.a TARGETCI=fsv.a");
        // fsvb1 impacts fsv.a while targeting fsv.b, so it is the one row the impacting table can
        // show for fsv.a; fsva1 impacts fsv.a too but is inside the window.
        c.run("add PMCHGIMPACTED RECORDKEY=fsvb1 RECORDCLASS=ACTIVITY SITEID=north CINUM=fsv.a TARGETCI=fsv.b");

        AppInstance app = typed(c, "INSERT", "setvalue CINUM=fsv.a", "setvalue \"TIMEWINSTART=2034-03-01 00:00\"", "setvalue \"TIMEWINEND=2034-04-01 00:00\"", "cisearch");

        DataBean byCI = app.getDataBean("ci_view_changes_modifying_table"); // the CI view's tables where the registry places them (04-pmchg.reg)
        // Of fsva1 and fsva2 on fsv.a, only fsva2 is outside the window, hence one row.
        assertEquals(1, shown(byCI));
        MboRemote row = byCI.getMboSet().getMbo(0);
        // Keys typed in lower case are read back in upper case.
        assertEquals("FSV.A", row.getString("cinum"));
        // The task is reached from the CI row through its relationship to the task, and the change
        // through the task's own relationship to its parent.
        assertEquals("FSVA2", row.getString("PMCHGFSCTRGCITOTSK.wonum"));
        assertEquals("FSVCHG", row.getString("PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.wonum"));

        DataBean impactedByCI = app.getDataBean("ci_view_changes_impacting_table");
        assertEquals(1, shown(impactedByCI));
        assertEquals("FSVB1", impactedByCI.getMboSet().getMbo(0).getString("PMCHGFSCIMPCITOTSK.wonum"));
    }

    @Test
    public void theViewsByTimeDayAndCollectionKeepTheTasksOutsideTheirCIsWindows() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=fsw.a PMCHGCWNUM=fswcw PMCHGCWORG=eagle");
        c.run("add CI CINUM=fsw.b PMCHGCWNUM=fswcw PMCHGCWORG=eagle");
        c.run("add COLLECTION COLLECTIONNUM=fswcol");
        // fswcol holds fsw.a only, so the collection view reaches no task of fsw.b.
        c.run("add COLLECTDETAILS COLLECTIONNUM=fswcol CINUM=fsw.a");
        c.run("add PMCHGCCW CALNUM=fswcw ORGID=eagle \"STARTTIME=2035-07-04 00:00\" \"ENDTIME=2035-07-04 12:00\"");
        c.run("add WOCHANGE WONUM=fswchg SITEID=north");
        c.run("add WOACTIVITY WONUM=fswa1 PARENT=fswchg SITEID=north ORGID=eagle \"SCHEDSTART=2035-07-04 08:00\" \"SCHEDFINISH=2035-07-04 10:00\"");
        c.run("add WOACTIVITY WONUM=fswa2 PARENT=fswchg SITEID=north ORGID=eagle \"SCHEDSTART=2035-07-04 11:00\" \"SCHEDFINISH=2035-07-05 02:00\"");
        c.run("add WOACTIVITY WONUM=fswb1 PARENT=fswchg SITEID=north ORGID=eagle \"SCHEDSTART=2035-07-04 13:00\" \"SCHEDFINISH=2035-07-04 14:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=fswa1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsw.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fswa2 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsw.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fswb1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsw.b");
        c.run("add PMCHGIMPACTED RECORDKEY=fswa1 RECORDCLASS=ACTIVITY SITEID=north CINUM=fsw.a TARGETCI=fsw.a");
        c.run("add PMCHGIMPACTED RECORDKEY=fswb1 RECORDCLASS=ACTIVITY SITEID=north CINUM=fsw.a TARGETCI=fsw.b");

        // Both searches run on one schedule: the time window search covers every CI, the
        // collection search only those in fswcol.
        AppInstance app = typed(c, "INSERT", "setvalue \"TIMEWINSTART=2035-07-01 00:00\"", "setvalue \"TIMEWINEND=2035-08-01 00:00\"",
            "setvalue COLLECTIONNUM=fswcol", "timewindowsearch", "cicollectionsearch");

        // the time window and collection views' tables where the registry places them (04-pmchg.reg; the day's are the day dialog's, below)
        assertEquals(2, shown(app.getDataBean("time_window_view_target_ci_table")));
        DataBean byCollection = app.getDataBean("ci_collection_view_changes_modifying_table");
        assertEquals(1, shown(byCollection));
        assertEquals("FSWA2", byCollection.getMboSet().getMbo(0).getString("PMCHGFSCTRGCITOTSK.wonum"));
        DataBean impactedByTime = app.getDataBean("time_window_view_impacted_ci_table");
        assertEquals(1, shown(impactedByTime));
        assertEquals("FSWB1", impactedByTime.getMboSet().getMbo(0).getString("PMCHGFSCIMPCITOTSK.wonum"));
        // The tasks impacting fsw.a are fswa1, inside, and fswb1, outside, so one row.
        assertEquals(1, shown(app.getDataBean("ci_collection_view_changes_impacting_table")));
    }

    @Test
    public void theDayDialogAndTheClassificationTreeRunFromTheEventsThatOpenThem() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The classification's hierarchy path FSCTASKS is the text typed in the query dialog
        // below, and its id FSCTREE1 is the value the search turns that text into.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=FSCTREE1 CLASSIFICATIONID=FSCTASKS HIERARCHYPATH=FSCTASKS");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=FSCTREE1 OBJECTNAME=WOACTIVITY");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGFSC");
        // INSERT starts the schedule record on which the day window dates below are set.
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));

        // a click on a day of the calendar: the day dialog makes that day the schedule's day window
        WebClientRuntime.sendEvent(new WebClientEvent("viewthisday", app.getId(), new GregorianCalendar(2036, Calendar.JANUARY, 31), session));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The window runs from the clicked day's midnight to the next day's midnight, 24 hours,
        // which here falls in the next month.
        assertEquals("2036-01-31 00:00", f.format(app.getAppBean().getMbo().getDate("daywinstart")));
        assertEquals("2036-02-01 00:00", f.format(app.getAppBean().getMbo().getDate("daywinend")));
        // The day dialog is closed before the query dialog is opened.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));

        // the query dialog (fscqbe, 04-pmchg.reg) opened by its event: a class path typed in its tasks' class field is its query
        WebClientRuntime.sendEvent(new WebClientEvent("fscqbe", app.getId(), null, session));
        // The dialog's bean is cast to the classification bean and kept, so its query can be
        // checked after each later event.
        PmChgFSCClassificationBean query = (PmChgFSCClassificationBean) app.getDataBean("fscqbe");
        // setvalue is aimed at the dialog by its id, with the attribute path and the typed text as
        // its value.
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "fscqbe", new String[] {"PMCHGFSCCHILDTSK.CLASSSTRUCTURE.HIERARCHYPATH", "FSCTASKS"}, session));
        assertEquals("FSCTASKS", query.getQbe("PMCHGFSCCHILDTSK.CLASSSTRUCTURE.HIERARCHYPATH"));

        // the query dialog's search: the schedule's list takes its query by example, the class found by its path
        WebClientRuntime.sendEvent(new WebClientEvent("defaultExec", "fscqbe", null, session));
        assertEquals("[]", session.getMessages().toString());
        // The typed path ends up on the results list as the class id FSCTREE1, under the ancestor
        // attribute rather than the path attribute.
        assertEquals("FSCTREE1", app.getResultsBean().getQbe("PMCHGFSCCHILDTSK.CLASSANCESTOR.ANCESTOR"));
        WebClientRuntime.sendEvent(new WebClientEvent("clearqryandfld", "fscqbe", null, session)); // the list's query goes too
        // Both the list's and the dialog's ancestor queries read back as empty strings.
        assertEquals("", app.getResultsBean().getQbe("PMCHGFSCCHILDTSK.CLASSANCESTOR.ANCESTOR"));
        assertEquals("", query.getQbe("PMCHGFSCCHILDTSK.CLASSANCESTOR.ANCESTOR"));

        // the query dialog's cancel drops the class paths typed in it
        WebClientRuntime.sendEvent(new WebClientEvent("qbecancel", "fscqbe", null, session));
        assertEquals("[]", session.getMessages().toString());
        assertEquals("", query.getQbe("PMCHGFSCCHILDTSK.CLASSSTRUCTURE.HIERARCHYPATH"));

        // its clear empties the values typed in it
        query.setQbe("PMCHGFSCCHILDTSK.CLASSANCESTOR.ANCESTOR", "FSCTREE1");
        WebClientRuntime.sendEvent(new WebClientEvent("clearfield", "fscqbe", null, session));
        assertEquals("[]", session.getMessages().toString());
        assertEquals("", query.getQbe("PMCHGFSCCHILDTSK.CLASSANCESTOR.ANCESTOR"));

        // the classification tree opened by the lookup of the query dialog's tasks' class field (fscqbe_taskclass, 04-pmchg.reg): the class chosen is its query
        WebClientRuntime.sendEvent(new WebClientEvent("fscqbe", app.getId(), null, session));
        // The bean is fetched again after the dialog is reopened rather than reused from the
        // variable above.
        query = (PmChgFSCClassificationBean) app.getDataBean("fscqbe");
        // The tree is opened from the lookup control of the dialog's class field, addressed by
        // that control's id.
        WebClientRuntime.sendEvent(new WebClientEvent("fscclasstree", "fscqbe_taskclass", null, session));
        // The tree's rows are narrowed to FSCTREE1, so selectrecord picks that class.
        app.getDataBean("fscclasstree").setUserWhere("classstructureid = 'FSCTREE1'");
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "fscclasstree", null, session));
        assertEquals("[]", session.getMessages().toString());
        assertEquals("FSCTREE1", query.getQbe("PMCHGFSCCHILDTSK.CLASSANCESTOR.ANCESTOR"));
    }

    /** the asset and location views: the changes whose tasks in the window modify (target) or impact the asset or location searched */
    @Test
    public void theAssetAndLocationViewsShowTheChangesModifyingOrImpactingThem() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSET ASSETNUM=fsx.a SITEID=north");
        c.run("add LOCATIONS LOCATION=fsx.l SITEID=north");
        for (String n : new String[] {"1", "2", "3"})
        {
            c.run("add WOCHANGE WONUM=fsxchg" + n + " SITEID=north");
            // For n from 1 to 3, the task runs 08:00 to 10:00 on the 4th of month n; the window
            // set below covers months 1 and 2, so it holds the first two tasks.
            c.run("add WOACTIVITY WONUM=fsxt" + n + " PARENT=fsxchg" + n + " SITEID=north \"SCHEDSTART=2037-0" + n + "-04 08:00\" \"SCHEDFINISH=2037-0" + n + "-04 10:00\"");
        }
        c.run("add MULTIASSETLOCCI RECORDKEY=fsxt1 RECORDCLASS=ACTIVITY WORKSITEID=north SITEID=north ASSETNUM=fsx.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsxt2 RECORDCLASS=ACTIVITY WORKSITEID=north SITEID=north LOCATION=fsx.l");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsxt3 RECORDCLASS=ACTIVITY WORKSITEID=north SITEID=north ASSETNUM=fsx.a"); // outside the window
        // fsxt2 impacts the asset and fsxt1 the location, the reverse of their targets, so each of
        // the four tables names a different change.
        c.run("add PMCHGIMPACTED RECORDKEY=fsxt2 RECORDCLASS=ACTIVITY SITEID=north ASSETNUM=fsx.a");
        c.run("add PMCHGIMPACTED RECORDKEY=fsxt1 RECORDCLASS=ACTIVITY SITEID=north LOCATION=fsx.l");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGFSC");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        MboRemote schedule = app.getAppBean().getMbo();
        schedule.setValue("timewinstart", f.parse("2037-01-01 00:00"));
        schedule.setValue("timewinend", f.parse("2037-03-01 00:00"));
        // Asset and location are set on the same schedule; each search then fills its own pair of
        // tables.
        schedule.setValue("assetnum", "fsx.a");
        schedule.setValue("location", "fsx.l");
        WebClientRuntime.sendEvent(new WebClientEvent("assetsearch", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("locationsearch", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        // Each view's table is paired with the one change expected in it: the asset is targeted by
        // fsxt1 and impacted by fsxt2, and the location is targeted by fsxt2 and impacted by
        // fsxt1.
        String[][] views = {{"asset_view_changes_modifying_table", "FSXCHG1"}, {"asset_view_changes_impacting_table", "FSXCHG2"},
            {"location_view_changes_modifying_table", "FSXCHG2"}, {"location_view_changes_impacting_table", "FSXCHG1"}};
        for (String[] view : views)
        {
            DataBean table = app.getDataBean(view[0]);
            assertEquals(view[0], 1, table.count());
            assertEquals(view[0], view[1], table.getMboSet().getMbo(0).getString("wonum"));
        }
        schedule.setValue("assetnum", "");
        // Messages are cleared so that only what the next search adds is left.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("assetsearch", app.getId(), null, session));
        // With the asset emptied, the search leaves the pmchg#NoSearchAssetSpecified message
        // instead of searching.
        assertEquals("[pmchg#NoSearchAssetSpecified]", session.getMessages().toString());
    }

    /** a person picked in the CI views (selectperson, the owner of the row's change, found by smart fill: DataBean.getUniqueIdFromSmartFill) is opened;
     *  so are the row's change, its CI's change window, its asset and its change's owner group */
    @Test
    public void theRecordsOfTheRowsPickedInTheScheduleViewsAreOpened() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=fsy.a PMCHGCWNUM=fsycw PMCHGCWORG=eagle");
        c.run("add PMCHGCCW CALNUM=fsycw ORGID=eagle \"STARTTIME=2038-03-04 00:00\" \"ENDTIME=2038-03-04 12:00\"");
        // The change window calendar is added through its own set, not the console, so its
        // organisation can be written without the access check.
        psdi.mbo.MboSetRemote windows = MXServer.getMXServer().getMboSet("PMCHGCWCAL", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote window = windows.add(); // its organisation is the user's, read only after: the CI's is given
        window.setValue("CALNUM", "fsycw");
        window.setValue("STARTDATE", "2038-01-01");
        // The calendar spans a whole year, which holds the window and the tasks.
        window.setValue("ENDDATE", "2039-01-01");
        window.setValue("ORGID", "eagle", psdi.mbo.MboConstants.NOACCESSCHECK);
        windows.save();
        for (String n : new String[] {"3", "4"}) // tasks after the CI's window
        {
            c.run("add PERSON PERSONID=fsyp" + n);
            c.run("add PERSONGROUP PERSONGROUP=fsyg" + n);
            c.run("add ASSET ASSETNUM=fsya" + n + " SITEID=north");
            c.run("add WOCHANGE WONUM=fsychg" + n + " SITEID=north OWNER=fsyp" + n + " OWNERGROUP=fsyg" + n);
            // For n of 3 and 4, the task runs 1n:00 to 1n:30, that is 13:00 and 14:00, after the
            // window's 12:00 end; both are conflicts, giving two rows in each table.
            c.run("add WOACTIVITY WONUM=fsyt" + n + " PARENT=fsychg" + n + " SITEID=north ORGID=eagle \"SCHEDSTART=2038-03-04 1" + n + ":00\" \"SCHEDFINISH=2038-03-04 1" + n + ":30\"");
            // Each task targets and impacts fsy.a and names its own asset, which is what
            // selectasset opens.
            c.run("add MULTIASSETLOCCI RECORDKEY=fsyt" + n + " RECORDCLASS=ACTIVITY WORKSITEID=north SITEID=north CINUM=fsy.a ASSETNUM=fsya" + n);
            c.run("add PMCHGIMPACTED RECORDKEY=fsyt" + n + " RECORDCLASS=ACTIVITY SITEID=north CINUM=fsy.a TARGETCI=fsy.a ASSETNUM=fsya" + n);
        }
        AppInstance app = typed(c, "INSERT", "setvalue CINUM=fsy.a", "setvalue \"TIMEWINSTART=2038-03-01 00:00\"", "setvalue \"TIMEWINEND=2038-04-01 00:00\"", "cisearch");
        // This is the session the console's events reached, so the events below go to the same
        // screen.
        SessionContext session = (SessionContext) app.getWebClientSession();
        DataBean[] views = {app.getDataBean("ci_view_changes_modifying_table"), app.getDataBean("ci_view_changes_impacting_table")};
        String opened = "";
        for (DataBean view : views)
            for (int row = 0; row < 2; row++)
            {
                session.openApp("PMCHGFSC"); // the schedule shown again
                // selectperson reads the table's current row, set here, while the other launchers
                // below take the row inside the event itself.
                view.setCurrentRow(row);
                WebClientRuntime.sendEvent(new WebClientEvent("selectperson", view.getId(), null, session));
                // The id of the app now current and the key of its record are appended, so the
                // string keeps the order of the launches.
                opened += session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("PERSONID") + " ";
                for (String[] launch : new String[][] {{"selectchange", "WONUM"}, {"selectchgwin", "CALNUM"}, {"selectasset", "ASSETNUM"}, {"selectpersongroup", "PERSONGROUP"}})
                {
                    session.openApp("PMCHGFSC");
                    WebClientRuntime.sendEvent(new WebClientEvent(launch[0], view.getId(), null, null, null, row, session));
                    opened += session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString(launch[1]) + " ";
                }
            }
        // In both tables, row 0 opens the records of fsyt3's change and row 1 those of fsyt4's
        // change; the trailing [] is the empty message list.
        assertEquals("person FSYP3 change FSYCHG3 pmchgwdow FSYCW asset FSYA3 persongr FSYG3 person FSYP4 change FSYCHG4 pmchgwdow FSYCW asset FSYA4 persongr FSYG4 "
            + "person FSYP3 change FSYCHG3 pmchgwdow FSYCW asset FSYA3 persongr FSYG3 person FSYP4 change FSYCHG4 pmchgwdow FSYCW asset FSYA4 persongr FSYG4 []",
            opened + session.getMessages());
    }

    /** a day clicked on the calendar (typed: event PMCHGFSC viewthisday DATE, the day its control sends) opens the day dialog on
     *  that day's tasks, whose rows open their change and owner group, and its by-day CI tables the changes of the day's conflicts */
    @Test
    public void theDayClickedOpensItsDialogWhoseRowsOpenTheirChange() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        // The output is kept here because the ids and the opened records are read from what the
        // console prints.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CI CINUM=fsz.a PMCHGCWNUM=fszcw PMCHGCWORG=eagle");
        c.run("add PMCHGCCW CALNUM=fszcw ORGID=eagle \"STARTTIME=2041-06-10 00:00\" \"ENDTIME=2041-06-10 09:00\"");
        String[] ids = new String[4];
        for (int n = 1; n <= 2; n++)
        {
            // The buffer is reset so it holds only the output of the two adds below.
            out.reset();
            c.run("add PERSONGROUP PERSONGROUP=fszg" + n);
            c.run("add WOCHANGE WONUM=fszchg" + n + " SITEID=north OWNERGROUP=fszg" + n);
            // The two adds' output is split on whitespace; its third and sixth words are kept as
            // the ids the launchers later print.
            String[] added = out.toString().trim().split("\\s+");
            // For n=1 this fills ids[0] and ids[2], and for n=2 it fills ids[1] and ids[3]: groups
            // first, then changes, as the format below numbers them.
            ids[n - 1] = added[2]; // the group's
            ids[n + 1] = added[5]; // the change's
        }
        // the first day: a task of each change, the first outside the CI's window; the second day: the other way round
        String[][] tasks = {{"fszt1", "fszchg1", "2041-06-10 08:00", "2041-06-10 10:00"}, {"fszt2", "fszchg2", "2041-06-10 11:00", "2041-06-10 12:00"},
            {"fszt3", "fszchg2", "2041-06-11 08:00", "2041-06-11 09:00"}, {"fszt4", "fszchg1", "2041-06-11 10:00", "2041-06-11 11:00"}};
        // The window runs 00:00 to 09:00 on the first day, so fszt1 crosses its end and fszt2 is
        // after it; no window is added for the second day.
        for (String[] t : tasks)
            c.run("add WOACTIVITY WONUM=" + t[0] + " PARENT=" + t[1] + " SITEID=north ORGID=eagle \"SCHEDSTART=" + t[2] + "\" \"SCHEDFINISH=" + t[3] + "\"");
        // Only fszt1 and fszt3, the first task of each day, are tied to the CI, so only they can
        // reach the by-day CI tables.
        for (String t : new String[] {"fszt1", "fszt3"})
        {
            c.run("add MULTIASSETLOCCI RECORDKEY=" + t + " RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsz.a");
            c.run("add PMCHGIMPACTED RECORDKEY=" + t + " RECORDCLASS=ACTIVITY SITEID=north CINUM=fsz.a TARGETCI=fsz.a");
        }
        // One schedule serves every click below; each round first reopens the day dialog on its
        // day.
        c.run("event PMCHGFSC INSERT");
        String shown = "";
        for (String day : new String[] {"2041-06-10", "2041-06-11"})
            for (String[] clicks : new String[][] {{"viewthisday selectchange"}, {"viewthisday nextrow", "viewthisday selectchange"},
                {"viewthisday selectpersongroup"}, {"viewthisday_target_ci_table selectchange"}, {"viewthisday_impacted_ci_table selectchange"}})
            {
                c.run("event PMCHGFSC viewthisday " + day);
                // The buffer is reset after the day is opened, so it holds only what the clicks
                // print.
                out.reset();
                for (String click : clicks)
                    c.run("event PMCHGFSC:" + click);
                // A launcher that opened a record prints "shows" with the app and id, and only
                // those two words are kept; if there is no such line but a "sent" line is present,
                // the round reads "none".
                shown += out.toString().replaceAll("(?s).*shows (\\S+ \\d+).*", "$1").replaceAll("(?s).*sent .*", "none") + ", ";
            }
        // %1$s and %2$s are the groups, %3$s and %4$s the changes; the first day's rows are fszt1
        // then fszt2, and both its CI tables show fszt1's change, while the second day's rows are
        // fszt3 then fszt4, the reverse.
        assertEquals(String.format("change %3$s, change %4$s, persongr %1$s, change %3$s, change %3$s, change %4$s, change %3$s, persongr %2$s, change %4$s, change %4$s, ",
            (Object[]) ids), shown);
    }

    /** a launcher aimed at a table with no row (a CI searched with no conflict, a day with no task) opens nothing, as no row of it
     *  was clicked: the launchers' own check of the row (row >= 0); two CIs, each table's and the day dialog's launchers */
    @Test
    public void aLauncherOfATableWithNoRowOpensNothing() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // No change window, task or conflict is added, so every table searched stays empty.
        c.run("add CI CINUM=fse.a PMCHGCWNUM=fsecw PMCHGCWORG=eagle");
        c.run("add CI CINUM=fse.b PMCHGCWNUM=fsecw PMCHGCWORG=eagle");
        String expected = "", shown = "";
        for (String ci : new String[] {"fse.a", "fse.b"})
        {
            // Each CI gets a new schedule: INSERT, the CI and window, the search, then the day
            // dialog on a day without tasks.
            for (String typed : new String[] {"INSERT", "setvalue CINUM=" + ci, "setvalue \"TIMEWINSTART=2043-03-01 00:00\"", "setvalue \"TIMEWINEND=2043-04-01 00:00\"", "cisearch", "viewthisday 2043-03-05"})
                c.run("event PMCHGFSC " + typed);
            out.reset();
            for (String table : new String[] {"ci_view_changes_modifying_table", "ci_view_changes_impacting_table", "viewthisday"})
                for (String launcher : new String[] {"selectchange", "selectchgwin", "selectasset", "selectpersongroup", "selectperson"})
                    if (!table.equals("viewthisday") || launcher.equals("selectchange") || launcher.equals("selectpersongroup"))
                    {
                        c.run("event PMCHGFSC:" + table + " " + launcher);
                        // A launch that opens nothing is expected to print only the line saying
                        // its event was sent to the schedule.
                        expected += "sent " + launcher + " to pmchgfsc\n";
                    }
            shown += out.toString();
            c.run("event PMCHGFSC dialogclose"); // the day's dialog
        }
        assertEquals(expected, shown);
    }

    /** the schedule's REFRESH (PmChgFSCBean.refreshBeanTable: each view's set read again, its table refreshed) keeps the CI view's
     *  tables on the conflicts alone, as their initialize trims them: a change whose task is inside the CI's window stays out, on two CIs */
    @Test
    public void theRefreshKeepsTheCIViewsConflictsAlone() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // The window runs 00:00 to 08:00 of one day, and both CIs share it.
        c.run("add PMCHGCCW CALNUM=fsrcw ORGID=eagle \"STARTTIME=2045-03-04 00:00\" \"ENDTIME=2045-03-04 08:00\"");
        String expected = "", shown = "";
        for (String ci : new String[] {"fsr.a", "fsr.b"})
        {
            c.run("add CI CINUM=" + ci + " PMCHGCWNUM=fsrcw PMCHGCWORG=eagle");
            // The tasks start at 10:00, 02:00 and 12:00 and last half an hour each; only the 02:00
            // one is inside the window.
            String[] changes = new String[3], hours = {"10", "02", "12"}; // the second inside the window
            for (int n = 0; n < 3; n++)
            {
                // The task key is the CI without its dot plus n, as in fsra0; its change is the
                // same key with c appended.
                String task = ci.replace(".", "") + n;
                out.reset();
                c.run("add WOCHANGE WONUM=" + task + "c SITEID=north");
                // The number the console prints after "added" and the object name for the change
                // is kept in the line selectchange prints for that change.
                changes[n] = "shows change " + out.toString().replaceAll("(?s).*added \\w+ (\\d+).*", "$1") + "\n";
                c.run("add WOACTIVITY WONUM=" + task + " PARENT=" + task + "c SITEID=north ORGID=eagle \"SCHEDSTART=2045-03-04 " + hours[n] + ":00\" \"SCHEDFINISH=2045-03-04 " + hours[n] + ":30\"");
                c.run("add MULTIASSETLOCCI RECORDKEY=" + task + " RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=" + ci);
                c.run("add PMCHGIMPACTED RECORDKEY=" + task + " RECORDCLASS=ACTIVITY SITEID=north CINUM=" + ci + " TARGETCI=" + ci);
            }
            // REFRESH comes after the search, so the tables clicked are those the refresh read
            // again.
            for (String typed : new String[] {"INSERT", "setvalue CINUM=" + ci, "setvalue \"TIMEWINSTART=2045-03-01 00:00\"", "setvalue \"TIMEWINEND=2045-04-01 00:00\"", "cisearch", "REFRESH"})
                c.run("event PMCHGFSC " + typed);
            out.reset();
            for (String table : new String[] {"ci_view_changes_modifying_table", "ci_view_changes_impacting_table"})
                for (String click : new String[] {"selectchange", "nextrow", "selectchange", "nextrow", "selectchange"})
                    c.run("event PMCHGFSC:" + table + " " + click);
            // Removing the "sent … to pmchgfsc" lines leaves only the "shows change" lines to
            // compare.
            shown += out.toString().replaceAll("(?m)^sent \\w+ to pmchgfsc\n", "");
            // Each table shows changes[0], changes[2] and changes[2] again; changes[1], inside the
            // window, does not appear.
            expected += (changes[0] + changes[2] + changes[2]).repeat(2);
        }
        assertEquals(expected, shown);
    }

    /** the calendar dialog (fsccalendar, 04-pmchg.reg), opened by its event as the start sends it: its OK (execute) is the schedule's
     *  REFRESH, whose views read their tables again: a second change on the asset, added after the search, shows then, not after a cancel */
    @Test
    public void theCalendarDialogsOKReadsTheViewsAgain() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSET ASSETNUM=fsk.a SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGFSC");
        // The table bean is fetched before any search, and the same bean is counted after each
        // step.
        DataBean table = app.getDataBean("asset_view_changes_modifying_table");
        String counts = "";
        for (String n : new String[] {"1", "2"})
        {
            c.run("add WOCHANGE WONUM=fskchg" + n + " SITEID=north");
            c.run("add WOACTIVITY WONUM=fskt" + n + " PARENT=fskchg" + n + " SITEID=north \"SCHEDSTART=2044-03-0" + n + " 08:00\" \"SCHEDFINISH=2044-03-0" + n + " 10:00\"");
            c.run("add MULTIASSETLOCCI RECORDKEY=fskt" + n + " RECORDCLASS=ACTIVITY WORKSITEID=north SITEID=north ASSETNUM=fsk.a");
            // The search runs once, after the first change only; the second change is added after
            // it, so the table holds it only once it is read again.
            if (n.equals("1"))
            {
                WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                app.getAppBean().getMbo().setValue("timewinstart", f.parse("2044-03-01 00:00"));
                app.getAppBean().getMbo().setValue("timewinend", f.parse("2044-04-01 00:00"));
                app.getAppBean().getMbo().setValue("assetnum", "fsk.a");
                WebClientRuntime.sendEvent(new WebClientEvent("assetsearch", app.getId(), null, session));
                // One row after the search: the task of fskchg1.
                counts += table.count() + "|";
            }
        }
        // Cancel runs first; were execute first, the table would already hold both rows and the
        // cancel would show no difference.
        for (String end : new String[] {"dialogcancel", "execute"})
        {
            // The dialog is opened anew each round, by the event the start sends.
            WebClientRuntime.sendEvent(new WebClientEvent("fsccalendar", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent(end, "fsccalendar", null, session));
            counts += table.count() + "|";
        }
        assertEquals("[]", session.getMessages().toString());
        // The counts are 1 after the search, still 1 after cancel, and 2 after OK.
        assertEquals("1|1|2|", counts);
    }
}

/*
 * Opens the PMCHGCW application in a SessionContext and drives it with WebClientEvents, setting
 * values on its data beans as a user would and then checking the records saved behind them. A
 * weekly pattern entered in the date pattern dialog becomes the window's work periods (PMCHGCWTP)
 * and merged windows (PMCHGCCW). Three CI dialogs each give the chosen CI the window shown. A
 * click on a calendar day lists that day's periods and merged windows. Messages raised by an event
 * collect in the session's message list, which the tests read and clear.
 */
package com.ibm.ism.pmchg.app.changewindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A change window through its application: the date pattern dialog makes its work periods, which merge; the day dialogs show a day's. */
public class PmChgChangeWindowTest
{
    /**
     * March 2030 opens on a Friday, so its Mondays are the 4th, 11th, 18th and 25th, and a Monday
     * 22:00 pattern yields four occurrences.
     */
    @Test
    public void aWeeklyPatternMakesTheWorkPeriodsOfTheWindow() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHGCW");
        DataBean window = app.getAppBean();
        // INSERT starts a new window record in the app bean, whose fields are then set as text.
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        window.setValue("CALNUM", "cw1");
        window.setValue("STARTDATE", "2030-03-01");
        window.setValue("ENDDATE", "2030-03-31");

        WebClientRuntime.sendEvent(new WebClientEvent("datepattern", app.getId(), null, session)); // its dialog (04-pmchg.reg)
        DataBean pattern = app.getDataBean("datepattern");
        pattern.setValue("CWTYPE", "WEEKLY");
        // The day is given by its name in the user's locale, taken from DateFormatSymbols at
        // Calendar.MONDAY.
        pattern.setValue("WEEKDAY", new DateFormatSymbols(user.getLocale()).getWeekdays()[Calendar.MONDAY]);
        pattern.setValue("WEEKTIME", "22:00");
        // A length of 0 is refused on execute with NoChangeWindowDuration.
        pattern.setValue("CWLENGTH", "0");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "datepattern", null, session));
        assertEquals("[pmchg#NoChangeWindowDuration]", session.getMessages().toString());
        // Cleared so the later emptiness check sees only the second execute's messages.
        session.getMessages().clear();

        pattern.setValue("CWLENGTH", "3");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        MboSetRemote preview = pattern.getList(0, "PREVIEW"); // the pattern's occurrences within the window's dates
        assertEquals(4, preview.count());
        // Asking for the preview again still gives four rows, so a second request does not add to
        // the first.
        assertEquals(4, pattern.getList(0, "PREVIEW").count());
        // The fourth occurrence is the last Monday, 25 March at 22:00.
        assertEquals("2030-03-25 22:00", f.format(preview.getMbo(3).getDate("previewdate")));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "datepattern", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        // Read through the server, not the bean, to see what the execute saved.
        MboSetRemote periods = MXServer.getMXServer().getMboSet("PMCHGCWTP", user);
        periods.setWhere("calnum = 'CW1'");
        periods.setOrderBy("starttime");
        assertEquals(4, periods.count());
        assertEquals("2030-03-04 22:00", f.format(periods.getMbo(0).getDate("starttime")));
        // The last period runs 3 hours from 25 March 22:00, past midnight to 26 March 01:00, and
        // its duration is kept in hours.
        assertEquals("2030-03-26 01:00", f.format(periods.getMbo(3).getDate("endtime")));
        assertEquals(3.0, periods.getMbo(3).getDouble("duration"), 0.001);
        MboSetRemote merged = MXServer.getMXServer().getMboSet("PMCHGCCW", user);
        merged.setWhere("calnum = 'CW1'");
        // The four periods lie a week apart and none touch, so merging leaves four windows.
        assertEquals(4, merged.count());

    }

    /** the window's CI dialogs (04-pmchg.reg), opened by their events: the CI chosen in each (its OK; by attribute and by
     *  classification, their multiSelectRecords) takes the window shown, which its CI table (related_ci_table_1) lists */
    @Test
    public void theChangeWindowScreenGivesTheChosenCIsItsWindow() throws Exception
    {
        // Replies go to System.out here; only the app's state is checked.
        Console console = new Console("tester", System.out);
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String shown = "";
        // Each row holds the window and CI prefix, the event that opens the dialog (also the
        // dialog bean's ID) and the event that confirms the choice.
        for (String[] dialog : new String[][] {{"cwadd1", "addcistochgwin", "execute"}, {"cwadd2", "pmchg_searchAttributeMultipleCIs", "multiSelectRecords"},
            {"cwadd3", "pmchg_searchClassificationMultipleCIs", "multiSelectRecords"}})
        {
            console.run("add CI CINUM=" + dialog[0] + ".ci");
            // A new window in each round, so each CI is checked against its own window.
            console.run("add PMCHGCWCAL CALNUM=" + dialog[0] + " STARTDATE=2030-01-01 ENDDATE=2030-12-31");
            AppInstance app = session.openApp("PMCHGCW");
            app.getAppBean().setAppWhere("calnum = '" + dialog[0].toUpperCase() + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent(dialog[1], app.getId(), null, session));
            DataBean cis = app.getDataBean(dialog[1]);
            // Narrows the dialog's list to this round's CI, so select(0) picks it.
            cis.getMboSet().setWhere("cinum = '" + dialog[0].toUpperCase() + ".CI'");
            cis.getMboSet().reset();
            cis.select(0);
            // The confirming event goes to the app's ID, not the dialog's.
            WebClientRuntime.sendEvent(new WebClientEvent(dialog[2], app.getId(), null, session));
            MboSetRemote saved = MXServer.getMXServer().getMboSet("CI", null);
            // The CI is found only if its PMCHGCWNUM now names this window.
            saved.setWhere("cinum = '" + dialog[0].toUpperCase() + ".CI' and pmchgcwnum = '" + dialog[0].toUpperCase() + "'");
            // Appends the dialog bean's class, whether the CI's PMCHGCWORG equals the window's
            // ORGID, the row count of the window's CI table and the session messages.
            shown += cis.getClass().getSimpleName() + " " + saved.getMbo(0).getString("PMCHGCWORG").equals(app.getAppBean().getMbo().getString("ORGID"))
                + " " + app.getDataBean("related_ci_table_1").count() + " " + session.getMessages() + " ";
            // Closed so the next round opens the app again with its own where clause.
            session.closeApp(app);
        }
        assertEquals("PmChgAddCIsToChgWinBean true 1 [] PmChgCWSelectValueAttributeBean true 1 [] PmChgCWSelectValueBean true 1 [] ", shown);
    }

    /**
     * Two 3-hour work periods start on 12 and 14 May at 22:00, and only the first has a merged
     * window.
     */
    @Test
    public void theCalendarsDayDialogsShowTheWorkPeriodsAndMergedWindowsOfTheDayClicked() throws Exception
    {
        Console c = new Console("tester", System.out);
        MboSetRemote calendars = MXServer.getMXServer().getMboSet("PMCHGCWCAL", MXServer.getMXServer().getUserInfo("tester"));
        // Built through the mbo set, so both periods can be added under the window before one
        // save.
        psdi.mbo.MboRemote window = calendars.add();
        window.setValue("CALNUM", "cwday1");
        // ORGID alone is set with NOACCESSCHECK, skipping its access check.
        window.setValue("ORGID", "EAGLE", psdi.mbo.MboConstants.NOACCESSCHECK);
        window.setValue("STARTDATE", "2031-05-01");
        window.setValue("ENDDATE", "2031-05-31");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (String start : new String[] {"2031-05-12 22:00", "2031-05-14 22:00"})
        {
            psdi.mbo.MboRemote period = window.getMboSet("PMCHGWP").add();
            period.setValue("STARTTIME", f.parse(start));
            // 3 * 3600000 ms is three hours, so the periods end at 01:00 on 13 and 15 May.
            period.setValue("ENDTIME", new java.util.Date(f.parse(start).getTime() + 3 * 3600000L));
        }
        // One save writes the window and both periods.
        calendars.save();
        // Covers the first period only, 12 May 22:00 to 13 May 01:00.
        c.run("add PMCHGCCW CALNUM=cwday1 ORGID=eagle \"STARTTIME=2031-05-12 22:00\" \"ENDTIME=2031-05-13 01:00\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGCW");
        app.getAppBean().setAppWhere("calnum = 'CWDAY1'");
        app.getAppBean().reset();

        // opened by a click on 13 May, the event's value: the day's work period (the one ending that night) and merged window
        WebClientRuntime.sendEvent(new WebClientEvent("viewthisday", app.getId(), new GregorianCalendar(2031, Calendar.MAY, 13), session)); // its dialog (04-pmchg.reg)
        DataBean periods = app.getDataBean("viewthisday");
        assertEquals(1, periods.count());
        assertEquals("2031-05-12 22:00", f.format(periods.getMbo(0).getDate("starttime")));
        assertEquals(1, app.getDataBean("viewthisdayccw").count());
    }
}

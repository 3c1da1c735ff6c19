/*
 * Runs the crew application through Console commands and SessionContext calls. Two tests add a
 * crew with two labor transactions, dated 2026-01-05 and 2026-03-05, filter to that crew, and
 * check how filterworkorder narrows the work table. On the main screen the start date alone is
 * enough. In the viewwo dialog both dates are needed. The third test adds craft rates and two
 * positions, saves the crew through the SAVE event, and reads back the standard rate summed from
 * the positions' rates. The console user name, upper-cased, finds the web session afterwards.
 */
package com.ibm.tivoli.maximo.amcrew.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The crew application lists the active crews, filters a crew's work by its start date and saves a crew with its rate. */
public class AMCrewAppBeanTest
{
    /** its work table (viewwo_table, 09-pmcom.reg) typed into the start: filterworkorder narrows it to the crew's start date */
    @Test
    public void theCrewsWorkIsFilteredFromItsStartDate() throws Exception
    {
        // Console output goes to a stream that is never read, and the session it opens is found
        // later as CREWVIEWER.
        Console c = new Console("crewviewer", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add AMCREW AMCREW=CRWV STATUS=ACTIVE");
        c.run("add LABTRANS AMCREW=CRWV LABORCODE=ANNE TRANSDATE=2026-01-05");
        c.run("add LABTRANS AMCREW=CRWV LABORCODE=BOB TRANSDATE=2026-03-05");
        c.run("event AMCREW filterrows AMCREW=CRWV");
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession("CREWVIEWER")).getCurrentApp();
        // The list's status filter starts at ACTIVE.
        assertEquals("ACTIVE", app.getResultsBean().getQbe("status"));
        DataBean work = app.getDataBean("viewwo_table");
        // Before filtering, both of the crew's transactions are shown.
        assertEquals(2, work.count());
        c.run("event AMCREW setvalue STARTDATE=2026-02-01");
        c.run("event AMCREW filterworkorder");
        // A start of 2026-02-01 drops ANNE's 2026-01-05 row and keeps BOB's 2026-03-05 row.
        assertEquals(1, work.count());
        assertEquals("BOB", work.getMbo(0).getString("laborcode"));
    }

    /** its work dialog (viewwo, AMViewWorkOrderBean, 09-pmcom.reg) typed into the start: it opens on all the crew's work, and its
     *  filterworkorder narrows the table only given both dates */
    @Test
    public void theWorkDialogFiltersTheCrewsWorkBetweenBothDatesOnly() throws Exception
    {
        Console c = new Console("crewdialog", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add AMCREW AMCREW=CRWW STATUS=ACTIVE");
        c.run("add LABTRANS AMCREW=CRWW LABORCODE=ANNE TRANSDATE=2026-01-05");
        c.run("add LABTRANS AMCREW=CRWW LABORCODE=BOB TRANSDATE=2026-03-05");
        c.run("event AMCREW filterrows AMCREW=CRWW");
        c.run("event AMCREW setvalue STARTDATE=2026-02-01");
        c.run("event AMCREW viewwo");
        c.run("event AMCREW:viewwo filterworkorder");
        DataBean work = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession("CREWDIALOG")).getCurrentApp().getDataBean("viewwo_table");
        // In the dialog, the start date from the main screen alone leaves both rows.
        assertEquals(2, work.count());
        c.run("event AMCREW:viewwo setvalue ENDDATE=2026-04-01");
        c.run("event AMCREW:viewwo filterworkorder");
        // The window from 2026-02-01 to 2026-04-01 keeps only BOB's 2026-03-05 row.
        assertEquals(1, work.count());
        assertEquals("BOB", work.getMbo(0).getString("laborcode"));
    }

    @Test
    public void savingACrewGivesItTheCraftRatesOfItsPositions() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CRAFTRATE CRAFT=ELECS ORGID=CRWORG RATE=30");
        // ELECS has two rates: 30 with no skill level and 45 for SENIOR.
        c.run("add CRAFTRATE CRAFT=ELECS SKILLLEVEL=SENIOR ORGID=CRWORG RATE=45");
        c.run("add CRAFTRATE CRAFT=MECHS ORGID=CRWORG RATE=25");
        c.run("add AMCREW AMCREW=CRWS ORGID=CRWORG STATUS=ACTIVE");
        c.run("add AMCREWLABPOS AMCREW=CRWS ORGID=CRWORG POSITION=1 CRAFT=ELECS SKILLLEVEL=SENIOR");
        c.run("add AMCREWLABPOS AMCREW=CRWS ORGID=CRWORG POSITION=2 CRAFT=MECHS");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("AMCREW");
        app.getAppBean().getMboSet().setWhere("amcrew = 'CRWS'");
        app.getAppBean().reset();
        // The save goes through the SAVE event sent to the application's id, as a screen save
        // would.
        session.handleEvent(new WebClientEvent("SAVE", app.getId(), null, session));

        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        crews.setWhere("amcrew = 'CRWS'");
        // Position 1 (ELECS, SENIOR) gives 45 instead of the plain 30, and position 2 (MECHS)
        // gives 25, so the rate is 45 + 25 = 70, compared within 0.001.
        assertEquals(70, crews.getMbo(0).getDouble("STANDARDRATE"), 0.001);
    }
}

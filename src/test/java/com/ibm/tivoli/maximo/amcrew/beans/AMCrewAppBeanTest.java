package com.ibm.tivoli.maximo.amcrew.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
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
    @Test
    public void theCrewsWorkIsFilteredFromItsStartDate() throws Exception
    {
        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        MboRemote crew = crews.add();
        crew.setValue("AMCREW", "CRWV");
        crew.setValue("STATUS", "ACTIVE");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (String[] work : new String[][] {{"ANNE", "2026-01-05"}, {"BOB", "2026-03-05"}})
        {
            MboRemote labtrans = crew.getMboSet("LABTRANS").add();
            labtrans.setValue("AMCREW", "CRWV");
            labtrans.setValue("LABORCODE", work[0]);
            labtrans.setValue("TRANSDATE", day.parse(work[1]));
        }
        crews.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("AMCREW");
        assertEquals("ACTIVE", app.getResultsBean().getQbe("status"));
        app.getAppBean().getMboSet().setWhere("amcrew = 'CRWV'");
        app.getAppBean().reset();
        DataBean work = app.addDataBean("viewwo_table", new DataBean(), "LABTRANS");
        assertEquals(2, work.count());

        app.getAppBean().getMbo().setValue("STARTDATE", day.parse("2026-02-01"));
        session.handleEvent(new WebClientEvent("filterworkorder", app.getId(), null, session));
        assertEquals(1, work.count());
        assertEquals("BOB", work.getMbo(0).getString("laborcode"));
    }

    @Test
    public void savingACrewGivesItTheCraftRatesOfItsPositions() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CRAFTRATE CRAFT=ELECS ORGID=CRWORG RATE=30");
        c.run("add CRAFTRATE CRAFT=ELECS SKILLLEVEL=SENIOR ORGID=CRWORG RATE=45");
        c.run("add CRAFTRATE CRAFT=MECHS ORGID=CRWORG RATE=25");
        c.run("add AMCREW AMCREW=CRWS ORGID=CRWORG STATUS=ACTIVE");
        c.run("add AMCREWLABPOS AMCREW=CRWS ORGID=CRWORG POSITION=1 CRAFT=ELECS SKILLLEVEL=SENIOR");
        c.run("add AMCREWLABPOS AMCREW=CRWS ORGID=CRWORG POSITION=2 CRAFT=MECHS");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("AMCREW");
        app.getAppBean().getMboSet().setWhere("amcrew = 'CRWS'");
        app.getAppBean().reset();
        session.handleEvent(new WebClientEvent("SAVE", app.getId(), null, session));

        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        crews.setWhere("amcrew = 'CRWS'");
        assertEquals(70, crews.getMbo(0).getDouble("STANDARDRATE"), 0.001);
    }
}

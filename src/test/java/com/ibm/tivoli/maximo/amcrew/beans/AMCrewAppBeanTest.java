package com.ibm.tivoli.maximo.amcrew.beans;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The crew application lists the active crews and filters a crew's work by its start date. */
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
}

package com.ibm.tivoli.maximo.amcrew.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** A crew's labor table takes a new row only once the crew's positions are saved. */
public class AMCrewLaborBeanTest
{
    @Test
    public void aLaborRowWaitsForThePositionsToBeSaved() throws Exception
    {
        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        MboRemote crew = crews.add();
        crew.setValue("AMCREW", "CRWL");
        crew.setValue("ORGID", "CRWLORG");
        crews.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("AMCREW");
        app.getAppBean().getMboSet().setWhere("amcrew = 'CRWL'");
        app.getAppBean().reset();
        DataBean positions = app.addDataBean("assignlabor_crafts_table", new DataBean(), "AMCREWLABPOS");
        DataBean labor = app.addDataBean("assignlabor_labor_table", new AMCrewLaborBean(), "AMCREWLABOR");
        positions.addrow();
        positions.setValue("POSITION", "LEAD");

        session.handleEvent(new WebClientEvent("addrow", "assignlabor_labor_table", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("saveCurrentRecord"));
        assertEquals(0, labor.count());

        positions.save();
        session.handleEvent(new WebClientEvent("addrow", "assignlabor_labor_table", null, session));
        assertEquals(1, labor.count());
    }

    /** a labor row the table marks for removal (toggledeleterow) goes with the crew's save; the other stays */
    @Test
    public void aLaborRowMarkedForRemovalGoesWithTheSave() throws Exception
    {
        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        MboRemote crew = crews.add();
        crew.setValue("AMCREW", "CRWD");
        crew.setValue("ORGID", "CRWLORG");
        crew.getMboSet("AMCREWLABOR").add().setValue("LABORCODE", "LAB1");
        crew.getMboSet("AMCREWLABOR").add().setValue("LABORCODE", "LAB2");
        crews.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("AMCREW");
        app.getAppBean().getMboSet().setWhere("amcrew = 'CRWD'");
        app.getAppBean().reset();
        app.addDataBean("assignlabor_labor_table", new AMCrewLaborBean(), "AMCREWLABOR");
        session.handleEvent(new WebClientEvent("toggledeleterow", "assignlabor_labor_table", null, session));
        assertEquals("[]", session.getMessages().toString());
        app.getAppBean().save();
        MboSetRemote left = MXServer.getMXServer().getMboSet("AMCREWLABOR", null);
        left.setWhere("amcrew = 'CRWD'");
        assertEquals(1, left.count());
        assertEquals("LAB2", left.getMbo(0).getString("LABORCODE"));
    }
}

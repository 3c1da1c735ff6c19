package com.ibm.ism.pmcom.webclient.beans.pmcom;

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
import psdi.webclient.system.runtime.WebClientRuntime;

/** The owner dialog of the common requests (PmComOwnerBean over the persons with their groups). */
public class PmComOwnerBeanTest
{
    private static MboRemote request(String description) throws Exception
    {
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        MboRemote sr = requests.add();
        sr.setValue("DESCRIPTION", description);
        requests.save();
        return sr;
    }

    private static MboRemote read(MboRemote sr) throws Exception
    {
        MboSetRemote again = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        again.setWhere("ticketuid = " + sr.getUniqueIDValue());
        return again.getMbo(0);
    }

    @Test
    public void theRequestsSelectedOnTheListOrTheChangeShownTakeThePersonChosenAndTheGroupChosenFrom() throws Exception
    {
        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        persons.add().setValue("PERSONID", "PCOWNER1");
        persons.save();
        MboSetRemote teams = MXServer.getMXServer().getMboSet("PERSONGROUPTEAM", null);
        MboRemote team = teams.add();
        team.setValue("PERSONGROUP", "PCOWNG");
        team.setValue("RESPPARTY", "PCOWNER1");
        teams.save();
        MboRemote chosen = request("pcowner chosen");
        MboRemote other = request("pcowner other");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCOMSR");
        app.setOnListTab(true);
        DataBean list = app.getResultsBean();
        list.setUserWhere("description like 'pcowner%'");
        list.reset();
        for (int i = 0; list.getMbo(i) != null; i++)
            if (list.getMbo(i).getUniqueIDValue() == chosen.getUniqueIDValue())
                list.getMbo(i).select();
        list.setTableFlag(0x8000L, true); // rows are selected
        DataBean owners = app.addDataBean("selectowner", new PmComOwnerBean(), null);
        owners.setParent(null, null); // its page gives it a data source of its own: the persons with their groups
        owners.setMboName("PMSOLOWNERS");
        owners.setUserWhere("personid = 'PCOWNER1'");
        owners.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "selectowner", null, null, null, 0, session));
        assertEquals("PCOWNER1 PCOWNG", read(chosen).getString("OWNER") + " " + read(chosen).getString("ASSIGNEDOWNERGROUP"));
        assertTrue(read(other).isNull("OWNER"));

        // on a change shown, the change takes them
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.add().setValue("DESCRIPTION", "pcowner change");
        changes.save();
        app = session.openApp("PMCHANGE");
        app.getAppBean().setUserWhere("description = 'pcowner change'");
        app.getAppBean().reset();
        owners = app.addDataBean("selectowner", new PmComOwnerBean(), null);
        owners.setParent(null, null);
        owners.setMboName("PMSOLOWNERS");
        owners.setUserWhere("personid = 'PCOWNER1'");
        owners.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "selectowner", null, null, null, 0, session));
        MboRemote change = app.getAppBean().getMbo();
        assertEquals("PCOWNER1 PCOWNG", change.getString("OWNER") + " " + change.getString("ASSIGNEDOWNERGROUP"));
    }
}

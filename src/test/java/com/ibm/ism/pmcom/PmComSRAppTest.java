package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The common service request's application makes a follow-up request of the record it shows. */
public class PmComSRAppTest
{
    @Test
    public void aFollowUpRequestTakesTheOriginTypeClassificationAndTargets() throws Exception
    {
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        MboRemote sr = requests.add();
        sr.setValue("DESCRIPTION", "isr origin");
        sr.setValue("PMCOMTYPE", "CHANGE");
        sr.setValue("CINUM", "CIISR1");
        MboRemote target = sr.getMboSet("MULTIASSETLOCCI").add();
        target.setValue("CINUM", "CIISR1");
        requests.save();
        String origin = sr.getString("TICKETID");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCOMSR");
        app.getAppBean().setUserWhere("ticketid = '" + origin + "'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("CREATEISR", app.getId(), null, session));

        MboSetRemote followUps = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        followUps.setWhere("origrecordid = '" + origin + "'");
        assertEquals(1, followUps.count());
        MboRemote followUp = followUps.getMbo(0);
        assertEquals("SR " + origin + " CHANGE CIISR1", followUp.getString("ORIGRECORDCLASS") + " " + followUp.getString("ORIGTKID")
                + " " + followUp.getString("PMCOMTYPE") + " " + followUp.getString("CINUM"));
        MboSetRemote targets = followUp.getMboSet("MULTIASSETLOCCI");
        assertEquals(1, targets.count());
        assertEquals("CIISR1", targets.getMbo(0).getString("CINUM"));
    }
}

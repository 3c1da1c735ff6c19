/*
 * Tests the stop dialog on a landscape workorder's request correlation. A STARTED SCRIPT request
 * is saved under a new workorder, the workorder application is opened on it and the dialog is
 * executed twice. The first execute leaves the request STOPPING with no message; after the
 * requests table is refreshed, the second execute shows an informational message naming the
 * request instead of stopping it again.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The stop dialog of a landscape workorder's request correlation: a started request is asked to stop, any other is only shown. */
public class StopWorkOrderCorrelationRequestTest
{
    @Test
    public void aStartedRequestIsStoppingAndThenOnlyShown() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // Added through the workorder's PMZHBWREQREL relation and saved with the workorders.
        MboRemote request = LandscapeWorkorders.add(workorders, "SWC1", null, null, null).getMboSet("PMZHBWREQREL").add();
        request.setValue("WONUM", "SWC1");
        request.setValue("SITEID", "S1");
        request.setValue("TYPE", "SCRIPT");
        request.setValue("STATUS", "STARTED");
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        app.getAppBean().setUserWhere("wonum = 'SWC1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("stoprequest", app.getId(), null, session)); // the dialog opened from the table of requests the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "stoprequest", null, session));
        // Read through PMZHBCRQCOL by wonum, which finds the row the relation added.
        MboSetRemote saved = server.getMboSet("PMZHBCRQCOL", null);
        saved.setWhere("wonum = 'SWC1'");
        assertEquals("STOPPING", saved.getMbo(0).getString("STATUS"));
        assertEquals("[]", session.getMessages().toString());

        WebClientRuntime.sendEvent(new WebClientEvent("refreshRequests", "requests", null, session)); // the table read afresh
        // On the now STOPPING request, execute only shows a message with the request id, type,
        // workorder and status.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "stoprequest", null, session));
        assertEquals("[ctjzh#CTJZH3009I [" + saved.getMbo(0).getUniqueIDValue() + ", SCRIPT, SWC1, STOPPING]]", session.getMessages().toString());
    }
}

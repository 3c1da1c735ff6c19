/*
 * Checks a request's external links end to end. The console adds a request and, addressed by its
 * unique id, a link under it. The test then opens the request's application in a web session,
 * sends the launch event to the links table, and reads the launch entry it fills. Finally it
 * deletes the request and counts the links again.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import psdi.webclient.system.runtime.WebClientRuntime;

/** A request's links to external records: added under the request, launched by their launch entry, deleted with it. */
public class PmComRelatedExternalBeanTest
{
    /**
     * The link is found by the request's ticket id, which shows it took the request's ticket on
     * creation.
     */
    @Test
    public void aRequestsExternalLinkTakesItsTicketIsLaunchedAtItsAddressAndGoesWithIt() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PMCOMSR TICKETID=extsr1 SITEID=north");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid = 'EXTSR1'");
        // The unique id addresses the request both in the child add below and in the final delete.
        long request = requests.getMbo(0).getUniqueIDValue();
        c.run("add PMCOMSR " + request + " PMCOMRELATEDEXTERNAL URL=http://localhost/ext/1");
        MboSetRemote links = MXServer.getMXServer().getMboSet("PMCOMRELATEDEXTERNAL", null);
        links.setWhere("ticketid = 'EXTSR1'");
        assertEquals(1, links.count());

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCOMSR");
        // The application where clause applies only after the reset, which makes EXTSR1 the
        // current request.
        app.getAppBean().setAppWhere("ticketid = 'EXTSR1'");
        app.getAppBean().reset();
        assertTrue(app.getDataBean("links") instanceof PmComRelatedExternalBean); // its table, placed as links
        WebClientRuntime.sendEvent(new WebClientEvent("pmcom_launch", "links", null, session));
        // An empty message list means the launch raised no error or warning.
        assertEquals("[]", session.getMessages().toString());
        // The launch is checked through the stored launch entry: its CONSOLEURL must be the link's
        // URL and its TARGETWINDOW _blank.
        MboSetRemote entries = MXServer.getMXServer().getMboSet("MAXLAUNCHENTRY", null);
        entries.setWhere("launchentryname = 'PMCOMSR_LAUNCHENTRY'");
        assertEquals("http://localhost/ext/1 _blank", entries.getMbo(0).getString("CONSOLEURL") + " " + entries.getMbo(0).getString("TARGETWINDOW"));

        c.run("delete PMCOMSR " + request);
        // The reset requeries the links, so the count reflects the delete.
        links.reset();
        assertEquals(0, links.count());
    }
}

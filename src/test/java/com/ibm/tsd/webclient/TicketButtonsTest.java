/*
 * Exercises a ticket's buttons in the SR, INCIDENT and PROBLEM applications by firing web client
 * events and checking the messages, the page shown, the URL opened or the application switched to.
 * Records are saved straight through the server with add. Then ticket opens the application in a
 * fresh session narrowed to the new ticket, and send fires one event there and returns that
 * session's messages. One test instead types commands into a server Console and reads its printed
 * output.
 */
package com.ibm.tsd.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A ticket's buttons: the impacted CIs dialog where the change process is installed, the remote control launch at the
 * net device of its asset or CI, an incident's topology of its CI. */
public class TicketButtonsTest
{
    /**
     * The account every session in these tests is opened for.
     */
    private final UserInfo user;

    public TicketButtonsTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
    }

    /**
     * The values alternate attribute and value, so ("ASSETNUM", "RCASSET1") sets one attribute; an
     * odd count throws ArrayIndexOutOfBoundsException on the last name. The owning set is saved
     * before returning, so later queries and applications find the record.
     */
    private static MboRemote add(String object, String... values) throws Exception
    {
        MboRemote m = MXServer.getMXServer().getMboSet(object, null).add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        m.getThisMboSet().save();
        return m;
    }

    /** the ticket's application, in a session of its own, showing a new ticket of those values, as found in its list */
    private AppInstance ticket(String app, String... values) throws Exception
    {
        MboRemote t = add(app, values);
        AppInstance a = new SessionContext(user).openApp(app);
        // The user where on the new record's unique id narrows the list to that one row; reset
        // runs the query again and setCurrentRow(0) makes it the record shown, so events sent
        // later act on this ticket.
        a.getAppBean().setUserWhere("ticketuid = " + t.getUniqueIDValue());
        a.getAppBean().reset();
        a.getAppBean().setCurrentRow(0);
        return a;
    }

    private static String send(AppInstance app, String target, String event)
    {
        // Each ticket gets its own SessionContext, so the messages read back come only from that
        // ticket's events; "[]" means the event raised none.
        SessionContext session = (SessionContext) app.getWebClientSession();
        WebClientRuntime.sendEvent(new WebClientEvent(event, target, null, session));
        return session.getMessages().toString();
    }

    @Test
    public void theImpactedCIsDialogOpensWhereTheChangeProcessIsInstalled() throws Exception
    {
        // Before the DBPMCHG_PMP variable exists, checkpmp on each kind of ticket answers with the
        // ticket#ChgPmpInstall message instead of opening the dialog.
        for (String app : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            AppInstance a = ticket(app, "DESCRIPTION", "impacts " + app);
            assertEquals("[ticket#ChgPmpInstall]", send(a, a.getId(), "checkpmp"));
        }
        // Once the MAXVARS row exists, the same event raises no message and leaves the application
        // on page TSDBISIMPCI.
        add("MAXVARS", "VARNAME", "DBPMCHG_PMP");
        for (String app : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            AppInstance a = ticket(app, "DESCRIPTION", "impacts " + app);
            assertEquals("[]", send(a, a.getId(), "checkpmp"));
            assertEquals("TSDBISIMPCI", a.getCurrentPageId());
        }
    }

    @Test
    public void theRemoteControlIsLaunchedAtTheNetDeviceOfTheTicketsAssetElseOfItsCIsAsset() throws Exception
    {
        // The asset reaches its device through RECONLINK's node id 9101; the device's address
        // "rchost1:5901" is expected split into TRCHost=rchost1 and TRCPort=5901 in the opened
        // URL.
        add("ASSET", "ASSETNUM", "RCASSET1", "SITEID", "RCSITE");
        add("RECONLINK", "ASSETNUM", "RCASSET1", "SITEID", "RCSITE", "NODEID", "9101");
        add("NETDEVICE", "NODEID", "9101", "NETWORKADDRESS", "rchost1:5901");
        AppInstance incident = ticket("INCIDENT", "DESCRIPTION", "remote one", "ASSETNUM", "RCASSET1");
        send(incident, incident.getId(), "RDLAUNCH");
        assertTrue(incident.getOpenedURL(), incident.getOpenedURL().contains("TRCHost=rchost1&TRCPort=5901&ticketID="));

        // The second chain is reached only through a CI: the problem names CINUM RCCI2, whose
        // asset is RCASSET2. Its address "rchost2" carries no port, and the URL is expected to
        // carry TRCPort=888.
        add("ASSET", "ASSETNUM", "RCASSET2", "SITEID", "RCSITE");
        add("RECONLINK", "ASSETNUM", "RCASSET2", "SITEID", "RCSITE", "NODEID", "9102");
        add("NETDEVICE", "NODEID", "9102", "NETWORKADDRESS", "rchost2");
        add("CI", "CINUM", "RCCI2", "ASSETNUM", "RCASSET2", "ASSETLOCSITEID", "RCSITE");
        AppInstance problem = ticket("PROBLEM", "DESCRIPTION", "remote two", "CINUM", "RCCI2");
        send(problem, problem.getId(), "RDLAUNCH");
        assertTrue(problem.getOpenedURL(), problem.getOpenedURL().contains("TRCHost=rchost2&TRCPort=888&"));

        // a request's CI row in its table (the multiple assets' bean): its CI's asset's device
        AppInstance request = ticket("SR", "DESCRIPTION", "remote three");
        // NOACCESSCHECK sets the CI even where the field is read-only; jsplaunch is then sent to
        // the targets bean rather than the application, so the launch is for this row's CI.
        request.getDataBean("targets").getMboSet().add().setValue("CINUM", "RCCI2", MboConstants.NOACCESSCHECK); // its targets, placed by the registry
        send(request, "targets", "jsplaunch");
        assertTrue(request.getOpenedURL(), request.getOpenedURL().contains("TRCHost=rchost2&TRCPort=888&"));
    }

    /** typed into the start: the launch (its button, and its targets table's) is for the ticket shown, the second and third of three listed (devices rclist2, none) */
    @Test
    public void theRemoteControlIsLaunchedForTheTicketShown() throws Exception
    {
        // For n = 1 and 2 this builds assets RCLIST1 and RCLIST2, nodes 9201 and 9202, and
        // addresses rclist1 and rclist2, none with a port.
        for (int n = 1; n <= 2; n++)
        {
            add("ASSET", "ASSETNUM", "RCLIST" + n, "SITEID", "RCSITE");
            add("RECONLINK", "ASSETNUM", "RCLIST" + n, "SITEID", "RCSITE", "NODEID", "920" + n);
            add("NETDEVICE", "NODEID", "920" + n, "NETWORKADDRESS", "rclist" + n);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(out, true));
        for (String app : new String[] {"INCIDENT", "PROBLEM", "SR"})
        {
            String[] ids = new String[3];
            for (int n = 0; n < 3; n++)
            {
                out.reset();
                // Only the first two tickets (n = 0, 1) get an asset, so the third launches with
                // host unknown; ids keeps the third word of the console's reply to each add, the
                // ticket id the URLs must name.
                c.run("add " + app + " DESCRIPTION=rclisted" + app + " SITEID=RCSITE" + (n < 2 ? " ASSETNUM=RCLIST" + (n + 1) : ""));
                ids[n] = out.toString().trim().split(" ")[2];
            }
            c.run("event " + app + " filterrows DESCRIPTION=rclisted" + app);
            out.reset();
            // After filterrows the typed events step to the second ticket, launch from its button
            // and from its targets table, step to the third and launch again.
            for (String typed : new String[] {" nextrow", " RDLAUNCH", ":targets jsplaunch", " nextrow", " RDLAUNCH"})
                c.run("event " + app + typed);
            // Splitting with limit -1 keeps a trailing empty piece, so pieces minus one counts
            // every occurrence even one at the very end: two expected, one per launch on the
            // second ticket.
            assertEquals(out.toString(), 2, out.toString().split("TRCHost=rclist2&TRCPort=888&ticketID=" + ids[1] + "&", -1).length - 1);
            assertTrue(out.toString(), out.toString().contains("TRCHost=unknown&TRCPort=888&ticketID=" + ids[2] + "&"));
        }
    }

    @Test
    public void anIncidentsTopologyIsItsCIs() throws Exception
    {
        // The topology event switches the session's current application to CI; comparing unique
        // ids checks that it shows this incident's CI and not another.
        MboRemote ci = add("CI", "CINUM", "TOPOCI1");
        AppInstance incident = ticket("INCIDENT", "DESCRIPTION", "topology", "CINUM", "TOPOCI1");
        assertEquals("[]", send(incident, incident.getId(), "PMINCSHWTOPO"));
        assertEquals("CI", incident.getWebClientSession().getCurrentApp().getApp());
        assertEquals(ci.getUniqueIDValue(), incident.getWebClientSession().getCurrentApp().getAppBean().getMbo().getUniqueIDValue());
    }
    /** a ticket's catalog button (PMSCSRVWF, PMSCINCWF, PMSCPRBWF: execevent of gotoapp pmscoffcat) opens the shop on the user's
     *  organisation's catalogs, whose bean reads the ticket it came from (additionalevent NAME/UID): two of each kind */
    @Test
    public void theCatalogOpensForTheTicketItCameFrom() throws Exception
    {
        // The catalog entry's item set SET1 is tied to organization MAINORG, added through a
        // console whose output is discarded.
        new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add ORGANIZATION ORGID=MAINORG ITEMSETID=SET1");
        add("PMSCCATALOG", "ITEMNUM", "TBCAT", "ITEMSETID", "SET1", "STATUS", "ACTIVE");
        // Reflection reads the shopping bean's fields holding the name and unique id of the ticket
        // it came from; setAccessible lets get read them whatever their access modifier.
        java.lang.reflect.Field name = com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean.class.getDeclaredField("tktMboName");
        java.lang.reflect.Field uid = com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean.class.getDeclaredField("tktUid");
        name.setAccessible(true);
        uid.setAccessible(true);
        for (String[] button : new String[][] {{"SR", "PMSCSRVWF"}, {"INCIDENT", "PMSCINCWF"}, {"PROBLEM", "PMSCPRBWF"}})
            for (int i = 1; i <= 2; i++)
            {
                AppInstance a = ticket(button[0], "DESCRIPTION", "catalog " + button[0] + i);
                long ticketuid = a.getAppBean().getMbo().getUniqueIDValue();
                assertEquals("[]", send(a, a.getId(), button[1]));
                AppInstance catalog = a.getWebClientSession().getCurrentApp();
                // Joining application, object name and uid into one string, such as "PMSCOFFCAT
                // INCIDENT/" followed by the uid, shows all three when the assertion fails.
                assertEquals("PMSCOFFCAT " + button[0] + "/" + ticketuid, catalog.getApp() + " " + name.get(catalog.getAppBean()) + "/" + uid.get(catalog.getAppBean()));
            }
    }
}

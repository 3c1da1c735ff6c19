/*
 * Five tests of the service order application's actions: take ownership, history edit, street
 * address, the structured address dialog and Duplicate. Each seeds orders through a console and
 * drives either an AppInstance with WebClientEvents or console event commands. Results are read
 * back either through fresh mbo sets from the server or from the console's list output parsed by
 * regular expressions. Either way, the checks see what the save wrote.
 */
package psdi.plusp.webclient.beans.pluspso;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The service orders application's take ownership: the user owns the order, and its owner history says who took it. */
public class PlusPSalesOrderAppBeanTest
{
    @Test
    public void takingOwnershipMakesTheUserTheOwner() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Owned order\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        app.getAppBean().setUserWhere("description = 'Owned order'");
        app.getAppBean().reset();
        // No SAVE follows, so the action itself is expected to store the owner that the fresh set
        // below reads.
        WebClientRuntime.sendEvent(new WebClientEvent("OWNERSHIP", app.getId(), null, session));

        // The person id linked to the tester's user must be both the owner and the history's
        // changer.
        String person = MXServer.getMXServer().getUserInfo("tester").getPersonId();
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description = 'Owned order'");
        MboRemote order = orders.getMbo(0);
        assertEquals(session.getMessages().toString(), person, order.getString("owner"));
        MboSetRemote history = order.getMboSet("PLUSPSOOWNERHIST");
        // One history row is expected for the one change of owner.
        assertEquals(1, history.count());
        assertEquals(person, history.getMbo(0).getString("ownerchangeby"));
    }

    /** a closed order's history is edited: its address and PO fields open, and the save writes a history edit status row;
     *  an order not closed is refused */
    @Test
    public void aClosedOrdersHistoryIsEdited() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        app.getResultsBean().resetQbe(); // the list's filter of orders not in history cleared: its closed orders listed, one set with the screen
        // The null city makes a third order that is never closed, with the description 'History
        // order null' by concatenation. Its EDITHIST must be refused, and the break then ends the
        // loop.
        for (String city : new String[] {"Boston", "Salem", null})
        {
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=History order " + city + "\"");
            if (city != null)
                c.run("status PLUSPSALESORDER " + bytes.toString().replaceAll("(?s).*added PLUSPSALESORDER (\\d+).*", "$1") + " CLOSE");
            app.getAppBean().setUserWhere("description = 'History order " + city + "'");
            app.getAppBean().reset();
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("EDITHIST", app.getId(), null, session));
            if (city == null)
            {
                assertEquals("[workorder#NoEditHist]", session.getMessages().toString());
                break;
            }
            app.getAppBean().getMbo().setValue("city", city);
            app.getAppBean().getMbo().setValue("custponum", "PO-" + city);
            // Saved through the app, so the fresh set below shows the stored values.
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
            orders.setWhere("description = 'History order " + city + "'");
            MboRemote order = orders.getMbo(0);
            // The city is expected as typed and the PO upper-cased: Boston gives 'Boston
            // PO-BOSTON'.
            assertEquals(session.getMessages().toString(), city + " PO-" + city.toUpperCase(), order.getString("city") + " " + order.getString("custponum"));
            MboSetRemote history = MXServer.getMXServer().getMboSet("PLUSPSOSTATUS", null);
            // Exactly one HISTEDIT status row is expected for each edited order.
            history.setWhere("status = 'HISTEDIT' and salesordernum = '" + order.getString("salesordernum") + "'");
            assertEquals(1, history.count());
        }
    }

    /** an order's street fields make its street address on the screen (setStreetAddress), saved with it */
    @Test
    public void ordersAreGivenTheirStreetAddress() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        // Each pair is the street fields to add and the STREETADDRESS expected. Without a suffix
        // the unit follows directly, as in '12 N Main St #4'. With suffix W a comma precedes it,
        // as in '7 Elm Rd W, #2'.
        String[][] orders = {{"STADDRNUMBER=12 STADDRDIRPRFX=N STADDRSTREET=Main STADDRSTTYPE=St STADDRUNITNUM=4", "12 N Main St #4"},
            {"STADDRNUMBER=7 STADDRSTREET=Elm STADDRSTTYPE=Rd STADDRDIRSFX=W STADDRUNITNUM=2", "7 Elm Rd W, #2"}};
        for (String[] order : orders)
        {
            // The expected address also goes into the description, which keeps each order's query
            // to one row.
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle \"DESCRIPTION=Street order " + order[1] + "\" " + order[0]);
            app.getAppBean().setUserWhere("description = 'Street order " + order[1] + "'");
            app.getAppBean().reset();
            // setStreetAddress builds the field on the current record, and the SAVE after it
            // stores it.
            WebClientRuntime.sendEvent(new WebClientEvent("setStreetAddress", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
            saved.setWhere("description = 'Street order " + order[1] + "'");
            assertEquals(session.getMessages().toString(), order[1], saved.getMbo(0).getString("STREETADDRESS"));
        }
    }

    /** typed into the start, the structured address dialog (modifystreetaddress, as the registry places it) on two orders: the street
     *  fields typed there and its OK make one's street address, cancelled the other's fields are as stored; in an organization whose
     *  STRADDRDETAIL is NODETAIL it is refused */
    @Test
    public void theStructuredAddressDialogFillsOrPutsBackTheStreetFields() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Order A gets three street fields and setStreetAddress before the dialog closes. B gets a
        // number, but its dialog is cancelled. Organization SAORG and a site in it are made and
        // set to NODETAIL through the multisite adrmt dialog, and C, at that site, is left
        // current.
        for (String line : new String[] {"add PLUSPSALESORDER SITEID=bedford ORGID=eagle \"DESCRIPTION=Structured A\"",
                "add PLUSPSALESORDER SITEID=bedford ORGID=eagle \"DESCRIPTION=Structured B\"", "add ORGANIZATION ORGID=SAORG", "add SITE SITEID=SASITE ORGID=SAORG",
                "add PLUSPSALESORDER SITEID=sasite ORGID=saorg \"DESCRIPTION=Structured C\"",
                "event PLUSPSO filterrows \"DESCRIPTION=Structured A\"", "event PLUSPSO modifystreetaddress", "event PLUSPSO:modifystreetaddress setvalue STADDRNUMBER=12",
                "event PLUSPSO:modifystreetaddress setvalue STADDRSTREET=Main", "event PLUSPSO:modifystreetaddress setvalue STADDRSTTYPE=St",
                "event PLUSPSO setStreetAddress", "event PLUSPSO dialogclose", "event PLUSPSO SAVE",
                "event PLUSPSO filterrows \"DESCRIPTION=Structured B\"", "event PLUSPSO modifystreetaddress", "event PLUSPSO:modifystreetaddress setvalue STADDRNUMBER=7",
                "event PLUSPSO:modifystreetaddress dialogcancel", "event PLUSPSO SAVE",
                "event MULTISITE filterrows ORGID=SAORG", "event MULTISITE adrmt", "event MULTISITE:adrmt setvalue STRADDRDETAIL=NODETAIL", "event MULTISITE:adrmt execute",
                "event MULTISITE dialogclose", "event PLUSPSO filterrows \"DESCRIPTION=Structured C\""})
            c.run(line);
        // Reset so only C's refusal and the list that follows are parsed.
        bytes.reset();
        c.run("event PLUSPSO modifystreetaddress");
        c.run("list PLUSPSALESORDER description like 'Structured _'");
        // STREETADDRESS's value runs up to the double space that separates list fields. B is
        // expected to show no STADDRNUMBER, since its typed 7 was cancelled.
        assertEquals(bytes.toString(), "pluspserviceaddress#structuredFormatNotAllowed STREETADDRESS=12 Main St STADDRNUMBER=12 ", bytes.toString()
                .replaceAll("(?s)(\\w+#\\w+|STREETADDRESS=[^=]*(?=  )|STADDRNUMBER=\\S+)|.", "$1 ").replaceAll(" +", " ").trim() + " ");
    }

    /** Duplicate copies an order with its attachments and its own fee lines, not the fees a price schedule added, at its site,
     *  with one price totals row of its own, given its own number or not; two orders */
    @Test
    public void anOrderIsCopiedWithItsAttachmentsAndItsOwnFees() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        for (String order : new String[] {"Copied order 845a", "Copied order 845b"})
        {
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=" + order + "\"");
            // The key of the order just made, taken from the last 'added' line, names it as parent
            // for the child records below.
            String added = "PLUSPSALESORDER " + bytes.toString().replaceAll("(?s).*added PLUSPSALESORDER (\\d+).*", "$1");
            c.run("add " + added + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=75");
            // This fee is marked as added by a price schedule, so the copy is expected to leave it
            // out: 30 appears once and 75 twice.
            c.run("add " + added + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=30 ADDEDBYPRSCHED=1");
            c.run("add " + added + " DOCLINKS DOCUMENT=doc845");
            app.getAppBean().setUserWhere("description = '" + order + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("DUPLICATE", app.getId(), null, session));
            if (order.endsWith("a")) // the first copy given its own number, the second kept on its automatic one
                app.getAppBean().setValue("SALESORDERNUM", "AC845");
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            // The order's description labels each assertion, so a failure tells which pass broke.
            assertEquals(order, "[]", session.getMessages().toString());
            // The original and its copy share the description, so this subquery finds both.
            String orders = "(select salesordernum from pluspsalesorder where description = '" + order + "')";
            MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
            fees.setWhere("salesordernum in " + orders + " and lineprice = 75");
            assertEquals(order, 2, fees.count());
            fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
            fees.setWhere("salesordernum in " + orders + " and lineprice = 30");
            assertEquals(order, 1, fees.count());
            MboSetRemote links = MXServer.getMXServer().getMboSet("DOCLINKS", null);
            links.setWhere("ownertable = 'PLUSPSALESORDER' and document = 'DOC845' and ownerid in (select pluspsalesorderid from pluspsalesorder where description = '" + order + "')");
            // Two links are expected: the original's and the copy's.
            assertEquals(order, 2, links.count());
            MboSetRemote totals = MXServer.getMXServer().getMboSet("PLUSPSOPRICETOTALS", null);
            totals.setWhere("salesordernum in " + orders);
            // Two totals rows at BEDFORD, one per order; a third row would add ' and more' and
            // fail the check.
            assertEquals(order, "BEDFORD BEDFORD", totals.getMbo(0).getString("SITEID") + " " + totals.getMbo(1).getString("SITEID") + (totals.getMbo(2) == null ? "" : " and more"));
        }
    }
}

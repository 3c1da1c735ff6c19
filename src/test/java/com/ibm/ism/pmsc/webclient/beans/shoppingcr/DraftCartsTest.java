package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The user's draft carts: listed newest first; a cart is deleted with its requests once the user confirms. */
public class DraftCartsTest
{
    private static int count(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.count();
    }

    @Test
    public void theUsersDraftCartsAreListedAndOneIsDeletedWithItsRequestsOnceConfirmed() throws Exception
    {
        Console console = new Console("cartowner", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=CARTOWNER");
        console.run("add PMSCCR DESCRIPTION=older");
        console.run("add PMSCCR DESCRIPTION=newer STATUSDATE=2099-01-01");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("cartowner"));
        AppInstance app = session.openApp("PMSCCRCART");
        DataBean drafts = app.getDataBean("alldrafts"); // the draft carts' list, placed by the registry
        assertEquals(2, drafts.getMboSet().count());
        MboRemote newer = drafts.getMbo(0);
        assertEquals("newer", newer.getString("DESCRIPTION"));
        String cart = newer.getString("PMSCCRNUM");
        console.run("add SR PMSCCRID=" + cart + " DESCRIPTION=inthecart");

        WebClientEvent ask = new WebClientEvent("deleteCartandSRs", "alldrafts", null, null, null, 0, session);
        WebClientRuntime.sendEvent(ask);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("pmscConfirmDeleteCR"));
        WebClientEvent yes = new WebClientEvent("deleteCartandSRs", "alldrafts", null, null, null, 0, session);
        yes.setMessageReturn(MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(yes);
        assertEquals(0, count("PMSCCR", "pmsccrnum = '" + cart + "'"));
        assertEquals(0, count("SR", "pmsccrid = '" + cart + "'"));
        assertEquals(1, count("PMSCCR", "requestedby = 'CARTOWNER'"));
    }

    /** viewcartforcurrentcr on a row of the draft carts' list opens the carts' application on that row's cart, typed into the start:
     *  the first row, then the next and back, each in the screen the last one opened (the list over a set of its own, all the drafts) */
    @Test
    public void theCartOfTheRowChosenIsOpened() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("viewowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=VIEWOWNER");
        console.run("add PMSCCR DESCRIPTION=first");
        console.run("add PMSCCR DESCRIPTION=second STATUSDATE=2099-01-01"); // the newest: the list's first row
        out.reset();
        for (String row : new String[] {"", "nextrow", "prevrow"})
        {
            if (!row.isEmpty())
                console.run("event PMSCCRCART:alldrafts " + row);
            console.run("event PMSCCRCART:alldrafts viewcartforcurrentcr");
        }
        String first = "shows pmsccrcart " + one("PMSCCR", "description = 'first' and requestedby = 'VIEWOWNER'").getUniqueIDValue() + "\n";
        String second = "shows pmsccrcart " + one("PMSCCR", "description = 'second' and requestedby = 'VIEWOWNER'").getUniqueIDValue() + "\n";
        assertEquals(second + first + second, out.toString().replaceAll("(?m)^(?!shows ).*\n", ""));
    }

    /** editdr on the carts' application opens the draft cart's page (pmsccrdr) on the cart shown, typed into the start: the first
     *  row, then the next, a cart of a ticket, whose ticket the page goes back to (gototicketapp) */
    @Test
    public void aDraftCartEditedFromTheCartsApplicationOpensOnTheDraftCartsPage() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("editowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=EDITOWNER");
        console.run("add SR DESCRIPTION=editticket");
        MboRemote ticket = one("SR", "description = 'editticket'");
        console.run("add PMSCCR DESCRIPTION=first ORIGRECORDCLASS=SR ORIGRECORDID=" + ticket.getString("TICKETID"));
        console.run("add PMSCCR DESCRIPTION=second STATUSDATE=2099-01-01"); // the newest: the first row
        out.reset();
        for (String line : new String[] {"PMSCCRCART editdr", "PMSCCRCART nextrow", "PMSCCRCART editdr", "PMSCCRDR gototicketapp"})
            console.run("event " + line);
        String first = "shows pmsccrdr " + one("PMSCCR", "description = 'first' and requestedby = 'EDITOWNER'").getUniqueIDValue() + "\n";
        String second = "shows pmsccrdr " + one("PMSCCR", "description = 'second' and requestedby = 'EDITOWNER'").getUniqueIDValue() + "\n";
        assertEquals(second + first + "shows sr " + ticket.getUniqueIDValue() + "\n", out.toString().replaceAll("(?m)^(?!shows ).*\n", ""));
    }

    /** a button of the carts' screen acts on its own table's row, not on the row last moved to in a table of other records: the
     *  draft carts' gotocrdr and deleteCartandSRs on the cart shown, after the lines' table moved; the lines' showattributes on the
     *  line shown, after the drafts' table moved */
    @Test
    public void theCartsButtonsActOnTheirOwnTablesRow() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("rowowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=ROWOWNER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDRAFTCARTS1 CLASSIFICATIONID=OCDRAFTCARTS1");
        console.run("add PMSCOFFERING ITEMNUM=ROWOFFA ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS1 PRESENTATIONXML=defaultDialogCR");
        console.run("add PMSCOFFERING ITEMNUM=ROWOFFB ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS1"); // names no dialog
        for (String cart : new String[] {"rowc1", "rowc2", "rowc3"}) // the last the newest: the drafts' first row, its lines A, A, B
        {
            console.run("add PMSCCR DESCRIPTION=" + cart + " STATUSDATE=2099-01-0" + cart.charAt(4));
            String num = one("PMSCCR", "description = '" + cart + "'").getString("PMSCCRNUM");
            for (String offering : cart.equals("rowc3") ? new String[] {"ROWOFFA", "ROWOFFA", "ROWOFFB"} : new String[] {"ROWOFFA"})
                console.run("add SR PMSCCRID=" + num + " PMSCITEMNUM=" + offering + " PMSCITEMSETID=SET1");
        }
        MboRemote shown = one("PMSCCR", "description = 'rowc3'");
        for (String line : new String[] {"event PMSCCRCART:pmscreqlines_table nextrow", "event PMSCCRCART:pmscreqlines_table nextrow"})
            console.run(line);
        out.reset();
        console.run("event PMSCCRCART gotocrdr");
        console.run("event PMSCCRCART deleteCartandSRs");
        console.run("answer no");
        for (String line : new String[] {"pmscreqlines_table prevrow", "pmscreqlines_table prevrow", "alldrafts nextrow", "alldrafts nextrow"}) // line A, the third cart
            console.run("event PMSCCRCART:" + line);
        console.run("event PMSCCRCART showattributes");
        AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("ROWOWNER").openApp("PMSCCRCART");
        assertEquals("shows pmsccrdet " + shown.getUniqueIDValue() + " pmscsecommon#pmscConfirmDeleteCR [" + shown.getString("PMSCCRNUM") + "] defaultDialogCR",
            out.toString().replaceAll("(?m)^(?!shows |pmsc).*\n", "").replace('\n', ' ') + app.getCurrentPageId());
    }

    /** the price table's third row's showattributes opens the attribute dialog over that line's specification, not the first's
     *  (the lines' table, whose row the dialog's data source stays on) */
    @Test
    public void thePriceTablesRowShowsItsOwnLinesAttributes() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("priceowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=PRICEOWNER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDRAFTCARTS2 CLASSIFICATIONID=OCDRAFTCARTS2");
        console.run("add PMSCOFFERING ITEMNUM=PRICEOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS2 PRESENTATIONXML=defaultDialogCR");
        console.run("add PMSCCR DESCRIPTION=pricecart");
        String num = one("PMSCCR", "description = 'pricecart'").getString("PMSCCRNUM");
        for (String line : new String[] {"one", "two", "three"})
        {
            console.run("add SR DESCRIPTION=price" + line + " PMSCCRID=" + num + " PMSCITEMNUM=PRICEOFF PMSCITEMSETID=SET1");
            console.run("add PMSCCRSPEC ITEMNUM=PRICEOFF PMSCITEMSETID=SET1 ALNVALUE=" + line + " TICKETID=" + one("SR", "description = 'price" + line + "'").getString("TICKETID"));
        }
        for (String line : new String[] {"nextrow", "nextrow", "showattributes"})
            console.run("event PMSCCRCART:pmscreqlines_tableprice " + line);
        out.reset();
        console.run("rows PMSCCRCART:defaultDialogCR");
        assertTrue(out.toString(), out.toString().contains("ALNVALUE=three"));
    }

    /** the drafts' buttons act on the drafts table's row after the open carts' table moved (each over a set of its own of the
     *  carts): gotocrdr shows the drafts' first cart, deleteCartandSRs asks for it and deletes it, the second draft kept */
    @Test
    public void theDraftsButtonsActOnTheDraftsRowAfterTheOpenCartsTableMoved() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("openowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=OPENOWNER");
        for (String cart : new String[] {"openc1", "openc2", "openc3", "openn1", "openn2"}) // the drafts listed c3, c2, c1
            console.run("add PMSCCR DESCRIPTION=" + cart + (cart.startsWith("openc") ? " STATUSDATE=2099-01-0" + cart.charAt(5) : ""));
        for (String cart : new String[] {"openn1", "openn2"})
            console.run("status PMSCCR " + one("PMSCCR", "description = '" + cart + "'").getUniqueIDValue() + " NEW");
        MboRemote shown = one("PMSCCR", "description = 'openc3'");
        console.run("event PMSCCRCART:allopen nextrow");
        out.reset();
        console.run("event PMSCCRCART gotocrdr");
        console.run("event PMSCCRCART deleteCartandSRs");
        console.run("answer yes");
        assertEquals("shows pmsccrdet " + shown.getUniqueIDValue() + " pmscsecommon#pmscConfirmDeleteCR [" + shown.getString("PMSCCRNUM") + "] ",
            out.toString().replaceAll("(?m)^(?!shows |pmsc).*\n", "").replace('\n', ' '));
        assertEquals(0, count("PMSCCR", "description = 'openc3'"));
        assertEquals(1, count("PMSCCR", "description = 'openc2'"));
    }

    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    /** an event that queues changeapp opens the application it names on its record: the self-service cart's draft details
     *  (viewdraftdetails) the carts' application on its cart; a cart opened from a ticket (its event names it: SR/ID) that ticket
     *  (gototicketapp); a request's approval (ROUTEAPPRWF on the request approval screen, typed into the start) completes the
     *  user's assignment in its offering's approval process, a request not NEW's none */
    @Test
    public void anApplicationOpenedByAnEventShowsItsRecord() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("chgappowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=CHGAPPOWNER");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("chgappowner"));
        String opened = "";
        for (String cart : new String[] {"cafirst", "casecond"})
        {
            console.run("add PMSCCR DESCRIPTION=" + cart);
            session.setCurrentEvent(new WebClientEvent("changeapp", "srmssctr", "srmssshopcart", null, null, one("PMSCCR", "description = '" + cart + "'").getUniqueIDValue(), session));
            AppInstance carts = session.openApp("SRMSSSHOPCART"); // the self-service cart, on that cart
            session.setCurrentEvent(null);
            WebClientRuntime.sendEvent(new WebClientEvent("viewdraftdetails", carts.getId(), null, session));
            opened += session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("DESCRIPTION") + " ";
        }
        for (String ticket : new String[] {"catkt1", "catkt2"})
        {
            console.run("add SR DESCRIPTION=" + ticket);
            session.setCurrentEvent(new WebClientEvent("changeapp", "srmssctr", "srmssshopcart", null, "SR/" + one("SR", "description = '" + ticket + "'").getUniqueIDValue(), -1, session));
            AppInstance cart = session.openApp("SRMSSSHOPCART"); // the cart of a ticket
            session.setCurrentEvent(null);
            WebClientRuntime.sendEvent(new WebClientEvent("gototicketapp", cart.getId(), null, session));
            opened += session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("DESCRIPTION") + " ";
        }
        assertEquals("pmsccrcart cafirst pmsccrcart casecond sr catkt1 sr catkt2 []", opened + session.getMessages());
        opened = "";
        for (String cart : new String[] {"cafirst", "casecond"})
        {
            AppInstance shop = session.openApp("PMSCCRDET"); // the draft carts' page, on that cart
            shop.getAppBean().setUserWhere("description = '" + cart + "'");
            shop.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("editdr", shop.getId(), null, session)); // its detail page
            opened += session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("DESCRIPTION") + " ";
        }
        assertEquals("pmsccrdet cafirst pmsccrdet casecond []", opened + session.getMessages());
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDRAFTCARTS3 CLASSIFICATIONID=OCDRAFTCARTS3");
        console.run("add PMSCOFFERING ITEMNUM=CASUB ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS3");
        opened = "";
        for (String cart : new String[] {"cafirst", "casecond"})
        {
            console.run("add SR DESCRIPTION=" + cart + "line PMSCITEMNUM=CASUB PMSCITEMSETID=SET1 PMSCCRID=" + one("PMSCCR", "description = '" + cart + "'").getString("PMSCCRNUM"));
            AppInstance shop = session.openApp("PMSCCRDET"); // the detail page's cart of one line, submitted
            shop.getAppBean().setUserWhere("description = '" + cart + "'");
            shop.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("submit", shop.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("viewreqdetails", shop.getId(), null, session)); // the view of the cart submitted
            opened += session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("DESCRIPTION") + " ";
        }
        assertEquals("pmscviewcr cafirst pmscviewcr casecond []", opened + session.getMessages());

        console.run("add WFPROCESS PROCESSNAME=CAPROC OBJECTNAME=SR ACTIVE=1");
        console.run("add PMSCOFFERING ITEMNUM=CAOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS3 MGRAPPRPROCESS=CAPROC");
        String routed = "";
        for (String request : new String[] {"caappr1", "caappr2", "caresolved"}) // the last one not NEW: not routed
        {
            console.run("add SR DESCRIPTION=" + request + " PMSCITEMNUM=CAOFF PMSCITEMSETID=SET1");
            long sr = one("SR", "description = '" + request + "'").getUniqueIDValue();
            if (request.equals("caresolved"))
                console.run("status SR " + sr + " RESOLVED");
            console.run("add WFINSTANCE PROCESSNAME=CAPROC OWNERTABLE=SR OWNERID=" + sr + " ACTIVE=1");
            console.run("add WFASSIGNMENT WFID=" + one("WFINSTANCE", "processname = 'CAPROC' and ownerid = " + sr).getUniqueIDValue()
                + " ASSIGNID=" + (7 + sr) + " OWNERTABLE=SR OWNERID=" + sr + " ASSIGNSTATUS=ACTIVE ASSIGNCODE=CHGAPPOWNER");
            console.run("event PMSCAPPRSR nextrow"); // the request approval screen, on the request
            psdi.webclient.system.session.WebClientSession screen = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("CHGAPPOWNER");
            screen.openApp("PMSCAPPRSR").getAppBean().setUserWhere("description = '" + request + "'");
            screen.openApp("PMSCAPPRSR").getAppBean().reset();
            out.reset();
            console.run("event PMSCAPPRSR ROUTEAPPRWF");
            routed += out + one("WFASSIGNMENT", "ownertable = 'SR' and ownerid = " + sr).getString("ASSIGNSTATUS") + " ";
        }
        String sent = "sent ROUTEAPPRWF to pmscapprsr\n";
        assertEquals(sent + "COMPLETE " + sent + "COMPLETE " + sent + "ACTIVE ", routed);
    }

    /** a request's approval (ROUTEAPPRWF) whose instance has an active assignment of another user alone: refused as no
     *  active assignment, nothing routed */
    @Test
    public void aRequestWithNoAssignmentOfTheUserIsRefusedNotRouted() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("naowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=NAOWNER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCNOASSIGN CLASSIFICATIONID=OCNOASSIGN");
        console.run("add WFPROCESS PROCESSNAME=NAPROC OBJECTNAME=SR ACTIVE=1");
        console.run("add PMSCOFFERING ITEMNUM=NAOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCNOASSIGN MGRAPPRPROCESS=NAPROC");
        console.run("add SR DESCRIPTION=naappr PMSCITEMNUM=NAOFF PMSCITEMSETID=SET1");
        long sr = one("SR", "description = 'naappr'").getUniqueIDValue();
        console.run("add WFINSTANCE PROCESSNAME=NAPROC OWNERTABLE=SR OWNERID=" + sr + " ACTIVE=1");
        console.run("add WFASSIGNMENT WFID=" + one("WFINSTANCE", "processname = 'NAPROC'").getUniqueIDValue()
            + " ASSIGNID=" + (7 + sr) + " OWNERTABLE=SR OWNERID=" + sr + " ASSIGNSTATUS=ACTIVE ASSIGNCODE=NAOTHER");
        console.run("event PMSCAPPRSR filterrows DESCRIPTION=naappr");
        out.reset();
        console.run("event PMSCAPPRSR ROUTEAPPRWF");
        assertEquals("workflow#NoActiveAssign", out.toString().split("\n")[0].trim());
        assertEquals("ACTIVE", one("WFASSIGNMENT", "ownertable = 'SR' and ownerid = " + sr).getString("ASSIGNSTATUS"));
    }

    /** the view of the user's carts (PMSCVIEWCR) opens on the user's own open carts, its list's bean's (results_showlist,
     *  AllOpenCRsBean), from the start and from the shop (viewRequests), as a user with none, then one, then two, another user's
     *  submitted cart there all along; its search (searchdr) lists all the user's, the draft too */
    @Test
    public void theViewOfTheCartsOpensOnTheUsersOwnCarts() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console other = new Console("vcother", new PrintStream(out, true));
        other.run("add PERSON PERSONID=VCOTHER");
        other.run("add PMSCCR DESCRIPTION=vcother STATUS=NEW STATUSDATE=2099-02-01");
        Console owner = new Console("vcowner", new PrintStream(out, true));
        owner.run("add PERSON PERSONID=VCOWNER");
        owner.run("add PMSCCR DESCRIPTION=vcdraft STATUSDATE=2099-02-02");
        java.util.function.Supplier<String> seen = () -> out.toString().replaceAll("(?m)^(sent |pmscoffcat#).*\\n", "")
            .replaceAll("(?m)^\\d+ .*DESCRIPTION=(\\w+).*\\n", "$1 ").replace('\n', ' '); // each row's cart, the application shown
        String shown = "";
        for (String cart : new String[] {"", "vcfirst", "vcsecond"})
        {
            if (!cart.isEmpty())
                owner.run("add PMSCCR DESCRIPTION=" + cart + " STATUS=NEW STATUSDATE=2099-01-0" + cart.length());
            out.reset();
            owner.run("rows PMSCVIEWCR");
            owner.run("event PMSCOFFCAT viewRequests");
            shown += "|" + seen.get();
        }
        out.reset();
        owner.run("event PMSCVIEWCR searchdr");
        owner.run("rows PMSCVIEWCR");
        shown += "|" + seen.get();
        String first = "shows pmscviewcr " + one("PMSCCR", "description = 'vcfirst'").getUniqueIDValue() + " ";
        String second = "shows pmscviewcr " + one("PMSCCR", "description = 'vcsecond'").getUniqueIDValue() + " ";
        assertEquals("||vcfirst " + first + "|vcsecond vcfirst " + second + "|vcdraft vcsecond vcfirst ", shown);
    }

    /** a line's attributes shown in the view of the carts: showattributes on its table opens the line's offering's dialog over its specification */
    @Test
    public void aViewedCartsLineShowsItsAttributes() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("attrowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=ATTROWNER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDRAFTCARTS4 CLASSIFICATIONID=OCDRAFTCARTS4");
        console.run("add PMSCOFFERING ITEMNUM=ATTROFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS4 PRESENTATIONXML=defaultDialogCR");
        String shown = "";
        for (String cart : new String[] {"attrred", "attrblue"})
        {
            console.run("add PMSCCR DESCRIPTION=" + cart);
            console.run("add SR DESCRIPTION=" + cart + "line PMSCITEMNUM=ATTROFF PMSCITEMSETID=SET1 PMSCCRID=" + one("PMSCCR", "description = '" + cart + "'").getString("PMSCCRNUM"));
            console.run("add PMSCCRSPEC ITEMNUM=ATTROFF PMSCITEMSETID=SET1 ALNVALUE=" + cart + " TICKETID=" + one("SR", "description = '" + cart + "line'").getString("TICKETID"));
            console.run("event PMSCVIEWCR nextrow");
            psdi.webclient.system.session.WebClientSession session = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("ATTROWNER");
            session.openApp("PMSCVIEWCR").getAppBean().setUserWhere("description = '" + cart + "'"); // the cart viewed
            session.openApp("PMSCVIEWCR").getAppBean().reset();
            out.reset();
            console.run("event PMSCVIEWCR:crreqlines_table showattributes");
            AppInstance app = session.openApp("PMSCVIEWCR");
            DataBean dialog = app.getDataBean(app.getCurrentPageId());
            shown += out + app.getCurrentPageId() + " " + (dialog == null ? null : dialog.getClass().getSimpleName() + " " + dialog.getMbo().getString("ALNVALUE")) + " ";
        }
        String sent = "sent showattributes to pmscviewcr\n";
        assertEquals(sent + "defaultDialogCR PmScInputSpecBean attrred " + sent + "defaultDialogCR PmScInputSpecBean attrblue ", shown);
    }

    /** the dialog shown on the application of the last event, its bean's class and the description of its record */
    private static String dialog(psdi.webclient.system.session.WebClientSession session, String appName) throws Exception
    {
        AppInstance app = session.openApp(appName);
        DataBean bean = app.getDataBean(app.getCurrentPageId());
        return app.getCurrentPageId() + " " + (bean == null ? null : bean.getClass().getSimpleName() + " " + bean.getMbo().getString("DESCRIPTION")) + " ";
    }

    /** the carts' submit dialogs open over the cart: a quick order's in the view of the user's carts (submitQuickOrder:
     *  pmsccartsubmitQOSD for a cart of a ticket, whose gototicketapp shows that ticket, else pmsccartsubmitQO, whose returnToShopExp
     *  shows the shop), the detail page's submit's (pmsccrdetsubmit, whose viewreqdetails shows the cart submitted; pmsccrdetsubmit1
     *  on the page the shop opened from a ticket on its cart, whose gototicketapp shows that ticket) */
    @Test
    public void theCartsSubmitDialogsOpenOverTheirCart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("cdlgowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=CDLGOWNER");
        console.run("add ORGANIZATION ORGID=MAINORG ITEMSETID=SET1");
        console.run("add PMSCCATALOG ITEMNUM=CDLGCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDRAFTCARTS5 CLASSIFICATIONID=OCDRAFTCARTS5");
        console.run("add PMSCOFFERING ITEMNUM=CDLGOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS5");
        String[] names = {"cdlga", "cdlgb", "cdlgc", "cdlgd"}; // two carts of a ticket each, two of none, the latter the newest
        MboRemote[] tickets = new MboRemote[2];
        MboRemote[] carts = new MboRemote[4];
        for (int i = 0; i < 4; i++)
        {
            String origin = "";
            if (i < 2)
            {
                console.run("add SR DESCRIPTION=" + names[i] + "tkt");
                tickets[i] = one("SR", "description = '" + names[i] + "tkt'");
                origin = " SHIPTO=DOCK ORIGRECORDCLASS=SR ORIGRECORDID=" + tickets[i].getString("TICKETID");
            }
            console.run("add PMSCCR DESCRIPTION=" + names[i] + " STATUSDATE=2099-01-0" + (i + 1) + origin);
            carts[i] = one("PMSCCR", "description = '" + names[i] + "'");
            console.run("add SR DESCRIPTION=" + names[i] + "line PMSCITEMNUM=CDLGOFF PMSCITEMSETID=SET1 PMSCCRID=" + carts[i].getString("PMSCCRNUM"));
        }
        console.run("event PMSCVIEWCR searchdr");
        psdi.webclient.system.session.WebClientSession session = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("CDLGOWNER");
        session.openApp("PMSCVIEWCR").getAppBean().setUserWhere("requestedby = 'CDLGOWNER'"); // the user's carts, as its list has them
        session.openApp("PMSCVIEWCR").getAppBean().reset();
        out.reset();
        String shown = "", expected = "";
        for (int i = 3; i >= 0; i--) // the quick order's dialog of each cart, newest first as the list (one set with the screen) reads them, its button
        {
            if (i < 3)
                console.run("event PMSCVIEWCR nextrow");
            console.run("event PMSCVIEWCR submitQuickOrder");
            shown += dialog(session, "PMSCVIEWCR");
            console.run("event PMSCVIEWCR " + (i < 2 ? "gototicketapp" : "returnToShopExp"));
            console.run("event PMSCVIEWCR dialogcancel");
            expected += (i < 3 ? "sent nextrow to pmscviewcr\n" : "") + "sent submitQuickOrder to pmscviewcr\n"
                + (i < 2 ? "shows sr " + tickets[i].getUniqueIDValue() + "\nsent gototicketapp" : "shows pmscoffcat CATALOG\nsent returnToShopExp")
                + " to pmscviewcr\nsent dialogcancel to pmscviewcr\n";
        }
        for (int i = 3; i > 1; i--) // the detail page's submit of each cart of no ticket, newest first
        {
            if (i < 3)
                console.run("event PMSCCRDET nextrow");
            console.run("event PMSCCRDET submit");
            shown += dialog(session, "PMSCCRDET");
            console.run("event PMSCCRDET viewreqdetails");
            expected += (i < 3 ? "sent nextrow to pmsccrdet\n" : "") + "sent submit to pmsccrdet\nshows pmscviewcr " + carts[i].getUniqueIDValue()
                + "\nsent viewreqdetails to pmsccrdet\n";
        }
        for (int i = 0; i < 2; i++) // and of each cart of a ticket, opened from the ticket through the shop
        {
            session.openApp("SR").getAppBean().setUserWhere("description = '" + names[i] + "tkt'");
            session.openApp("SR").getAppBean().reset();
            console.run("event SR PMSCSRVWF");
            console.run("event PMSCOFFCAT viewcartforcurrentcr");
            console.run("event PMSCCRDET submit");
            shown += dialog(session, "PMSCCRDET");
            console.run("event PMSCCRDET gototicketapp");
            expected += "shows pmscoffcat CATALOG\nsent PMSCSRVWF to sr\nshows pmsccrdet " + carts[i].getUniqueIDValue() + "\nsent viewcartforcurrentcr to pmscoffcat\n"
                + "sent submit to pmsccrdet\nshows sr " + tickets[i].getUniqueIDValue() + "\nsent gototicketapp to pmsccrdet\n";
        }
        assertEquals(expected + "pmsccartsubmitQO DataBean cdlgd pmsccartsubmitQO DataBean cdlgc pmsccartsubmitQOSD DataBean cdlgb pmsccartsubmitQOSD DataBean cdlga "
            + "pmsccrdetsubmit DataBean cdlgd pmsccrdetsubmit DataBean cdlgc pmsccrdetsubmit1 DataBean cdlga pmsccrdetsubmit1 DataBean cdlgb ",
            out.toString().replaceAll("shows pmscoffcat \\d+", "shows pmscoffcat CATALOG") + shown);
    }

    /** a cart's new template dialog (newtemplate: newcrtemplate) opens over a new template of the cart, with its table of the cart's
     *  requests (newresults_showlist): on the detail page (PmScNewCartTemplateBean, the cart shown) and on the self-service cart
     *  (PmScSSNewCartTemplateBean, the user's newest draft cart); its createtemplate, the dialog's button, keeps those chosen as the template,
     *  the only template of the cart: an earlier opening left or cancelled keeps nothing of its new template */
    @Test
    public void aCartsNewTemplateDialogOpensOverANewTemplateOfTheCart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("ntdowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=NTDOWNER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDRAFTCARTS6 CLASSIFICATIONID=OCDRAFTCARTS6");
        console.run("add PMSCOFFERING ITEMNUM=NTDOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDRAFTCARTS6 STATUS=ACTIVE");
        String[][] carts = {{"PMSCCRDET", "ntddet", "STATUSDATE=2097-06-02 CHANGEDATE=2097-06-01"}, {"SRMSSSHOPCART", "ntdss", "STATUSDATE=2097-06-01 CHANGEDATE=2097-06-02"}};
        for (String[] cart : carts)
        {
            console.run("add PMSCCR DESCRIPTION=" + cart[1] + " " + cart[2]);
            for (int n = 1; n <= 2; n++)
            {
                out.reset();
                console.run("add SR PMSCCRID=" + one("PMSCCR", "description = '" + cart[1] + "'").getString("PMSCCRNUM") + " PMSCITEMNUM=NTDOFF PMSCITEMSETID=SET1 DESCRIPTION=" + cart[1] + n);
                console.run("add SR " + out.toString().trim().substring("added SR ".length()) + " PMSCCRSPEC"); // the request's specification values
            }
        }
        String shown = "";
        for (String[] cart : carts)
        {
            console.run("event " + cart[0] + " newtemplate"); // a name typed and the dialog left, then one cancelled: neither keeps its new template
            console.run("event " + cart[0] + ":newcrtemplate setvalue CARTTMPLNAME=" + cart[1] + "left");
            console.run("event " + cart[0] + " newtemplate");
            console.run("event " + cart[0] + " dialogcancel");
            console.run("event " + cart[0] + " newtemplate");
            psdi.webclient.system.session.WebClientSession session = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("NTDOWNER");
            AppInstance app = session.openApp(cart[0]);
            DataBean dialog = app.getDataBean(app.getCurrentPageId());
            shown += app.getCurrentPageId() + " " + (dialog == null ? null : dialog.getClass().getSimpleName() + " "
                + one("PMSCCR", "pmsccrnum = '" + dialog.getMbo().getString("PMSCCRNUM") + "'").getString("DESCRIPTION") + " " + app.getDataBean("newresults_showlist").getMboSet().count()) + " ";
            console.run("event " + cart[0] + ":newcrtemplate setvalue CARTTMPLNAME=" + cart[1] + "tmpl"); // the dialog's field
            console.run("event " + cart[0] + ":newresults_showlist toggleselectallrows"); // the table's select all
            out.reset();
            console.run("event " + cart[0] + ":newcrtemplate createtemplate"); // the dialog's button
            shown += out.toString().split("\n")[0] + " " + count("PMSCTMPL", "carttmplname = '" + cart[1] + "tmpl' and xmldata like '%" + cart[1] + "2%'") + " "
                + count("PMSCTMPL", "pmsccrnum = '" + one("PMSCCR", "description = '" + cart[1] + "'").getString("PMSCCRNUM") + "'") + " ";
        }
        assertEquals("newcrtemplate PmScNewCartTemplateBean ntddet 2 pmsctmpl#createdTemplate [ntddettmpl] 1 1 "
            + "newcrtemplate PmScSSNewCartTemplateBean ntdss 2 pmsctmpl#createdTemplate [ntdsstmpl] 1 1 ", shown);
    }
}

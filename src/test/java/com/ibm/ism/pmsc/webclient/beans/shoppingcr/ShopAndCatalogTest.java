package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The shop's and the catalog's screens: a catalog request's change started (startbpel), the self-service cart's next tab. */
public class ShopAndCatalogTest
{
    /** startbpel starts the process of a change's type, or of its first child's where it has none (CHILDREN), and opens the
     *  application of the interaction node the process stops at on the change (the workflow director's next application); the self-service
     *  cart's nexttabvalidate reads its read-only lines table again (pmscreqlinesro_table) and moves to its next tab */
    @Test
    public void changesAreStartedAndTheCartsNextTabValidated() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add WFPROCESS PROCESSNAME=PMCOMCHGWF OBJECTNAME=WOCHANGE ACTIVE=1");
        c.run("add WFNODE PROCESSNAME=PMCOMCHGWF PROCESSREV=1 NODEID=1 NODETYPE=START");
        c.run("add WFNODE PROCESSNAME=PMCOMCHGWF PROCESSREV=1 NODEID=2 NODETYPE=INTERACTION");
        c.run("add WFINTERACTION PROCESSNAME=PMCOMCHGWF PROCESSREV=1 NODEID=2 APP=CHANGE");
        c.run("add WFACTION PROCESSNAME=PMCOMCHGWF PROCESSREV=1 OWNERNODEID=1 MEMBERNODEID=2");
        c.run("add WOCHANGE WONUM=sbchg1 SITEID=north PMCOMTYPE=CHANGE");
        c.run("add WOCHANGE WONUM=sbchg2 SITEID=north");
        c.run("add WOCHANGE WONUM=sbchg2c PARENT=sbchg2 SITEID=north PMCOMTYPE=CHANGE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String started = "";
        for (String change : new String[] {"SBCHG1", "SBCHG2"})
        {
            AppInstance app = session.openApp("PMCHANGE");
            app.getAppBean().setUserWhere("wonum = '" + change + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("callwservice", app.getId(), null, session)); // the process dialog over the change shown
            WebClientRuntime.sendEvent(new WebClientEvent("startbpel", "callwservice", null, session));
            MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            instances.setWhere("processname = 'PMCOMCHGWF' and ownerid = " + app.getAppBean().getMbo().getUniqueIDValue());
            started += change + " " + instances.count() + " " + session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getString("WONUM") + " ";
        }
        assertEquals("SBCHG1 1 change SBCHG1 SBCHG2 1 change SBCHG2 []", started + session.getMessages());

        c.run("add PERSON PERSONID=TESTER");
        out.reset();
        c.run("event SRMSSSHOPCART nexttabvalidate");
        assertEquals("sent nexttabvalidate to srmssshopcart", out.toString().trim());
    }

    /** startbpel on two changes: the screen the process's interaction node names, opened on the change, runs the action the
     *  node names (the impact simulation's warning), and, another type's node naming a tab in its place, is on that tab; the
     *  change screen lists its changes still, so that the second is filtered to right after the first */
    @Test
    public void anInteractionNodeRunsItsActionOrOpensItsTab() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String[][] nodes = {{"PMCOMRELWF", "RELEASE", "ACTION=PMCHGHISIM"}, {"PMCOMCFGWF", "CONFIG", "TABNAME=plans"}};
        for (String[] node : nodes)
        {
            c.run("add WFPROCESS PROCESSNAME=" + node[0] + " OBJECTNAME=WOCHANGE ACTIVE=1");
            c.run("add WFNODE PROCESSNAME=" + node[0] + " PROCESSREV=1 NODEID=1 NODETYPE=START");
            c.run("add WFNODE PROCESSNAME=" + node[0] + " PROCESSREV=1 NODEID=2 NODETYPE=INTERACTION");
            c.run("add WFINTERACTION PROCESSNAME=" + node[0] + " PROCESSREV=1 NODEID=2 APP=PMCHANGE " + node[2]);
            c.run("add WFACTION PROCESSNAME=" + node[0] + " PROCESSREV=1 OWNERNODEID=1 MEMBERNODEID=2");
            c.run("add WOCHANGE WONUM=wfint" + node[1] + " SITEID=north PMCOMTYPE=" + node[1]);
        }
        String shown = "";
        for (String[] node : nodes)
        {
            c.run("event PMCHANGE filterrows WONUM=WFINT" + node[1]);
            c.run("event PMCHANGE callwservice");
            out.reset();
            c.run("event PMCHANGE:callwservice startbpel");
            shown += out.toString().replaceAll("\\d+", "N");
        }
        assertEquals("shows pmchange N\nwarning pmchg#ImpactAssessmentNoTasks\nsent startbpel to pmchange\n"
            + "shows pmchange N\non tab plans\nsent startbpel to pmchange\n", shown);
    }

    /** a release's process whose interaction node opens the change screen on the release's change (its RELATION,
     *  PMRELINCLUDEDCHGS) leaves that screen listing the changes, as a row clicked in its list: the other release's change is filtered to */
    @Test
    public void aScreenOpenedOnARecordFromAnotherListsItsRecords() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String shown = releasesStarted(c, out, "RELINC", "APP=PMCHANGE RELATION=PMRELINCLUDEDCHGS", "rows PMCHANGE");
        assertEquals("shows pmchange N WONUM=RELINCC2 shows pmchange N WONUM=RELINCC1 ", shown);
    }

    /** an interaction node that names a process to launch (LAUNCHPROCESS) starts it on the record its screen
     *  opened on (launchwf), which goes where that process directs (its node's tab) */
    @Test
    public void anInteractionNodeLaunchesTheProcessItNames() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        process(c, "RELGOCHGWF", "WOCHANGE", "APP=PMCHANGE TABNAME=plans");
        String shown = releasesStarted(c, out, "RELGO", "APP=PMCHANGE RELATION=PMRELINCLUDEDCHGS LAUNCHPROCESS=RELGOCHGWF", "list WFINSTANCE processname = 'RELGOCHGWF'");
        assertEquals("shows pmchange N on tab plans OWNERTABLE=WOCHANGE shows pmchange N on tab plans OWNERTABLE=WOCHANGE OWNERTABLE=WOCHANGE ", shown);
    }

    /** a process's name is of one length wherever it is stored: one of 20 letters takes its nodes and is started
     *  by startbpel (the type's variable BPELWF_UNDEFINED names it); one of 21 is refused */
    @Test
    public void aProcessNamedWithTwentyLettersTakesItsNodes() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        process(c, "STARTEDTWENTYLETTERS", "WOCHANGE", "APP=PMCHANGE TABNAME=plans");
        c.run("add WOCHANGE WONUM=WFTWENTY SITEID=north PMCOMTYPE=UNDEFINED");
        c.run("event PMCHANGE filterrows WONUM=WFTWENTY");
        c.run("event PMCHANGE callwservice");
        java.util.Properties properties = MXServer.getMXServer().getRegistry().properties;
        properties.setProperty("maxvar.BPELWF_UNDEFINED", "STARTEDTWENTYLETTERS");
        out.reset();
        try
        {
            c.run("event PMCHANGE:callwservice startbpel");
        }
        finally
        {
            properties.remove("maxvar.BPELWF_UNDEFINED");
        }
        c.run("list WFINSTANCE processname = 'STARTEDTWENTYLETTERS'");
        c.run("add WFPROCESS PROCESSNAME=STARTEDTWENTYLETTERSX OBJECTNAME=WOCHANGE");
        assertEquals("shows pmchange N\non tab plans\nsent startbpel to pmchange\nOWNERTABLE=WOCHANGE\n"
            + "error system#toolong [STARTEDTWENTYLETTERSX, PROCESSNAME, 20]\n",
            out.toString().replaceAll("pmchange \\d+", "pmchange N").replaceAll("(?m)^\\d+ .*(OWNERTABLE=\\w+).*$", "$1"));
    }

    /** a process of one interaction node on an object */
    private static void process(Console c, String name, String object, String interaction)
    {
        c.run("add WFPROCESS PROCESSNAME=" + name + " OBJECTNAME=" + object + " ACTIVE=1");
        c.run("add WFNODE PROCESSNAME=" + name + " PROCESSREV=1 NODEID=1 NODETYPE=START");
        c.run("add WFNODE PROCESSNAME=" + name + " PROCESSREV=1 NODEID=2 NODETYPE=INTERACTION");
        c.run("add WFINTERACTION PROCESSNAME=" + name + " PROCESSREV=1 NODEID=2 " + interaction);
        c.run("add WFACTION PROCESSNAME=" + name + " PROCESSREV=1 OWNERNODEID=1 MEMBERNODEID=2");
    }

    /** two releases of a change each, the release screen's request workflow (PMRELCRFC, the process PMRELCREATEPROCESSREQUESTWF
     *  names) started on each, a process of the interaction given, then the change screen filtered to the other's change and the
     *  command given: the screens shown, the tabs and the records' WONUM and OWNERTABLE printed */
    private static String releasesStarted(Console c, ByteArrayOutputStream out, String name, String interaction, String then)
        throws Exception
    {
        process(c, name + "WF", "WORELEASE", interaction);
        for (int i = 1; i <= 2; i++)
        {
            c.run("add WORELEASE WONUM=" + name + i + " SITEID=north");
            c.run("add WOCHANGE WONUM=" + name + "C" + i + " SITEID=north PMCHGRELID=" + name + i + " PMCHGRELSITEID=north");
        }
        String shown = "";
        java.util.Properties properties = MXServer.getMXServer().getRegistry().properties;
        properties.setProperty("PMRELCREATEPROCESSREQUESTWF", name + "WF");
        try
        {
            for (int i = 1; i <= 2; i++)
            {
                c.run("event PMRELEASE filterrows WONUM=" + name + i);
                out.reset();
                c.run("event PMRELEASE PMRELCRFC");
                c.run("event PMCHANGE filterrows WONUM=" + name + "C" + (3 - i));
                c.run(then);
                for (String line : out.toString().split("\n"))
                    shown += line.startsWith("sent ") ? "" : line.replaceAll("^(shows \\w+) \\d+", "$1 N").replaceAll(".*?((WONUM|OWNERTABLE)=\\S+).*", "$1") + " ";
            }
        }
        finally
        {
            properties.remove("PMRELCREATEPROCESSREQUESTWF");
        }
        return shown;
    }

    private static psdi.mbo.MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    /** the quick order (shippingInfo) of an offering that ships (SHIPPINGINFO), in the self-service center's offering dialog, gives the
     *  cart the ship-to address and drop point of the person the request is for (AFFECTEDPERSONID, typed in the dialog's request
     *  section) and opens the shipping dialog (ShippingInfoDlg, AddressFromPMSCCRBean) on them, whose OK puts the request in the cart
     *  and submits it (ordernow_submitss opens the self-service cart on it): from a dialog with attributes and one without, two
     *  requests, each cart keeping its person's shipping as the next offering's is made, and a third through the dialog without
     *  attributes opened again over itself; the shipping dialog cancelled shows the offering's again, whose quick order opens it again */
    @Test
    public void aQuickOrderShowsTheShippingInformationOfThePersonTheRequestIsFor() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("shipshopper", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SHIPSHOPPER.site", "SHIPSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SHIPSHOPPER.org", "SHIPORG");
        c.run("add SITE SITEID=SHIPSITE ORGID=SHIPORG");
        c.run("add PERSON PERSONID=SHIPSHOPPER");
        c.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=SHIPORG PREFIX=SHP SEED=1");
        c.run("add PMSCCATALOG ITEMNUM=SHIPCAT ITEMSETID=SET1 STATUS=ACTIVE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SHIPCLS CLASSIFICATIONID=SHIPCLS");
        c.run("add ITEMSPEC ITEMNUM=SHIPPHONE ITEMSETID=SET1 ASSETATTRID=COLOR CLASSSTRUCTUREID=SHIPCLS ALNVALUE=red");
        String shown = "";
        java.util.List<String> carts = new java.util.ArrayList<>();
        String[][] orders = {{"SHIPPHONE", "SHIPPAT", "SHIPDOCK", "7 Dock Road", "room 7"}, {"SHIPDESK", "SHIPLEE", "SHIPGATE", "2 Gate Street", "desk 2"},
                {"SHIPLAMP", "SHIPSAM", "SHIPBAY", "3 Bay Road", "bay 3"}};
        for (String[] order : orders)
        {
            c.run("add PERSON PERSONID=" + order[1] + " SHIPTOADDRESS=" + order[2] + " \"DROPPOINT=" + order[4] + "\"");
            c.run("add ADDRESS ADDRESSCODE=" + order[2] + " ORGID=SHIPORG \"ADDRESS1=" + order[3] + "\"");
            c.run("add PMSCOFFERING ITEMNUM=" + order[0] + " ITEMSETID=SET1 DESCRIPTION=" + order[0] + " STATUS=ACTIVE SHIPPINGINFO=1 CLASSSTRUCTUREID=SHIPCLS");
            c.run("add PMSCOFFERING " + one("PMSCOFFERING", "itemnum = '" + order[0] + "'").getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=SHIPCAT");
        }
        for (String[] order : orders) // one screen: the dialog without attributes opened again over itself
        {
            out.reset();
            c.run("event SRMSSCTR launchOfferingDialog " + order[0]);
            c.run("event SRMSSCTR:srsection setvalue AFFECTEDPERSONID=" + order[1]);
            c.run("event SRMSSCTR shippingInfo");
            c.run("event SRMSSCTR:ShippingInfoDlg dialogcancel"); // the offering's dialog shown again under it
            c.run("event SRMSSCTR shippingInfo");
            AppInstance center = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("SHIPSHOPPER").getCurrentApp();
            psdi.webclient.system.beans.DataBean dialog = center.getDataBean("ShippingInfoDlg");
            String cart = dialog == null ? null : dialog.getString("PMSCCRNUM");
            shown += out.toString().replace('\n', ' ') + center.getCurrentPageId() + " " + (dialog == null ? null : dialog.getString("ADDRESSCODE") + " "
                + dialog.getString("ADDRESS1") + " " + dialog.getString("DROPPOINT") + " " + one("PMSCCR", "pmsccrnum = '" + cart + "'").getString("SHIPTO")) + " ";
            c.run("event SRMSSCTR:ShippingInfoDlg execute"); // its OK
            shown += (cart != null && cart.equals(one("SR", "pmscitemnum = '" + order[0] + "'").getString("PMSCCRID"))) + " ";
            carts.add(cart);
        }
        for (String cart : carts)
            shown += one("PMSCCR", "pmsccrnum = '" + cart + "'").getString("STATUS") + " " + one("PMSCCR", "pmsccrnum = '" + cart + "'").getString("SHIPTO") + "/"
                + one("PMSCCR", "pmsccrnum = '" + cart + "'").getString("DROPPOINT") + " ";
        String sent = "sent launchOfferingDialog to srmssctr sent setvalue to srmssctr sent shippingInfo to srmssctr sent dialogcancel to srmssctr sent shippingInfo to srmssctr ShippingInfoDlg ";
        assertEquals(sent + "SHIPDOCK 7 Dock Road room 7 SHIPDOCK true " + sent + "SHIPGATE 2 Gate Street desk 2 SHIPGATE true " + sent + "SHIPBAY 3 Bay Road bay 3 SHIPBAY true "
                + "NEW SHIPDOCK/room 7 NEW SHIPGATE/desk 2 NEW SHIPBAY/bay 3 ", shown);
    }

    /** a quick order whose shipping dialog is cancelled goes to its cart by the offering dialog's add to cart (opencrdr), its request
     *  section showing the request the quick order saved: the cart keeps the ship-to of the person the request is for, on two
     *  offerings (with attributes and without), the second quick order making a cart of its own as the first holds a request */
    @Test
    public void aQuickOrderWhoseShippingIsCancelledGoesToItsCartByTheAddToCart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("cancelshopper", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.CANCELSHOPPER.site", "CANCSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.CANCELSHOPPER.org", "CANCORG");
        c.run("add SITE SITEID=CANCSITE ORGID=CANCORG");
        c.run("add PERSON PERSONID=CANCELSHOPPER");
        c.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=CANCORG PREFIX=CNC SEED=1");
        c.run("add PMSCCATALOG ITEMNUM=CANCCAT ITEMSETID=SET1 STATUS=ACTIVE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CANCCLS CLASSIFICATIONID=CANCCLS");
        c.run("add ITEMSPEC ITEMNUM=CANCPHONE ITEMSETID=SET1 ASSETATTRID=COLOR CLASSSTRUCTUREID=CANCCLS ALNVALUE=red");
        String shown = "";
        for (String[] order : new String[][] {{"CANCPHONE", "CANCPAT", "CANCDOCK", "room 7"}, {"CANCDESK", "CANCLEE", "CANCGATE", "desk 2"}})
        {
            c.run("add PERSON PERSONID=" + order[1] + " SHIPTOADDRESS=" + order[2] + " \"DROPPOINT=" + order[3] + "\"");
            c.run("add PMSCOFFERING ITEMNUM=" + order[0] + " ITEMSETID=SET1 DESCRIPTION=" + order[0] + " STATUS=ACTIVE SHIPPINGINFO=1 CLASSSTRUCTUREID=CANCCLS");
            c.run("add PMSCOFFERING " + one("PMSCOFFERING", "itemnum = '" + order[0] + "'").getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=CANCCAT");
            out.reset();
            c.run("event SRMSSCTR launchOfferingDialog " + order[0]);
            c.run("event SRMSSCTR:srsection setvalue AFFECTEDPERSONID=" + order[1]);
            c.run("event SRMSSCTR shippingInfo");
            c.run("event SRMSSCTR:ShippingInfoDlg dialogcancel");
            c.run("event SRMSSCTR opencrdr");
            String cart = one("SR", "pmscitemnum = '" + order[0] + "'").getString("PMSCCRID");
            psdi.mbo.MboRemote cr = one("PMSCCR", "pmsccrnum = '" + cart + "'");
            shown += out.toString().replaceAll("sent \\w+ to srmssctr\n", "") + cart + " " + (cr == null ? null : cr.getString("SHIPTO") + "/" + cr.getString("DROPPOINT")) + " ";
        }
        assertEquals("CNC1 CANCDOCK/room 7 CNC2 CANCGATE/desk 2 ", shown);
    }

    /** the shop (PMSCOFFCAT, ShoppingBean over the catalogs) opens from the start on the user's organisation's active catalogs (a
     *  user with no cart is in a new one already: opennewcart), and from a ticket's catalog button for that ticket, to which
     *  applyToServDeskTkt gives the offering of the row of the table of the catalog's offerings (the ticket's DESCSRVID), saved with
     *  the shop: three requests, the second by the button of the table's second row, the third by the application's on that row;
     *  tendered from its row (tenderService), a descriptive offering opens its dialog over it, an offering not active is refused,
     *  and one for the cart opens its own dialog (PRESENTATIONXML) over the request made for it, which its opencrdr puts in the
     *  cart, the ticket's */
    @Test
    public void theShopOpensFromTheStartAndFromATicketWhichTakesItsOffering() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("shopowner", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SHOPOWNER.org", "SHOPORG");
        c.run("add ORGANIZATION ORGID=SHOPORG ITEMSETID=SHOPSET");
        c.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=SHOPORG PREFIX=SHOP SEED=1"); // the carts' numbers
        c.run("add PERSON PERSONID=SHOPOWNER"); // the person they are for
        c.run("add PMSCCATALOG ITEMNUM=SHOPOTHER ITEMSETID=SET1 STATUS=ACTIVE"); // another organisation's, first
        c.run("add PMSCCATALOG ITEMNUM=SHOPCAT ITEMSETID=SHOPSET STATUS=ACTIVE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SHOPCLS CLASSIFICATIONID=SHOPCLS");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCSHOPANDCATAL1 CLASSIFICATIONID=OCSHOPANDCATAL1");
        for (String offering : new String[] {"SHOPOFF", "SHOPOFF2", "SHOPOFF3", "SHOPOFF4"})
        {
            c.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SHOPSET CLASSSTRUCTUREID=OCSHOPANDCATAL1 DESCRIPTION=desk STATUS=" + (offering.equals("SHOPOFF3") ? "PENDING" : "ACTIVE")
                + (offering.equals("SHOPOFF4") ? " CLASSSTRUCTUREID=SHOPCLS PRESENTATIONXML=defaultDialogNoAttributesCR" : " OFFERING_TYPE=DESC"));
            c.run("add PMSCOFFERING " + one("PMSCOFFERING", "itemnum = '" + offering + "'").getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=SHOPCAT");
        }
        out.reset();
        c.run("event PMSCOFFCAT opennewcart");
        psdi.webclient.system.session.WebClientSession session = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("SHOPOWNER");
        String shown = out.toString().replace('\n', ' ') + session.getCurrentApp().getAppBean().getString("ITEMNUM") + " ";
        for (String ticket : new String[] {"shoptkt1", "shoptkt2", "shoptkt3"})
        {
            c.run("add SR DESCRIPTION=" + ticket);
            session.openApp("SR").getAppBean().setUserWhere("description = '" + ticket + "'"); // the request chosen in its list
            session.openApp("SR").getAppBean().reset(); // the screen stays open: its list read again under it
            c.run("event SR PMSCSRVWF"); // its catalog button
            if (!ticket.equals("shoptkt1")) // the table's second row, its button (shoptkt2) or the application's (shoptkt3)
                c.run("event PMSCOFFCAT:results_showlist1 nextrow");
            c.run("event PMSCOFFCAT" + (ticket.equals("shoptkt2") ? ":results_showlist1" : "") + " applyToServDeskTkt");
            c.run("event PMSCOFFCAT SAVE");
            shown += session.getCurrentApp().getAppBean().getString("ITEMNUM") + " " + one("SR", "description = '" + ticket + "'").getString("DESCSRVID") + " ";
        }
        c.run("event PMSCOFFCAT tenderService"); // the second row's, descriptive
        shown += session.getCurrentApp().getCurrentPageId() + " " + session.getCurrentApp().getDataBean("descriptiveDialogCR").getString("ITEMNUM") + " ";
        c.run("event PMSCOFFCAT:results_showlist1 nextrow"); // the third row, an offering not active: tendered, refused
        out.reset();
        c.run("event PMSCOFFCAT tenderService");
        shown += out.toString().split("\n")[0].trim() + " ";
        c.run("event PMSCOFFCAT:results_showlist1 nextrow"); // the fourth, for the cart
        c.run("event PMSCOFFCAT tenderService");
        shown += session.getCurrentApp().getCurrentPageId() + " ";
        c.run("event PMSCOFFCAT opencrdr");
        psdi.mbo.MboRemote line = one("SR", "pmscitemnum = 'SHOPOFF4'");
        shown += line.getString("PMSCCRID").isEmpty() + " " + line.getString("ORIGRECORDID").equals(one("SR", "description = 'shoptkt3'").getString("TICKETID")) + " ";
        assertEquals("pmscshopex#pmscAlreadyInNewCart sent opennewcart to pmscoffcat SHOPCAT SHOPCAT SHOPOFF SHOPCAT SHOPOFF2 SHOPCAT SHOPOFF2 descriptiveDialogCR SHOPOFF2 "
            + "pmscoffcat#pmscOfferingNotActive defaultDialogNoAttributesCR false true []", shown + session.getMessages());
    }

    /** the shop's list of catalogs (results_showlist, CatalogBean, 06-pmsc.reg) typed into the start: a row moved to on it is the
     *  shop's (the list tab shows the application's set), and selectcatalog opens the catalog of the row clicked in the shop after
     *  the shop moved elsewhere, on two rows; its searchOffers with nothing typed is refused */
    @Test
    public void theCatalogOfTheRowClickedInTheShopsListIsOpened() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("catpicker", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.CATPICKER.org", "CATORG");
        c.run("add ORGANIZATION ORGID=CATORG ITEMSETID=CATSET");
        c.run("add PMSCCATALOG ITEMNUM=CATFIRST ITEMSETID=CATSET STATUS=ACTIVE");
        c.run("add PMSCCATALOG ITEMNUM=CATSECOND ITEMSETID=CATSET STATUS=ACTIVE");
        String shown = "";
        for (String event : new String[] {":results_showlist nextrow", " prevrow", ":results_showlist selectcatalog", ":results_showlist prevrow",
            " nextrow", ":results_showlist selectcatalog", ":results_showlist searchOffers"})
        {
            out.reset();
            c.run("event PMSCOFFCAT" + event);
            shown += out.toString().replace('\n', ' ') + psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("CATPICKER").getCurrentApp().getAppBean().getString("ITEMNUM") + "\n";
        }
        assertEquals("sent nextrow to pmscoffcat CATSECOND\nsent prevrow to pmscoffcat CATFIRST\nsent selectcatalog to pmscoffcat CATSECOND\n"
            + "sent prevrow to pmscoffcat CATFIRST\nsent nextrow to pmscoffcat CATSECOND\nsent selectcatalog to pmscoffcat CATFIRST\n"
            + "pmscoffcat#pmscEnterSearchText sent searchOffers to pmscoffcat CATFIRST\n", shown);
    }

    /** the shop shown again after another command opens afresh (ShoppingBean.initializeApp) on the user's newest draft cart, whose
     *  name and count its catalog shows (CARTNAME, ITEMCOUNT: stored nowhere, so the shop holds nothing to save): viewcartforcurrentcr
     *  after each of two carts made one after the other opens that cart */
    @Test
    public void theShopShownAgainIsOnTheNewestCart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("newcartshopper", new PrintStream(out, true));
        c.run("add PERSON PERSONID=NEWCARTSHOPPER");
        c.run("add ORGANIZATION ORGID=MAINORG ITEMSETID=SET1");
        c.run("add PMSCCATALOG ITEMNUM=SHOPCAT3 ITEMSETID=SET1 STATUS=ACTIVE");
        String shown = "", expected = "";
        for (String date : new String[] {"2096-01-01", "2097-01-01"}) // dates of no other cart: the newest is the one of the latest date
        {
            c.run("add PMSCCR DESCRIPTION=newcart SHIPTO=DOCK CHANGEDATE=" + date + " STATUSDATE=" + date);
            psdi.mbo.MboRemote cart = one("PMSCCR", "pmsccrid = (select max(pmsccrid) from pmsccr where requestedby = 'NEWCARTSHOPPER')");
            out.reset();
            c.run("event PMSCOFFCAT viewcartforcurrentcr");
            psdi.webclient.system.beans.DataBean shop = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("NEWCARTSHOPPER").getPreviousApp().getAppBean(); // the shop, under the cart's page
            shown += out.toString() + shop.getString("CARTNAME") + " " + shop.getString("ITEMCOUNT") + "\n";
            expected += "shows pmsccrdet " + cart.getUniqueIDValue() + "\nsent viewcartforcurrentcr to pmscoffcat\n" + cart.getString("PMSCCRNUM") + " 0\n";
        }
        assertEquals(expected, shown);
    }

    /** the shop's events open the application they name, from the start: viewRequests the view of the user's carts (on none named:
     *  its first, the user's open cart), openCartFrmOffCat the carts' application (on the user's newest draft), viewpmscdetails the view on the catalog's
     *  cart (the latest changed draft); the carts' list of drafts' gotocrdr the detail page on its row's cart: two carts */
    @Test
    public void theShopsEventsOpenTheirApplicationsOnTheCart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("shopper", new PrintStream(out, true));
        c.run("add PERSON PERSONID=SHOPPER");
        c.run("add ORGANIZATION ORGID=MAINORG ITEMSETID=SET1");
        c.run("add PMSCCATALOG ITEMNUM=SHOPCAT2 ITEMSETID=SET1 STATUS=ACTIVE");
        c.run("add PMSCCR DESCRIPTION=shopsent STATUS=NEW");
        long sent = one("PMSCCR", "description = 'shopsent'").getUniqueIDValue();
        String expected = "";
        out.reset();
        for (String date : new String[] {"2098-01-01", "2099-01-01"})
        {
            c.run("add PMSCCR DESCRIPTION=shopcart SHIPTO=DOCK CHANGEDATE=" + date + " STATUSDATE=" + date);
            long cart = one("PMSCCR", "pmsccrid = (select max(pmsccrid) from pmsccr where requestedby = 'SHOPPER')").getUniqueIDValue();
            for (String event : new String[] {"PMSCOFFCAT viewRequests", "PMSCOFFCAT openCartFrmOffCat", "PMSCOFFCAT viewpmscdetails", "PMSCCRCART gotocrdr"})
            {
                c.run("event " + event);
                String app = event.split(" ")[0].toLowerCase(), type = event.split(" ")[1];
                expected += "shows " + (type.equals("viewRequests") || type.equals("viewpmscdetails") ? "pmscviewcr" : type.equals("gotocrdr") ? "pmsccrdet" : "pmsccrcart")
                    + " " + (type.equals("viewRequests") ? sent : cart) + "\nsent " + type + " to " + app + "\n";
            }
        }
        assertEquals(expected, out.toString().replaceAll("added PMSCCR \\d+\n", ""));
    }

    /** a catalog's offerings are those of its map's item set alone (PMSCSRVOF): the same number in another
     *  organisation's item set, in no catalog, is not listed, and the row tendered puts the request for the catalog's in the cart */
    @Test
    public void aCatalogListsTheOfferingsOfItsMapsItemSetAlone() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("setshopper", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SETSHOPPER.org", "ISBORG");
        c.run("add ORGANIZATION ORGID=ISAORG ITEMSETID=ISA178");
        c.run("add ORGANIZATION ORGID=ISBORG ITEMSETID=ISB178");
        c.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=ISBORG PREFIX=ISB SEED=1");
        c.run("add PERSON PERSONID=SETSHOPPER");
        c.run("add PMSCCATALOG ITEMNUM=ISBCAT ITEMSETID=ISB178 STATUS=ACTIVE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ISCLS CLASSIFICATIONID=ISCLS");
        for (String set : new String[] {"ISA178", "ISB178"})
            c.run("add PMSCOFFERING ITEMNUM=ISOFF ITEMSETID=" + set + " DESCRIPTION=desk STATUS=ACTIVE CLASSSTRUCTUREID=ISCLS PRESENTATIONXML=defaultDialogNoAttributesCR");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCSHOPANDCATAL2 CLASSIFICATIONID=OCSHOPANDCATAL2");
        c.run("add PMSCOFFERING ITEMNUM=ISOFF2 ITEMSETID=ISB178 CLASSSTRUCTUREID=OCSHOPANDCATAL2 DESCRIPTION=desk STATUS=ACTIVE OFFERING_TYPE=DESC");
        for (String where : new String[] {"itemnum = 'ISOFF' and itemsetid = 'ISB178'", "itemnum = 'ISOFF2'"})
            c.run("add PMSCOFFERING " + one("PMSCOFFERING", where).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=ISBCAT");
        out.reset();
        c.run("rows PMSCOFFCAT:results_showlist1");
        String shown = out.toString().replaceAll("(?m)^\\d+  ITEMNUM=(\\w+)  ITEMSETID=(\\w+).*$", "$1 $2");
        c.run("event PMSCOFFCAT tenderService"); // the first row's, for the cart
        c.run("event PMSCOFFCAT opencrdr");
        assertEquals("ISOFF ISB178\nISOFF2 ISB178\n ISB178", shown + " " + one("SR", "pmscitemnum = 'ISOFF'").getString("PMSCITEMSETID"));
    }
}

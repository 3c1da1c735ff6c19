/*
 * Tests of cart templates drive the product through a Console bound to one user, whose add, set,
 * action and event commands set up records and type events into screens, each reply written to a
 * byte buffer. A test empties that buffer just before the step it checks, then reads back either
 * the filtered messages or the first reply line. It checks the records left behind by querying
 * them through MXServer mbo sets, with names and set as small query helpers. Each test makes its
 * own persons, offerings and carts under its own prefix, and its queries filter on those values.
 */
package com.ibm.ism.pmsc.webclient.beans.tmpl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The templates' list: the user's templates; a copy of the chosen one for each user selected, under a name new to that user;
 * a new template of the cart's requests chosen. */
public class TemplateCopyTest
{
    /**
     * Lists the owner's template names sorted by name and joined by single spaces, so templates
     * Desk and Desk_1 give "Desk Desk_1"; an owner with no templates gives an empty string.
     */
    private static String names(String owner) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        set.setWhere("owner = '" + owner + "'");
        set.setOrderBy("carttmplname");
        StringBuilder b = new StringBuilder();
        // getMbo returns null past the last row, which ends the loop; each row is fetched twice,
        // once for the test and once for its name.
        for (int i = 0; set.getMbo(i) != null; i++)
            b.append(set.getMbo(i).getString("CARTTMPLNAME")).append(' ');
        // trim drops the space left after the last name.
        return b.toString().trim();
    }

    /** typed into the start: the carts' copy template dialog (copycrtemplate) copies the template chosen among the user's for each
     *  person selected, under a name new to that person, two templates; none selected is refused (copynouser) */
    @Test
    public void theChosenTemplateIsCopiedForEachUserSelected() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console acts as tcowner; the PrintStream flushes automatically, so each reply is in
        // out as soon as the command returns.
        Console console = new Console("tcowner", new PrintStream(out, true));
        for (String p : new String[] {"TCOWNER", "TCUSERA", "TCUSERB"})
            console.run("add PERSON PERSONID=" + p);
        console.run("add PMSCCR DESCRIPTION=tccart");
        // The owner has Desk and Chair, while TCUSERA already owns a Desk, so a copy of Desk for
        // TCUSERA has to take a new name.
        console.run("add PMSCTMPL CARTTMPLNAME=Desk OWNER=TCOWNER DESCRIPTION=desk");
        console.run("add PMSCTMPL CARTTMPLNAME=Chair OWNER=TCOWNER DESCRIPTION=chair");
        console.run("add PMSCTMPL CARTTMPLNAME=Desk OWNER=TCUSERA");
        String said = "";
        // Each row gives the template to filter on, the person prefix to filter and select (empty
        // selects nobody) and commands typed before the rest. Row one opens copycrtemplate,
        // filters Desk and copies with no one selected. Rows two and three first close the dialog
        // with dialogclose and reopen it, row three opening it once more beforehand, then select
        // every person matching TCUSER, or TCUSERB alone, before copying.
        for (String[] copy : new String[][] {{"Desk", "", ""}, {"Desk", "TCUSER", ""}, {"Chair", "TCUSERB", "PMSCCRCART copycrtemplate|"}})
        {
            out.reset();
            // The commands are joined by "|" and split back on it, escaped because split takes a
            // regular expression; each becomes an event command naming the application, an
            // optional control after ":", the event and its arguments.
            for (String typed : (copy[2] + "PMSCCRCART " + (copy[1].isEmpty() ? "copycrtemplate" : "dialogclose|PMSCCRCART copycrtemplate") + "|PMSCCRCART:results_showlist1 filterrows CARTTMPLNAME=" + copy[0]
                    + (copy[1].isEmpty() ? "" : "|PMSCCRCART:results_showlist2 filterrows PERSONID=" + copy[1] + "|PMSCCRCART:results_showlist2 toggleselectallrows")
                    + "|PMSCCRCART:results_showlist1 createCopyOfTemplate").split("\\|"))
                console.run("event " + typed);
            // Replies that echo a sent event, and empty lines, are dropped; every other line is
            // kept with a "|" after it, and "; " closes each round.
            for (String line : out.toString().split("\n"))
                said += line.isEmpty() || line.startsWith("sent ") ? "" : line + "|";
            said += "; ";
        }
        // Round one is refused with copynouser; in round two TCUSERA, who already owns Desk, gets
        // Desk_1 while TCUSERB gets Desk; round three copies Chair to TCUSERB.
        assertEquals("pmsctmpl#copynouser|; #pmsctmpl#createdTemplateCopy [Desk_1, TCUSERA]|pmsctmpl#createdTemplateCopy [Desk, TCUSERB]|; #pmsctmpl#createdTemplateCopy [Chair, TCUSERB]|; ", said);
        assertEquals("Desk Desk_1", names("TCUSERA"));
        assertEquals("Chair Desk", names("TCUSERB"));
        // The owner's own templates stay as they were after the copies go out.
        assertEquals("Chair Desk", names("TCOWNER"));
    }

    /**
     * A cart of two requests for one offering, each with a colour and a legs specification, whose
     * offering dialog marks the colour EXCLUDEFROMTEMPLATE. The detail page's new template dialog,
     * given only the red request, stores one SR in the template's XML, tied to the template and
     * not to the cart, with the colour value left out and the legs value kept.
     */
    @Test
    public void aNewTemplateKeepsTheRequestsChosenWithTheirSpecificationsButTheValuesItsOfferingLeavesOut() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("ntowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=NTOWNER");
        // NTCOLOR is ALN and NTLEGS NUMERIC; below, the colour gets an ALNVALUE and the legs a
        // NUMVALUE.
        console.run("add ASSETATTRIBUTE ASSETATTRID=NTCOLOR DATATYPE=ALN");
        console.run("add ASSETATTRIBUTE ASSETATTRID=NTLEGS DATATYPE=NUMERIC");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCTEMPLATECOPY1 CLASSIFICATIONID=OCTEMPLATECOPY1");
        // The buffer is emptied so the next reply alone is in it, as "added PMSCOFFERING" followed
        // by the new id.
        out.reset();
        console.run("add PMSCOFFERING ITEMNUM=NTCHAIR ITEMSETID=SET1 CLASSSTRUCTUREID=OCTEMPLATECOPY1 DESCRIPTION=chair STATUS=ACTIVE");
        // Cutting that prefix off leaves the new offering's id, and this add names the offering by
        // it and adds a PMSCOFFDIALOG row under it for NTCOLOR.
        console.run("add PMSCOFFERING " + out.toString().trim().substring("added PMSCOFFERING ".length()) + " PMSCOFFDIALOG OFFERINGATTR=NTCOLOR EXCLUDEFROMTEMPLATE=1");
        console.run("add PMSCCR DESCRIPTION=ntcart");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'ntcart'");
        for (String description : new String[] {"red", "blue"})
        {
            out.reset();
            // The request's PMSCCRID takes the cart's PMSCCRNUM.
            console.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=NTCHAIR DESCRIPTION=" + description);
            // The reply "added SR" with its prefix removed gives the new request's ticketuid.
            String sr = out.toString().trim().substring("added SR ".length());
            MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
            srs.setWhere("ticketuid = " + sr);
            // TICKETSPEC rows are keyed by TICKETID, looked up here from the ticketuid; the string
            // ends with "ASSETATTRID=" so each add appends the attribute and its value.
            String ticket = " TICKETSPEC TICKETID=" + srs.getMbo(0).getString("TICKETID") + " CLASS=SR ASSETATTRID=";
            // The colour takes the request's description, red or blue, and the legs are 4 on both.
            console.run("add SR " + sr + ticket + "NTCOLOR ALNVALUE=" + description);
            console.run("add SR " + sr + ticket + "NTLEGS NUMVALUE=4");
            console.run("add SR " + sr + " PMSCCRSPEC");
        }
        // A SessionContext for ntowner drives the detail page directly, so that rows of the
        // dialog's request list can be picked one by one by description.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("ntowner"));
        AppInstance app = session.openApp("PMSCCRDET"); // the cart's detail page, whose newtemplate opens the dialog (newcrtemplate, 06-pmsc.reg)
        // The page's set is filtered to the cart and reset so that it loads that cart.
        app.getAppBean().getMboSet().setWhere("description = 'ntcart'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("newtemplate", app.getId(), null, session));
        DataBean requests = app.getDataBean("newresults_showlist");
        // Only the red request is selected; blue is left out of the template.
        for (int i = 0; requests.getMbo(i) != null; i++)
            if (requests.getMbo(i).getString("DESCRIPTION").equals("red"))
                requests.select(i);
        // Both events go to the dialog by its id, newcrtemplate: the name first, then the create.
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "newcrtemplate", new String[] {"CARTTMPLNAME", "ntchairs"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("createtemplate", "newcrtemplate", null, session));
        // The console output is the failure message, so a failing run shows what was printed.
        assertEquals(out.toString(), "[pmsctmpl#createdTemplate [ntchairs]]", session.getMessages().toString());

        MboSetRemote templates = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        templates.setWhere("owner = 'NTOWNER' and carttmplname = 'ntchairs'");
        MboRemote template = templates.getMbo(0);
        // XMLDATA is parsed with JDOM and followed from the root through PMSCTMPLSet to the PMSCCR
        // element that holds the template's requests.
        org.jdom.Element cart = XMLUtils.convertBytesToDocument(template.getString("XMLDATA").getBytes()).getRootElement()
                .getChild("PMSCTMPLSet").getChild("PMSCCR");
        // One SR only: the unselected blue request is not stored.
        assertEquals(1, cart.getChildren("SR").size());
        org.jdom.Element sr = cart.getChild("SR");
        // getChildText gives null for a missing child, which concatenation prints as "null"; so
        // the SR holds the template's PMSCTMPLID and no PMSCCRID.
        assertEquals("red " + template.getString("PMSCTMPLID") + " null", sr.getChildText("DESCRIPTION") + " " + sr.getChildText("PMSCTMPLID") + " " + sr.getChildText("PMSCCRID"));
        StringBuilder specs = new StringBuilder();
        // For each TICKETSPEC the attribute, text value and number value are appended in that
        // order.
        for (Object spec : sr.getChildren("TICKETSPEC"))
            for (String column : new String[] {"ASSETATTRID", "ALNVALUE", "NUMVALUE"})
                specs.append(((org.jdom.Element) spec).getChildText(column)).append(' ');
        // NTCOLOR keeps its row but not its red ALNVALUE, the excluded value; NTLEGS keeps 4,
        // printed as 4.00.
        assertEquals("NTCOLOR null null NTLEGS null 4.00 ", specs.toString());
        org.jdom.Element values = sr.getChild("PMSCCRSPECV");
        // The PMSCCRSPECV child keeps 4.00 in NUMVALUE1 and nothing in ALNVALUE1.
        assertEquals("4.00 null", values.getChildText("NUMVALUE1") + " " + values.getChildText("ALNVALUE1"));
        // PMSCTMPLITEMS holds an HTML summary with the offering's description, chair.
        assertEquals("<FONT SIZE=2 COLOR=\"BLUE\"><B>chair<BR></B></FONT>", template.getString("PMSCTMPLITEMS"));
    }

    /** a template's requests added to a cart for each user selected, typed into the start: the add template dialog (addcrtemplate,
     *  its users' table results_showlist) on the carts' application, the detail page and the self-service cart, each on the
     *  template chosen of two made by the new template dialog; a cart that would hold more than pmsc.cart.maxitems is refused */
    @Test
    public void aTemplatesRequestsAreAddedToACartUnlessItWouldHoldTooMany() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("atowner", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSTMPL CLASSIFICATIONID=CLSTMPL");
        console.run("add PERSON PERSONID=ATOWNER");
        console.run("add PERSON PERSONID=BATOWNER");
        // The offering names defaultDialogNoAttributesCR as its dialog, the dialog each added
        // request is checked against.
        console.run("add PMSCOFFERING ITEMNUM=ATDESK ITEMSETID=SET1 DESCRIPTION=desk STATUS=ACTIVE STATUSDATE=2026-01-01 CLASSSTRUCTUREID=CLSTMPL PRESENTATIONXML=defaultDialogNoAttributesCR");
        console.run("add PMSCCATALOG ITEMNUM=ATCAT ITEMSETID=SET1 STATUS=ACTIVE");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'ATDESK'");
        // The offering is mapped to catalog ATCAT through a PMSCCATALOGOFFMAP row added under the
        // offering's unique id.
        console.run("add PMSCOFFERING " + offerings.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=ATCAT");
        // Each row gives the cart's description, its status and change date, later from row to
        // row, and the screen that works on it.
        String[][] carts = {{"atsrca", "2097-01-11", "SRMSSSHOPCART"}, {"atsrcb", "2097-01-12", "SRMSSSHOPCART"}, // two templates: the self-service cart's newest
            {"attarget1", "2098-01-11", "PMSCCRCART"}, {"attarget2", "2098-01-12", "PMSCCRDET"}, {"attarget3", "2098-01-13", "SRMSSSHOPCART"}};
        String added = "";
        for (String[] cart : carts)
        {
            console.run("add PMSCCR DESCRIPTION=" + cart[0] + " STATUSDATE=" + cart[1] + " CHANGEDATE=" + cart[1]); // each screen's first
            MboSetRemote made = MXServer.getMXServer().getMboSet("PMSCCR", null);
            made.setWhere("description = '" + cart[0] + "'");
            String number = made.getMbo(0).getString("PMSCCRNUM");
            // Each source cart gets two requests, attarget3 nine and the other targets none; with
            // the template's two requests attarget3 would hold 11, the second number in its
            // refusal.
            for (int i = 0; i < (cart[0].startsWith("atsrc") ? 2 : cart[0].equals("attarget3") ? 9 : 0); i++)
            {
                out.reset();
                // Descriptions drop the first five characters and append the index: a0 and a1 from
                // atsrca, b0 and b1 from atsrcb, get30 to get38 from attarget3.
                console.run("add SR PMSCCRID=" + number + " PMSCITEMNUM=ATDESK PMSCITEMSETID=SET1 DESCRIPTION=" + cart[0].substring(5) + i);
                console.run("add SR " + out.toString().trim().substring("added SR ".length()) + " PMSCCRSPEC");
            }
            out.reset();
            // Source carts are turned into templates named a and b, holding all their requests, by
            // the self-service cart's new template dialog, and get nothing added.
            if (cart[0].startsWith("atsrc"))
            {
                console.run("event SRMSSSHOPCART newtemplate");
                console.run("event SRMSSSHOPCART:newcrtemplate setvalue CARTTMPLNAME=" + cart[0].substring(5));
                console.run("event SRMSSSHOPCART:newresults_showlist toggleselectallrows");
                console.run("event SRMSSSHOPCART:newcrtemplate createtemplate");
                continue;
            }
            console.run("event " + cart[2] + " addcrtemplate"); // the menu's: the dialog over the requester's templates, srca then srcb
            if (cart[0].equals("attarget2"))
                console.run("event " + cart[2] + ":addcrtemplate nextrow"); // the second template chosen
            console.run("event " + cart[2] + ":results_showlist filterrows PERSONID=" + (cart[0].equals("attarget2") ? "ATOWNER" : "BATOWNER")); // both users, or one
            console.run("event " + cart[2] + ":results_showlist toggleselectallrows");
            // The buffer is emptied just before the add so that its first line is the add's reply.
            out.reset();
            console.run("event " + cart[2] + ":addcrtemplate addtemplatetocart");
            // Only requests on this cart made from a template, sorted by person and then
            // description, so each person's two requests come together.
            MboSetRemote lines = MXServer.getMXServer().getMboSet("SR", null);
            lines.setWhere("pmsccrid = '" + number + "' and pmsctmplid is not null");
            lines.setOrderBy("affectedperson, description");
            // The first reply line is either the event echo or a refusal, as attarget3's
            // maxitemsincart.
            added += cart[0] + " " + out.toString().split("\n")[0];
            for (int i = 0; lines.getMbo(i) != null; i++)
                added += " " + lines.getMbo(i).getString("DESCRIPTION") + "/" + lines.getMbo(i).getString("AFFECTEDPERSON");
            out.reset();
            if (cart[2].equals("PMSCCRDET"))
                console.run("event PMSCCRDET editdrfromlist"); // the detail page's list of carts again once the dialog closed
            // Splitting at the first space followed by a digit keeps "shows pmsccrdet" and drops
            // the id after it; the other screens ran nothing after the reset, so nothing is added
            // for them.
            added += (out.size() == 0 ? "" : " " + out.toString().split(" \\d")[0]) + "; "; // shows pmsccrdet ID
        }
        // attarget1 gets template a for BATOWNER alone; attarget2 gets template b for both ATOWNER
        // and BATOWNER; attarget3 is refused and holds no request made from a template.
        assertEquals("attarget1 sent addtemplatetocart to pmsccrcart a0/BATOWNER a1/BATOWNER; "
            + "attarget2 sent addtemplatetocart to pmsccrdet b0/ATOWNER b1/ATOWNER b0/BATOWNER b1/BATOWNER shows pmsccrdet; "
            + "attarget3 pmsctmpl#maxitemsincart [10, 11]; ", added);
    }

    /** a template whose offering names no dialog (no PRESENTATIONXML): the check looks for none by the empty id, the code's own
     *  way on to the pmscoffer library, then pmscoffering#DialogIdNotFound */
    @Test
    public void aTemplatesOfferingWithNoDialogIsRefused() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("ndowner", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSND CLASSIFICATIONID=CLSND");
        console.run("add PERSON PERSONID=NDOWNER");
        // Unlike the other offerings, this one has no PRESENTATIONXML.
        console.run("add PMSCOFFERING ITEMNUM=NDDESK ITEMSETID=SET1 DESCRIPTION=desk STATUS=ACTIVE STATUSDATE=2026-01-01 CLASSSTRUCTUREID=CLSND");
        console.run("add PMSCCATALOG ITEMNUM=NDCAT ITEMSETID=SET1 STATUS=ACTIVE");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'NDDESK'");
        console.run("add PMSCOFFERING " + offerings.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=NDCAT");
        for (String cart : new String[] {"ndsrc", "ndtarget"})
        {
            // The day digit is the description's length, 5 for ndsrc and 8 for ndtarget, so the
            // target cart is dated later than the source.
            console.run("add PMSCCR DESCRIPTION=" + cart + " STATUSDATE=2099-02-0" + cart.length() + " CHANGEDATE=2099-02-0" + cart.length());
            // ndtarget is only added as the empty cart to receive the template; the request and
            // template steps are for ndsrc.
            if (cart.equals("ndtarget"))
                break;
            MboSetRemote made = MXServer.getMXServer().getMboSet("PMSCCR", null);
            made.setWhere("description = 'ndsrc'");
            out.reset();
            console.run("add SR PMSCCRID=" + made.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=NDDESK PMSCITEMSETID=SET1 DESCRIPTION=nd");
            console.run("add SR " + out.toString().trim().substring("added SR ".length()) + " PMSCCRSPEC");
            // Steps starting with ":" name a control and attach straight to SRMSSSHOPCART; the
            // others follow it after a space.
            for (String typed : new String[] {"newtemplate", ":newcrtemplate setvalue CARTTMPLNAME=nd", ":newresults_showlist toggleselectallrows",
                ":newcrtemplate createtemplate"})
                console.run("event SRMSSSHOPCART" + (typed.startsWith(":") ? "" : " ") + typed);
        }
        // The leading space on addcrtemplate serves the same joining as above.
        for (String typed : new String[] {" addcrtemplate", ":results_showlist filterrows PERSONID=NDOWNER", ":results_showlist toggleselectallrows"})
            console.run("event PMSCCRCART" + typed);
        out.reset();
        console.run("event PMSCCRCART:addcrtemplate addtemplatetocart");
        // The add is refused with the message for the offering's missing dialog, as the first
        // reply line.
        assertEquals("pmscoffering#DialogIdNotFound", out.toString().split("\n")[0].trim());
    }

    /** a template of two active offerings, one whose only catalog is pending obsolete, added to a cart: each request is made from
     *  a catalog that maps its offering, with its specification, and the cart priced */
    @Test
    public void aTemplatesOfferingWhoseCatalogIsNotActiveIsAddedWithItsSpecification() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("pdowner", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSPD CLASSIFICATIONID=CLSPD");
        console.run("add PERSON PERSONID=PDOWNER");
        String xml = "";
        // Each row gives an offering, its only catalog, that catalog's status and the offering's
        // one-time price in the price book; PDDESK's catalog is PENDOBS.
        for (String[] off : new String[][] {{"PDCHAIR", "PDCAT1", "ACTIVE", "30"}, {"PDDESK", "PDCAT2", "PENDOBS", "100"}})
        {
            out.reset();
            console.run("add PMSCOFFERING ITEMNUM=" + off[0] + " ITEMSETID=SET1 DESCRIPTION=" + off[0] + " STATUS=ACTIVE STATUSDATE=2026-01-01 CLASSSTRUCTUREID=CLSPD PRESENTATIONXML=defaultDialogNoAttributesCR");
            // Keeping only the digits of the reply leaves the new offering's id.
            String offering = out.toString().trim().replaceAll("\\D", "");
            console.run("add PMSCCATALOG ITEMNUM=" + off[1] + " ITEMSETID=SET1 STATUS=" + off[2]);
            console.run("add PMSCOFFERING " + offering + " PMSCCATALOGOFFMAP ITEMNUM=" + off[1]);
            console.run("add PLUSPPBLINE PRICEBOOK=PDPB REVISION=0 ORGID=MAINORG ITEMNUM=" + off[0] + " ITEMSETID=SET1 ONETIMEPRICE=" + off[3] + " CURRENCYCODE=USD");
            // Each offering becomes an SR element naming its item and item set, for the template's
            // XML.
            xml += "<SR><PMSCITEMNUM>" + off[0] + "</PMSCITEMNUM><PMSCITEMSETID>SET1</PMSCITEMSETID></SR>";
        }
        console.run("add PLUSPPRICEBOOK PRICEBOOK=PDPB REVISION=0 ORGID=MAINORG STATUS=APPR");
        // The template is added directly with the XMLDATA built above, not through the new
        // template dialog; the field and its value are quoted as one argument.
        console.run("add PMSCTMPL CARTTMPLNAME=pd OWNER=PDOWNER \"XMLDATA=<CART><PMSCTMPLSet><PMSCCR>" + xml + "</PMSCCR></PMSCTMPLSet></CART>\"");
        console.run("add PMSCCR DESCRIPTION=pdcart ORGID=MAINORG STATUSDATE=2099-03-01 CHANGEDATE=2099-03-01");
        for (String typed : new String[] {" addcrtemplate", ":results_showlist filterrows PERSONID=PDOWNER", ":results_showlist toggleselectallrows"})
            console.run("event PMSCCRCART" + typed);
        out.reset();
        console.run("event PMSCCRCART:addcrtemplate addtemplatetocart");
        MboSetRemote cart = MXServer.getMXServer().getMboSet("PMSCCR", null);
        // The cart is looked up by its requester as well as its description.
        cart.setWhere("description = 'pdcart' and requestedby = 'PDOWNER'");
        MboSetRemote specs = MXServer.getMXServer().getMboSet("PMSCCRSPEC", null);
        // Specifications are found through the tickets that belong to this cart.
        specs.setWhere("ticketid in (select ticketid from ticket where pmsccrid = '" + cart.getMbo(0).getString("PMSCCRNUM") + "')");
        specs.setOrderBy("itemnum");
        // Both items are present although PDDESK's catalog is not active, and the cart's price is
        // 30 + 100 = 130.00.
        assertEquals("sent addtemplatetocart to pmsccrcart PDCHAIR PDDESK 130.00", out.toString().trim() + " " + specs.getMbo(0).getString("ITEMNUM")
            + " " + specs.getMbo(1).getString("ITEMNUM") + " " + cart.getMbo(0).getString("PMSCONETIMEPRICE"));
    }

    /** a template made of a cart whose offering was at 40 in the price book, the book's line then at 45, added
     *  to a new cart for two persons (the add template dialog): each request at the book's price, the cart its total, which submits */
    @Test
    public void aTemplatesRequestsAreAddedAtThePriceBooksPrice() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("rpowner", new PrintStream(out, true));
        // RPOWNER's profile site and org are set in the registry properties to RPSITE and RPORG,
        // which are added next along with an autokey for PMSCCRNUM in RPORG.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.RPOWNER.site", "RPSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.RPOWNER.org", "RPORG");
        for (String typed : new String[] {"add SITE SITEID=RPSITE ORGID=RPORG", "add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=RPORG PREFIX=RP SEED=1",
            "add PERSON PERSONID=RPOWNER", "add PERSON PERSONID=RPOTHER", "add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSRP CLASSIFICATIONID=CLSRP",
            "add PMSCCATALOG ITEMNUM=RPCAT ITEMSETID=SET1 STATUS=ACTIVE", "add PLUSPPRICEBOOK PRICEBOOK=RPPB ORGID=RPORG STATUS=APPR",
            "add PMSCOFFERING ITEMNUM=RPPHONE ITEMSETID=SET1 DESCRIPTION=phone STATUS=ACTIVE STATUSDATE=2026-01-01 CLASSSTRUCTUREID=CLSRP PRESENTATIONXML=defaultDialogNoAttributesCR"})
            console.run(typed);
        console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'RPPHONE'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=RPCAT");
        // The offering's price book line starts at 40.
        console.run("add PLUSPPBLINE PRICEBOOK=RPPB REVISION=0 ORGID=RPORG ITEMNUM=RPPHONE ITEMSETID=SET1 ONETIMEPRICE=40 CURRENCYCODE=USD");
        // The self-service screens order the phone, open the cart, make template rp of all its
        // requests while the price is 40, and submit the cart.
        for (String typed : new String[] {"SRMSSCTR launchOfferingDialog RPPHONE", "SRMSSCTR opencrdr", "SRMSSSHOPCART newtemplate",
            "SRMSSSHOPCART:newcrtemplate setvalue CARTTMPLNAME=rp", "SRMSSSHOPCART:newresults_showlist toggleselectallrows",
            "SRMSSSHOPCART:newcrtemplate createtemplate", "SRMSSSHOPCART srmssSubmit"})
            console.run("event " + typed);
        // The same price book line is then raised to 45, after the template was made.
        console.run("set PLUSPPBLINE " + set("PLUSPPBLINE", "itemnum = 'RPPHONE'").getMbo(0).getUniqueIDValue() + " ONETIMEPRICE=45");
        console.run("add PMSCCR DESCRIPTION=rpcart");
        // The filter RPO matches both RPOWNER and RPOTHER, and both are selected.
        for (String typed : new String[] {" addcrtemplate", ":results_showlist filterrows PERSONID=RPO", ":results_showlist toggleselectallrows",
            ":addcrtemplate addtemplatetocart"})
            console.run("event PMSCCRCART" + typed);
        // Requests for the phone made from a template, sorted by person so that RPOTHER comes
        // first.
        MboSetRemote requests = set("SR", "pmscitemnum = 'RPPHONE' and pmsctmplid is not null");
        requests.setOrderBy("affectedperson");
        String cart = requests.getMbo(0).getString("PMSCCRID");
        // Each request is at 45.00, the book's price now, not the 40 in force when the template
        // was made, and the cart's price is 2 × 45 = 90.00.
        assertEquals("45.00 RPOTHER 45.00 RPOWNER 90.00", requests.getMbo(0).getString("PMSCONETIMEPRICE") + " " + requests.getMbo(0).getString("AFFECTEDPERSON")
            + " " + requests.getMbo(1).getString("PMSCONETIMEPRICE") + " " + requests.getMbo(1).getString("AFFECTEDPERSON") + " "
            + set("PMSCCR", "pmsccrnum = '" + cart + "'").getMbo(0).getString("PMSCONETIMEPRICE"));
        out.reset();
        // The buffer is emptied so its first line is the submit's reply; the cart's STATUS is read
        // after it.
        console.run("event SRMSSSHOPCART srmssSubmit");
        assertEquals("pmsccr#srmssCrSubmit NEW", out.toString().split("\n")[0] + " " + set("PMSCCR", "pmsccrnum = '" + cart + "'").getMbo(0).getString("STATUS"));
    }

    /**
     * Returns a set of the object filtered by where, with no row read yet, so callers may still
     * set an order before fetching.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    /** the cart templates' screen (app PMSCTMPL, PmScCRTemplateAppBean, 06-pmsc.reg) typed into the start: the template shown (its
     *  list filtered to it) is added to a cart for each person selected in addcrtemplate, each request checked against its
     *  offering's dialog, and copied for each person selected in copycrtemplate; none selected is refused in each */
    @Test
    public void theCartTemplatesScreenAddsTheTemplateShownToACartAndCopiesIt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("stowner", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSTMPL CLASSIFICATIONID=CLSTMPL");
        for (String p : new String[] {"STOWNER", "STUSERA", "STUSERB"})
            console.run("add PERSON PERSONID=" + p);
        out.reset();
        console.run("add PMSCOFFERING ITEMNUM=STDESK ITEMSETID=SET1 DESCRIPTION=desk STATUS=ACTIVE STATUSDATE=2026-01-01 CLASSSTRUCTUREID=CLSTMPL PRESENTATIONXML=defaultDialogNoAttributesCR");
        // Keeping only the reply's digits gives the new offering's id.
        String offering = out.toString().trim().replaceAll("\\D", "");
        console.run("add PMSCCATALOG ITEMNUM=STCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add PMSCOFFERING " + offering + " PMSCCATALOGOFFMAP ITEMNUM=STCAT");
        console.run("add PMSCCR DESCRIPTION=stcart STATUSDATE=2099-01-11 CHANGEDATE=2099-01-11"); // the user's newest draft cart
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'stcart' and requestedby = 'STOWNER'"); // the user's: another's cart may have its description
        out.reset();
        console.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=STDESK PMSCITEMSETID=SET1 DESCRIPTION=stchair");
        // The new request's id comes from the reply's digits, and a PMSCCRSPEC row is added under
        // it.
        console.run("add SR " + out.toString().trim().replaceAll("\\D", "") + " PMSCCRSPEC");
        // Template stdesks is made from the cart's request, stchair, through the self-service
        // cart.
        for (String typed : new String[] {"SRMSSSHOPCART newtemplate", "SRMSSSHOPCART:newcrtemplate setvalue CARTTMPLNAME=stdesks",
            "SRMSSSHOPCART:newresults_showlist toggleselectallrows", "SRMSSSHOPCART:newcrtemplate createtemplate"})
            console.run("event " + typed);
        // A second template, stchairs, with no requests, so the screen's list must be filtered to
        // show stdesks.
        console.run("add PMSCTMPL CARTTMPLNAME=stchairs OWNER=STOWNER");
        out.reset();
        // In order: filter to stdesks, open addcrtemplate and add with nobody selected (refused),
        // select every person matching STUSER and add, open copycrtemplate and copy with nobody
        // selected (refused), then select STUSERA alone and copy.
        for (String typed : new String[] {"results_showlist filterrows CARTTMPLNAME=stdesks", "addcrtemplate", "addtemplatetocart",
            "results_showlist3 filterrows PERSONID=STUSER", "results_showlist3 toggleselectallrows", "addtemplatetocart",
            "copycrtemplate", "createCopyOfTemplate", "results_showlist2 filterrows PERSONID=STUSERA", "results_showlist2 toggleselectallrows", "createCopyOfTemplate"})
            console.run("event PMSCTMPL" + (typed.startsWith("results") ? ":" : " ") + typed);
        String said = "";
        for (String line : out.toString().split("\n"))
            said += line.isEmpty() || line.startsWith("sent ") ? "" : line + "|";
        MboSetRemote lines = MXServer.getMXServer().getMboSet("SR", null);
        lines.setWhere("pmsctmplid is not null and affectedperson like 'STUSER%'");
        lines.setOrderBy("affectedperson");
        for (int i = 0; lines.getMbo(i) != null; i++)
            said += " " + lines.getMbo(i).getString("DESCRIPTION") + "/" + lines.getMbo(i).getString("AFFECTEDPERSON");
        // Each refusal and success shows once, and each of STUSERA and STUSERB gets the stchair
        // request.
        assertEquals("pmsctmpl#nouserselected|pmsctmpl#addedToCart [stdesks, STUSERA, STUSERB, ]|pmsctmpl#copynouser|"
            + "#pmsctmpl#createdTemplateCopy [stdesks, STUSERA]| stchair/STUSERA stchair/STUSERB", said);
        assertEquals("stchairs stdesks", names("STOWNER"));
        // STUSERA had no stdesks, so the copy keeps the name unchanged.
        assertEquals("stdesks", names("STUSERA"));
    }

    /** a template whose name has an underscore, copied to a person who has that name, keeps its whole name (the templates' screen,
     *  PmScCRTemplateAppBean, then the carts' copy dialog, PmScCRTemplateAppListBean) */
    @Test
    public void aCopysNewNameKeepsTheWholeNameOfItsTemplate() throws Exception
    {
        // The replies go to a buffer that is never read; only the names left behind are checked.
        Console console = new Console("usowner", new PrintStream(new ByteArrayOutputStream(), true));
        for (String p : new String[] {"USOWNER", "USUSER"})
            console.run("add PERSON PERSONID=" + p);
        console.run("add PMSCTMPL CARTTMPLNAME=us_desk OWNER=USOWNER");
        // USUSER already owns us_desk, so each copy needs a new name.
        console.run("add PMSCTMPL CARTTMPLNAME=us_desk OWNER=USUSER");
        // The first copy, through the templates' screen, becomes us_desk_1 and the second, through
        // the carts' dialog, us_desk_2, each suffix added after the whole name.
        for (String typed : new String[] {"PMSCTMPL:results_showlist filterrows CARTTMPLNAME=us_desk", "PMSCTMPL copycrtemplate",
            "PMSCTMPL:results_showlist2 filterrows PERSONID=USUSER", "PMSCTMPL:results_showlist2 toggleselectallrows", "PMSCTMPL createCopyOfTemplate",
            "PMSCCRCART copycrtemplate", "PMSCCRCART:results_showlist1 filterrows CARTTMPLNAME=us_desk", "PMSCCRCART:results_showlist2 filterrows PERSONID=USUSER",
            "PMSCCRCART:results_showlist2 toggleselectallrows", "PMSCCRCART:results_showlist1 createCopyOfTemplate"})
            console.run("event " + typed);
        assertEquals("us_desk us_desk_1 us_desk_2", names("USUSER"));
    }

    /** a new template of a cart whose request has no specification values (PMSCCRSPEC) is made, as the detail page's dialog makes one */
    @Test
    public void aNewTemplateIsMadeOfARequestWithNoSpecificationValues() throws Exception
    {
        Console console = new Console("nsowner", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=NSOWNER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSNS CLASSIFICATIONID=CLSNS");
        // The offering has no PRESENTATIONXML.
        console.run("add PMSCOFFERING ITEMNUM=NSDESK ITEMSETID=SET1 DESCRIPTION=desk STATUS=ACTIVE STATUSDATE=2026-01-01 CLASSSTRUCTUREID=CLSNS");
        console.run("add PMSCCR DESCRIPTION=nscart");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'nscart'");
        // The request gets no PMSCCRSPEC row, unlike the requests in the other tests.
        console.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=NSDESK PMSCITEMSETID=SET1 DESCRIPTION=nschair");
        // Steps are joined to PMSCCRDET, with a space before an event name and none before a ":"
        // control name.
        for (String typed : new String[] {" newtemplate", ":newcrtemplate setvalue CARTTMPLNAME=nsdesks", ":newresults_showlist toggleselectallrows",
            ":newcrtemplate createtemplate"})
            console.run("event PMSCCRDET" + typed);
        // The template exists under the owner, so making it from that request did not fail.
        assertEquals("nsdesks", names("NSOWNER"));
    }
}

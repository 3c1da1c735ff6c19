/*
 * Drives cart submission and pricing through the self-service cart, partly by sending events from
 * a fresh SessionContext and partly by console event commands. The set, submit, shopper and
 * addToCart helpers are shared. Each test uses its own user, prefix and offerings, so their rows
 * do not match each other's queries. The tests depend on the order of events: an offering is
 * opened in the navigator and added with opencrdr before the cart is submitted. For price books, a
 * revision must be approved before the cart is submitted again.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The self-service cart: the user gets a draft cart; submitted empty it is refused, else its prices follow the price
 * book first, then its requests become new with their totals.
 */
public class CartSubmitTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        // The set is only filtered here. Callers read getMbo(0) or count() from it.
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    /** the user opens the cart in a session of the screens and submits it */
    private static SessionContext submit(String user) throws Exception
    {
        // A new session per call keeps each submit's messages apart from the last one's.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo(user));
        session.openApp("SRMSSSHOPCART"); // with its tables of the cart's requests (control lines of 06-pmsc.reg)
        // The event goes to the srmssshopcart control of the cart just opened.
        WebClientRuntime.sendEvent(new WebClientEvent("srmssSubmit", "srmssshopcart", null, session));
        return session;
    }

    @Test
    public void anEmptyCartIsRefusedAndACartsRequestsBecomeNewWithTheirTotals() throws Exception
    {
        // Console output is thrown away; the test checks session messages instead.
        Console console = new Console("cartsubmitter", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=CARTSUBMITTER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCARTSUBMIT1 CLASSIFICATIONID=OCCARTSUBMIT1");
        console.run("add PMSCOFFERING ITEMNUM=SUBOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCCARTSUBMIT1 DESCRIPTION=Phone");
        // The first submit finds no requests in the cart and is refused with
        // submitPMSCMRLinenoItem.
        String messages = submit("cartsubmitter").getMessages().toString();
        assertTrue(messages, messages.contains("submitPMSCMRLinenoItem"));

        // Reads the number of the cart the user now has, the one the next requests are added to.
        String cart = set("PMSCCR", "requestedby = 'CARTSUBMITTER'").getMbo(0).getString("PMSCCRNUM");
        String org = MXServer.getMXServer().getProperty("profile.default.org"); // the user's organisation's book (no SITE row: the cart has none)
        // Revision 1 of the book, approved, in the organisation read from profile.default.org.
        console.run("add PLUSPPRICEBOOK PRICEBOOK=SUBPB REVISION=1 ORGID=" + org + " STATUS=APPR");
        console.run("add PLUSPPBLINE PRICEBOOK=SUBPB REVISION=1 ORGID=" + org + " ITEMNUM=SUBOFF ITEMSETID=SET1 RECURRINGPRICE=0 ONETIMEPRICE=4");
        // A draft request for the offering with quantity 3 in that cart.
        console.run("add SR PMSCCRID=" + cart + " PMSCITEMNUM=SUBOFF PMSCITEMSETID=SET1 STATUS=DRAFT PMSCQUANTITY=3 DESCRIPTION=subsr");
        // The second submit stops at pricing: the request takes the book's one-time price 4 and
        // pmscOfferingPriceChanged is reported.
        messages = submit("cartsubmitter").getMessages().toString();
        assertTrue(messages, messages.contains("pmscOfferingPriceChanged"));
        assertEquals(4, set("SR", "description = 'subsr'").getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);

        // With prices now matching the book, the third submit goes through.
        messages = submit("cartsubmitter").getMessages().toString();
        assertTrue(messages, messages.contains("srmssCrSubmit"));
        MboRemote request = set("SR", "description = 'subsr'").getMbo(0);
        assertEquals("NEW", request.getString("STATUS"));
        // The total is the one-time price times the quantity: 4 × 3 = 12.
        assertEquals(12, request.getDouble("PMSCTOTALONETIMEPRICE"), 0.001);
        // Submitting stamps the cart's requested date.
        assertFalse(set("PMSCCR", "pmsccrnum = '" + cart + "'").getMbo(0).isNull("REQUESTEDDATE"));
    }

    /** two offerings added to the cart through their dialog are the cart's requests: submitted, both are NEW */
    @Test
    public void offeringsAddedThroughTheirDialogAreTheCartsRequestsAndSubmitted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("dialogshopper", new PrintStream(bytes, true));
        // Profile site and organisation of the user, keyed by the upper-cased name, matching the
        // SITE and AUTOKEY rows that follow.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.DIALOGSHOPPER.site", "DLGSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.DIALOGSHOPPER.org", "DLGORG");
        console.run("add SITE SITEID=DLGSITE ORGID=DLGORG");
        console.run("add PERSON PERSONID=DIALOGSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=DLGORG PREFIX=DLG SEED=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DLGCLS CLASSIFICATIONID=DLGCLS");
        console.run("add PMSCCATALOG ITEMNUM=DLGCAT ITEMSETID=SET1 STATUS=ACTIVE");
        for (String offering : new String[] {"DLGPHONE", "DLGDESK"})
        {
            // PRESENTATIONXML names the dialog that launchOfferingDialog opens for this offering.
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 DESCRIPTION=" + offering + " STATUS=ACTIVE CLASSSTRUCTUREID=DLGCLS PRESENTATIONXML=defaultDialogCR");
            console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = '" + offering + "'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=DLGCAT");
            // the navigator's event opens the offering's dialog (a request pending in the user's draft cart); its add to cart
            console.run("event SRMSSCTR launchOfferingDialog " + offering);
            console.run("event SRMSSCTR opencrdr");
        }
        // An unknown event is reported as error system#noevent with its name and the control, and
        // the run goes on.
        console.run("event SRMSSCTR nosuchevent");
        console.run("event SRMSSSHOPCART srmssSubmit");
        // Lines starting with "added " are removed in multiline mode before comparing. The launch
        // and opencrdr pair repeats once per offering, and pmsccr#srmssCrSubmit is printed before
        // the submit's "sent" line.
        assertEquals("sent launchOfferingDialog to srmssctr\nsent opencrdr to srmssctr\n".repeat(2) + "error system#noevent [nosuchevent, srmssctr]\n"
            + "pmsccr#srmssCrSubmit\nsent srmssSubmit to srmssshopcart\n", bytes.toString().replaceAll("(?m)^added .*\n", ""));
        // Both DLG requests are NEW after the single submit.
        assertEquals(2, set("SR", "pmscitemnum like 'DLG%' and status = 'NEW'").count());
    }

    /** a user of their own site and organisation (PREFIX + SITE, ORG), whose carts are numbered there, and a catalog */
    private static Console shopper(String user, String prefix, ByteArrayOutputStream bytes) throws Exception
    {
        // For prefix "OS" this gives site OSSITE, organisation OSORG, cart numbers prefixed OS,
        // class OSCLS and catalog OSCAT. The returned console writes to the caller's buffer.
        Console console = new Console(user, new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user.toUpperCase() + ".site", prefix + "SITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user.toUpperCase() + ".org", prefix + "ORG");
        console.run("add SITE SITEID=" + prefix + "SITE ORGID=" + prefix + "ORG");
        console.run("add PERSON PERSONID=" + user);
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=" + prefix + "ORG PREFIX=" + prefix + " SEED=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + prefix + "CLS CLASSIFICATIONID=" + prefix + "CLS");
        console.run("add PMSCCATALOG ITEMNUM=" + prefix + "CAT ITEMSETID=SET1 STATUS=ACTIVE");
        return console;
    }

    /** an active offering of the shopper's catalog, opened in the navigator and added to the cart */
    private static void addToCart(Console console, String prefix, String offering) throws Exception
    {
        // The offering names no dialog, so opencrdr adds it straight from the navigator.
        console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 DESCRIPTION=" + offering + " STATUS=ACTIVE CLASSSTRUCTUREID=" + prefix + "CLS");
        // Maps the offering to the shopper's catalog, so it must run after the offering row is
        // added.
        console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = '" + offering + "'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=" + prefix + "CAT");
        console.run("event SRMSSCTR launchOfferingDialog " + offering);
        console.run("event SRMSSCTR opencrdr");
    }

    /** the cart's requests take the line of its organisation's approved price book, in its currency; another's is not read */
    @Test
    public void aCartIsPricedFromItsOrganisationsPriceBookAlone() throws Exception
    {
        Console console = shopper("orgshopper", "OS", new ByteArrayOutputStream());
        // Another organisation's approved book prices the phone at 999 and the chair at 7. Neither
        // price may reach this cart.
        console.run("add PLUSPPRICEBOOK PRICEBOOK=OSOTHER ORGID=OSEAGLE STATUS=APPR");
        console.run("add PLUSPPBLINE PRICEBOOK=OSOTHER REVISION=0 ORGID=OSEAGLE ITEMNUM=OSPHONE ITEMSETID=SET1 ONETIMEPRICE=999 CURRENCYCODE=EUR");
        console.run("add PLUSPPBLINE PRICEBOOK=OSOTHER REVISION=0 ORGID=OSEAGLE ITEMNUM=OSCHAIR ITEMSETID=SET1 ONETIMEPRICE=7 CURRENCYCODE=EUR");
        // The user's own book prices the phone at 100 and the desk at 20, in USD, and has no chair
        // line.
        console.run("add PLUSPPRICEBOOK PRICEBOOK=OSOWN ORGID=OSORG STATUS=APPR");
        console.run("add PLUSPPBLINE PRICEBOOK=OSOWN REVISION=0 ORGID=OSORG ITEMNUM=OSPHONE ITEMSETID=SET1 ONETIMEPRICE=100 CURRENCYCODE=USD");
        console.run("add PLUSPPBLINE PRICEBOOK=OSOWN REVISION=0 ORGID=OSORG ITEMNUM=OSDESK ITEMSETID=SET1 ONETIMEPRICE=20 CURRENCYCODE=USD");
        for (String offering : new String[] {"OSPHONE", "OSDESK", "OSCHAIR"})
            addToCart(console, "OS", offering);
        console.run("event SRMSSSHOPCART srmssSubmit");
        MboRemote phone = set("SR", "pmscitemnum = 'OSPHONE'").getMbo(0);
        // The phone takes its own book's 100 and USD, not 999 EUR.
        assertEquals(100, phone.getDouble("PMSCONETIMEPRICE"), 0.001);
        assertEquals("USD", phone.getString("PMSCCURRENCY"));
        // The chair has no line in the own book, so it stays at 0 rather than taking the other
        // book's 7.
        assertEquals(0, set("SR", "pmscitemnum = 'OSCHAIR'").getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);
        // The cart's one-time price sums its requests: 100 + 20 + 0 = 120.
        assertEquals(120, set("PMSCCR", "requestedby = 'ORGSHOPPER'").getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);
    }

    /** a book's revision approved revises the approved one (refused back), and a cart priced before takes the revision's price */
    @Test
    public void aRevisionApprovedRevisesTheEarlierBookAndRepricesTheCart() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = shopper("revshopper", "RS", bytes);
        // The book is added without a status and is approved only after its three lines at 100
        // exist.
        console.run("add PLUSPPRICEBOOK PRICEBOOK=RSPB ORGID=RSORG");
        for (String offering : new String[] {"RSPHONE", "RSDESK", "RSCHAIR"})
            console.run("add PLUSPPBLINE PRICEBOOK=RSPB REVISION=0 ORGID=RSORG ITEMNUM=" + offering + " ITEMSETID=SET1 ONETIMEPRICE=100 CURRENCYCODE=USD");
        long book = set("PLUSPPRICEBOOK", "pricebook = 'RSPB'").getMbo(0).getUniqueIDValue();
        console.run("status PLUSPPRICEBOOK " + book + " APPR");
        // The phone enters the cart while revision 0, at 100, is the approved one.
        addToCart(console, "RS", "RSPHONE");
        // In the price book application the book is filtered, and its REVISION dialog gets a
        // comment and is executed and saved. This creates revision 1 with copies of the lines.
        console.run("event PLUSPPB filterrows PRICEBOOK=RSPB");
        console.run("event PLUSPPB REVISION");
        console.run("event PLUSPPB:REVISION setvalue \"REVISIONCOMMENTS=new prices\"");
        console.run("event PLUSPPB:REVISION execute");
        console.run("event PLUSPPB SAVE");
        // Only revision 1's phone line changes, to 130.
        console.run("set PLUSPPBLINE " + set("PLUSPPBLINE", "pricebook = 'RSPB' and revision = 1 and itemnum = 'RSPHONE'").getMbo(0).getUniqueIDValue() + " ONETIMEPRICE=130");
        long revision = set("PLUSPPRICEBOOK", "pricebook = 'RSPB' and revision = 1").getMbo(0).getUniqueIDValue();
        console.run("status PLUSPPRICEBOOK " + revision + " APPR");
        // Approving revision 1 marks revision 0 REVISED and writes a REVISED status row for it.
        assertEquals("REVISED", set("PLUSPPRICEBOOK", "pricebook = 'RSPB' and revision = 0").getMbo(0).getString("STATUS"));
        assertEquals("REVISED", set("PLUSPPBSTATUS", "pricebook = 'RSPB' and revision = 0 and status = 'REVISED'").getMbo(0).getString("STATUS"));
        // The buffer is cleared so the next check sees only the refused approval's output.
        bytes.reset();
        // Approving revision 0 again is refused as pluspservprov#invalidstatuschange.
        console.run("status PLUSPPRICEBOOK " + book + " APPR");
        assertTrue(bytes.toString(), bytes.toString().contains("pluspservprov#invalidstatuschange"));

        // The submit finds the phone's price differs from the approved revision's and reprices it
        // to 130.
        console.run("event SRMSSSHOPCART srmssSubmit");
        assertTrue(bytes.toString(), bytes.toString().contains("pmscOfferingPriceChanged"));
        assertEquals(130, set("SR", "pmscitemnum = 'RSPHONE'").getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);
    }
}

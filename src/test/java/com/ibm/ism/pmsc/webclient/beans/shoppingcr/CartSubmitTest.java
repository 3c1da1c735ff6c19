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
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    /** the user opens the cart in a session of the screens and submits it */
    private static SessionContext submit(String user) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo(user));
        session.openApp("SRMSSSHOPCART"); // with its tables of the cart's requests (control lines of 06-pmsc.reg)
        WebClientRuntime.sendEvent(new WebClientEvent("srmssSubmit", "srmssshopcart", null, session));
        return session;
    }

    @Test
    public void anEmptyCartIsRefusedAndACartsRequestsBecomeNewWithTheirTotals() throws Exception
    {
        Console console = new Console("cartsubmitter", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=CARTSUBMITTER");
        console.run("add PMSCOFFERING ITEMNUM=SUBOFF ITEMSETID=SET1 DESCRIPTION=Phone");
        String messages = submit("cartsubmitter").getMessages().toString();
        assertTrue(messages, messages.contains("submitPMSCMRLinenoItem"));

        String cart = set("PMSCCR", "requestedby = 'CARTSUBMITTER'").getMbo(0).getString("PMSCCRNUM");
        console.run("add PLUSPPRICEBOOK PRICEBOOK=SUBPB REVISION=1 ORGID=O1 STATUS=APPR");
        console.run("add PLUSPPBLINE PRICEBOOK=SUBPB REVISION=1 ORGID=O1 ITEMNUM=SUBOFF ITEMSETID=SET1 RECURRINGPRICE=0 ONETIMEPRICE=4");
        console.run("add SR PMSCCRID=" + cart + " PMSCITEMNUM=SUBOFF PMSCITEMSETID=SET1 STATUS=DRAFT PMSCQUANTITY=3 DESCRIPTION=subsr");
        messages = submit("cartsubmitter").getMessages().toString();
        assertTrue(messages, messages.contains("pmscOfferingPriceChanged"));
        assertEquals(4, set("SR", "description = 'subsr'").getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);

        messages = submit("cartsubmitter").getMessages().toString();
        assertTrue(messages, messages.contains("srmssCrSubmit"));
        MboRemote request = set("SR", "description = 'subsr'").getMbo(0);
        assertEquals("NEW", request.getString("STATUS"));
        assertEquals(12, request.getDouble("PMSCTOTALONETIMEPRICE"), 0.001);
        assertFalse(set("PMSCCR", "pmsccrnum = '" + cart + "'").getMbo(0).isNull("REQUESTEDDATE"));
    }

    /** two offerings added to the cart through their dialog are the cart's requests: submitted, both are NEW */
    @Test
    public void offeringsAddedThroughTheirDialogAreTheCartsRequestsAndSubmitted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("dialogshopper", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.DIALOGSHOPPER.site", "DLGSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.DIALOGSHOPPER.org", "DLGORG");
        console.run("add SITE SITEID=DLGSITE ORGID=DLGORG");
        console.run("add PERSON PERSONID=DIALOGSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=DLGORG PREFIX=DLG SEED=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DLGCLS CLASSIFICATIONID=DLGCLS");
        console.run("add PMSCCATALOG ITEMNUM=DLGCAT ITEMSETID=SET1 STATUS=ACTIVE");
        for (String offering : new String[] {"DLGPHONE", "DLGDESK"})
        {
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 DESCRIPTION=" + offering + " STATUS=ACTIVE CLASSSTRUCTUREID=DLGCLS PRESENTATIONXML=defaultDialogCR");
            console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = '" + offering + "'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=DLGCAT");
            // the navigator's event opens the offering's dialog (a request pending in the user's draft cart); its add to cart
            console.run("event SRMSSCTR launchOfferingDialog " + offering);
            console.run("event SRMSSCTR opencrdr");
        }
        console.run("event SRMSSCTR nosuchevent");
        console.run("event SRMSSSHOPCART srmssSubmit");
        assertEquals("sent launchOfferingDialog to srmssctr\nsent opencrdr to srmssctr\n".repeat(2) + "error system#noevent [nosuchevent, srmssctr]\n"
            + "pmsccr#srmssCrSubmit\nsent srmssSubmit to srmssshopcart\n", bytes.toString().replaceAll("(?m)^added .*\n", ""));
        assertEquals(2, set("SR", "pmscitemnum like 'DLG%' and status = 'NEW'").count());
    }
}

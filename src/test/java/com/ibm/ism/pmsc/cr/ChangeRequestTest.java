/*
 * Checks carts (PMSCCR) through console adds and direct calls on PmScCR. A new cart is DRAFT and
 * requested for the console's user, and setting REQUESTEDBY fills the purchase card and supervisor
 * from that person. changeStatus first lifts a draft to NEW and then applies the request's status,
 * and updateCRPrice totals the requests' prices. addRequest saves SRs with fixed prices linked by
 * the cart's PMSCCRNUM.
 */
package com.ibm.ism.pmsc.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Change requests (carts): a new one is a draft of its user, its status follows its requests and its price is theirs. */
public class ChangeRequestTest
{
    /**
     * Each request has one-time price 2.5, recurring price 1 and quantity 2, so two requests total
     * 2.5 × 2 × 2 = 10 and 1 × 2 × 2 = 4.
     */
    private static MboRemote addRequest(String crNum, String currency) throws Exception
    {
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
        MboRemote sr = srs.add();
        sr.setValue("PMSCCRID", crNum);
        sr.setValue("PMSCONETIMEPRICE", 2.5);
        sr.setValue("PMSCRECURRINGPRICE", 1);
        sr.setValue("PMSCQUANTITY", 2);
        sr.setValue("PMSCCURRENCY", currency);
        srs.save();
        return sr;
    }

    @Test
    public void aCartTakesItsRequestersPurchaseCardAndSupervisor() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("crcarder", new PrintStream(bytes, true));
        console.run("add PERSON PERSONID=CRCARDER");
        console.run("add PERSON PERSONID=CRBOSS");
        console.run("add PERSON PERSONID=CRPAYER PCARDNUM=4111 PCARDTYPE=VISA PCARDEXPDATE=12/30 SUPERVISOR=CRBOSS");
        console.run("add PMSCCR DESCRIPTION=carded");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'carded'");
        MboRemote cart = carts.getMbo(0);
        // Setting REQUESTEDBY copies CRPAYER's card number, type, expiry and supervisor onto the
        // cart, with no save needed.
        cart.setValue("REQUESTEDBY", "CRPAYER");
        assertEquals("4111 VISA 12/30 CRBOSS", cart.getString("PCARDNUM") + " " + cart.getString("PCARDTYPE") + " "
                + cart.getString("PCARDEXPDATE") + " " + cart.getString("SUPERVISOR"));
    }

    @Test
    public void aCartStartsAsADraftOfItsUserAndFollowsItsRequestsStatusAndPrice() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("crbuyer", new PrintStream(bytes, true));
        console.run("add PERSON PERSONID=CRBUYER");
        console.run("add PMSCCR DESCRIPTION=cart");
        String out = bytes.toString();
        assertTrue(out, out.contains("added PMSCCR "));
        // 13 is the length of "added PMSCCR "; the rest, trimmed, is the new cart's unique id.
        String id = out.substring(out.indexOf("added PMSCCR ") + 13).trim();
        MboSetRemote crs = MXServer.getMXServer().getMboSet("PMSCCR", null);
        crs.setWhere("pmsccrid = " + id);
        PmScCR cr = (PmScCR) crs.getMbo(0);
        assertEquals("DRAFT", cr.getString("STATUS"));
        assertEquals("CRBUYER", cr.getString("REQUESTEDFOR"));

        // The first request has an empty currency and the second USD; the cart's currency must
        // come out USD.
        MboRemote first = addRequest(cr.getString("PMSCCRNUM"), "");
        addRequest(cr.getString("PMSCCRNUM"), "USD");
        // The first call lifts the DRAFT to NEW whatever status is passed; only the second call
        // applies INPROG.
        cr.changeStatus(first.getString("TICKETID"), "INPROG");
        assertEquals("a draft is submitted whatever its requests' status", "NEW", cr.getString("STATUS"));
        cr.changeStatus(first.getString("TICKETID"), "INPROG");
        assertEquals("INPROG", cr.getString("STATUS"));

        cr.updateCRPrice(false);
        assertEquals(10, cr.getDouble("PMSCONETIMEPRICE"), 0.001);
        assertEquals(4, cr.getDouble("PMSCRECURRINGPRICE"), 0.001);
        assertEquals("USD", cr.getString("PMSCCURRENCY"));

        console.run("add PMSCCR DESCRIPTION=other"); // saved on the cart itself, though another is first in its set
        MboSetRemote both = MXServer.getMXServer().getMboSet("PMSCCR", null);
        both.setWhere("pmsccrid >= " + id + " and requestedfor = 'CRBUYER'");
        // Newest first, so member 1 is the original cart, the one updateCRPrice(true) is called
        // on.
        both.setOrderBy("pmsccrid desc");
        ((PmScCR) both.getMbo(1)).updateCRPrice(true);
        // Rereading after the reset shows the cart's total of 10 was stored, not just held in
        // memory.
        crs.reset();
        assertEquals(10, crs.getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);
    }
}

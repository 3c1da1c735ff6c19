/*
 * Tests, through a console run as user summer, the text attributes a cart (PMSCCR) builds from its
 * requester and its requests' offerings, and the ALLOWADDTOCART flag of offerings. Records are
 * added with console commands and read back through one(), which opens a new set each time, so
 * values come from stored records. The first test also shows a MAXLABELS row renaming the items
 * heading. The second checks that writes to locked flags are refused and printed as console
 * errors.
 */
package com.ibm.ism.pmsc.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A cart's details and item lists name it, its requester and its requests' offerings; a navigation-only offering is not for the cart. */
public class CartSummaryTest
{
    /**
     * Opens a set with null user info, filters it by the where clause and returns its first row;
     * with no match there is no row to return.
     */
    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    @Test
    public void aCartListsItsOfferingsAndANavigationOnlyOfferingIsNotForTheCart() throws Exception
    {
        Console console = new Console("summer", new PrintStream(new ByteArrayOutputStream(), true));
        // The cart details checked below expect "Requested By: Sum Mer", the display name given to
        // this person.
        console.run("add PERSON PERSONID=SUMMER \"DISPLAYNAME=Sum Mer\"");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCARTSUMMARY1 CLASSIFICATIONID=OCCARTSUMMARY1");
        console.run("add PMSCOFFERING ITEMNUM=SUMOFF1 ITEMSETID=SET1 CLASSSTRUCTUREID=OCCARTSUMMARY1 \"DESCRIPTION=Desk & chair\"");
        // NAVOFFTYPE=1 makes this offering navigation-only, so its ALLOWADDTOCART is expected
        // false further down.
        console.run("add PMSCOFFERING ITEMNUM=SUMNAV ITEMSETID=SET1 CLASSSTRUCTUREID=OCCARTSUMMARY1 DESCRIPTION=Guide NAVOFFTYPE=1");
        console.run("add PMSCCR DESCRIPTION=summed");
        // The cart's number, not its unique id, is what the request's PMSCCRID takes on the next
        // line.
        String cart = one("PMSCCR", "description = 'summed'").getString("PMSCCRNUM");
        console.run("add SR PMSCCRID=" + cart + " PMSCITEMNUM=SUMOFF1 PMSCITEMSETID=SET1");
        // The cart is read again after its request is added, so its derived attributes include
        // that request.
        MboRemote cr = one("PMSCCR", "description = 'summed'");
        // The plain-text list is a heading line, then " * " and the offering's description for
        // each request, with the ampersand left as typed.
        assertEquals("\nItems:\n * Desk & chair\n", cr.getString("CRCATALOGREQUESTITEMS"));
        // The HTML form bolds the heading and escapes the ampersand as &amp;.
        assertTrue(cr.getString("CRSHOPPINGCARTITEMS"), cr.getString("CRSHOPPINGCARTITEMS").contains("<b>Items:</b>") && cr.getString("CRSHOPPINGCARTITEMS").contains("Desk &amp; chair"));
        String details = cr.getString("CRCATALOGREQUESTDETAILS");
        assertTrue(details, details.startsWith("\nRequest: " + cart + "\nDescription: summed\n") && details.contains("Status: Draft\nRequested By: Sum Mer\n"));
        details = cr.getString("CRSHOPPINGCARTDETAILS");
        assertTrue(details, details.contains(cart) && details.contains("(Current Cart)") && details.contains("Sum Mer"));
        // A label row for app pmscviewcr with this ID replaces the "Items" heading with its VALUE,
        // seen once the cart is read again.
        console.run("add MAXLABELS APP=pmscviewcr ID=results_showlist_column_link VALUE=Articles");
        assertTrue(one("PMSCCR", "description = 'summed'").getString("CRCATALOGREQUESTITEMS").startsWith("\nArticles:\n"));

        assertFalse(one("PMSCOFFERING", "itemnum = 'SUMNAV'").getBoolean("ALLOWADDTOCART"));
        MboRemote offering = one("PMSCOFFERING", "itemnum = 'SUMOFF1'");
        assertTrue(offering.getBoolean("ALLOWADDTOCART"));
        // Setting NAVOFFTYPE on an offering already read clears its cart flag at once, before any
        // save.
        offering.setValue("NAVOFFTYPE", true);
        assertFalse(offering.getBoolean("ALLOWADDTOCART"));
        try
        {
            // With NAVOFFTYPE set, the flag refuses writes with error key readonly.
            offering.setValue("ALLOWADDTOCART", true);
            fail("a navigation-only offering's cart flag is read-only");
        }
        catch (MXException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
    }

    @Test
    public void anOfferingReadAgainKeepsItsCartAndApprovalLocks() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("summer", new PrintStream(bytes, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCARTSUMMARY2 CLASSIFICATIONID=OCCARTSUMMARY2");
        console.run("add PMSCOFFERING ITEMNUM=LOCKNAV ITEMSETID=SET1 CLASSSTRUCTUREID=OCCARTSUMMARY2 NAVOFFTYPE=1");
        console.run("add PMSCOFFERING ITEMNUM=LOCKRP ITEMSETID=SET1 CLASSSTRUCTUREID=OCCARTSUMMARY2 APPLYRP=1");
        // The console's set command takes the object, the record's unique id and attribute=value.
        // A refused write is printed to the stream, not thrown.
        console.run("set PMSCOFFERING " + one("PMSCOFFERING", "itemnum = 'LOCKNAV'").getUniqueIDValue() + " ALLOWADDTOCART=1");
        console.run("set PMSCOFFERING " + one("PMSCOFFERING", "itemnum = 'LOCKRP'").getUniqueIDValue() + " APPFM=1");
        // The two errors must appear in this order, each as "error group#key [object, attribute]".
        // APPLYRP=1 is what locks APPFM on the second offering.
        assertTrue(bytes.toString(), bytes.toString().contains("error access#readonly [PMSCOFFERING, ALLOWADDTOCART]\nerror access#readonly [PMSCOFFERING, APPFM]"));
        // The refused value was not stored.
        assertFalse(one("PMSCOFFERING", "itemnum = 'LOCKNAV'").getBoolean("ALLOWADDTOCART"));
    }
}

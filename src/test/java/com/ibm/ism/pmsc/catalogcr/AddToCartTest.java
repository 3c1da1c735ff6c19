/*
 * Checks that Catalog.createCRInfo puts an offering into the shopper's cart. The offering lands in
 * a DRAFT PMSCCR record, numbered by the organization's PMSCCRNUM autokey, as a DRAFT SR whose
 * SOURCE is the cart number and whose ticket specification copies the offering's. The console sets
 * up the person, organization, autokey, classification, offering, catalog and specification. The
 * test then reads each result back as the shopper through set. A second add of the same offering
 * reuses the cart, while an ACTION offering draws a new one.
 */
package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmsc.offering.OfferingRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.security.UserInfo;

/** Adding an offering to the cart: the user's draft cart gets a request of the offering, a second offering goes to the same cart, an action service to a cart of its own. */
public class AddToCartTest
{
    /**
     * Every read in the test goes through here, so each lookup gets a new set of the object, owned
     * by the given user and filtered by the where clause.
     */
    private static MboSetRemote set(String object, String where, UserInfo user) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, user);
        s.setWhere(where);
        return s;
    }

    @Test
    public void anOfferingAddedToTheCartBecomesADraftRequestOfTheUsersCart() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("shopper");
        // These registry profile properties give the shopper a default organization and site;
        // CARTORG is the organization whose autokey numbers the cart.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user.getUserName() + ".org", "CARTORG");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user.getUserName() + ".site", "SHOPSITE");
        Console console = new Console("shopper", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=SHOPPER");
        console.run("add ORGANIZATION ORGID=CARTORG ITEMSETID=SET1");
        // With prefix CR and seed 7, the first cart drawn is CR7, the next CR8, and the seed is
        // left at 9, as asserted at the end.
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=CARTORG PREFIX=CR SEED=7");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSCART CLASSIFICATIONID=CLSCART");
        console.run("add PMSCOFFERING ITEMNUM=OFFCART ITEMSETID=SET1 DESCRIPTION=monitor CLASSSTRUCTUREID=CLSCART");
        console.run("add PMSCCATALOG ITEMNUM=CATCART ITEMSETID=SET1");
        // Under classification CLSCART, this specification row (COLOUR black) is expected to
        // reappear on the request's TICKETSPEC.
        console.run("add ITEMSPEC ITEMNUM=OFFCART ITEMSETID=SET1 CLASSSTRUCTUREID=CLSCART ASSETATTRID=COLOUR DISPLAYSEQUENCE=1 ALNVALUE=black");
        Catalog cat = (Catalog) set("PMSCCATALOG", "itemnum = 'CATCART'", user).getMbo(0);
        OfferingRemote off = (OfferingRemote) set("PMSCOFFERING", "itemnum = 'OFFCART'", user).getMbo(0);

        // The returned value is the cart's PMSCCRID, which is used to read the cart back.
        long crid = cat.createCRInfo(off);
        MboRemote cr = set("PMSCCR", "pmsccrid = " + crid, user).getMbo(0);
        assertEquals("DRAFT", cr.getString("STATUS"));
        assertEquals("the cart is numbered by its organization's autokey", "CR7", cr.getString("PMSCCRNUM"));
        // A cart's requests are found by matching SR.SOURCE to the cart number, here CR7.
        MboSetRemote srs = set("SR", "source = '" + cr.getString("PMSCCRNUM") + "'", user);
        assertEquals(1, srs.count());
        assertEquals("monitor", srs.getMbo(0).getString("DESCRIPTION"));
        assertEquals("DRAFT", srs.getMbo(0).getString("STATUS"));
        assertEquals("SHOPPER", srs.getMbo(0).getString("AFFECTEDPERSON"));
        MboRemote spec = set("TICKETSPEC", "ticketid = '" + srs.getMbo(0).getString("TICKETID") + "'", user).getMbo(0);
        assertEquals("the offering's specification", "COLOUR black", spec.getString("ASSETATTRID") + " " + spec.getString("ALNVALUE"));
        // Adding the same offering again returns the same cart id but adds a request, so the cart
        // holds two.
        assertEquals(crid, cat.createCRInfo(off));
        assertEquals(2, set("SR", "source = '" + cr.getString("PMSCCRNUM") + "'", user).count());

        console.run("add PMSCOFFERING ITEMNUM=OFFACTION ITEMSETID=SET1 OFFERING_TYPE=ACTION CLASSSTRUCTUREID=CLSCART");
        OfferingRemote action = (OfferingRemote) set("PMSCOFFERING", "itemnum = 'OFFACTION'", user).getMbo(0);
        long actionCart = cat.createCRInfo(action);
        assertNotEquals("an action service gets a cart of its own", crid, actionCart);
        // The action cart takes the next autokey value, CR8; two carts drawn from seed 7 leave the
        // seed at 9.
        assertEquals("CR8", set("PMSCCR", "pmsccrid = " + actionCart, user).getMbo(0).getString("PMSCCRNUM"));
        assertEquals(9, set("AUTOKEY", "autokeyname = 'PMSCCRNUM' and orgid = 'CARTORG'", user).getMbo(0).getInt("SEED"));
    }
}

/*
 * Tests cart conditions, an action on orphan requests, and cart specification values by driving
 * the server console and checking its printed output. run() clears the shared buffer before each
 * command and returns that command's trimmed output. Each Console in the class writes into that
 * same buffer. Results of add commands are cut to the new record's unique id, which condition,
 * action and set commands then take. set() gives new filtered sets for checking stored rows.
 */
package com.ibm.ism.pmsc.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Shopping carts: what a cart's requests' offerings ask for, how many carts a user has, and orphan requests. */
public class ShoppingCartTest
{
    /**
     * JUnit makes a new instance for each test method, so each test gets its own buffer.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console console, String command)
    {
        // Without this reset the returned text would include output of earlier commands.
        bytes.reset();
        console.run(command);
        // Trimming drops the trailing line break, so single-line results compare equal to plain
        // strings.
        return bytes.toString().trim();
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a cart of the console's user with one request for the offering */
    private String cartFor(Console console, String offering) throws Exception
    {
        // Cuts the prefix off the add output, e.g. "added PMSCCR 17" gives "17", the cart's unique
        // id.
        String id = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        // A request links to a cart by PMSCCRNUM, so the number is read from the cart found by its
        // id.
        String num = set("PMSCCR", "pmsccrid = " + id).getMbo(0).getString("PMSCCRNUM");
        run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=" + offering + " PMSCITEMSETID=SET1");
        // Returns the unique id, which the condition command takes.
        return id;
    }

    @Test
    public void aCartNeedsShippingInformationWhenOneOfItsOfferingsDoes() throws Exception
    {
        Console console = new Console("shopper", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=SHOPPER");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCSHOPPINGCART1 CLASSIFICATIONID=OCSHOPPINGCART1");
        run(console, "add PMSCOFFERING ITEMNUM=SHIPPED ITEMSETID=SET1 CLASSSTRUCTUREID=OCSHOPPINGCART1 SHIPPINGINFO=1");
        run(console, "add PMSCOFFERING ITEMNUM=ONLINE ITEMSETID=SET1 CLASSSTRUCTUREID=OCSHOPPINGCART1 SHIPPINGINFO=0");
        // A cart whose only request is for an offering with SHIPPINGINFO=1 makes the condition
        // print "is true"; the next cart, with SHIPPINGINFO=0, prints "is false".
        assertEquals("PMSCSHIPINFO is true", run(console, "condition PMSCSHIPINFO PMSCCR " + cartFor(console, "SHIPPED")));
        assertEquals("PMSCSHIPINFO is false", run(console, "condition PMSCSHIPINFO PMSCCR " + cartFor(console, "ONLINE")));
    }

    @Test
    public void aUsersOwnCartSettingComesBeforeTheSystemsAndSingleIsTheDefault() throws Exception
    {
        Console console = new Console("multishopper", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=MULTISHOPPER");
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        // With no system property and no user setting, the condition is false, the single-cart
        // case.
        assertEquals("PMSCMULTICART is false", run(console, "condition PMSCMULTICART PMSCCR " + cart));
        // The system property set to MULTIPLE turns the condition true while the user has no
        // setting of their own.
        MXServer.getMXServer().getRegistry().properties.setProperty("PMSC_NUMBER_CARTS", "MULTIPLE");
        try
        {
            assertEquals("PMSCMULTICART is true", run(console, "condition PMSCMULTICART PMSCCR " + cart));
            // A PMSCUSERDEFS row with SINGLE for this user makes the condition false again, even
            // though the system property says MULTIPLE.
            run(console, "add PMSCUSERDEFS USERID=MULTISHOPPER NUMBER_CARTS=SINGLE");
            assertEquals("PMSCMULTICART is false", run(console, "condition PMSCMULTICART PMSCCR " + cart));
        }
        finally
        {
            // Removed in finally so later tests do not see the property, even when an assertion
            // above fails.
            MXServer.getMXServer().getRegistry().properties.remove("PMSC_NUMBER_CARTS");
        }
    }

    @Test
    public void anOrphanRequestIsDeletedWithItsSpecifications() throws Exception
    {
        Console console = new Console("orphaner", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=ORPHANER");
        // A request added with no cart is the orphan the action deletes.
        String id = run(console, "add SR DESCRIPTION=orphan").substring("added SR ".length());
        MboRemote sr = set("SR", "ticketuid = " + id).getMbo(0);
        String ticket = sr.getString("TICKETID");
        // The specification links to the request by TICKETID, not by its unique id.
        run(console, "add PMSCCRSPEC TICKETID=" + ticket + " ASSETATTRID=RAM");
        assertEquals("ran PMSCDELETEORPHANSRS", run(console, "action PMSCDELETEORPHANSRS SR " + id));
        // Both the request and its specification row are gone after the action.
        assertEquals(0, set("SR", "ticketid = '" + ticket + "'").count());
        assertEquals(0, set("PMSCCRSPEC", "ticketid = '" + ticket + "'").count());
    }

    @Test
    public void aCartSpecificationValueIsKeptOnlyWhereItsSpecificationsAttributeHasThatDataType() throws Exception
    {
        Console console = new Console("specifier", new PrintStream(bytes, true));
        run(console, "add ASSETATTRIBUTE ASSETATTRID=CORES DATATYPE=NUMERIC");
        String ticketSpec = run(console, "add TICKETSPEC ASSETATTRID=CORES MEASUREUNITID=GHZ").substring("added TICKETSPEC ".length());
        // The same ticket specification fills both the ALN and the NUM slot 1 of one cart
        // specification.
        String id = run(console, "add PMSCCRSPEC ALNSPEC1=" + ticketSpec + " NUMSPEC1=" + ticketSpec).substring("added PMSCCRSPEC ".length());
        run(console, "set PMSCCRSPEC " + id + " NUMVALUE1=4");
        // The attribute is NUMERIC, so an ALN value is refused with this error key; the whole
        // buffer is the failure message.
        assertTrue(bytes.toString(), run(console, "set PMSCCRSPEC " + id + " ALNVALUE1=FOUR").startsWith("error assetcatalog#incorrectlySetAlnValue"));
        MboRemote spec = set("PMSCCRSPEC", "pmsccrspecid = " + id).getMbo(0);
        // The numeric value stays, the ALN slot stays null, and the unit is copied from the ticket
        // specification.
        assertEquals(4, spec.getInt("NUMVALUE1"));
        assertTrue(spec.isNull("ALNVALUE1"));
        assertEquals("GHZ", spec.getString("MEASUREUNITN1")); // the specification's unit
    }

    @Test
    public void aCartSpecificationsTableValueListsAndTakesOnlyRecordsOfItsTableDomainsObject() throws Exception
    {
        Console console = new Console("tabler", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=DESKTABLER");
        run(console, "add PERSON PERSONID=DESKSITTER");
        run(console, "add ASSETATTRIBUTE ASSETATTRID=DESKMATE DATATYPE=ALN DOMAINID=DESKMATES");
        // The table domain lists PERSON records matching personid like 'DESK%', so DESKTABLER and
        // DESKSITTER qualify.
        run(console, "add MAXTABLEDOMAIN DOMAINID=DESKMATES OBJECTNAME=PERSON LISTWHERECLAUSE=\"personid like 'DESK%'\"");
        String ticketSpec = run(console, "add TICKETSPEC ASSETATTRID=DESKMATE").substring("added TICKETSPEC ".length());
        // Ties attribute DESKMATE on offering DESKOFF to PERSONID through the PERSON lookup.
        run(console, "add PMSCITEMDIALOG ITEMNUM=DESKOFF ITEMSETID=SET1 ASSETATTRID=DESKMATE TABLEATTRIBUTE=PERSONID LOOKUPNAME=PERSON");
        String id = run(console, "add PMSCCRSPEC ITEMNUM=DESKOFF PMSCITEMSETID=SET1 TABLESPEC1=" + ticketSpec).substring("added PMSCCRSPEC ".length());
        // NOBODY is not among the domain's records, so the value is refused as notvalid.
        assertEquals("error system#notvalid [NOBODY, TABLEVALUE1]", run(console, "set PMSCCRSPEC " + id + " TABLEVALUE1=NOBODY"));
        assertEquals("saved PMSCCRSPEC " + id, run(console, "set PMSCCRSPEC " + id + " TABLEVALUE1=DESKTABLER"));
        // The list holds the two DESK persons added here.
        assertEquals(2, set("PMSCCRSPEC", "pmsccrspecid = " + id).getMbo(0).getList("TABLEVALUE1").count());
    }
}

/*
 * Adds tickets through the Console and reads the results back, mostly through sr. The tests cover
 * three things: the flag for a changed service address, the customer, charge account and cost
 * center copied from a ticket's location, and the directions typed into PLUSPDIRECNP.
 */
package psdi.plusp.app.ticket;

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

/** The customer extension of tickets through the start: a service address that differs from the stored one is marked changed; a location brings its customer. */
public class PlusPTicketTest
{
    @Test
    public void aChangedServiceAddressIsMarkedChanged() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SR \"DESCRIPTION=Plusp address\"");
        // The greedy leading .* makes the regex take the number from the last "added SR <n>" in
        // the output.
        String id = bytes.toString().replaceAll("(?s).*added SR (\\d+).*", "$1");
        // A newly added SR starts with the address flag off.
        assertFalse(sr(id).getBoolean("PLUSPADDRISCHANGED"));
        c.run("set SR " + id + " PLUSPSTADDRSTREET=Main");
        // The output is the failure message; the set command must report a save before the flag is
        // read.
        assertTrue(bytes.toString(), bytes.toString().contains("saved SR " + id));
        assertTrue(sr(id).getBoolean("PLUSPADDRISCHANGED"));
    }

    @Test
    public void aTicketsLocationBringsItsPrimaryCustomerAndCharges() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=TKLOC STATUS=ACTIVE");
        // The location carries the customer, charge account and cost center that the ticket is
        // expected to take.
        c.run("add LOCATIONS LOCATION=TKLOC1 SITEID=BEDFORD PLUSPCUSTOMER=TKLOC PLUSPCUSTCHACCT=4711 PLUSPCOSTCENTER=CC9");
        c.run("add TICKET ASSETSITEID=BEDFORD LOCATION=TKLOC1 \"DESCRIPTION=Plusp location\"");
        MboSetRemote tickets = MXServer.getMXServer().getMboSet("TICKET", null);
        tickets.setWhere("description = 'Plusp location'");
        // The console output is shown if the ticket lacks the location's customer.
        assertEquals(bytes.toString(), "TKLOC", tickets.getMbo(0).getString("PLUSPCUSTOMER"));
        assertEquals("4711", tickets.getMbo(0).getString("PLUSPCUSTCHACCT"));
        assertEquals("CC9", tickets.getMbo(0).getString("PLUSPCOSTCENTER"));
    }

    @Test
    public void aTicketsDirectionsTypedAreKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The directions are typed only into PLUSPDIRECNP; both fields are expected to hold them.
        c.run("add SR \"DESCRIPTION=Plusp directions\" PLUSPDIRECNP=north");
        String id = bytes.toString().replaceAll("(?s).*added SR (\\d+).*", "$1");
        assertEquals("north", sr(id).getString("PLUSPDIRECTIONS"));
        assertEquals("north", sr(id).getString("PLUSPDIRECNP"));
    }

    /**
     * Returns the SR with this ticketuid, or null if none matches; the id is put into the query
     * unquoted, so it must be numeric.
     */
    private static MboRemote sr(String id) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("SR", null);
        s.setWhere("ticketuid = " + id);
        return s.getMbo(0);
    }
}

/*
 * Runs one end-to-end scenario through a Console whose output goes to a shared byte buffer, and
 * reads each result back through a set newly fetched from the server. A person, an offering and a
 * cart are added, then a service request tied to the cart's number and the offering. Starting the
 * request must move the draft cart to NEW. The SCCREATEWO action then makes a work order for the
 * request, and closing that work order must close both the request and its cart.
 */
package com.ibm.ism.pmsc.wo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Work orders from requests: closing a catalog request's work order closes the request, and the request's status moves its cart's. */
public class RequestWorkOrderTest
{
    /**
     * Every console built here prints into this buffer. run resets it first, so the text it
     * returns is only the reply to the last command.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console console, String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    /**
     * Each call asks the server for a new set, so values are read as last saved rather than from a
     * set fetched earlier in the scenario.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void closingARequestsWorkOrderClosesTheRequestAndItsCart() throws Exception
    {
        Console console = new Console("woasker", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=WOASKER");
        run(console, "add PMSCOFFERING ITEMNUM=DESKWO ITEMSETID=SET1");
        // The console answers "added PMSCCR <id>", so cutting the prefix leaves the new row's
        // unique id. That id is not the cart number the request refers to, which is why the number
        // is looked up next.
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
        String id = run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=DESKWO PMSCITEMSETID=SET1").substring("added SR ".length());
        String ticket = set("SR", "ticketuid = " + id).getMbo(0).getString("TICKETID");

        MboSetRemote srs = set("SR", "ticketuid = " + id);
        ((StatefulMboRemote) srs.getMbo(0)).changeStatus("INPROG", null, "started");
        srs.save();
        assertEquals("a draft cart is submitted", "NEW", set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("STATUS"));

        assertEquals("ran SCCREATEWO", run(console, "action SCCREATEWO SR " + id));
        // The work order made by the action is found through the request's ticket id, stored as
        // its originating record.
        MboSetRemote wos = set("WORKORDER", "origrecordid = '" + ticket + "'");
        ((StatefulMboRemote) wos.getMbo(0)).changeStatus("CLOSE", null, "done");
        wos.save();
        assertEquals("CLOSED", set("SR", "ticketuid = " + id).getMbo(0).getString("STATUS"));
        assertEquals("CLOSED", set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("STATUS"));
    }
}

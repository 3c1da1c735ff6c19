/*
 * Checks two effects that start from a cart request. Closing the request through its PMCOMSR view
 * closes the work orders recorded against it that sit under the work order made for it. The
 * SCWOWORKFLOW action starts the offering's workflow process on that work order. Each test
 * instance owns one console and its output buffer; request() adds the request and a work order
 * naming it as origin. Each test then adds related rows, runs a status change or action through
 * the console, and reads the outcome through fresh sets.
 */
package com.ibm.ism.pmsc.wo.action;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A cart request's work orders: closing the request closes those related to it under a work order made for it
 * (PmScPMCOMSrStatusChangeListener), and the offering's work order process starts on its new work order (SCWOWORKFLOW). */
public class RequestWorkOrdersTest
{
    /**
     * This buffer is never reset here, so each assertion message carries every reply the test's
     * console printed, which shows what happened when a check fails.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public RequestWorkOrdersTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a request of the cart and offering given, with a work order made for it */
    private String request(String name, String cart, String offering) throws Exception
    {
        // When offering is null, only the cart is set; otherwise the item number and item set SET1
        // are added to the command.
        console.run("add SR DESCRIPTION=" + name + " PMSCCRID=" + cart + (offering == null ? "" : " PMSCITEMNUM=" + offering + " PMSCITEMSETID=SET1"));
        // The request is found again by its description, so each name passed in must be unique
        // among requests.
        String ticket = set("SR", "description = '" + name + "'").getMbo(0).getString("TICKETID");
        // The work order takes the request's name as its number, which is how later commands name
        // it as PARENT.
        console.run("add WORKORDER WONUM=" + name + " SITEID=RWSITE ORIGRECORDID=" + ticket + " ORIGRECORDCLASS=SR");
        return ticket;
    }

    @Test
    public void closingACartRequestClosesTheWorkOrdersUnderItsWorkOrder() throws Exception
    {
        String ticket = request("RWCLOSE1", "RWCART", null);
        // RWCLOSE1C is a child of the request's work order, and the related record added next ties
        // it to the request.
        console.run("add WORKORDER WONUM=RWCLOSE1C SITEID=RWSITE PARENT=RWCLOSE1");
        console.run("add RELATEDRECORD RECORDKEY=" + ticket + " CLASS=SR RELATEDRECKEY=RWCLOSE1C RELATEDRECWONUM=RWCLOSE1C"
                + " RELATEDRECCLASS=WORKORDER RELATEDRECWOCLASS=WORKORDER RELATEDRECSITEID=RWSITE RELATETYPE=ORIGINATOR");
        // The status command needs the PMCOMSR row's unique id, so the same ticket is looked up
        // through that object first.
        console.run("status PMCOMSR " + set("PMCOMSR", "ticketid = '" + ticket + "'").getMbo(0).getUniqueIDValue() + " CLOSED");
        assertEquals(bytes.toString(), "CLOSE", set("WORKORDER", "wonum = 'RWCLOSE1C'").getMbo(0).getString("STATUS"));
    }

    /** a related work order with no parent is left as it is, and the next, under the request's work order, closes */
    @Test
    public void aRelatedWorkOrderWithNoParentIsSkipped() throws Exception
    {
        String ticket = request("RWCLOSE2", "RWCART", null);
        // RWLONE2 has no parent at all, yet it gets the same related record as the child below.
        console.run("add WORKORDER WONUM=RWLONE2 SITEID=RWSITE");
        console.run("add WORKORDER WONUM=RWCLOSE2C SITEID=RWSITE PARENT=RWCLOSE2");
        for (String wo : new String[] {"RWLONE2", "RWCLOSE2C"})
            console.run("add RELATEDRECORD RECORDKEY=" + ticket + " CLASS=SR RELATEDRECKEY=" + wo + " RELATEDRECWONUM=" + wo
                    + " RELATEDRECCLASS=WORKORDER RELATEDRECWOCLASS=WORKORDER RELATEDRECSITEID=RWSITE RELATETYPE=ORIGINATOR");
        console.run("status PMCOMSR " + set("PMCOMSR", "ticketid = '" + ticket + "'").getMbo(0).getUniqueIDValue() + " CLOSED");
        assertEquals(bytes.toString(), "CLOSE", set("WORKORDER", "wonum = 'RWCLOSE2C'").getMbo(0).getString("STATUS"));
        // The parentless work order keeps the WAPPR status it was added with, although the closing
        // went on to close RWCLOSE2C.
        assertEquals(bytes.toString(), "WAPPR", set("WORKORDER", "wonum = 'RWLONE2'").getMbo(0).getString("STATUS"));
    }

    @Test
    public void theOfferingsWorkOrderProcessStartsOnTheRequestsWorkOrder() throws Exception
    {
        console.run("add WFPROCESS PROCESSNAME=RWWOWF OBJECTNAME=WORKORDER ACTIVE=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCREQUESTWORKO1 CLASSIFICATIONID=OCREQUESTWORKO1");
        // The offering points at the active WORKORDER process added above, so the action has a
        // process to start.
        console.run("add PMSCOFFERING ITEMNUM=RWOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKO1 WOWFLPROCESS=RWWOWF");
        console.run("add PERSON PERSONID=TESTER");
        console.run("add PMSCCR DESCRIPTION=RWCART2");
        String cart = set("PMSCCR", "description = 'RWCART2'").getMbo(0).getString("PMSCCRNUM");
        request("RWWF1", cart, "RWOFF");
        // The action is run on the request, yet the workflow instance is expected on its work
        // order, which is found next by its number.
        console.run("action SCWOWORKFLOW SR " + set("SR", "description = 'RWWF1'").getMbo(0).getUniqueIDValue());
        long wo = set("WORKORDER", "wonum = 'RWWF1'").getMbo(0).getUniqueIDValue();
        assertEquals(bytes.toString(), 1, set("WFINSTANCE", "processname = 'RWWOWF' and ownertable = 'WORKORDER' and ownerid = " + wo).count());
    }
}

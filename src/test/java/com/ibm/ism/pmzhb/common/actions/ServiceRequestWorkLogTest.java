/*
 * Creates a service request through a console, runs the work-order-initiating action on it, and
 * then reads the work log filed under the request's ticket number. The log must carry the expected
 * message key in its long description and be visible to the client.
 */
package com.ibm.ism.pmzhb.common.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A request whose work order cannot be started (no stored action PMRDPRMVSIGRP) gets a work log its requester sees, the message in its long text. */
public class ServiceRequestWorkLogTest
{
    @Test
    public void aRequestWithoutTheStoredActionGetsAWorkLogOfIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add SR \"DESCRIPTION=wlsr one\"");
        // The greedy ".* " removes everything up to and including the last space of the trimmed
        // add output. Output ending in "... 17" leaves "17", which is used as the request's unique
        // id.
        String id = bytes.toString().trim().replaceAll(".* ", "");
        console.run("action INITIATEWORKORDERFROMSERVICEREQUESTACTION SR " + id);
        MboSetRemote sr = MXServer.getMXServer().getMboSet("SR", null);
        sr.setWhere("ticketuid = " + id);
        MboSetRemote logs = MXServer.getMXServer().getMboSet("WORKLOG", null);
        // Work logs point to the request's TICKETID, not its unique id, so the ticket number is
        // read from the SR record first.
        logs.setWhere("recordkey = '" + sr.getMbo(0).getString("TICKETID") + "'");
        MboRemote log = logs.getMbo(0);
        // The captured console output is the assertion message, so a failure shows what the action
        // printed.
        assertEquals(bytes.toString(), "Message not found:ctjzh:CTJZH8286E", log.getString("DESCRIPTION_LONGDESCRIPTION"));
        assertEquals(true, log.getBoolean("CLIENTVIEWABLE"));
    }
}

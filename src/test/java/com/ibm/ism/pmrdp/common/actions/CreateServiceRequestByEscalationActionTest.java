/*
 * Checks through the console that CREATESERVICEREQUESTBYESCALATIONACTION, run on a row of the
 * PMZHBRESSCHED schedule, creates one service request for a reservation of an instance in
 * OPERATION status and writes that request onto the reservation. The run and id helpers wrap the
 * console so that each command's output is read on its own. The action then runs a second time on
 * the same row; it must report an error and leave the request list unchanged.
 */
package com.ibm.ism.pmrdp.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The escalation action that makes a service request for a past-due scheduled reservation of an instance in operation. */
public class CreateServiceRequestByEscalationActionTest
{
    /**
     * Collects the console output; run clears it before each command, so every result holds only
     * that command's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /**
     * The console is created on the first command and reused afterwards.
     */
    private String run(String command) throws Exception
    {
        if (console == null)
            console = new Console("tester", new PrintStream(bytes, true));
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    /**
     * Runs an add command, requires its output to start with "added ", and returns the last word,
     * the new row's ID; for example "added PMZHBSSVCD 42" gives "42".
     */
    private String id(String command) throws Exception
    {
        String added = run(command);
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /** the schedule is a view of the reservation records: the request written on the record takes the row off it, so a second run makes none */
    @Test
    public void aPastDueReservationOfAnInstanceInOperationGetsARequest() throws Exception
    {
        String definition = id("add PMZHBSSVCD SDNUM=ESC1 NAME=esc1 DEFINITIONREVISION=3");
        String operation = id("add PMZHBSSVCI NAME=escop SERVICEDEFINITIONID=" + definition + " STATUS=OPERATION REQUESTOR=ADMIN");
        String draft = id("add PMZHBSSVCI NAME=escdraft SERVICEDEFINITIONID=" + definition + " STATUS=DRAFT REQUESTOR=ADMIN");
        // This reservation belongs to the OPERATION instance and has a schedule end time after its
        // start; the draft instance's reservation below has no end time and must get no request.
        run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + operation + " START_MANAGEMENT_PLAN_NUM=ESCMP1 \"STARTTIME=2026-01-01 08:00\" \"SCHEDENDTIME=2099-01-01 08:00\"");
        run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + draft + " START_MANAGEMENT_PLAN_NUM=ESCMP2 \"STARTTIME=2026-01-01 08:00\"");
        // ESCMP1 is the plan named by the first reservation and is owned by the operation instance
        // (OWNERTYPE=I).
        run("add PMZHBSMPLN MPNUM=ESCMP1 NAME=escplan SERVICEDEFINITIONORINSTANCEID=" + operation + " OWNERTYPE=I");
        // The reluctant .*? stops at the first PMZHBRESSCHEDID in the listing and keeps only its
        // digits, so "... PMZHBRESSCHEDID=7 ..." yields "7".
        String due = run("list PMZHBRESSCHED type = 'INITIAL' and serviceinstanceid = " + operation).replaceAll("(?s).*?PMZHBRESSCHEDID=(\\d+).*", "$1");

        assertEquals("ran CREATESERVICEREQUESTBYESCALATIONACTION", run("action CREATESERVICEREQUESTBYESCALATIONACTION PMZHBRESSCHED " + due));
        String requests = run("list SR classificationid = 'PMRDP_SR_RESSCHED' and description like 'ESCMP%'");
        // Splitting on newlines counts the listed rows, so exactly one request must exist.
        assertEquals(requests, 1, requests.split("\n").length);
        assertTrue(requests, requests.contains("DESCRIPTION=ESCMP1: ") && requests.contains("TARGETSTART=2026-01-01 08:00:00"));
        // The greedy leading .* takes the last TICKETID in the output, which here is the only one.
        String ticket = requests.replaceAll("(?s).*TICKETID=(\\w+).*", "$1");
        // The value run returns serves only as the failure message; the check reads bytes, which
        // now holds the reservation listing, and expects the new ticket as the ESCMP1
        // reservation's start request.
        assertTrue(run("list PMZHBSSVCIRR"), bytes.toString().contains("START_RES_SERVICEREQUESTID=" + ticket + "  START_MANAGEMENT_PLAN_NUM=ESCMP1"));
        assertTrue(bytes.toString(), !bytes.toString().contains("SERVICEINSTANCEID=" + draft + "  START_RES"));

        // The second run on the same schedule row must print error CTJZH7712E, and the list that
        // follows must match the first one.
        assertTrue(run("action CREATESERVICEREQUESTBYESCALATIONACTION PMZHBRESSCHED " + due), bytes.toString().contains("error ctjzh#CTJZH7712E"));
        assertEquals(requests, run("list SR classificationid = 'PMRDP_SR_RESSCHED' and description like 'ESCMP%'"));
    }
}

/*
 * Checks that a common service request refuses a target finish earlier than its report date.
 * Commands run through one console whose output buffer the run helper clears before each one. One
 * request gets an explicit report date; another gets its report date when it is added.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** A common service request's target finish is not before its report date. */
public class PmComTargetFinishTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public PmComTargetFinishTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Clears the shared buffer first, so the trimmed result is only this command's output.
     */
    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    @Test
    public void theTargetFinishIsNotBeforeTheReportDate() throws Exception
    {
        String added = run("add PMCOMSR DESCRIPTION=finish \"REPORTDATE=2026-03-10 09:00:00\"");
        String id = added.substring(added.lastIndexOf(' ') + 1);
        // A target finish one day before the report date is refused with the common layer's error.
        assertEquals("error pmpcommon#FINISHBEFORESTART", run("set PMCOMSR " + id + " \"TARGETFINISH=2026-03-09 17:00:00\""));
        // A target finish after the report date is saved.
        assertEquals("saved PMCOMSR " + id, run("set PMCOMSR " + id + " \"TARGETFINISH=2026-03-11 17:00:00\""));
        added = run("add PMCOMSR DESCRIPTION=today"); // reported as it is added, as a ticket on its table
        id = added.substring(added.lastIndexOf(' ') + 1);
        // This target finish falls before the date set when the request was added, so it is
        // refused as well.
        assertEquals("error pmpcommon#FINISHBEFORESTART", run("set PMCOMSR " + id + " \"TARGETFINISH=2026-03-09 17:00:00\""));
    }
}

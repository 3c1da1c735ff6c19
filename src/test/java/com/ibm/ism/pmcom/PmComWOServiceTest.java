package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The process server's start of a work order (startWorkOrder): one whose start keeps failing is not reported started. */
public class PmComWOServiceTest
{
    /** a cancelled work order cannot move to in progress: the start gives up (its wait cut short) with that error */
    @Test
    public void aWorkOrderThatCannotBeStartedEndsInItsError() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add WORKORDER WONUM=WOSTART1");
        String id = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        bytes.reset();
        console.run("status WORKORDER " + id + " CAN");
        assertEquals("moved WORKORDER " + id + " to CAN", bytes.toString().trim().split("\n")[0]);
        Thread.currentThread().interrupt(); // the first wait between attempts ends the retries at once
        try
        {
            new PmComWOService(MXServer.getMXServer()).startWorkOrder("WOSTART1", "MAIN", "WOSTART1", "MAIN", "start");
            fail("the work order was not started");
        }
        catch (MXException expected)
        {
            assertEquals("workorder#finalstatus", expected.getErrorGroup() + "#" + expected.getErrorKey());
        }
        finally
        {
            Thread.interrupted();
        }
    }
}

package com.ibm.ism.pmrel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The release web service: a release's status, and a change is published only to a release that exists. */
public class PmRelServiceTest
{
    @Test
    public void theServiceAnswersForAReleaseOfASite() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WORELEASE WONUM=svrel SITEID=north");
        PmRelServiceRemote service = (PmRelServiceRemote) MXServer.getMXServer().lookup("PMREL");
        assertEquals("WAPPR", service.queryReleaseStatus("SVREL", "NORTH"));
        try
        {
            service.queryReleaseStatus("SVREL", "SOUTH");
            fail("no such release on that site");
        }
        catch (MXException e)
        {
            assertEquals("pmunknownerror", e.getErrorKey());
        }
        try
        {
            service.publishChangeToSelectedRelease("SVCHG", "NOREL", "NORTH");
            fail("no such release");
        }
        catch (MXException e)
        {
            assertEquals("pmrelrel#suggrelnotvalid [NOREL]", e.getMessage());
        }
    }
}

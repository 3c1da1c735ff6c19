/*
 * Checks the PMREL service looked up from the server. queryReleaseStatus gives a release's status
 * for its own site and throws an MXException for another site. publishChangeToSelectedRelease
 * refuses a release that does not exist, and queryAvailableReleases lists only the given site's
 * releases. Rows are added through a console whose output is discarded.
 */
package com.ibm.ism.pmrel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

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
        // The lower-case WONUM and site given to the console are stored upper-case, so the query
        // uses SVREL and NORTH; a new release is in WAPPR.
        assertEquals("WAPPR", service.queryReleaseStatus("SVREL", "NORTH"));
        try
        {
            // The same WONUM on another site is not found and raises pmunknownerror.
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
            // The message carries the unknown release name in brackets.
            assertEquals("pmrelrel#suggrelnotvalid [NOREL]", e.getMessage());
        }
    }

    /** a site's active releases, of the several active statuses, are its own */
    @Test
    public void theActiveReleasesOfASiteAreItsOwn() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WORELEASE WONUM=svnorth SITEID=north");
        c.run("add WORELEASE WONUM=svsouth SITEID=south");
        PmRelServiceRemote service = (PmRelServiceRemote) MXServer.getMXServer().lookup("PMREL");
        // svsouth is active too, but on another site, so it must be absent.
        List<String> releases = service.queryAvailableReleases("NORTH");
        assertTrue(releases.toString(), releases.contains("SVNORTH") && !releases.contains("SVSOUTH"));
    }
}

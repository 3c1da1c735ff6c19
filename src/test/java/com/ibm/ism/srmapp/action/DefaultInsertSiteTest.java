/*
 * Checks that the SDASETDEFAULTINSERTSITE action fills in a new user's default site from the
 * organisation and site data, and leaves a user who already has one unchanged. Through a console
 * whose output goes to one shared buffer, the test builds two organisations: an inactive one with
 * a site, and an active one with one inactive and one active site. It then runs the action on two
 * users and reads DEFSITE back from MAXUSER. Active organisations made by other tests are switched
 * off around the first action and switched back on in a finally block.
 */
package com.ibm.ism.srmapp.action;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A new user's default insert site is the first active site of an active organisation; a user's own stays. */
public class DefaultInsertSiteTest
{
    /**
     * The console writes into this buffer, and run resets it before each command so that each call
     * returns only that command's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console console, String command)
    {
        bytes.reset();
        console.run(command);
        // Trimmed so the trailing newline stays out of comparisons; for an add, the text after
        // "added MAXUSER " is what the action command is given to name the record.
        return bytes.toString().trim();
    }

    private static String defaultSite(String user) throws Exception
    {
        MboSetRemote users = MXServer.getMXServer().getMboSet("MAXUSER", null);
        users.setWhere("userid = '" + user + "'");
        // Takes the first row of the filter; the test's user ids are distinct, so one row is
        // expected.
        return users.getMbo(0).getString("DEFSITE");
    }

    @Test
    public void aNewUserGetsTheFirstActiveSiteOfAnActiveOrganisation() throws Exception
    {
        Console console = new Console("tester", new PrintStream(bytes, true));
        run(console, "add ORGANIZATION ORGID=DISOLD ACTIVE=0");
        run(console, "add SITE SITEID=DISOLDS ORGID=DISOLD");
        run(console, "add ORGANIZATION ORGID=DISNEW ACTIVE=1");
        run(console, "add SITE SITEID=DISCLOSED ORGID=DISNEW ACTIVE=0");
        run(console, "add SITE SITEID=DISOPEN ORGID=DISNEW");
        String newbie = run(console, "add MAXUSER USERID=DISNEWBIE").substring("added MAXUSER ".length());
        // organisations that other tests made stay out of the choice while this one runs
        MboSetRemote others = MXServer.getMXServer().getMboSet("ORGANIZATION", null);
        others.setWhere("active = 1 and orgid not like 'DIS%'");
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; others.getMbo(i) != null; i++)
            others.getMbo(i).setValue("ACTIVE", false);
        others.save();
        try
        {
            // Only DISOPEN qualifies: DISOLDS belongs to an inactive organisation, and DISCLOSED
            // is itself inactive.
            assertEquals("ran SDASETDEFAULTINSERTSITE", run(console, "action SDASETDEFAULTINSERTSITE MAXUSER " + newbie));
        }
        finally
        {
            // Turns the same rows back on, even when the assertion failed, so later tests find
            // their organisations active.
            for (int i = 0; others.getMbo(i) != null; i++)
                others.getMbo(i).setValue("ACTIVE", true);
            others.save();
        }
        // Added after the other organisations are restored, and already carrying DEFSITE HOME.
        String settled = run(console, "add MAXUSER USERID=DISSETTLED DEFSITE=HOME").substring("added MAXUSER ".length());

        assertEquals("DISOPEN", defaultSite("DISNEWBIE"));
        run(console, "action SDASETDEFAULTINSERTSITE MAXUSER " + settled);
        // The action must keep a default site that is already set.
        assertEquals("HOME", defaultSite("DISSETTLED"));
    }
}

/*
 * Checks that a request's PMSCREPORTEDDETAILS attribute reads and writes its long description. A
 * request is added through the console as user tester and read back by its description. It is then
 * changed through the details attribute, saved, and read again from a new set.
 */
package com.ibm.ism.pmsc.scsp.sr.virtual;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A self-service request's reported details: its long description, shown and written back. */
public class ReportedDetailsTest
{
    /**
     * Each call opens a new set, so a later call reads what the database holds rather than objects
     * already loaded.
     */
    private static MboSetRemote request() throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        // Matches the request the test adds by its description; getMbo(0) takes whichever matching
        // row the set yields first.
        set.setWhere("description = 'rddetails'");
        return set;
    }

    @Test
    public void theDetailsAreTheRequestsLongDescription() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add SR DESCRIPTION=rddetails \"DESCRIPTION_LONGDESCRIPTION=the screen flickers\"");
        MboSetRemote set = request();
        MboRemote sr = set.getMbo(0);
        assertEquals("the screen flickers", sr.getString("PMSCREPORTEDDETAILS"));
        sr.setValue("PMSCREPORTEDDETAILS", "the screen stays dark");
        set.save();
        // A new set from request() is used here, so the long description comes from what save
        // wrote, not from the in-memory request changed above.
        assertEquals("the screen stays dark", request().getMbo(0).getString("DESCRIPTION_LONGDESCRIPTION"));
    }
}

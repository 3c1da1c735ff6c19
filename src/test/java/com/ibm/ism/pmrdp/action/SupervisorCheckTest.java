/*
 * Checks that submitting a catalog request fails it with a work log entry when the supervisor
 * check is on and the affected person has no supervisor, and leaves it NEW when there is one. The
 * check is switched on through a MAXVARS row that the finally block deletes again.
 */
package com.ibm.ism.pmrdp.action;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A catalog request submitted with VERIFYSUPERVISOR 1, of an offering without manager approval: its affected person needs a supervisor, else it fails with a work log. */
public class SupervisorCheckTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void theAffectedPersonWithoutSupervisorFailsTheRequest() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add MAXVARS VARNAME=VERIFYSUPERVISOR VARVALUE=1");
        try
        {
            console.run("add PERSON PERSONID=SVNOSUP");
            // SVNOSUP has no supervisor; SVHASSUP has SVNOSUP as its supervisor.
            console.run("add PERSON PERSONID=SVHASSUP SUPERVISOR=SVNOSUP");
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCSUPERVISORCH1 CLASSIFICATIONID=OCSUPERVISORCH1");
            console.run("add PMSCOFFERING ITEMNUM=SVOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCSUPERVISORCH1 APPLM=0");
            for (String person : new String[] {"SVNOSUP", "SVHASSUP"})
            {
                // The person's id doubles as the request's description, which is how the
                // assertions find each request again.
                console.run("add SR DESCRIPTION=" + person + " PMSCITEMNUM=SVOFF PMSCITEMSETID=SET1 AFFECTEDPERSON=" + person);
                console.run("action CREATESRWEB20WRAPPERACTION SR " + set("SR", "description = '" + person + "'").getMbo(0).getUniqueIDValue());
            }
            assertEquals(bytes.toString(), "FAILED", set("SR", "description = 'SVNOSUP'").getMbo(0).getString("STATUS"));
            String ticket = set("SR", "description = 'SVNOSUP'").getMbo(0).getString("TICKETID");
            // The expected description is the not-found text for the verifySupervisorError message
            // key, so the assertion pins the key that was logged rather than a translated message.
            assertEquals("Message not found:pmscsecommon:verifySupervisorError", set("WORKLOG", "recordkey = '" + ticket + "'").getMbo(0).getString("DESCRIPTION"));
            assertEquals("NEW", set("SR", "description = 'SVHASSUP'").getMbo(0).getString("STATUS"));
        }
        finally
        {
            // The variable is removed and saved even when an assertion fails, so later tests do
            // not run with the check on.
            MboSetRemote vars = set("MAXVARS", "varname = 'VERIFYSUPERVISOR'");
            vars.deleteAll();
            vars.save();
        }
    }
}

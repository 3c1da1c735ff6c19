/*
 * Sets up a communication template whose to, cc and bcc recipients are a person, a role and a
 * person, then moves two service requests to INPROG and then FAILED. It checks that only FAILED
 * adds a mail, with the ticket in the subject and each recipient's address, and that exactly one
 * COMMLOG record is tied to the request. It reads the shared outbox before each request, so every
 * check covers only that request's mail.
 */
package com.ibm.ism.pmrdp.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The service request status listener that the cloud API service starts: a failed request is mailed with the template
 * PMRDPSRFAIL to its recipients, to, cc and bcc. */
public class SRStatusChangeListenerTest
{
    @Test
    public void onlyAFailedRequestIsMailed() throws Exception
    {
        // Console output is discarded here.
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add COMMTEMPLATE TEMPLATEID=PMRDPSRFAIL \"SUBJECT=Your request :TICKETID failed\" LOGFLAG=1");
        for (String p : new String[] {"LSNANN", "LSNBOB", "LSNCAT"})
        {
            console.run("add PERSON PERSONID=" + p);
            console.run("add EMAIL PERSONID=" + p + " EMAILADDRESS=" + p.toLowerCase() + "@example.org");
        }
        // The cc recipient is reached through this role, which resolves to LSNBOB.
        console.run("add MAXROLE MAXROLE=LSNDESK TYPE=PERSON VALUE=LSNBOB");
        console.run("add COMMTMPLTSENDTO TEMPLATEID=PMRDPSRFAIL TYPE=PERSON PERSONID=LSNANN SENDTO=1");
        console.run("add COMMTMPLTSENDTO TEMPLATEID=PMRDPSRFAIL TYPE=ROLE ROLEID=LSNDESK CC=1");
        console.run("add COMMTMPLTSENDTO TEMPLATEID=PMRDPSRFAIL TYPE=PERSON PERSONID=LSNCAT BCC=1");
        List<String[]> outbox = MXServer.getMXServer().getOutbox();
        for (String ticket : new String[] {"LSN1", "LSN2"})
        {
            console.run("add SR TICKETID=" + ticket);
            MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
            requests.setWhere("ticketid = '" + ticket + "'");
            // Counts the mails already sent, so only this ticket's mail is checked.
            int mailed = outbox.size();

            ((StatefulMboRemote) requests.getMbo(0)).changeStatus("INPROG", MXServer.getMXServer().getDate(), null);
            requests.save();
            // INPROG sends nothing.
            assertEquals(mailed, outbox.size());
            ((StatefulMboRemote) requests.getMbo(0)).changeStatus("FAILED", MXServer.getMXServer().getDate(), null);
            requests.save();
            assertEquals(mailed + 1, outbox.size());
            // As the expected order shows, entry 2 is the subject with :TICKETID replaced, 0 the
            // to address, 4 cc and 5 bcc.
            assertEquals("Your request " + ticket + " failed lsnann@example.org lsnbob@example.org lsncat@example.org",
                    String.join(" ", outbox.get(mailed)[2], outbox.get(mailed)[0], outbox.get(mailed)[4], outbox.get(mailed)[5]));
            MboSetRemote logs = MXServer.getMXServer().getMboSet("COMMLOG", null); // and kept in the request's log
            logs.setWhere("templateid = 'PMRDPSRFAIL' and ownertable = 'SR' and ownerid = " + requests.getMbo(0).getUniqueIDValue());
            assertEquals(1, logs.count());
        }
    }
}

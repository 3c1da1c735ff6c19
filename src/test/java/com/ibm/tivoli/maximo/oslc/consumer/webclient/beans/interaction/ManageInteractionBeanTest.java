/*
 * Adds a provider with two interactions and filters the provider application to it. Then, three
 * times, it sends instantdelete on the interactions table and answers no, yes and yes. After each
 * answer it records the first output line, the confirmation key, and the count of stored
 * interactions.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans.interaction;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A provider's interaction is deleted only once the user has said yes: the provider's table of its interactions
 *  (interactions, 09-pmcom.reg) typed into the start, on two interactions. */
public class ManageInteractionBeanTest
{
    @Test
    public void anInteractionIsDeletedOnceConfirmed() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("oslcdeleter", new PrintStream(out, true));
        c.run("add OSLCPROVIDER PROVIDERNAME=OSLCDEL1");
        c.run("add OSLCINTERACTION PROVIDERNAME=OSLCDEL1 APPNAME=PMCHANGE");
        c.run("add OSLCINTERACTION PROVIDERNAME=OSLCDEL1 APPNAME=SR");
        c.run("event OSLCPROVIDER filterrows PROVIDERNAME=OSLCDEL1");
        MboSetRemote kept = MXServer.getMXServer().getMboSet("OSLCINTERACTION", null);
        kept.setWhere("providername = 'OSLCDEL1'");
        String left = "";
        // No keeps both interactions (2), and each yes removes one (1, then 0).
        for (String answer : new String[] {"no", "yes", "yes"})
        {
            out.reset();
            c.run("event OSLCPROVIDER:interactions instantdelete");
            c.run("answer " + answer);
            // The reset makes count query the stored rows again.
            kept.reset();
            // Only the first output line, the confirmation key, is kept.
            left += out.toString().split("\n")[0] + " " + kept.count() + " ";
        }
        assertEquals("system#deletecontinue 2 system#deletecontinue 1 system#deletecontinue 0 ", left);
    }
}
